/*
 * The LinearLayout counterpart of the rounded clip: each layout rebuilds a rounded-rectangle path
 * of the measured size, and draw clips to it before painting the background and children. Without
 * the RoundLayout attribute the radius stays 14 raw pixels, not dp, so corners look smaller on
 * denser screens.
 */
package com.alreza.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alreza.live.res.StyleableAttrs;

public class RoundLinearLayout extends LinearLayout {

    private float radius = 14.0f;
    private Path clipPath;
    private RectF contentRect;

    public RoundLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.RoundLayout);
        // Read as whole pixels; a radius of 0 or less turns clipping off in draw.
        radius = ta.getDimensionPixelSize(0, (int) radius);
        ta.recycle();
        init();
    }

    public RoundLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setWillNotDraw(false);
        clipPath = new Path();
        contentRect = new RectF();
    }

    private void updateClipPath() {
        clipPath.reset();
        clipPath.addRoundRect(contentRect, radius, radius, Path.Direction.CW);
    }

    public void setRoundLayoutRadius(float radius) {
        this.radius = radius;
        updateClipPath();
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilt after every layout so the clip follows size changes; before the first layout the
        // path is empty.
        contentRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        updateClipPath();
    }

    @Override
    public void draw(Canvas canvas) {
        if (radius > 0) canvas.clipPath(clipPath);
        super.draw(canvas);
    }
}
