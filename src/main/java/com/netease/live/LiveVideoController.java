/*
 * Drives a NELivePlayer that renders into a LiveVideoView and reports progress to a
 * PlayerContract.PlayerUi. initVideo derives a URI from the stored path, and openVideo releases
 * any earlier player, builds and configures a new one, then prepares it on a worker thread.
 * SdkStateListener receives the player callbacks: onPrepared applies a pending seek and starts or
 * pauses according to the manual-pause flag, and onError either reconnects or reports. The surface
 * callback ties the player's display to the SurfaceHolder lifecycle; in hardware-decoding mode the
 * player is released when the surface goes and reopened when it returns, with the position carried
 * in mSeekWhenPrepared. A connectivity receiver registered in the constructor and unregistered in
 * onActivityDestroy opens the reconnect window that onError checks.
 */
package com.netease.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.base.util.LogUtil;
import com.netease.neliveplayer.sdk.NELivePlayer;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 说明:播放器内核控制
 */
public class LiveVideoController implements PlayerContract.MediaPlayControllerBase {

    private Activity mContext;
    private Handler mHandler;
    private PlayerContract.PlayerUi mUi;
    private LiveVideoView mVideoView;
    private String mVideoPath;
    private NELivePlayer mMediaPlayer = null;

    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Passed unchanged to setBufferStrategy on every player that openVideo creates.
     */
    private int mBufferStrategy = 1;
    private int mCurrentBufferPercentage;
    /**
     * Position waiting to be applied by onPrepared; zero means no pending seek, so a seek to 0
     * requested before preparation is not replayed.
     */
    private long mSeekWhenPrepared;
    private long mDuration = 0;
    private long mPlayableDuration = 0;
    private boolean mIsPrepared;

    private boolean isHwDecoder = false; // 硬件解码
    private boolean isBackground;       // 是否处于后台
    private boolean mPauseInBackground = false; // 后台是否暂停
    private boolean manualPause = false;    // 手动暂停
    private static final int ERROR = -1;    // 出错状态
    private static final int IDLE = 0;      // 初始状态
    private static final int INITIALIZED = 1;   // 初始化完毕
    private static final int PREPARING = 2;     // 初始化中
    private static final int PREPARED = 3;      // 初始化完成
    private static final int STARTED = 4;       // 播放开始
    private static final int PAUSED = 5;        // 播放暂停
    private static final int STOPED = 6;        // 播放停止
    private static final int PLAYBACKCOMPLETED = 7;     // 播放完成
    private static final int END = 8;           // 播放结束
    private static final int RESUME = 9;        // 后台返回
    private int mCurrState = IDLE;
    /**
     * Only surfaceCreated reads this, and there just to test for RESUME, which surfaceDestroyed
     * sets when a player existed.
     */
    private int mNextState = IDLE;
    private boolean hasVideo = false;
    private boolean hasAudio = false;
    private Uri mUri;
    private SdkStateListener sdkStateListener = new SdkStateListener();

