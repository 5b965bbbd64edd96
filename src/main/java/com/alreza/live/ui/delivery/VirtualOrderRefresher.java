/*
 * Supplies the order list for the virtual delivery page: it fetches orders filtered by a fixed
 * status and delivery type, builds the order adapter, and passes item clicks to a listener set
 * from outside. The list view calls createAdapter once inside setRefreshHandler, so getAdapter
 * returns null before that call. isLoadMoreEnabled returns false, so the list view does not attach
 * its scroll pager for this handler.
 */
package com.alreza.live.ui.delivery;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alreza.live.R;
import com.alreza.live.base.util.DensityUtil;
import com.alreza.live.base.util.ResUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.data.bean.MyDollOrderPage;
import com.alreza.live.data.api.ApiFactory;
import com.alreza.live.data.api.ApiService;
import com.alreza.live.ui.adapter.OrderListAdapter;
import com.alreza.live.ui.refreshlist.BaseRefreshListView;
import com.alreza.live.ui.refreshlist.NetworkRefreshHandler;
import com.alreza.live.widget.DividerDecoration;
import com.alreza.live.widget.recycler.BaseRecyclerAdapter;
import com.alreza.live.widget.recycler.OnItemClickListener;

import rx.Observable;

public class VirtualOrderRefresher extends NetworkRefreshHandler<MyDollOrderPage> {
    private OrderListAdapter adapter;
    private int orderStatus;
    private int deliveryType;

    /**
     * orderStatus and deliveryType are passed unchanged to getDollOrders on every page request.
     */
    VirtualOrderRefresher(int orderStatus, int deliveryType) {
        this.orderStatus = orderStatus;
        this.deliveryType = deliveryType;
    }

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onAttached(BaseRefreshListView view) {
        // Runs once from setRefreshHandler, before the first page is requested.
        view.getListContainer().setRoundLayoutRadius(DensityUtil.dp2px(2));
    }

    @Override
    public BaseRecyclerAdapter createAdapter(Context context) {
        // Kept in a field so getAdapter hands VirtualPage the same instance the RecyclerView
        // shows.
        adapter = new OrderListAdapter(context);
        return adapter;
    }

    @Override
    public Observable<BaseResponse<MyDollOrderPage>> requestPage(int pageIndex, int pageSize) {
        return ApiFactory.create(ApiService.class).getDollOrders(orderStatus, deliveryType, pageIndex, pageSize);
    }

    public OrderListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onItemClick(View itemView, int position, RecyclerView.ViewHolder holder) {
        // Clicks are dropped until a listener is set.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(itemView, position, holder);
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerDecoration(ResUtils.getColor(R.color.color_divider), DensityUtil.dp2px(0.5f), LinearLayoutManager.VERTICAL, (int) ResUtils.getDimension(R.dimen.main_padding3));
    }

    @Override
    public void onLoadSuccess(BaseRefreshListView view, int position, DataPage<MyDollOrderPage> data) {
        // position is the page number. PageLoadCallback has already shown the generic NO_DATA
        // result for an empty first page, and this replaces it with the delivery-specific empty
        // message.
        if (position == 1) {
            if (data.getData().isEmpty()) {
                view.getLoadingPage().showResult(LoadingPage.LoadResult.NO_DATA, ResUtils.getString(R.string
                        .label_delivary_dolls_empty), "", 0);
            }
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }
}
