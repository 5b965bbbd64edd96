/*
 * Draws a divider after each RecyclerView item. getItemOffsets reserves size pixels below each
 * item in a vertical list, or to its right in a horizontal one, and onDraw paints a rectangle into
 * exactly that gap, shortened by padding at both ends.
 */
package com.alreza.live.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given colour and thickness after each item, inset by padding at both ends.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final int orientation;
    private final int padding;

    public DividerDecoration(int color, int size, int orientation, int padding) {
        paint.setColor(color);
        this.size = size;
        this.orientation = orientation;
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than LinearLayoutManager.VERTICAL is treated as horizontal.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Example: a parent 400 wide with side paddings of 10 and a padding of 16 gives a
                // line from x 26 to 374, running from the child's bottom to bottom plus size.
                canvas.drawRect(parent.getPaddingLeft() + padding, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - padding, child.getBottom() + size, paint);
            } else {
                canvas.drawRect(child.getRight(), parent.getPaddingTop() + padding,
                        child.getRight() + size, parent.getHeight() - parent.getPaddingBottom() - padding, paint);
            }
        }
    }
}