    public LiveVideoController(Activity context, LiveVideoView videoView, boolean isHWDecoder, PlayerContract.PlayerUi playerUi) {
        mContext = context;
        // Bound to the main looper so that errors posted from the prepare thread and the delayed
        // audio-only check run on the UI thread.
        mHandler = new Handler(mContext.getMainLooper());
        mUi = playerUi;
        mVideoView = videoView;
        isHwDecoder = isHWDecoder;
        // Hardware decoding is the only case that turns on pausing in the background.
        if (isHwDecoder) {
            mPauseInBackground = true;
        }
        // When the surface is created with no resume pending, surfaceCreated calls openVideo,
        // which releases any player opened earlier and builds a new one on that surface.
        videoView.getHolder().addCallback(mSHCallback);
        mUi.showLoading(true);

        // Each connectivity broadcast opens a 10 s window during which onError reconnects instead
        // of reporting; onActivityDestroy must unregister this receiver.
        mContext.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Posted to the UI thread, and also used from onError. initVideo resets the pending seek, so
     * the stream reopens from its start. start() then only records STARTED, because the new player
     * is not yet prepared; onPrepared does the actual start unless playback is manually paused.
     */
    public void restart() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                initVideo();
                start();
            }
        });
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    @Override
    public void initVideo() {
        // An empty path returns before isBackground is reset or the URI is parsed, so mUri keeps
        // any earlier value.
        if (TextUtils.isEmpty(mVideoPath)) {
            LogUtil.debug("video url is empty, will no open video");
            return;
        }
        isBackground = false;

        mUri = Uri.parse(mVideoPath);
        if (mUri != null) {
            List<String> pathSegments = mUri.getPathSegments();
            // The last path segment becomes the displayed name, so a path ending in /app/stream1
            // gives stream1; with no segments the literal text "null" is shown.
            String fileName = (pathSegments == null || pathSegments.isEmpty()) ? "null" : pathSegments.get(pathSegments.size() - 1);
            mUi.setFileName(fileName);
        }
        mSurfaceHolder = mVideoView.getHolder();
        // A fresh open starts at zero; seekAndChangeUrl calls openVideo directly so that its
        // stored seek survives.
        mSeekWhenPrepared = 0;
        openVideo();
    }

    // 打开视频流
    private void openVideo() {
        if (mUri == null) {
            LogUtil.debug("video url is empty, will no open video");
            return;
        }

        if (mSurfaceHolder == null) {
            LogUtil.debug("video sufrace holder is null, will no open video");
            return;
        }

        LogUtil.debug("直播地址：" + mVideoPath);
        // Only one player is held at a time. Clearing mIsPrepared makes start, pause and seekTo
        // defer until onPrepared for the new player.
        releaseResource();
        mIsPrepared = false;
        // Cleared so that getDuration queries the new stream instead of returning the cached
        // value.
        mDuration = 0;

        //创建NELivePlayer对象
        mMediaPlayer = NELivePlayer.create(mContext);
        //设置缓冲策略
        mMediaPlayer.setBufferStrategy(mBufferStrategy);
        //设置是否开启硬件解码
        mMediaPlayer.setHardwareDecoder(isHwDecoder);

        //设置准备就绪的监听
        mMediaPlayer.setOnPreparedListener(sdkStateListener);
        //设置视频宽高或宽高比发生变化的监听
        mMediaPlayer.setOnVideoSizeChangedListener(sdkStateListener);
        //设置播放结束的监听
        mMediaPlayer.setOnCompletionListener(sdkStateListener);
        //设置播放错误的监听
        mMediaPlayer.setOnErrorListener(sdkStateListener);
        //设置缓冲百分比的监听
        mMediaPlayer.setOnBufferingUpdateListener(sdkStateListener);
        //设置信息监听
        mMediaPlayer.setOnInfoListener(sdkStateListener);
        //设置Seek完成的监听
        mMediaPlayer.setOnSeekCompleteListener(sdkStateListener);
        //设置视频解析异常的监听
        mMediaPlayer.setOnVideoParseErrorListener(sdkStateListener);

        try {
            boolean isSetDataSource = mMediaPlayer.setDataSource(mUri.toString());
            // A false return is reported straight to the UI and never reaches onError, so it does
            // not trigger a reconnect; an IOException does go through onError.
            if (!isSetDataSource) {
                mUi.onError("视频流打开失败");
                releaseResource();
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            sdkStateListener.onError(mMediaPlayer, ERROR, 0);
            return;
        }
        // The thread uses this call's player and holder, whatever the fields hold meanwhile.
        final NELivePlayer player = mMediaPlayer;
        final SurfaceHolder holder = mSurfaceHolder;
        //准备播放
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mCurrState = INITIALIZED;
                    mNextState = PREPARING;
                    //设置准备阶段超时时间，单位ms
                    player.setPlaybackTimeout(30000);
                    player.setDisplay(holder);
                    player.setScreenOnWhilePlaying(true);
                    //准备播放
                    player.prepareAsync();
                    mCurrState = PREPARING;
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sdkStateListener.onError(player, ERROR, 0);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Reset, then release, then null the field, so a second call does nothing and the getters
     * return their unprepared defaults.
     */
    public void releaseResource() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrState = IDLE;
        }
    }

    @Override
    public boolean switchPauseResume() {
        boolean isPlay;
        if (isPlaying()) {
            pause();
            setManualPause(true);
            isPlay = true;
        } else {
            start();
            setManualPause(false);
            isPlay = false;
        }
        return isPlay;
    }

    @Override
    public void start() {
        // Before preparation only mNextState changes; the player is started later by onPrepared.
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.start();
            mCurrState = STARTED;
        }
        mNextState = STARTED;
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mIsPrepared) {
            // Pausing a prepared player that is not playing leaves mCurrState unchanged, but
            // mNextState still becomes PAUSED.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrState = PAUSED;
            }
        }
        mNextState = PAUSED;
    }

    @Override
    public void setMute(boolean isMute) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setMute(isMute);
        }
    }

    @Override
    public void seekTo(long serverPosition) {
        // Before preparation the position is stored and applied by onPrepared; after it, the seek
        // goes to the player at once and any stored value is dropped.
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.seekTo(serverPosition);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = serverPosition;
        }
    }

    @Override
    public void switchShowMode(int showMode) {
        mVideoView.switchShowMode(showMode);
    }

    private class SdkStateListener implements NELivePlayer.OnVideoSizeChangedListener, NELivePlayer.OnPreparedListener,
            NELivePlayer.OnCompletionListener, NELivePlayer.OnErrorListener, NELivePlayer.OnBufferingUpdateListener,
            NELivePlayer.OnInfoListener, NELivePlayer.OnSeekCompleteListener, NELivePlayer.OnVideoParseErrorListener {

        /**
         * Set only while restart() runs inside onError, so that an error raised during that call
         * is reported instead of starting another reconnect.
         */
        boolean reconnecting = false;

        @Override
        public void onVideoSizeChanged(NELivePlayer mp, int width, int height, int sarNum, int sarDen) {
            // Uses the player's own dimensions rather than the callback arguments.
            mVideoView.updateVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
        }

        @Override
        public void onPrepared(NELivePlayer mp) {
            LogUtil.debug("onPrepared");
            mCurrState = PREPARED;
            mNextState = STARTED;
            // Set before the calls below so that seekTo and start act on the player immediately
            // instead of deferring again.
            mIsPrepared = true;

            // With software decoding, the loading view stays up until onInfo reports the first
            // rendered frame.
            if(isHwDecoder){
                mUi.showLoading(false);
            }

            // updateVideoSize records the video size that isSizeNormal compares with the surface
            // size on the next line.
            mVideoView.updateVideoSize(mp.getVideoWidth(), mp.getVideoHeight());

            // Neither the pending seek nor start/pause is applied here unless the surface size
            // already equals the video size.
            if (mMediaPlayer != null && mVideoView.isSizeNormal()) {
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                if (!isManualPaused()) {
                    start();
                } else {
                    pause();
                }
            }
        }

        @Override
        public void onCompletion(NELivePlayer mp) {
            LogUtil.debug("onCompletion");
            mCurrState = PLAYBACKCOMPLETED;

            if (mUi.onCompletion()) {
            }
        }

        @Override
        public boolean onError(NELivePlayer mp, int what, int extra) {
            mCurrState = ERROR;

            // Within 10 s of a connectivity broadcast, an error triggers a reconnect through
            // restart instead of being reported; an error during that reconnect is reported. It
            // does nothing if the activity is finishing. Always returns true, so the error counts
            // as handled.
            if (receiver.justNetworkChanged && !reconnecting){
                if (mContext.isFinishing()) {
                    return true;
                }
                ToastUtils.show(mContext, "视频重连中...");

                reconnecting = true;
                restart();
                reconnecting = false;
            }else{
                mUi.onError("直播异常");
            }


            return true;
        }

        @Override
        public void onBufferingUpdate(NELivePlayer mp, int percent) {
            // Cached for getBufferPercentage; the UI is only told that the value changed.
            mCurrentBufferPercentage = percent;
            mUi.onBufferingUpdate();
        }

        @Override
        public boolean onInfo(NELivePlayer mp, int what, int extra) {
            // Callbacks that arrive after the player has been released or stopped are ignored.
            if (mMediaPlayer == null) {
                return true;
            }

            switch (what) {
                case 701: // 缓冲开始
                    break;
                case 702: // 缓冲结束
                    break;
                case 3: // 首帧视频渲染
                    hasVideo = true;
                    mUi.showLoading(false);
                    mUi.showAudioAnimate(false);
                    break;
                case 10002: // 首帧音频渲染
                    hasAudio = true;
                    // If no video frame has arrived 500 ms after the first audio frame, the stream
                    // is treated as audio-only: the loading view is hidden and the audio animation
                    // is shown.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!hasVideo){
                                mUi.showLoading(false);
                                mUi.showAudioAnimate(true);
                            }
                        }
                    }, 500);
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public void onSeekComplete(NELivePlayer mp) {
            LogUtil.debug("onSeekComplete");
            mUi.onSeekComplete();
        }

        @Override
        public void onVideoParseError(NELivePlayer neLivePlayer) {
            LogUtil.error("onVideoParseError");
        }
    }

    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The holder is kept for later calls to openVideo, and the current player is rebound
            // to it.
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mVideoView.onSurfaceChanged(width, height);
            if (!isHwDecoder) {
                // These calls happen only when the player is prepared and the surface matches the
                // video size, and they follow the manual-pause flag.
                if (mPauseInBackground && mIsPrepared) {
                    if (mVideoView.isSizeNormal()) {
                        if (isManualPaused()) {
                            pause();
                        } else {
                            start();
                        }
                    }
                }
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;

            // This is the return from background. In hardware mode the player was released, so it
            // is reopened, and the position saved in mSeekWhenPrepared is applied by onPrepared. A
            // software player kept across the gap gets its display back in surfaceChanged.
            if (mNextState == RESUME || isBackground) {
                if (isHwDecoder) {
                    openVideo();
                    mUi.showLoading(true);
                    isBackground = false;
                } else if (mPauseInBackground) {
                    isBackground = false;
                }
            } else {
                openVideo();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Nulling the holder makes openVideo refuse to run until a new surface exists.
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                if (isHwDecoder) {
                    // getCurrentPosition already adds the previous saved value in hardware mode,
                    // so positions accumulate across cycles. For example, a player reopened at
                    // 5000 that has played 3000 reports 8000, and 8000 is saved here.
                    mSeekWhenPrepared = getCurrentPosition();
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setDisplay(null);
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                        mCurrState = IDLE;
                    }
                    isBackground = true;
                } else {
                    if (!mPauseInBackground) {
                        // The software player keeps running without a display, and surfaceChanged
                        // rebinds it later.
                        mMediaPlayer.setDisplay(null);
                        isBackground = true;
                    } else {
                        pause();
                        isBackground = true;
                    }
                }
                // Makes the next surfaceCreated take the resume branch instead of a plain reopen.
                mNextState = RESUME;
            }
        }
    };

    @Override
    public void setManualPause(boolean isManualPause) {
        manualPause = isManualPause;
    }

    @Override
    public int getDuration() {
        if (mMediaPlayer != null && mIsPrepared) {
            // The first positive value is cached until openVideo opens a stream. Zero or negative
            // values are queried again each call. Returns -1 while unprepared.
            if (mDuration > 0) {
                return (int) mDuration;
            }
            mDuration = mMediaPlayer.getDuration();
            return (int) mDuration;
        }
        return -1;
    }

    public String getVersion() {
        return mMediaPlayer == null ? null : mMediaPlayer.getVersion();
    }

    @Override
    public int getBufferPercentage() {
        return mCurrentBufferPercentage;
    }

    @Override
    public int getCurrentPosition() {
        if (mMediaPlayer != null && mIsPrepared) {
            long curPos = mMediaPlayer.getCurrentPosition();
            if (isHwDecoder) { // 硬解模式下重新打开后需累加seek值
                curPos += mSeekWhenPrepared;
            }
            return (int) curPos;
        }
        return 0;
    }

    public boolean isManualPaused() {
        return manualPause;
    }

    @Override
    public boolean isPlaying() {
        // Reports false until onPrepared has run for the current player.
        return mMediaPlayer != null && mIsPrepared ? mMediaPlayer.isPlaying() : false;
    }

    @Override
    public boolean isHwDecoder() {
        return isHwDecoder;
    }

    public int getPlayableDuration() {
        // The first positive value is kept and returned by later calls; the method returns -1
        // while unprepared.
        if (mMediaPlayer != null && mIsPrepared) {
            if (mPlayableDuration > 0) {
                return (int) mPlayableDuration;
            }
            mPlayableDuration = mMediaPlayer.getPlayableDuration();
            return (int) mPlayableDuration;
        }
        return -1;
    }

    public void seekAndChangeUrl(long serverPosition, String url) {
        // The new path and URI are set and the old player stopped before the seek is stored.
        // openVideo then creates the new player, and onPrepared applies the seek.
        mVideoPath = url;
        mUri = Uri.parse(url);
        stop();
        mSeekWhenPrepared = serverPosition;
        openVideo();
        mVideoView.requestLayout();//强制刷新View
        mVideoView.invalidate();
    }

    /**
     * Unlike releaseResource, this stops the player without resetting it and marks both states
     * END; the nulled field turns later player calls into no-ops.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrState = END;
            mNextState = END;
        }
    }

    @Override
    public void getSnapshot() {

    }

    /**
     * Resuming the activity only unmutes the sound; it does not restart playback.
     */
    @Override
    public void onActivityResume() {
        setMute(false);
    }

    @Override
    public void onActivityPause() {
        // Pausing the activity mutes the sound and leaves the stream playing.
        setMute(true);
    }

    /**
     * Must run before the activity goes away. It releases the player, unregisters the receiver and
     * cancels the timer so that its background thread ends.
     */
    @Override
    public void onActivityDestroy() {
        LogUtil.debug("onActivityDestroy");
        releaseResource();

        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            if (receiver.timer != null) {
                receiver.timer.cancel();
            }
        }
    }

    public void setUIListener(PlayerContract.PlayerUi ui){
        mUi = ui;
    }

    NetworkChangeBroadcastReceiver receiver = new NetworkChangeBroadcastReceiver();
    /**
     * Each broadcast sets justNetworkChanged and schedules a task that clears it 10000 ms later.
     * Because any earlier task is cancelled first, the window always runs 10 s from the latest
     * broadcast.
     */
    class NetworkChangeBroadcastReceiver extends BroadcastReceiver {
        boolean justNetworkChanged = false;
        boolean hasSchedule = false;
        Timer timer = null;
        TimerTask task = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The timer is created lazily on the first broadcast, which is why onActivityDestroy
            // checks it for null.
            if (timer == null){
                timer = new Timer();
            }
            justNetworkChanged = true;
            // Cancelling the older task stops it from clearing the flag in the middle of the new
            // window.
            if (task != null){
                task.cancel();
                hasSchedule = false;
            }
            if (!hasSchedule){
                task = new TimerTask() {
                    @Override
                    public void run() {
                        justNetworkChanged = false;
                        hasSchedule = false;
                    }
                };

                if (timer != null) {
                    timer.schedule(task, 10000);
                    hasSchedule = true;
                }
            }
        }
    }
}
