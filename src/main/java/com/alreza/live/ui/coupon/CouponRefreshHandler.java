/*
 * Supplies a NetworkRefreshHandler with what differs per coupon category: the adapter that shows
 * coupons and the request for one page. The category is fixed at construction, so each category's
 * list needs its own handler.
 */
package com.alreza.live.ui.coupon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alreza.live.R;
import com.alreza.live.data.api.ApiFactory;
import com.alreza.live.data.api.ApiService;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.Coupon;
import com.alreza.live.data.bean.CouponCategory;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.ui.refreshlist.NetworkRefreshHandler;
import com.alreza.live.widget.recycler.BaseRecyclerAdapter;

import rx.Observable;

/**
 * Pages of one category's coupons from the server.
 */
public class CouponRefreshHandler extends NetworkRefreshHandler<DataPage<Coupon>> {

    private final CouponCategory category;

    public CouponRefreshHandler(Context context, CouponCategory category) {
        // Only the category is kept.
        this.category = category;
    }

    @Override
    public BaseRecyclerAdapter createAdapter(Context context) {
        return new CouponAdapter(context);
    }

    @Override
    public Observable<BaseResponse<DataPage<Coupon>>> requestPage(int pageIndex, int pageSize) {
        // Asks for one page of this category: page 2 with size 20 sends the category id, page=2
        // and size=20 as query parameters.
        return ApiFactory.create(ApiService.class).getCoupons(category.getId(), pageIndex, pageSize);
    }

    /**
     * Shows each coupon as a two-line row, with the title above and the description below.
     */
    private static class CouponAdapter extends BaseRecyclerAdapter<Coupon> {

        CouponAdapter(Context context) {
            super(context, R.layout.item_two_lines);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, Coupon coupon) {
            ((TextView) holder.itemView.findViewById(R.id.item_title)).setText(coupon.getTitle());
            ((TextView) holder.itemView.findViewById(R.id.item_subtitle)).setText(coupon.getDescription());
        }
    }
}
