/*
 * A LinearLayout whose measured height is capped. The cap is computed once during construction
 * from two styleable attributes and the screen height, and onMeasure rewrites the incoming height
 * spec to stay under it before normal LinearLayout measuring.
 */
package com.alreza.live.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alreza.live.res.StyleableAttrs;

public class MaxHeightLinearLayout extends LinearLayout {

    private static final float DEFAULT_MIN_MAX_HEIGHT = 0;
    private static final float DEFAULT_MAX_HEIGHT_RATIO = .6f;
    /**
     * Holds the final cap in pixels after applyMaxHeight; 0 means no cap. Without attrs it stays
     * 0, so the layout measures like a plain LinearLayout.
     */
    private float maxHeight = DEFAULT_MIN_MAX_HEIGHT;
    private float maxHeightRatio = DEFAULT_MAX_HEIGHT_RATIO;

    public MaxHeightLinearLayout(Context context) {
        this(context, null);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.MaxHeightView);
        int count = a.getIndexCount();

        // Index 0 is the ratio and 1 the absolute height; only attributes actually set in XML are
        // visited.
        for (int i = 0; i < count; i++) {
            int index = a.getIndex(i);
            if (index == 0) {
                maxHeightRatio = a.getFloat(index, DEFAULT_MAX_HEIGHT_RATIO);
            } else if (index == 1) {
                maxHeight = a.getDimension(index, DEFAULT_MIN_MAX_HEIGHT);
            }
        }

        a.recycle();
        applyMaxHeight();
    }

    private void applyMaxHeight() {
        if (maxHeight <= 0) {
            // Example with a 2000 px screen and the default 0.6: no height gives 1200; a 1500 px
            // height is cut to 1200; 800 px stays 800. A ratio of 0 or below leaves a cap of 0 or
            // less, which disables capping.
            maxHeight = maxHeightRatio * getScreenHeight(getContext());
        } else {
            maxHeight = Math.min(maxHeight, maxHeightRatio * getScreenHeight(getContext()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight <= DEFAULT_MIN_MAX_HEIGHT) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);


            // EXACTLY and AT_MOST are clamped and keep their mode. UNSPECIFIED becomes AT_MOST the
            // cap, so the cap also holds in a scroll container.
            if (heightSpecMode == MeasureSpec.EXACTLY) {
                if (heightSpecSize > maxHeight) {
                    // The cast truncates: a cap of 1200.6 px becomes 1200.
                    heightSpecSize = (int) maxHeight;
                }

            }

            if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
                heightSpecSize = (int) maxHeight;
                heightSpecMode = MeasureSpec.AT_MOST;
            }

            if (heightSpecMode == MeasureSpec.AT_MOST) {

                if (heightSpecSize > maxHeight) {
                    heightSpecSize = (int) maxHeight;
                }

            }

            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSpecSize, heightSpecMode));
        }
    }

    private int getScreenHeight(Context context) {
        // Reads the system display metrics, so the context argument is not used.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

}
