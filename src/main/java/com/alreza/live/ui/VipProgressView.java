/*
 * Custom ProgressBar drawn entirely in onDraw. At the top is a filled label box showing the
 * current value, then a gap, then a thin background line with a thicker progress line over it and
 * a short tick joining label and bar. Up to two target icons are centered on the line at target1
 * and target2. Colors, widths, text size, gap, icons and targets come from styled attributes with
 * dp defaults, and setCurrProgress updates both the bar position and the label text.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.alreza.live.res.StyleableAttrs;
import com.alreza.live.base.util.DensityUtil;

public class VipProgressView extends ProgressBar {

    private static final int DEFAULT_PROGRESS_COLOR = 0xffc183ff;
    private static final int DEFAULT_BACKGROUND_COLOR = 0xff742eb9;
    private static final int DEFAULT_STROKE_WIDTH = 3;
    private static final int DEFAULT_DIVIDER_WIDTH = 3;
    private static final int DEFAULT_TEXT_COLOR = 0xffffffff;
    private static final int DEFAULT_TEXT_SIZE = 10;
    private static final int DEFAULT_GAP = 8;

    protected int progressColor = DEFAULT_PROGRESS_COLOR;
    protected int backgroundColor = DEFAULT_BACKGROUND_COLOR;
    protected int strokeWidth = DensityUtil.dp2px(DEFAULT_STROKE_WIDTH);
    protected int dividerWidth = DensityUtil.dp2px(DEFAULT_DIVIDER_WIDTH);
    protected int textColor = DEFAULT_TEXT_COLOR;
    protected int textSize = DensityUtil.dp2px(DEFAULT_TEXT_SIZE);
    protected int gap = DensityUtil.dp2px(DEFAULT_GAP);
    private float labelWidth = DensityUtil.dp2px(22f);
    private float barHeight = DensityUtil.dp2px(12f);

    /**
     * This raw value is shown in the label. The bar position uses getProgress instead, which
     * ProgressBar clamps to its range, so a value above max still prints as given while the bar
     * stops at the end.
     */
    private int currProgress = 0;

    protected Paint paint = new Paint();
    private final Drawable leftIcon;
    private final Drawable rightIcon;

    private int target1, target2;
    private int leftIconWidth;
    private int leftIconHeight;
    private int rightIconWidth;
    private int rightIconHeight;

    public VipProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.VipProgressView);
        progressColor = a.getColor(0, progressColor);
        backgroundColor = a.getColor(1, backgroundColor);
        // Dimensions are truncated to whole pixels, and indices 0 to 10 must match the order of
        // StyleableAttrs.VipProgressView.
        strokeWidth = (int) a.getDimension(2, strokeWidth);
        dividerWidth = (int) a.getDimension(3, dividerWidth);
        textColor = a.getColor(4, textColor);
        textSize = (int) a.getDimension(5, textSize);
        gap = (int) a.getDimension(6, gap);
        leftIcon = a.getDrawable(7);
        rightIcon = a.getDrawable(8);
        target1 = a.getInteger(9, 0);
        target2 = a.getInteger(10, 0);
        a.recycle();

        if (leftIcon != null) {
            leftIconWidth = leftIcon.getIntrinsicWidth();
            leftIconHeight = leftIcon.getIntrinsicHeight();
        }
        if (rightIcon != null) {
            rightIconWidth = rightIcon.getIntrinsicWidth();
            rightIconHeight = rightIcon.getIntrinsicHeight();
        }
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
    }

    public VipProgressView(Context context) {
        this(context, null);
    }

    public VipProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the label box plus the gap plus half the taller icon. Icons are centered
        // on the line, so only their lower half reaches below it. The height spec is ignored.
        int measuredHeight = (int) barHeight + gap + Math.max(leftIconHeight / 2, rightIconHeight / 2);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String progress = String.valueOf(currProgress);

        int width = canvas.getWidth();
        int progressWidth = measureText(progress);
        // Example with max 100 and width 300: progress 50 gives an x of 150.
        float currProgressPos = ((getProgress() * 1.0f) / getMax() * width);
        if (currProgressPos > width) currProgressPos = width;
        float left = currProgressPos - (labelWidth/2);
        float right = currProgressPos + (labelWidth/2);
        // The label is clamped inside the view. With labelWidth 22 and position 5, left -6 becomes
        // 0 and right 16 becomes 22, so the box keeps its full width at either end.
        if (left < 0) left = 0;
        if (left > width - labelWidth) left = width - labelWidth;
        if (right > width) right = width;
        if (right < labelWidth) right = labelWidth;

        // label box above the bar showing the current value
        paint.setColor(progressColor);
        canvas.drawRect(left, 0, right, barHeight, paint);
        // The text is centered horizontally in the label box, and its baseline sits at four fifths
        // of the box height.
        float x = (left + (labelWidth - progressWidth) / 2);
        float y = barHeight * 4 / 5;
        paint.setColor(textColor);
        canvas.drawText(progress, x, y, paint);

        canvas.save();
        // From here on, y 0 is the bar's line, so the tick and the icons below are placed relative
        // to it.
        canvas.translate(0, barHeight + gap);

        paint.setColor(backgroundColor);
        paint.setStrokeWidth(dividerWidth);
        canvas.drawLine(0, 0, width, 0, paint);

        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawLine(0, 0, currProgressPos, 0, paint);

        paint.setColor(progressColor);
        paint.setStrokeWidth(DensityUtil.dp2px(1));
        // The tick runs from the top of the progress stroke up to the bottom of the label box,
        // linking the label to the bar.
        canvas.drawLine(currProgressPos, -strokeWidth/2, currProgressPos, -gap, paint);

        if (leftIcon != null && target1 > 0) {
            // The icon is centered on the target's x position, and only its right edge is clamped.
            // A target of 0 or less draws no icon.
            float drawPos = target1 * width * 1.0f / getMax() - leftIconWidth / 2;
            if (drawPos > width - leftIconWidth) drawPos = width - leftIconWidth;
            leftIcon.setBounds((int) drawPos, -leftIconHeight / 2, (int) drawPos + leftIconWidth, leftIconHeight / 2);
            leftIcon.draw(canvas);
        }
        if (rightIcon != null && target2 > 0) {
            float drawPos = target2 * width * 1.0f / getMax() - rightIconWidth / 2;
            if (drawPos > width - rightIconWidth) drawPos = width - rightIconWidth;
            rightIcon.setBounds((int) drawPos, -rightIconHeight / 2, (int) drawPos + rightIconWidth, rightIconHeight / 2);
            rightIcon.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Sums each character's width rounded up, so "12" with widths 5.2 and 6.1 measures 6 + 7 = 13.
     * Null or empty text gives 0.
     */
    public int measureText(String text) {
        int totalWidth = 0;
        if (null != text && text.length() > 0) {
            int strlen = text.length();
            float[] widths = new float[strlen];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < strlen; j++) {
                totalWidth += (int) Math.ceil(widths[j]);
            }
        }
        return totalWidth;
    }

    public void setTarget1(int target1) {
        this.target1 = target1;
        invalidate();
    }

    public void setTarget2(int target2) {
        this.target2 = target2;
        invalidate();
    }

    /**
     * Both the ProgressBar progress and the label value are updated, then invalidate requests a
     * redraw with the new values.
     */
    public void setCurrProgress(int currProgress) {
        setProgress(currProgress);
        this.currProgress = currProgress;
        invalidate();
    }
}
