/*
 * Invite card filled from a Campaign and a UserInfo, then captured as a bitmap. bind writes the
 * texts and starts the image loads through ImageLoader. isReady reports whether the QR code and
 * avatar views hold drawables yet, and getShotView passes the scroll view to ScreenshotUtils, so
 * checking isReady first keeps the capture from missing images.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alreza.live.R;
import com.alreza.live.base.util.Logger;
import com.alreza.live.data.bean.Campaign;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.util.ScreenshotUtils;
import com.alreza.live.widget.ClockTextView;

/**
 * 邀请/分享
 */
public class ShareLayout extends LinearLayout {

    private ImageView qrCodeView;
    private ImageView avatarView;
    private TextView nameView;
    private ClockTextView inviterCodeView;
    private TextView messageView;

    private ScrollView scrollView;

    /**
     * Kept so isReady can tell a user with no avatar URL apart from an avatar that has not loaded
     * yet.
     */
    private Campaign campaign;
    private UserInfo userInfo;

    public ShareLayout(Context context) {
        this(context, null);
    }

    public ShareLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_share, this);
        scrollView = (ScrollView) findViewById(R.id.share_scroll_view);

        nameView = (TextView) findViewById(R.id.name);
        messageView = (TextView) findViewById(R.id.message);
        avatarView = (ImageView) findViewById(R.id.avatar);
        qrCodeView = (ImageView) findViewById(R.id.share_qr_code);
        inviterCodeView = (ClockTextView) findViewById(R.id.share_inviter_code);
    }

    /**
     * Either argument may be null. In that case its views keep their previous contents, but the
     * stored field is still overwritten with null. An empty image URL skips loading and leaves the
     * view's current drawable.
     */
    public void bind(Campaign campaign, UserInfo userInfo) {
        if (campaign != null) {
            if (!TextUtils.isEmpty(campaign.getQrCodeUrl())) {
                ImageLoader.loadImage(getContext(), qrCodeView, campaign.getQrCodeUrl(), 0);
            }
            inviterCodeView.setText(String.valueOf(campaign.getInviterId()));
            messageView.setText(campaign.getMessage());
        }
        this.campaign = campaign;

        if (userInfo != null) {
            nameView.setText(userInfo.getNickName());
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                ImageLoader.loadAvatar(getContext(), avatarView, userInfo.getAvatar(), 0);
            }
        }
        this.userInfo = userInfo;
    }

    public boolean isReady() {
        // A null userInfo with no avatar drawable counts as not ready.
        boolean qrCodeReady = qrCodeView.getDrawable() != null;
        // a user without an avatar counts as ready
        boolean avatarReady = avatarView.getDrawable() != null || (userInfo != null && TextUtils.isEmpty(userInfo.getAvatar()));
        Logger.d("qrCodeReady=%s, avatarReady=%s", qrCodeReady, avatarReady);
        return qrCodeReady && avatarReady;
    }

    public Bitmap getShotView() {
        return ScreenshotUtils.takeScreenshot(scrollView);
    }
}
