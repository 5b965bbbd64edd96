/*
 * A TextView that acts as a countdown button: it disables itself while counting and shows text
 * from a CountDownFormatter on each tick, then re-enables and shows the idle text when the
 * countdown ends. Timing comes from the manager returned by CountDownManager.getInstance, which
 * this view drives through start, pause and isRunning. Ticks reach the view only after
 * setFormatter registers its listener, so setFormatter must come before startCountDown.
 */
package com.alreza.live.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alreza.live.manager.CountDownManager;
import com.alreza.live.manager.CountDownManager.CountDownListener;

public class CountDownTextView extends TextView {

    private static final long ONE_SECOND_MILLIS = 1000;

    private CountDownManager countDownManager;
    private CountDownFormatter formatter;
    /**
     * Countdown length in seconds; 60 unless the formatter supplies a positive value.
     */
    private int defaultCountSeconds = 60;

    public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
        countDownManager = CountDownManager.getInstance();
    }

    public CountDownTextView(Context context) {
        this(context, null);
    }

    private void initAttributes(AttributeSet attrs) {
        setEnabled(true);
    }

    public void setFormatter(CountDownFormatter formatter) {
        this.formatter = formatter;
        if (this.formatter != null && this.formatter.getCountSeconds() > 0) {
            defaultCountSeconds = this.formatter.getCountSeconds();
        }
        countDownManager.register(countDownListener);
    }

    public void startCountDown() {
        setEnabled(false);
        // If the manager is already running, that countdown continues and is not restarted. With
        // the default this calls start(60000, 1000).
        if (!countDownManager.isRunning()) {
            countDownManager.start(defaultCountSeconds * ONE_SECOND_MILLIS, ONE_SECOND_MILLIS);
        }
    }

    public void stopCountDown() {
        if (countDownManager.isRunning()) {
            // Stopping pauses the manager and shows the idle text at once, without waiting for
            // onFinish.
            countDownManager.pause();
        }
        setEnabled(true);
        if (formatter != null) {
            setText(formatter.getIdleText());
        }
    }

    public void pauseCountDown() {
        if (countDownManager.isRunning()) {
            countDownManager.pause();
        }
    }

    public void unregisterListener() {
        countDownManager.unregister(countDownListener);
    }

    private CountDownListener countDownListener = new CountDownListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            if (formatter != null) {
                // Integer division truncates: 59999 ms left shows as 59.
                String countText = formatter.formatCountdown(millisUntilFinished / ONE_SECOND_MILLIS);
                setText(countText);
            }
            setEnabled(false);
        }

        @Override
        public void onFinish() {
            if (formatter != null) {
                setText(formatter.getIdleText());
            }
            setEnabled(true);
        }

        @Override
        public void onCancel(long remainedTimeMills) {

        }
    };

    public interface CountDownFormatter {
        int getCountSeconds();

        String formatCountdown(long countValue);

        String getIdleText();
    }
}
