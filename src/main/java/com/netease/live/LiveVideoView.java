/*
 * A SurfaceView that sizes itself to a live stream and shows one half of its width. onMeasure
 * reports twice the default width. updateVideoSize fixes the surface buffer to the measured width
 * and a height matching the video aspect ratio, then sets the layout width to half of that and
 * centres the view vertically in its parent. switchShowMode uses FrameLayout gravity to align the
 * view left or right, and isSizeNormal compares the surface size reported by the controller with
 * the last video size.
 */
package com.netease.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alreza.live.base.util.LogUtil;

public class LiveVideoView extends SurfaceView {

    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    private int mCurrentShowMode = 0;

    public LiveVideoView(Context context) {
        super(context);
        initVideoView();
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initVideoView();
    }

    public LiveVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView();
    }

    private void initVideoView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // A width spec yielding 540 is reported as 1080.
        setMeasuredDimension(width*2, height);
    }

    public void switchShowMode(int showMode) {
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();

        // Requires FrameLayout.LayoutParams; 0 aligns the view left, 1 aligns it right, and any
        // other value leaves the gravity as it is while still being recorded.
        if (showMode == 0) {  //显示左边
            ((FrameLayout.LayoutParams)layoutParams).gravity = Gravity.LEFT;
        } else if (1 == showMode) { //显示右边
            ((FrameLayout.LayoutParams)layoutParams).gravity = Gravity.RIGHT;
        }
        setLayoutParams(layoutParams);
        mCurrentShowMode = showMode;
    }

    public void updateVideoSize(int videoWidth, int videoHeight) {
        LogUtil.debug(String.format("原始直播视频分辨率：[%dx%d - %f]", videoWidth, videoHeight, (float)videoWidth / videoHeight));
        // A zero dimension leaves the stored sizes and the layout untouched.
        if (videoWidth != 0 && videoHeight != 0) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            int showWidth = getMeasuredWidth();
            int showHeight = getMeasuredHeight();
            // Height follows the video aspect ratio; a measured width of 1080 with 1280x720 video
            // gives 607 after truncation.
            showHeight = (int) ((float) showWidth / ((float)videoWidth / videoHeight));
            getHolder().setFixedSize(showWidth, showHeight);
            LogUtil.debug(String.format("缩放后的直播视频分辨率：[%dx%d - %f]", showWidth, showHeight, (float)showWidth / showHeight));

            ViewGroup parentView = (ViewGroup) getParent();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            // Integer division happens before the 0.5 is added, so 1081 gives 540.
            layoutParams.width = (int) (showWidth / 2 + 0.5);
            layoutParams.height = showHeight;
            // Centres the view vertically within the parent's measured height.
            layoutParams.topMargin = (parentView.getMeasuredHeight() - showHeight) / 2;

            setLayoutParams(layoutParams);
        }
    }

    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    public void onSurfaceChanged(int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    public boolean isSizeNormal() {
        // True only when the surface size from surfaceChanged equals the video size from
        // updateVideoSize, in both width and height.
        return mSurfaceWidth == mVideoWidth && mSurfaceHeight == mVideoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }
}
