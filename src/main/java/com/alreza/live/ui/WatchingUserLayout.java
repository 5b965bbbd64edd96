/*
 * Shows who is watching a room: a count line, a terminal info line and a horizontal row of
 * avatars. bindData formats the two texts, turns the accounts into avatar URLs for AvatarAdapter
 * and installs a click listener that opens MyDollActivity for the tapped account. A ClickGuard
 * supplied by the caller decides whether taps are honoured.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.R;
import com.alreza.live.activity.MyDollActivity;
import com.alreza.live.base.util.DensityUtil;
import com.alreza.live.base.util.ResUtils;
import com.alreza.live.data.bean.WatchingAccount;
import com.alreza.live.ui.adapter.ImageListAdapter;
import com.alreza.live.ui.adapter.ImageRecyclerAdapter;
import com.alreza.live.widget.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 围观用户信息
 */
public class WatchingUserLayout extends LinearLayout {
    private TextView watchingCount, roomInfo;
    private RecyclerView avatarList;
    private AvatarAdapter avatarAdapter;

    public WatchingUserLayout(Context context) {
        this(context, null);
    }

    public WatchingUserLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchingUserLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_watching_user, this);
        watchingCount = (TextView) findViewById(R.id.watching_count);
        roomInfo = (TextView) findViewById(R.id.room_info);
        avatarList = (RecyclerView) findViewById(R.id.avatar_list);
        // The layout is horizontal and not reversed, so the first account is leftmost.
        avatarList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        avatarList.addItemDecoration(new SpacingDecoration());
        avatarAdapter = new AvatarAdapter(getContext());
        avatarList.setAdapter(avatarAdapter);
    }

    public void bindData(final int num, final String terminalInfo, final List<WatchingAccount> accounts, final ClickGuard clickGuard) {
        watchingCount.setText(ResUtils.getString(R.string.label_watching_people, num));
        roomInfo.setText(ResUtils.getString(R.string.label_terminal_info, terminalInfo));
        // With null accounts only the texts change; the adapter keeps its previous avatars and
        // listener.
        if (accounts != null) {
            List<String> avatars = new ArrayList<String>();
            // Avatars are added in account order, so an adapter position indexes the same element
            // of accounts in the click listener.
            for (int i = 0; i < accounts.size(); i++) {
                avatars.add(accounts.get(i).getAvatar());
            }
            avatarAdapter.setData(avatars);
            avatarAdapter.setOnItemClickListener(new OnItemClickListener<ImageRecyclerAdapter.ImageHolder>() {
                @Override
                public void onItemClick(View view, int position, ImageRecyclerAdapter.ImageHolder entity) {
                    // A null guard blocks every tap, and so does a guard whose isBlocked returns
                    // true; only a non-null guard returning false lets navigation through.
                    if (clickGuard == null || clickGuard.isBlocked()) {
                        return;
                    }
                    // The listener captures this call's accounts list; a later bindData with new
                    // accounts replaces both the data and the listener.
                    Intent intent = MyDollActivity.createIntent(getContext(), accounts.get(position).getId());
                    getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Consulted on every avatar tap; returning true stops the account from being opened.
     */
    public interface ClickGuard {
        boolean isBlocked();
    }

    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int index = parent.getChildLayoutPosition(view);
            // Every avatar except the first gets a 5dp left gap. For example, three avatars get
            // gaps before the second and third only.
            if (index > 0) {
                outRect.left = DensityUtil.dp2px(5);
            }
        }
    }

    private class AvatarAdapter extends ImageListAdapter<String> {

        public AvatarAdapter(Context context) {
            super(context, DensityUtil.dp2px(30), true, R.drawable.avatar_default);
        }

        @Override
        protected Object getImageModel(String url) {
            return url;
        }

        @Override
        protected void initImageView(ImageView imageView) {
            super.initImageView(imageView);
            // Lets the image keep its aspect ratio when its bounds are sized.
            imageView.setAdjustViewBounds(true);
        }
    }
}
