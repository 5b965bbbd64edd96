/*
 * Side drawer view that inflates its layout into itself, lists seven fixed menu entries and passes
 * item and avatar clicks to one optional listener. setUserInfo fills the header with avatar, name,
 * ID and balance. Half a second after construction, the drawer's width is set from the screen
 * width.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.R;
import com.alreza.live.base.util.StringUtils;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.ui.adapter.ListAdapter;
import com.alreza.live.util.ImageLoader;

import java.util.ArrayList;

/**
 * Drawer menu.
 */
public class DrawerMenuLayout extends LinearLayout {

    /**
     * Single callback target. Clicks are ignored while it is null, and a later setter call
     * replaces it.
     */
    private OnMenuClickListener listener;

    private ImageView avatarView;
    private TextView nameView;
    private TextView idView;
    private TextView balanceView;

    public DrawerMenuLayout(Context context) {
        this(context, null);
    }

    public DrawerMenuLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerMenuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initView();
    }

    private void initView() {
        // Passing this as root attaches the inflated children to this layout, so rootView is this
        // view and the lookups below search its children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_drawer_menu, this);

        ListView listView = (ListView) rootView.findViewById(R.id.drawer_list_view);

        // The add order fixes list positions, and here each ITEM_ constant equals its position, 0
        // to 6. Reordering the adds would make the clicked position and getIndex disagree.
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.ITEM_CHARGE, R.drawable.ic_me_recharge, getContext().getString(R.string.menu_charge)));
        items.add(new MenuItem(MenuItem.ITEM_COINS_DETAIL, R.drawable.ic_me_coins_detail, getContext()
            .getString(R.string.menu_coins_detail)));
        items.add(new MenuItem(MenuItem.ITEM_MY_DOLL, R.drawable.ic_me_toys, getContext().getString(R.string.menu_my_doll)));
        items.add(new MenuItem(MenuItem.ITEM_MY_EXPRESS, R.drawable.ic_me_express, getContext()
            .getString(R.string.menu_my_express)));
        items.add(new MenuItem(MenuItem.ITEM_ADDRESS, R.drawable.ic_me_address, getContext().getString(R.string.menu_address_manage)));
        items.add(new MenuItem(MenuItem.ITEM_SHARE, R.drawable.ic_me_invite, getContext().getString(R.string.menu_share)));
        items.add(new MenuItem(MenuItem.ITEM_SETTING, R.drawable.ic_me_setting, getContext().getString(R.string.menu_setting)));

        // convert binds each row's icon and label from the MenuItem shown at that row.
        final ListAdapter adapter = new ListAdapter<MenuItem>(getContext(), items, R.layout.layout_drawer_list_item) {

            @Override
            public void convert(ViewHolder viewHolder, MenuItem menuItem) {
                viewHolder.setImage(R.id.drawer_item_icon, menuItem.getIconRes());
                viewHolder.setText(R.id.drawer_item_text, menuItem.getText());
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Listeners receive the list position together with the item the adapter holds
                    // there, not the MenuItem index field.
                    listener.onMenuItemClick(position, (MenuItem) adapter.getItem(position));
                }
            }
        });

        avatarView = (ImageView) rootView.findViewById(R.id.user_icon);
        avatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick();
                }
            }
        });

        nameView = (TextView) rootView.findViewById(R.id.user_name);
        idView = (TextView) rootView.findViewById(R.id.user_id);
        balanceView = (TextView) rootView.findViewById(R.id.user_balance);

        // after a delay, set the drawer width to 78% of the screen width
        DollLiveApplication.postDelayed(new Runnable() {

            @Override
            public void run() {
                // System display metrics give the full screen width regardless of this view's
                // context. For example, 1080 pixels gives (int)(0.78 × 1080) = 842, with the
                // fraction truncated.
                int windowWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

                int drawerWidth = (int) (0.78f * windowWidth);

                // Assumes the view already has layout params, that is, it has been added to a
                // parent within the 500 ms delay.
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = drawerWidth;

                setLayoutParams(lp);
            }
        }, 500);

    }

    public void setMenuItemClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void setUserInfo(UserInfo userInfo) {
        // A null user is ignored and the header keeps its previous values. The ID is shown with an
        // "ID:" prefix, and the balance goes through the label_balance format string.
        if (userInfo != null) {
            ImageLoader.loadAvatar(getContext(), avatarView, userInfo.getAvatar(), R.drawable.avatar_default);
            nameView.setText(userInfo.getNickName());
            idView.setText("ID:" + userInfo.getId());
            balanceView.setText(StringUtils.format(R.string.label_balance, userInfo.getBalance()));
        }
    }

    public interface OnMenuClickListener {

        void onAvatarClick();

        void onMenuItemClick(int position, MenuItem item);
    }

    /**
     * Non-static inner class, so each instance needs an enclosing DrawerMenuLayout. It holds the
     * entry's constant index, icon resource and label.
     */
    public class MenuItem {

        public static final int ITEM_CHARGE = 0;
        public static final int ITEM_COINS_DETAIL = 1;
        public static final int ITEM_MY_DOLL = 2;
        public static final int ITEM_MY_EXPRESS = 3;
        public static final int ITEM_ADDRESS = 4;
        public static final int ITEM_SHARE = 5;
        public static final int ITEM_SETTING = 6;

        private int index;
        private int iconRes;
        private String text;

        public MenuItem(int index, int icon, String text) {
            this.index = index;
            this.iconRes = icon;
            this.text = text;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getText() {
            return text;
        }

        public int getIndex() {
            return index;
        }
    }
}
