/*
 * Vertical card for the player currently playing. bind fills in the avatar, the nickname and a
 * fixed playing status from a Player, and makes the whole card clickable to open MyDollActivity
 * for that player's id. A ClickInterceptor, passed with each bind, can stop that navigation.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.R;
import com.alreza.live.activity.MyDollActivity;
import com.alreza.live.data.bean.Player;
import com.alreza.live.util.ImageLoader;

public class PlayingUserLayout extends LinearLayout {

    private TextView statusView;
    private TextView nameView;
    private ImageView avatarView;

    public PlayingUserLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Orientation is set before inflating so the inflated children stack vertically from the
        // start.
        setOrientation(VERTICAL);
        initViews();
    }

    public PlayingUserLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayingUserLayout(Context context) {
        this(context, null);
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_playing_user, this);
        avatarView = (ImageView) root.findViewById(R.id.user_icon);
        nameView = (TextView) root.findViewById(R.id.user_name);
        statusView = (TextView) root.findViewById(R.id.play_status);
    }

    /**
     * Each call replaces the previous click listener, so the card always navigates for the most
     * recently bound player.
     */
    public void bind(final Player player, final ClickInterceptor interceptor) {
        ImageLoader.loadAvatar(getContext(), avatarView, player.getAvatar(), R.drawable.avatar_default);
        nameView.setText(player.getNickName());
        statusView.setText(R.string.label_status_playing);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only when an interceptor was given and it answers false. With
                // a null interceptor the click does nothing.
                if (interceptor != null && !interceptor.shouldIntercept()) {
                    Intent intent = MyDollActivity.createIntent(getContext(), player.getId());
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Consulted at click time rather than at bind time, so its answer can change between clicks.
     */
    public interface ClickInterceptor {
        boolean shouldIntercept();
    }
}
