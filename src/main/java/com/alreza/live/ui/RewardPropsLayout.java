/*
 * Shows reward props as a three-column grid of tiles, each with an icon loaded through ImageLoader
 * and the prop's count.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.alreza.live.R;
import com.alreza.live.data.bean.RewardProp;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.StrokeTextView;

import java.util.List;

/**
 * 奖励道具
 */
public class RewardPropsLayout extends GridLayout {

    /**
     * GridLayout fills rows left to right and wraps after this many tiles, so seven props form
     * rows of 3, 3 and 1.
     */
    private static final int COLUMN_COUNT = 3;

    private List<RewardProp> props;

    public RewardPropsLayout(Context context) {
        this(context, null);
    }

    public RewardPropsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardPropsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setColumnCount(COLUMN_COUNT);
    }

    /**
     * The list must be non-null because it is iterated directly. Tiles are appended with addView,
     * so calling this again adds to the views already present.
     */
    public void setProps(List<RewardProp> props) {
        this.props = props;
        for(RewardProp prop: this.props) {
            // attachToRoot is false so the tile gets layout params from this parent but is only
            // added by the explicit addView below.
            View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_reward_prop_item, this, false);
            ImageView imageView = (ImageView) root.findViewById(R.id.prop_icon);
            ImageLoader.loadImage(getContext(), imageView, prop.getIcon(), null);
            StrokeTextView propCount = (StrokeTextView) root.findViewById(R.id.prop_count);
            propCount.setText(prop.getCount() + " ");
            addView(root);
        }
    }
}
