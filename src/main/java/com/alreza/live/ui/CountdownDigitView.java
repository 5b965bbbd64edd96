/*
 * Displays one countdown digit as an image centred in a full-size RelativeLayout and plays a
 * shared animation on it. setValue maps the digit to a drawable, shows it and starts the
 * animation. When the animation ends, the listener hides the image, so each digit flashes once.
 * Detaching cancels and drops the animation, and startCountdown rebuilds it on the next value.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alreza.live.R;
import com.alreza.live.base.util.ResUtils;

import java.util.HashMap;
import java.util.Map;

public class CountdownDigitView extends RelativeLayout {
    private ImageView digitImage;
    private Animation countdownAnimation;
    /**
     * Holds keys 0 to 9 only, filled once by populateDigits.
     */
    private Map<Integer, Integer> digitResources;

    public CountdownDigitView(Context context) {
        super(context);
        digitResources = new HashMap<Integer, Integer>();
        initViews();
    }

    private void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams digitParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        digitParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        digitImage = new ImageView(getContext());
        digitImage.setLayoutParams(digitParams);

        addView(digitImage);

        populateDigits();
        initAnimation();
    }

    private void populateDigits() {
        digitResources.put(0, R.drawable.doll_live_0);
        digitResources.put(1, R.drawable.doll_live_1);
        digitResources.put(2, R.drawable.doll_live_2);
        digitResources.put(3, R.drawable.doll_live_3);
        digitResources.put(4, R.drawable.doll_live_4);
        digitResources.put(5, R.drawable.doll_live_5);
        digitResources.put(6, R.drawable.doll_live_6);
        digitResources.put(7, R.drawable.doll_live_7);
        digitResources.put(8, R.drawable.doll_live_8);
        digitResources.put(9, R.drawable.doll_live_9);
    }

    private void initAnimation() {
        countdownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.doll_live_deadline_countdown);
        countdownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animation != null) {
                    if (digitImage != null) {
                        digitImage.clearAnimation();
                    }
                }
                // Hiding the image after the end means nothing shows between digits until the next
                // setValue.
                digitImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setValue(int value) {
        // Values without a mapping are ignored entirely: setValue(10) or setValue(-1) changes
        // nothing, while setValue(3) shows doll_live_3.
        if (digitResources.containsKey(value)) {
            setVisibility(VISIBLE);

            int resId = digitResources.get(value);
            digitImage.setImageDrawable(ResUtils.getDrawable(resId));
            // The image must be shown again here because the end listener leaves it GONE after the
            // previous digit.
            digitImage.setVisibility(VISIBLE);

            startCountdown();
        }
    }

    private void startCountdown() {
        // The animation is null after onDetachedFromWindow, so it is reloaded, listener included,
        // when the view is reused.
        if (countdownAnimation == null) {
            initAnimation();
        }
        // A still-running animation is cleared first, so the new digit restarts it from the
        // beginning.
        if (!countdownAnimation.hasEnded()) {
            digitImage.clearAnimation();
        }
        digitImage.startAnimation(countdownAnimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The running animation is stopped and cleared before the reference is dropped.
        countdownAnimation.cancel();
        digitImage.clearAnimation();
        countdownAnimation = null;
    }
}
