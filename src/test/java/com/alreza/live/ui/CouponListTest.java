/*
 * Drives the coupon list fragment and the refresh list view against the test server from
 * ServerTest, checking paging, pull-to-refresh, failure with retry, and cancelling. Each test
 * first builds a screen with show or refreshListWithLoadMore, which also set root, and every
 * helper searches its views under root. Calling a helper before one of those builders leaves it no
 * view tree. The tests wait on view state through waitFor rather than asserting at once, since
 * rows appear only after requests complete.
 */
package com.alreza.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.R;
import com.alreza.live.ServerTest;
import com.alreza.live.data.bean.CouponCategory;
import com.alreza.live.ui.coupon.CouponRefreshHandler;
import com.alreza.live.ui.refreshlist.RefreshListView;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

public class CouponListTest extends ServerTest {

    /**
     * Content root of the screen under test, searched by every helper; refreshListWithLoadMore
     * sets it to the bare list view.
     */
    private View root;
    private CouponListFragment fragment;

    private void show(int category) {
        FragmentActivity host = launch(FragmentActivity.class, null);
        fragment = CouponListFragment.newInstance(new CouponCategory(category));
        // commitNow attaches the fragment synchronously, so its views exist when the next line
        // reads the content root.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = host.findViewById(android.R.id.content);
    }

    private void waitForRows(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) root.findViewById(R.id.list);
                // Both checks are needed: the list can be hidden behind the loading view while its
                // adapter already holds rows, or be visible before the expected page has arrived.
                return list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == count;
            }
        });
    }

    private void scrollToBottom() throws Exception {
        final NestedScrollView scroll = (NestedScrollView) root.findViewById(R.id.nested_scroll_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Scrolling before the rows are measured would give a zero or negative offset, so
                // this first waits until the content is taller than the viewport.
                return scroll.getChildAt(0).getMeasuredHeight() > scroll.getMeasuredHeight();
            }
        });
        // Largest scroll offset, content height minus viewport height: for example 3000 - 800 =
        // 2200 brings the last row into view.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }

    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        // The support library keeps the refresh listener in its private field mListener. Calling
        // that listener directly starts the same refresh a swipe would, without simulating
        // touches. If the field is missing, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    private void waitForShownRows(final int count) throws Exception {
        // An adapter count says nothing about views, so the second wait also requires every row to
        // be a child view of the list.
        waitForRows(count);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) root.findViewById(R.id.list)).getChildCount() == count;
            }
        });
    }

    @Test
    public void pagesLoadAtTheBottomUntilAShortPage() throws Exception {
        // The served category 1 list grows by copies of its first 22 entries. Since 47 rows are
        // expected in the end, it held 25 before, and pages of 20 give 20, then 40, then a short
        // last page of 7.
        JsonArray coupons = server.data().getAsJsonObject("coupons").getAsJsonArray("1");
        for (int i = 0; i < 22; i++) {
            coupons.add(coupons.get(i));
        }
        show(1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.label_coupon_header),
                ((TextView) ((android.view.ViewGroup) root.findViewById(R.id.header_container)).getChildAt(0))
                        .getText().toString());
        waitForShownRows(20);
        scrollToBottom();
        waitForShownRows(40);
        // No toast is expected while full pages keep arriving.
        assertNull(ShadowToast.getTextOfLatestToast());
        scrollToBottom();
        waitForShownRows(47);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Once the short page has arrived, the test expects the latest toast to be the
        // footer-complete text after stopRefreshing.
        fragment.stopRefreshing();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ba_footer_complete),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshingReloadsThePages() throws Exception {
        show(1);
        waitForRows(20);
        // After stopRefreshing the test expects the second page's 5 rows on top of the first 20. A
        // refresh, whether by swipe or by startRefreshing, drops back to the first page's 20.
        fragment.stopRefreshing();
        waitForRows(25);
        pullToRefresh();
        waitForRows(20);
        fragment.stopRefreshing();
        waitForRows(25);
        fragment.startRefreshing();
        waitForRows(20);
    }

    @Test
    public void failedFirstPageShowsErrorAndRetryReloads() throws Exception {
        // Category 9 at first fails to load, so the loading view shows the request-failed text.
        // The retry succeeds only once category 1's list is also served under key 9, giving its
        // first 20 rows.
        show(9);
        final TextView message = (TextView) root.findViewById(R.id.loading_message);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return message.getText().toString()
                        .equals(RuntimeEnvironment.getApplication().getString(R.string.label_request_fail));
            }
        });
        JsonArray coupons = server.data().getAsJsonObject("coupons").getAsJsonArray("1");
        server.data().getAsJsonObject("coupons").add("9", coupons);
        root.findViewById(R.id.loading_action).performClick();
        waitForRows(20);
    }

    private RefreshListView refreshListWithLoadMore() {
        FragmentActivity host = launch(FragmentActivity.class, null);
        RefreshListView list = new RefreshListView(host);
        host.setContentView(list);
        // The anonymous subclass forces isLoadMoreEnabled to true, so scrolling the bare
        // RefreshListView can ask for the next page.
        list.setRefreshHandler(new CouponRefreshHandler(host, new CouponCategory(1)) {
            @Override
            public boolean isLoadMoreEnabled() {
                return true;
            }
        });
        // root becomes the list itself, so waitForRows finds R.id.list inside it.
        root = list;
        return list;
    }

    @Test
    public void refreshListLoadsMoreFromItsScrollListener() throws Exception {
        RefreshListView list = refreshListWithLoadMore();
        waitForRows(20);
        // Scrolls far past the end, so the list's own scroll listener, with no fragment involved,
        // requests the next page: 20 rows become 25.
        list.getListView().scrollBy(0, 100000);
        waitForRows(25);
    }

    @Test
    public void cancelLoadingDropsTheLiveRequest() throws Exception {
        RefreshListView list = refreshListWithLoadMore();
        list.cancelLoading();
        // The sleep gives any response to the cancelled request time to arrive, and idling the
        // main looper runs what it posted. The list must still be empty and the progress view
        // still shown.
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, list.getRecyclerAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.loading_progress).getVisibility());
    }
}
