/*
 * A LinearLayout that also implements View.OnClickListener. It has the three standard view
 * constructors, so it can be created in code or inflated from XML, with or without a default style
 * attribute.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ClickableLinearLayout extends LinearLayout implements View.OnClickListener {

    public ClickableLinearLayout(Context context) {
        super(context);
    }

    public ClickableLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
    }
}
