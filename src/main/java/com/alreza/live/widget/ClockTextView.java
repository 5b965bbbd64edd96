/*
 * Draws text as a row of equal rounded boxes, one per character, like a flip clock. onMeasure
 * scans every character's bounds to find the widest and tallest glyph, adds the frame padding,
 * raises the result to the minimum frame size and lays the boxes out with fixed spacing. onDraw
 * then reuses frameWidth from that pass to place each box and centre its character. Empty text
 * falls back to plain TextView measuring and drawing. Setters that change box size request a
 * layout, while colour and radius only repaint.
 */
package com.alreza.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alreza.live.base.util.DensityUtil;
import com.alreza.live.base.util.Logger;
import com.alreza.live.res.StyleableAttrs;

public class ClockTextView extends TextView {

    /**
     * Frame geometry in pixels, read from the ClockTextView styleable by index in the constructor;
     * frameWidth and frameHeight are instead written by onMeasure.
     */
    private int frameColor;
    private float frameRadius;
    private float framePaddingLeft;
    private float framePaddingTop;
    private float framePaddingRight;
    private float framePaddingBottom;
    private float frameSpacing;
    private float frameWidth;
    private float frameHeight;
    private Paint framePaint;
    private float minFrameWidth;
    private float minFrameHeight;

    public ClockTextView(Context context) {
        this(context, null);
    }

    public ClockTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without attrs, every frame dimension and the frame colour stay 0.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ClockTextView);
            frameColor = a.getColor(0, 0xffffff);
            frameRadius = a.getDimension(1, DensityUtil.dp2px(4f));
            framePaddingLeft = a.getDimension(2, DensityUtil.dp2px(4f));
            framePaddingTop = a.getDimension(4, DensityUtil.dp2px(5f));
            framePaddingRight = a.getDimension(3, DensityUtil.dp2px(4f));
            framePaddingBottom = a.getDimension(5, DensityUtil.dp2px(5f));
            frameSpacing = a.getDimension(6, DensityUtil.dp2px(3f));
            minFrameWidth = a.getDimension(7, DensityUtil.dp2px(19f));
            minFrameHeight = a.getDimension(8, DensityUtil.dp2px(25f));


            Logger.i("Init==> padding: [%f,%f],[%f,%f], spacing=%f, radius=%f", framePaddingLeft,
                    framePaddingTop, framePaddingRight, framePaddingBottom, frameSpacing, frameRadius);
            a.recycle();
        }
        initPaint();

    }

    private void initPaint(){
        framePaint = new Paint();
        framePaint.setColor(frameColor);
        framePaint.setAntiAlias(true);
    }

    /**
     * The paint keeps the colour it was built with, so it is rebuilt before repainting.
     */
    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
        initPaint();
        postInvalidate();
    }

    /**
     * Radius does not change box size, so a repaint suffices.
     */
    public void setFrameRadius(float frameRadius) {
        this.frameRadius = frameRadius;
        postInvalidate();
    }

    /**
     * Spacing and the padding setters change the measured width or height, so they request a new
     * layout instead of only a repaint.
     */
    public void setFrameSpacing(float frameSpacing) {
        this.frameSpacing = frameSpacing;
        requestLayout();
    }

    public void setFramePaddingLeft(int framePaddingLeft) {
        this.framePaddingLeft = framePaddingLeft;
        requestLayout();
    }

    public void setFramePaddingRight(int framePaddingRight) {
        this.framePaddingRight = framePaddingRight;
        requestLayout();
    }

    public void setFramePaddingTop(int framePaddingTop) {
        this.framePaddingTop = framePaddingTop;
        requestLayout();
    }

    public void setFramePaddingBottom(int framePaddingBottom) {
        this.framePaddingBottom = framePaddingBottom;
        requestLayout();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Box count and size depend on the characters, so every text change remeasures.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In the non-empty branch the measure specs are ignored: the size comes only from the text
        // and frame settings.
        String text = getText().toString();
        if (!TextUtils.isEmpty(text)){
            TextPaint textPaint = getPaint();
            int len = text.length();
            float maxWidth = 0;
            float maxHeight = 0;

            Rect bounds = new Rect();
            // Per-character bounds, not the whole string's, so each box fits the largest single
            // glyph.
            for (int i=0; i < len; i++){
                textPaint.getTextBounds(text, i, i+1, bounds);
                if (bounds.height() > maxHeight) {
                    maxHeight = bounds.height();
                }

                if (bounds.width() > maxWidth) {
                    maxWidth = bounds.width();
                }
            }

            Logger.i("maxWidth=%f, maxHeight=%f", maxWidth, maxHeight);
            // Example: a widest glyph of 20 px with 4 px left and right padding gives 28; that is
            // above a 19 px minimum, so it stays 28.
            frameWidth = maxWidth + framePaddingLeft + framePaddingRight;
            frameHeight = maxHeight + framePaddingTop + framePaddingBottom;

            if (frameWidth < minFrameWidth) {
                frameWidth = minFrameWidth;
            }

            if (frameHeight < minFrameHeight) {
                frameHeight = minFrameHeight;
            }

            // n boxes with n-1 gaps: five characters, 28 px boxes and 3 px spacing give (3+28)*5-3
            // = 152. The cast truncates any fraction.
            int totalWidth = (int) ((frameSpacing + frameWidth) * len - frameSpacing);
            int totalHeight = (int) frameHeight;

            Logger.i("totalWidth=%d, totalHeight=%d", totalWidth, totalHeight);

            setMeasuredDimension(totalWidth, totalHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        if (!TextUtils.isEmpty(text)) {
            TextPaint textPaint = getPaint();

            // fl and fr are the current box's left and right edges; every box spans the full
            // measured height.
            float fl = 0;
            float fr = frameWidth;
            float fb = getMeasuredHeight();

            RectF rectF = new RectF();
            Rect bounds = new Rect();
            int len = text.length();

            //绘制背景
            Drawable drawable = getBackground();
            // Drawn first so the boxes and characters appear on top of it.
            if (drawable != null) {
                drawable.draw(canvas);
            }

            //绘制文字
            Paint charPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            charPaint.setColor(getCurrentTextColor());
            charPaint.setTextSize(getTextSize());
            charPaint.setTextAlign(Paint.Align.CENTER);
            charPaint.setStyle(textPaint.getStyle());

            for (int i=0; i < len; i++){
                rectF.left = fl;
                rectF.top = 0;
                rectF.right = fr;
                rectF.bottom = fb;

                canvas.drawRoundRect(rectF, frameRadius, frameRadius, framePaint);
                Logger.d("Draw Frame: " + rectF.toShortString());

                textPaint.getTextBounds(text, i, i+1, bounds);


                // Middle of the box's area inside its padding; with equal left and right padding
                // this is the box centre, e.g. 4 + 0 + (28-4-4)/2 = 14 for the first box.
                float x = framePaddingLeft + fl + (frameWidth-framePaddingLeft-framePaddingRight)/2f;
                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                // Baseline that centres the font's top-to-bottom extent: with height 40, top -30
                // and bottom 8, y = (40-8-30)/2+30 = 31. It uses the font metrics, not the glyph
                // bounds fetched above.
                int y = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

                canvas.drawText(text, i, i+1, x, y, charPaint);

                // Advance by one box plus the gap: in the example the second box spans 31 to 59.
                fl += frameWidth + frameSpacing;
                fr = frameWidth + fl;
            }
            // Returning skips TextView's own text drawing, which would otherwise print the string
            // over the boxes.
            return;

        }

        super.onDraw(canvas);
    }
}
