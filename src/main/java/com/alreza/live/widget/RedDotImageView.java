/*
 * A vertical LinearLayout that inflates layout_red_dot_image into itself and exposes its two
 * children: a TextView showing a label with an icon above it, and an ImageView badge. The
 * constructor inflates first so the XML attributes can be applied to the found children, then
 * reads label text, icon, badge drawable and badge visibility by index.
 */
package com.alreza.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.R;
import com.alreza.live.res.StyleableAttrs;

public class RedDotImageView extends LinearLayout  {

    private TextView iconView;
    private ImageView redDotView;

    public RedDotImageView(Context context) {
        this(context, null);
    }

    public RedDotImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDotImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);

        initViews();

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.RedDotImageView);

            String iconText = a.getString(0);
            Drawable iconImage = a.getDrawable(1);
            Drawable redDotImage = a.getDrawable(2);
            // Defaults to VISIBLE when the attribute is missing, so the badge shows unless XML
            // hides it.
            int redDotVisible = a.getInt(3, View.VISIBLE);

            // A missing text attribute gives null, which leaves the label empty.
            iconView.setText(iconText);

            if (iconImage != null) {
                iconView.setCompoundDrawablesWithIntrinsicBounds(null, iconImage, null, null);
            }

            if (redDotImage != null) {
                redDotView.setImageDrawable(redDotImage);
            }

            // Any other value keeps the visibility from the inflated layout.
            if (redDotVisible == View.VISIBLE) {
                redDotView.setVisibility(View.VISIBLE);
            } else if (redDotVisible == View.INVISIBLE) {
                redDotView.setVisibility(View.INVISIBLE);
            } else if (redDotVisible == View.GONE) {
                redDotView.setVisibility(View.GONE);
            }
            a.recycle();
        }

    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_red_dot_image, this);
        iconView = (TextView) findViewById(R.id.icon);
        redDotView = (ImageView) findViewById(R.id.red_dot);
    }

    public void setIconImage(int resId) {
        // Sets only the top drawable and clears any left, right or bottom one.
        iconView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setRedDotImage(int resId) {
        redDotView.setImageResource(resId);
    }

    public void setRedDotVisible(boolean visible) {
        // Hiding uses GONE, so the badge stops taking space; INVISIBLE is reachable only through
        // XML.
        redDotView.setVisibility(visible?VISIBLE: GONE);
    }
}
