/*
 * Draws video frames handed over by the AV chat SDK onto a SurfaceView from a background thread.
 * onFrame stores the latest frame in a volatile field, and the draw loop reads that field on each
 * pass, converts the frame into a direct buffer, copies it into a byte array, turns it into a
 * bitmap with BitmapUtil and posts it to the surface canvas. canDrawVideo ties both sides to the
 * surface lifetime: surfaceCreated sets it and starts the loop, and surfaceDestroyed clears it so
 * the loop exits. Because the stored frame is never cleared, the same frame is drawn again on each
 * pass until a newer one arrives.
 */
package com.netease.avchat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alreza.live.base.util.LogUtil;
import com.alreza.live.util.BitmapUtil;
import com.netease.nimlib.sdk.avchat.model.AVChatExternalVideoRender;
import com.netease.nimlib.sdk.avchat.model.AVChatI420Frame;

import java.nio.ByteBuffer;

public class AVChatFileVideoRender extends AVChatExternalVideoRender {

    private SurfaceView mSurfaceView;
    private Paint mPaint;
    private SurfaceHolder mSurfaceHolder;

    private int height;
    private int width;
    /**
     * Written by the surface callbacks and read by the draw thread, so it is volatile to make each
     * side see the other's change.
     */
    private volatile boolean canDrawVideo;
    private volatile AVChatI420Frame mI420Frame;
    /**
     * True only while the draw thread holds the canvas; onFrame checks it to skip frames during
     * that time.
     */
    private volatile boolean isLocked;

    public AVChatFileVideoRender(SurfaceView mSurfaceView) {
        this.mSurfaceView = mSurfaceView;
        mPaint = new Paint();
        mSurfaceHolder = this.mSurfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(mSurfaceHolderCallback);
    }

    private SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            canDrawVideo = true;
            // Replaces the holder taken in the constructor, so later lockCanvas calls use the
            // surface that was just created.
            mSurfaceHolder = holder;
            // Each surfaceCreated starts a new draw thread.
            new Thread(mDrawThread).start();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            canDrawVideo = false;
        }
    };

    private Runnable mDrawThread = new Runnable() {
        @Override
        public void run() {
            while (canDrawVideo) {
                // One pass reads one frame, so a frame that onFrame stores meanwhile waits for
                // the next pass.
                AVChatI420Frame frame = mI420Frame;
                if (frame != null) {
                    int bufferSize = frame.calcBufferSize(1);
                    // A new direct buffer is allocated on every pass, sized for the current frame.
                    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bufferSize);
                    LogUtil.log("视频分辨率：%dx%d，大小：%d", frame.width(), frame.height(), bufferSize);
                    boolean result = frame.convertFrame(1, 0, byteBuffer);
                    if (result) {
                        Canvas canvas = mSurfaceHolder.lockCanvas();
                        if (canvas != null) {
                            isLocked = true;
                            byte[] bytes = new byte[bufferSize];
                            byteBuffer.get(bytes);
                            canvas.drawBitmap(BitmapUtil.fromBytes(bytes), 0, 0, mPaint);
                            mSurfaceHolder.unlockCanvasAndPost(canvas);
                            isLocked = false;
                        }
                    }
                }
            }
        }
    };

    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public void onFrame(AVChatI420Frame mI420Frame, int type) {
        // Frames that arrive while no surface exists or the canvas is locked are dropped, not
        // queued.
        if (canDrawVideo && !isLocked) {
            this.mI420Frame = mI420Frame;
        }
    }

    @Override
    public void release() {
        super.release();
    }


}
