/*
 * One VIP right row. It inflates layout_vip_rights_item into itself and, when built from XML,
 * fills the icon, title, description and button text from the VipRightsItemLayout styleable
 * attributes. The getters expose the child views so callers can change them after construction.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreza.live.R;
import com.alreza.live.res.StyleableAttrs;

/**
 * VIP权限布局
 */
public class VipRightsItemLayout extends RelativeLayout {
    private ImageView rightIcon;
    private TextView rightTitle, rightDesc, rightBtn;

    public VipRightsItemLayout(Context context) {
        // All constructors chain to the three-argument one, so initViews always runs exactly once.
        this(context, null);
    }

    public VipRightsItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipRightsItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_rights_item, this);
        rightIcon = (ImageView) root.findViewById(R.id.right_icon);
        rightTitle = (TextView) root.findViewById(R.id.right_title);
        rightDesc = (TextView) root.findViewById(R.id.right_desc);
        rightBtn = (TextView) root.findViewById(R.id.right_btn);
        // When built in code, attrs is null and the children keep the layout's own defaults.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.VipRightsItemLayout);
            // attribute order: icon, title, description, button text
            Drawable rightIconSrc = ta.getDrawable(0);
            String rightTitleText = ta.getString(1);
            String rightDescText = ta.getString(2);
            String rightBtnText = ta.getString(3);

            rightIcon.setImageDrawable(rightIconSrc);
            // The title is parsed as HTML so markup in the attribute is rendered; a missing
            // attribute yields null, which is replaced with an empty string first.
            rightTitle.setText(Html.fromHtml(rightTitleText == null ? "" : rightTitleText));
            rightDesc.setText(rightDescText);
            rightBtn.setText(rightBtnText);
            // Recycling returns the TypedArray for reuse; the values already read stay valid.
            ta.recycle();
        }
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public TextView getRightTitle() {
        return rightTitle;
    }

    public TextView getRightDesc() {
        return rightDesc;
    }

    public TextView getRightBtn() {
        return rightBtn;
    }
}
