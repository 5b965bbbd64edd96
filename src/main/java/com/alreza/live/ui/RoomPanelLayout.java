/*
 * Control panel for a room that shows either room controls (start, subscribe with queue length,
 * balance, recharge, message box) or game controls (four directions and catch). It forwards user
 * input to a single PanelActionListener. setPanelState switches which controls are visible and
 * records the state, which decides whether the shared subscribe button means subscribe or
 * unsubscribe. Plain buttons deliver clicks, while the direction and catch buttons pass every raw
 * touch event through. The panel starts in STATE_IDLE.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.R;
import com.alreza.live.base.util.StringUtils;

public class RoomPanelLayout extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Values accepted by setPanelState. Any other number is still stored in panelState but changes
     * no visibility.
     */
    public static final int STATE_SUBSCRIBE = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_QUEUED = 2;
    public static final int STATE_GAMING = 3;

    /**
     * Last state passed to setPanelState, read only when the subscribe button is clicked.
     */
    private int panelState;

    private PanelActionListener listener;

    private View roomPanel;
    private View gamePanel;
    private View startButton;
    private View subscribeButton;
    private View showMsgButton;
    private View rechargeButton;

    private Button leftButton;
    private Button upButton;
    private Button rightButton;
    private Button downButton;
    private Button catchButton;

    private TextView queueLengthLabel;
    private TextView subscribeLabel;
    private TextView balanceView;

    public RoomPanelLayout(Context context) {
        this(context, null);
    }

    public RoomPanelLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomPanelLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initView();
    }

    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_room_panel, this);

        roomPanel = root.findViewById(R.id.room_panel);
        gamePanel = root.findViewById(R.id.game_panel);

        showMsgButton = root.findViewById(R.id.btn_show_msg_box);
        showMsgButton.setOnClickListener(this);

        rechargeButton = root.findViewById(R.id.btn_recharge);
        rechargeButton.setOnClickListener(this);

        startButton = root.findViewById(R.id.btn_game_start);
        startButton.setOnClickListener(this);

        subscribeButton = root.findViewById(R.id.btn_game_subscribe);
        subscribeButton.setOnClickListener(this);

        subscribeLabel = (TextView) root.findViewById(R.id.label_game_subscribe);
        queueLengthLabel = (TextView) root.findViewById(R.id.label_game_queue_length);
        balanceView = (TextView) root.findViewById(R.id.balance);

        // Direction and catch buttons use touch listeners, so the listener sees the whole press
        // sequence, such as down, move and up, instead of a single click.
        leftButton = (Button) root.findViewById(R.id.btn_game_left);
        leftButton.setOnTouchListener(this);
        upButton = (Button) root.findViewById(R.id.btn_game_up);
        upButton.setOnTouchListener(this);
        rightButton = (Button) root.findViewById(R.id.btn_game_right);
        rightButton.setOnTouchListener(this);
        downButton = (Button) root.findViewById(R.id.btn_game_down);
        downButton.setOnTouchListener(this);
        catchButton = (Button) root.findViewById(R.id.btn_game_catch);
        catchButton.setOnTouchListener(this);

        // Starts idle: the room panel is shown with the start button, while the game panel and the
        // subscribe button are hidden.
        setPanelState(STATE_IDLE);
    }

    public void setPanelState(int state) {
        if (state == STATE_SUBSCRIBE) {
            roomPanel.setVisibility(View.VISIBLE);
            gamePanel.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.VISIBLE);
            subscribeLabel.setText(R.string.label_game_subscribe);
            // The queue label text is cleared and hidden; setLeftCount refills it for the queued
            // state.
            queueLengthLabel.setText("");
            queueLengthLabel.setVisibility(View.GONE);

        } else if (state == STATE_QUEUED) {
            roomPanel.setVisibility(View.VISIBLE);
            gamePanel.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.VISIBLE);
            subscribeLabel.setText(R.string.label_game_unsubscribe);
            // Shows the queue label with whatever setLeftCount last wrote.
            queueLengthLabel.setVisibility(View.VISIBLE);

        } else if (state == STATE_IDLE) {
            // The idle branch leaves both labels and the queue label's visibility as the previous
            // state set them.
            roomPanel.setVisibility(View.VISIBLE);
            gamePanel.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            subscribeButton.setVisibility(View.GONE);

        } else if (state == STATE_GAMING) {
            // Gaming only swaps the two panels; the room buttons keep their visibility for when
            // the room panel returns.
            roomPanel.setVisibility(View.GONE);
            gamePanel.setVisibility(View.VISIBLE);
        }

        this.panelState = state;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_recharge:
            if (listener != null) {
                listener.onRechargeClick();
            }
            break;
        case R.id.btn_show_msg_box:
            if (listener != null) {
                listener.onShowMsgBoxClick();
            }
            break;
        case R.id.btn_game_start:
            if (listener != null) {
                listener.onStartClick();
            }
            break;
        case R.id.btn_game_subscribe:
            if (listener != null) {
                // The button's meaning comes from the stored state; in the idle or gaming state
                // the click does nothing.
                if (panelState == STATE_SUBSCRIBE) {
                    listener.onSubscribeClick();
                } else if (panelState == STATE_QUEUED) {
                    listener.onUnsubscribeClick();
                }
            }
            break;
        }
    }

    /**
     * Only updates the text; the label is visible only where a state shows it, such as
     * STATE_QUEUED.
     */
    public void setLeftCount(int leftCount) {
        queueLengthLabel.setText(StringUtils.format(R.string.label_game_queue_length, leftCount));
    }

    public void setBalance(String balance) {
        balanceView.setText(balance);
    }

    public void setPanelActionListener(PanelActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        case R.id.btn_game_left:
            if (listener != null) {
                listener.onLeftTouch(event);
            }
            break;
        case R.id.btn_game_up:
            if (listener != null) {
                listener.onUpTouch(event);
            }
            break;
        case R.id.btn_game_down:
            if (listener != null) {
                listener.onDownTouch(event);
            }
            break;
        case R.id.btn_game_right:
            if (listener != null) {
                listener.onRightTouch(event);
            }
            break;
        case R.id.btn_game_catch:
            if (listener != null) {
                listener.onCatchTouch(event);
            }
            break;
        }

        // Returning false leaves the event unconsumed, so the button's own touch handling, such as
        // its pressed state, still runs.
        return false;
    }

    /**
     * Touch callbacks get the raw MotionEvent for every action, so implementers must check
     * getAction() themselves to tell a press from a release.
     */
    public interface PanelActionListener {

        void onShowMsgBoxClick();

        void onRechargeClick();

        void onSubscribeClick();

        void onUnsubscribeClick();

        void onStartClick();

        void onLeftTouch(MotionEvent ev);

        void onRightTouch(MotionEvent ev);

        void onUpTouch(MotionEvent ev);

        void onDownTouch(MotionEvent ev);

        void onCatchTouch(MotionEvent ev);
    }
}
