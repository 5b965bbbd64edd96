/*
 * SurfaceView renderer that measures itself twice as wide as its parent allows, so inside a
 * FrameLayout only the left or right half of the video is on screen. switchShowMode picks the half
 * by setting the FrameLayout gravity. updateVideoSize scales the surface buffer to the measured
 * width at the video's aspect ratio, then sets the layout to half that width and centres it
 * vertically. Both methods cast the layout params to FrameLayout.LayoutParams, so the view must
 * sit in a FrameLayout, and updateVideoSize needs a completed measure pass. doDraw paints a red
 * square on the surface.
 */
package com.netease.avchat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alreza.live.base.util.LogUtil;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

public class AVChatVideoRender extends AVChatSurfaceViewRenderer {

    public static final int MODE_SHOW_HALF_LEFT = 0;
    public static final int MODE_SHOW_HALF_RIGHT = 1;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mCurrentShowMode;
    private SurfaceHolder mSurfaceHolder;

    public AVChatVideoRender(Context context) {
        this(context, null);
    }

    public AVChatVideoRender(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVChatVideoRender(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSurfaceHolder = getHolder();
    }

    // Measured twice as wide as the default so only half of the video is visible at a time
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthMeasureSpec = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        heightMeasureSpec = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Example: a width spec resolving to 540 gives a measured width of 1080.
        setMeasuredDimension(widthMeasureSpec * 2, heightMeasureSpec);
    }

    /**
     * 切换显示模式
     *
     * @param showMode 模式号，由类变量定义
     */
    public void switchShowMode(int showMode) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Any other value leaves gravity unchanged but is still stored as the current mode.
        if (showMode == MODE_SHOW_HALF_LEFT) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.LEFT;
        } else if (showMode == MODE_SHOW_HALF_RIGHT) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.RIGHT;
        }
        setLayoutParams(lp);
        mCurrentShowMode = showMode;
    }

    /**
     * 更新视频大小
     *
     * @param videoWidth  视频分辨率的宽度
     * @param videoHeight 视频分辨率的高度
     */
    public void updateVideoSize(int videoWidth, int videoHeight) {
        LogUtil.log(String.format("原始语音视频分辨率：[%dx%d - %f]",
                videoWidth, videoHeight, (float) videoWidth / videoHeight));
        // Returning early also avoids dividing by zero when the ratio is computed.
        if (videoWidth == 0 || videoHeight == 0)
            return;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        int currentWidth = getMeasuredWidth();
        float videoRatio = (float) mVideoWidth / mVideoHeight;

        // Example: measured width 1080 and a 640x480 video give a ratio of about 1.333 and a
        // height of 810.
        int currentHeight = (int) (currentWidth / videoRatio);
        getHolder().setFixedSize(currentWidth, currentHeight);
        LogUtil.log(String.format("缩放后的语音视频分辨率：[%dx%d - %f]",
                currentWidth, currentHeight, (float) currentWidth / currentHeight));
        ViewGroup vp = (ViewGroup) getParent();
        FrameLayout.LayoutParams frameLP = (FrameLayout.LayoutParams) getLayoutParams();
        // Integer division runs first, so 1081 gives 540, then 540.5, then 540 after the cast.
        frameLP.width = (int) (currentWidth / 2 + 0.5);
        frameLP.height = currentHeight;
        // Example: parent height 1920 and surface height 810 give a top margin of 555, centring
        // it.
        frameLP.topMargin = (vp.getMeasuredHeight() - currentHeight) / 2;
        setLayoutParams(frameLP);
    }

    public void doDraw(){
        Canvas canvas = mSurfaceHolder.lockCanvas();
        if(canvas != null){
            Paint paint=new  Paint();
            paint.setColor(Color.RED);
            paint.setAntiAlias(true);
            // A 40 by 40 square against the top and right edges of the view's current width.
            canvas.drawRect(getWidth() - 40, 0, getWidth(), 40,  paint);
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }
}
