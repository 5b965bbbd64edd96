/*
 * Rounded white panel with two tabs, caught records and doll details, each backed by a fragment
 * that is swapped into the content container. show supplies the FragmentManager, builds both
 * fragments for a room and opens the first tab. Tab clicks then call selectTab, which marks one
 * tab view selected and replaces the content fragment. Before show runs, clicks only change which
 * tab is highlighted, because the fragments are still null.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.R;
import com.alreza.live.base.util.DensityUtil;
import com.alreza.live.base.util.ResUtils;
import com.alreza.live.ui.adapter.TabSwitcher;
import com.alreza.live.widget.RoundLinearLayout;

public class RoomDetailLayout extends RoundLinearLayout implements View.OnClickListener {

    private static final int TAB_CAUGHT_RECORD = 0;
    private static final int TAB_DOLL_DETAIL = 1;

    private TextView caughtTab;
    private TextView dollTab;

    private FragmentManager fragmentManager;
    private CaughtRecordFragment caughtFragment;
    private Fragment dollFragment;

    /**
     * -1 means no tab has been chosen yet, so the first selectTab call never matches and always
     * proceeds.
     */
    private int selectedTab = -1;

    private TabSwitcher.TabListener detailListener;

    /**
     * Does the same setup as the three-argument constructor, and the one-argument constructor goes
     * through here.
     */
    public RoomDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setRoundLayoutRadius(DensityUtil.dp2pxExact(2f));
        setBackgroundColor(ResUtils.getColor(R.color.white));
        init();
    }

    public RoomDetailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setRoundLayoutRadius(DensityUtil.dp2pxExact(2f));
        setBackgroundColor(ResUtils.getColor(R.color.white));
        init();
    }

    public RoomDetailLayout(Context context) {
        this(context, null);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_room_detail, this);
        caughtTab = (TextView) findViewById(R.id.tab_caught_record);
        dollTab = (TextView) findViewById(R.id.tab_doll_detail);
        caughtTab.setOnClickListener(this);
        dollTab.setOnClickListener(this);
    }

    /**
     * The listener is handed only to the caught-record fragment. Calling show again builds fresh
     * fragments and forces the first tab, so the new ones are committed even if that tab was
     * already selected.
     */
    public void show(FragmentManager fragmentManager, int roomId, TabSwitcher.TabListener listener) {
        detailListener = listener;
        this.fragmentManager = fragmentManager;
        caughtFragment = CaughtRecordFragment.newInstance(roomId);
        dollFragment = RoomFragment.newInstance(roomId);
        caughtFragment.setOnFunListener(detailListener);
        selectTab(TAB_CAUGHT_RECORD, true);
    }

    private void selectTab(int position, boolean force) {
        // Clicking the tab that is already showing returns early, so the same fragment is not
        // committed again.
        if (!force && position == selectedTab) return;
        selectedTab = position;
        switch (position) {
            case TAB_CAUGHT_RECORD:
                caughtTab.setSelected(true);
                dollTab.setSelected(false);
                if(caughtFragment != null) {
                    // commitAllowingStateLoss lets the swap go through even after the host has
                    // saved its state, at the cost that the change may not be restored later.
                    fragmentManager.beginTransaction().replace(R.id.content, caughtFragment).commitAllowingStateLoss();
                }
                break;

            case TAB_DOLL_DETAIL:
                caughtTab.setSelected(false);
                dollTab.setSelected(true);
                if(dollFragment != null) {
                    fragmentManager.beginTransaction().replace(R.id.content, dollFragment).commitAllowingStateLoss();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_caught_record:
                selectTab(TAB_CAUGHT_RECORD, false);
                break;
            case R.id.tab_doll_detail:
                selectTab(TAB_DOLL_DETAIL, false);
                break;
            default:
                break;
        }
    }
}
