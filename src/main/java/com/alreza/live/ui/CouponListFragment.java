/*
 * Coupon list screen for one CouponCategory. newInstance stores the category in the arguments and
 * onCreate reads it. createView builds a HeaderRefreshListView with a coupon header, and initData
 * attaches a CouponRefreshHandler for that category. startRefreshing and stopRefreshing drive page
 * loads from outside and ignore calls made before the list exists.
 */
package com.alreza.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alreza.live.R;
import com.alreza.live.data.bean.CouponCategory;
import com.alreza.live.ui.coupon.CouponRefreshHandler;
import com.alreza.live.ui.refreshlist.HeaderRefreshListView;
import com.alreza.live.widget.fragment.BaseFragment;

/**
 * 优惠券页面
 */
public class CouponListFragment extends BaseFragment {
    private static final String ARG_COUPON_CATEGORY = "coupon_category";
    private HeaderRefreshListView listView;
    private CouponRefreshHandler refreshHandler;
    private CouponCategory couponCategory;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, so create this fragment through newInstance; otherwise
        // getArguments() returns null and this line throws.
        couponCategory = (CouponCategory) getArguments().getSerializable(ARG_COUPON_CATEGORY);
    }

    public static CouponListFragment newInstance(CouponCategory category) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COUPON_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new HeaderRefreshListView(getContext());
        listView.getListView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_background));
        // 添加header
        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_coupon_header, null);
        header.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(header);
        return listView;
    }

    @Override
    protected void initData() {
        // This needs listView from createView and the category from onCreate.
        refreshHandler = new CouponRefreshHandler(getContext(), couponCategory);
        listView.setRefreshHandler(refreshHandler);
    }

    public void startRefreshing() {
        // listView is null until createView runs, so early calls do nothing.
        if (listView != null) {
            listView.loadFirstPage();
        }
    }

    public void stopRefreshing() {
        if (listView != null) {
            listView.loadNextPage();
        }
    }
}
