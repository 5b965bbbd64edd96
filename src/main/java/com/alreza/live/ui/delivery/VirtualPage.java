/*
 * A delivery section that lists orders, lets the user check them one by one or all at once, and
 * submits the checked ones in a single delivery request after a confirmation dialog. A
 * VirtualOrderRefresher loads the list into a RefreshListView. Each load result unchecks
 * everything and shows or hides the HTML tips. Check state lives on the MyDollOrder items
 * themselves, and refreshButtonState recomputes the select-all box, the confirm button and the
 * cached checkedCount from those items after every change. Owners call release to cancel both the
 * list load and any pending delivery request.
 */
package com.alreza.live.ui.delivery;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alreza.live.R;
import com.alreza.live.activity.BrowserActivity;
import com.alreza.live.base.util.DensityUtil;
import com.alreza.live.base.util.ResUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.bean.DeliveryParams;
import com.alreza.live.data.bean.DeliveryResult;
import com.alreza.live.data.bean.DollDeliveryType;
import com.alreza.live.data.bean.MyDollOrder;
import com.alreza.live.data.bean.MyDollOrderPage;
import com.alreza.live.data.api.ApiFactory;
import com.alreza.live.data.api.ApiService;
import com.alreza.live.data.api.ResponseSubscriber;
import com.alreza.live.ui.adapter.OrderListAdapter;
import com.alreza.live.ui.refreshlist.NetworkRefreshHandler;
import com.alreza.live.ui.refreshlist.RefreshListView;
import com.alreza.live.widget.CustomDialog;
import com.alreza.live.widget.recycler.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VirtualPage extends LinearLayout implements View.OnClickListener {
    private View tipsContainer;
    private TextView tipsView;
    private CheckBox selectAllBox;
    private TextView confirmButton;
    private RefreshListView refreshListView;
    /**
     * Cached by refreshButtonState and passed to getConfirmMessage when the dialog opens.
     */
    private int checkedCount;
    private VirtualOrderRefresher refresher;
    /**
     * Holds the pending delivery request. It is replaced on each submit and set back to null by
     * unsubscribe.
     */
    Subscription subscription;
    private DeliveryCallback callback;

    public VirtualPage(Context context) {
        this(context, null);
    }

    public VirtualPage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_delivery_virtual, this);
        refreshListView = (RefreshListView) findViewById(R.id.refresh_list_view);
        refreshListView.findViewById(R.id.list_container).setBackground(getResources().getDrawable(R.color.white));
        tipsView = (TextView) findViewById(R.id.delivery_tips);
        tipsContainer = findViewById(R.id.tips_container);
        // Hidden until a load result carries non-empty tips.
        tipsContainer.setVisibility(GONE);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        tipsView.setOnClickListener(this);
        // Requests orders with status 2 and the virtual delivery type.
        refresher = new VirtualOrderRefresher(2, DollDeliveryType.DELIVERY_VIRTUAL);
        refresher.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder viewHolder) {
                // Looked up at click time because the adapter only exists once setRefreshHandler
                // runs below. Toggling the item's own flag and then calling refreshButtonState
                // keeps the select-all box and the button in step.
                OrderListAdapter orderListAdapter = refresher.getAdapter();
                MyDollOrder order = (MyDollOrder) orderListAdapter.getItem(position);
                order.setChecked(!order.isChecked());
                orderListAdapter.notifyDataSetChanged();
                refreshButtonState();
            }
        });
        // fetchPage calls onPageLoaded before PageLoadCallback.onDataLoaded. This therefore runs
        // while the adapter still holds the previous page's items.
        refresher.setCallback(new NetworkRefreshHandler.PageResultCallback<MyDollOrderPage>() {
            @Override
            public void onResult(MyDollOrderPage result) {
                uncheckAll();
                // A null result or empty tips hides the banner; otherwise the tips are parsed as
                // HTML.
                if (result == null || TextUtils.isEmpty(result.tips)) {
                    tipsContainer.setVisibility(GONE);
                } else {
                    tipsView.setText(Html.fromHtml(result.tips));
                    tipsContainer.setVisibility(VISIBLE);
                }
            }
        });
        // This creates the adapter and starts the page 1 load, so refresher.getAdapter is non-null
        // from here on. The initial refreshButtonState call below relies on that.
        refreshListView.setRefreshHandler(refresher);
        selectAllBox = (CheckBox) findViewById(R.id.select_all);
        // Unchecking is tied to user clicks only. When refreshButtonState calls setChecked(false)
        // because one item was unchecked, the other items keep their check marks.
        selectAllBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectAllBox.isChecked()) {
                    uncheckAll();
                }
            }
        });
        // Any change to checked checks every item, including a setChecked(true) from
        // refreshButtonState. That call happens only when all items are already checked, and
        // re-setting the same state fires no change, so this cannot loop.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkAll();
                }
            }
        });
        // With the empty adapter at startup, the box is off and the button is disabled.
        refreshButtonState();
    }

    public void setDeliveryCallback(DeliveryCallback callback) {
        this.callback = callback;
    }

    private void uncheckAll() {
        // Every item is cleared, then the list is redrawn and the box and button are recomputed.
        int count = refresher.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            ((MyDollOrder) refresher.getAdapter().getItem(i)).setChecked(false);
        }
        refresher.getAdapter().notifyDataSetChanged();
        refreshButtonState();
    }

    private void checkAll() {
        // Mirrors uncheckAll with true; refreshButtonState then turns the box on if the list is
        // not empty.
        int count = refresher.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            ((MyDollOrder) refresher.getAdapter().getItem(i)).setChecked(true);
        }
        refresher.getAdapter().notifyDataSetChanged();
        refreshButtonState();
    }

    /**
     * Recomputes the select-all box and the confirm button from the items. allChecked starts true,
     * so allCount > 0 is needed to keep the box off for an empty list. With 3 of 5 checked, the
     * button is enabled and shows 3. With none checked, it is disabled.
     */
    private void refreshButtonState() {
        int allCount = refresher.getAdapter().getItemCount();
        int checkedCount = 0;
        boolean allChecked = true;
        for (int i = 0; i < allCount; i++) {
            MyDollOrder order = (MyDollOrder) refresher.getAdapter().getItem(i);
            if (order.isChecked()) {
                checkedCount++;
            }
            allChecked &= order.isChecked();
        }
        selectAllBox.setChecked(allCount > 0 && allChecked);
        if (checkedCount < 1) {
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(ResUtils.getColor(R.color.text_color_btn_disable));
            // The disabled button shows the minimum-count label with 1 as its argument.
            confirmButton.setText(ResUtils.getString(R.string.label_delivery_dools_min, 1));
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(ResUtils.getColor(R.color.text_color_btn_default));
            String text = String.format(getResources().getString(R.string.delivery_commit_format), String.valueOf
                    (checkedCount));
            confirmButton.setText(text);
        }
        // Keeps the count for showConfirmDialog.
        this.checkedCount = checkedCount;
    }

    private long[] getCheckedOrderIds() {
        // Ids come out in adapter order, the same order getRemarks uses, so the nth remark belongs
        // to the nth id. With nothing checked the array is empty.
        List<MyDollOrder> checkedOrders = new ArrayList<>();
        int allCount = refresher.getAdapter().getItemCount();
        for (int i = 0; i < allCount; i++) {
            MyDollOrder order = (MyDollOrder) refresher.getAdapter().getItem(i);
            if (order.isChecked()) {
                checkedOrders.add(order);
            }
        }
        long[] ids = new long[checkedOrders.size()];
        for (int i = 0; i < checkedOrders.size(); i++) {
            ids[i] = checkedOrders.get(i).getId();
        }
        return ids;
    }

    /**
     * A first digit from 1 to 9 followed by 4 to 11 digits, giving 5 to 12 digits in all. For
     * example "10000" matches, while "01234" and "1234" do not.
     */
    private static final String QQ_REGEX = "^[1-9]\\d{4,11}$";

    /**
     * Only checked orders whose doll type is 3 are tested. The first failure shows the toast and
     * stops the scan. An empty text and a pattern mismatch get the same toast. The text is trimmed
     * first, so " 123456 " passes.
     */
    private boolean validateQqNumbers() {
        int allCount = refresher.getAdapter().getItemCount();
        for (int i = 0; i < allCount; i++) {
            MyDollOrder order = (MyDollOrder) refresher.getAdapter().getItem(i);
            if (order.isChecked() && order.getDoll().getType() == 3) {
                if (TextUtils.isEmpty(order.extraText)) {
                    Toast.makeText(getContext(), R.string.invalid_qq, Toast.LENGTH_SHORT).show();
                    return false;
                } else if (!order.extraText.trim().matches(QQ_REGEX)) {
                    Toast.makeText(getContext(), R.string.invalid_qq, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    // Extra text of the checked orders, separated by "$$"
    private String getRemarks() {
        int allCount = refresher.getAdapter().getItemCount();
        StringBuilder remarks = new StringBuilder();
        int count = 0;
        for (int i = 0; i < allCount; i++) {
            MyDollOrder order = (MyDollOrder) refresher.getAdapter().getItem(i);
            if (!order.isChecked()) {
                continue;
            }
            if (count > 0) {
                remarks.append("$$");
            }
            // An empty remark becomes a single space so each checked order keeps its slot. For
            // example, checked texts "a", empty and " b " give "a$$ $$b".
            remarks.append(TextUtils.isEmpty(order.extraText) ? " " : order.extraText.trim());
            count++;
        }
        return remarks.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                showConfirmDialog();
                break;
            case R.id.delivery_tips:
                // Tapping the tips opens a fixed rules page in BrowserActivity.
                getContext().startActivity(BrowserActivity.newIntent(getContext(), "http://app.example/page/ship_rules"));
                break;
        }
    }

    private void showConfirmDialog() {
        // If validation fails, the toast is the only feedback and no dialog opens.
        if (validateQqNumbers()) {
            CustomDialog dialog = new CustomDialog(getContext());
            dialog.setTitle(getResources().getString(R.string.delivery_title));
            dialog.setContentPadding(DensityUtil.dp2px(8));
            dialog.setMessage(getConfirmMessage(checkedCount));
            dialog.setPositiveButton(R.string.delivery_right, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Ids and remarks are read from the items at the moment of the tap.
                    submitDelivery();
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(R.string.delivery_left, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }


    private void submitDelivery() {
        // Cancels any earlier delivery request so that only one response can arrive.
        unsubscribe();
        subscription = ApiFactory
                .create(ApiService.class)
                .deliver(new DeliveryParams(
                        false,
                        getCheckedOrderIds(),
                        0,
                        getRemarks()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<DeliveryResult>() {
                    @Override
                    public void onSuccess(DeliveryResult result) {
                        ToastUtils.show(getApplicationContext(), R.string.toast_delivery_success);
                        // On success the callback is told if one is set. A failure only shows a
                        // toast and leaves the selection as it was.
                        if (callback != null) {
                            callback.onDeliverySuccess();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtils.show(getApplicationContext(), R.string.toast_delivery_fail);
                    }
                });
    }

    private Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

    /**
     * Returns the same virtual-goods message for any count.
     */
    private CharSequence getConfirmMessage(int count) {
        return ResUtils.getString(R.string.delivery_virtual_goods_confirm);
    }

    /**
     * Cancels the refresher's page request through cancelLoading, then the delivery request.
     */
    public void release() {
        refreshListView.cancelLoading();
        unsubscribe();
    }
}
