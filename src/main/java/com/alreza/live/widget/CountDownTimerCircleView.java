/*
 * Draws a circular countdown: a full background ring, a progress arc that shrinks as time passes,
 * a fixed label and the remaining seconds beneath it. runCountDown drives a ValueAnimator from 1
 * to 0 over countTime milliseconds; each update stores the value in progress and invalidates, and
 * onDraw turns progress into the arc sweep and the seconds text. Duration is read when a run
 * starts, while the displayed seconds read countTime on every draw. startCountDown passes whatever
 * callback setOnCountDownCallback stored beforehand.
 */
package com.alreza.live.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.alreza.live.R;
import com.alreza.live.base.util.DensityUtil;
import com.alreza.live.base.util.ResUtils;
import com.alreza.live.res.StyleableAttrs;

public class CountDownTimerCircleView extends View {

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint textPaint;

    private int backgroundColor;
    private int progressColor;
    private int textColor;

    private static final int DEFAULT_STROKE_WIDTH_DP = 2;
    private static final int DEFAULT_TEXT_SIZE_DP = 12;

    /**
     * Defaults converted from sp and dp, replaced by styleable attributes 3 and 4 when present.
     */
    private float textSize = DensityUtil.sp2px(DEFAULT_TEXT_SIZE_DP);
    private float strokeWidth = DensityUtil.dp2px(DEFAULT_STROKE_WIDTH_DP);

    private RectF ringRect = new RectF();
    private RectF progressRect = new RectF();
    private Rect textBounds = new Rect();
    private Rect secondsBounds = new Rect();

    /**
     * Countdown length in milliseconds.
     */
    private int countTime = 5000;

    /**
     * Fraction of time left, from 1 (full ring, also before any run) down to 0.
     */
    private float progress = 1f;

    private ValueAnimator countDownAnimator;

    private CountDownCallback callback;

    public CountDownTimerCircleView(Context context) {
        this(context, null);

    }

    public CountDownTimerCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownTimerCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        final TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableAttrs.CountDownTimerCircleView, defStyleAttr, 0);

        textSize = a.getDimension(3, textSize);
        strokeWidth = a.getDimension(4, strokeWidth);

        backgroundColor = a.getColor(0, ResUtils.getColor(R.color.white));
        textColor = a.getColor(2, ResUtils.getColor(R.color.black));
        progressColor = a.getColor(1, ResUtils.getColor(R.color.black));
        a.recycle();

        backgroundPaint = new Paint();
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        progressPaint = new Paint();
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthSpecMode != MeasureSpec.EXACTLY) {
            // Any width spec other than an exact one becomes 50 dp.
            widthSpecSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        }
        // Height falls back to 50 dp only for wrap_content; with match_parent under AT_MOST it
        // keeps the parent's size and the comparison below decides.
        if (heightSpecMode != MeasureSpec.EXACTLY && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            heightSpecSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        }

        // Takes the smaller side so the view is square: an exact 240 px width under a 600 px
        // AT_MOST height gives 240 x 240.
        if (widthSpecSize <= heightSpecSize) {
            heightSpecSize = widthSpecSize;
        } else {
            widthSpecSize = heightSpecSize;
        }

        setMeasuredDimension(widthSpecSize, widthSpecSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        canvas.save();
        // Inset by a fixed 10 px on every side, regardless of stroke width.
        ringRect.set(10, 10, width - 10, height - 10);
        canvas.drawArc(ringRect, -90, 360, false, backgroundPaint);

        progressRect.set(10, 10, width - 10, height - 10);
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise by the remaining fraction:
        // progress 0.5 draws half a ring.
        canvas.drawArc(progressRect, -90, 360 * progress, false, progressPaint);

        final String progressText = "跳过";
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        // x centres the label horizontally; y = height/2 is its baseline, so the label sits just
        // above the middle.
        canvas.drawText(progressText, width / 2 - textBounds.width() / 2, height / 2, textPaint);

        // Rounded remaining seconds: countTime 5000 and progress 0.5 give 2.5, rounded to 3, shown
        // as "3 s".
        String progressSeconds = Math.round(progress * countTime / 1000f) + " s";
        textPaint.getTextBounds(progressSeconds, 0, progressSeconds.length(), secondsBounds);

        // Baseline one text height plus 4 dp below the middle, which puts the seconds under the
        // label.
        canvas.drawText(progressSeconds,
                width /2 - secondsBounds.width() / 2,
                height/2 + secondsBounds.height() + DensityUtil.dp2px(4f),
                textPaint);
        canvas.restore();
    }

    public void startCountDown() {
        // Uses the callback stored by setOnCountDownCallback; if none was set, the run ends
        // silently.
        runCountDown(callback);
    }

    /**
     * Each call drops a running countdown without its callback, then builds and starts a new
     * animator. onFinish fires when the animator ends, and cancel() also ends it.
     */
    public void runCountDown(final CountDownCallback listener) {
        if (countDownAnimator != null) {
            countDownAnimator.removeAllListeners();
            countDownAnimator.cancel();
        }
        countDownAnimator = ValueAnimator.ofFloat(1f, 0f);
        // Duration is fixed here; setCountTime during a run changes only the seconds shown, not
        // when the run ends.
        countDownAnimator.setDuration(countTime);
        countDownAnimator.setInterpolator(new LinearInterpolator());
        countDownAnimator.setRepeatCount(0);
        countDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Linear interpolation makes progress fall at a constant rate, e.g. 0.8 after 1 s
                // of a 5 s run.
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        countDownAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        countDownAnimator.start();
    }

    public void setCountTime(int time) {
        this.countTime = time;
    }

    public void setOnCountDownCallback(CountDownCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownAnimator != null) {
            // Listeners stay attached here, so cancelling on detach also fires the callback's
            // onFinish.
            countDownAnimator.cancel();
        }
    }

    public interface CountDownCallback {
        void onFinish();
    }
}
