/*
 * Chat input bar that hands the edit box's current text to a registered SendListener when the send
 * button is clicked or Enter is released. Both triggers go through sendMessage, which does nothing
 * until setBtnSendClickListener has been called. The box is never cleared here, so callers reset
 * it through setInputText after a send.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alreza.live.R;

/**
 * 发送聊天信息
 */
public class MessageBoxLayout extends LinearLayout implements View.OnClickListener {

    private EditText inputBox;
    private View sendButton;

    /**
     * Receives the raw text of the box, which can be empty, because nothing trims or validates it
     * before the call.
     */
    public interface SendListener {
        void onSend(String message);
    }

    private SendListener sendListener;

    public MessageBoxLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MessageBoxLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageBoxLayout(Context context) {
        this(context, null);
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_message_box, this);

        inputBox = (EditText) root.findViewById(R.id.msg_box);
        sendButton = root.findViewById(R.id.btn_send_msg);
        sendButton.setOnClickListener(this);

        inputBox.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Enter is consumed on both key-down and key-up so the edit box never inserts a
                // newline, but the message is sent only on ACTION_UP, giving one send per key
                // press.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        sendMessage();
                    }
                    consumed = true;
                }
                return consumed;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_msg:
                sendMessage();
                break;
        }
    }

    private void sendMessage() {
        if (sendListener != null) {
            sendListener.onSend(inputBox.getText().toString());
        }
    }

    /**
     * The focusable flags are set first because requestFocus fails on a view that cannot take
     * focus.
     */
    public void focusInput() {
        inputBox.setFocusable(true);
        inputBox.setFocusableInTouchMode(true);
        inputBox.requestFocus();
    }

    public void setInputText(String text) {
        inputBox.setText(text);
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    public void setBtnSendClickListener(SendListener listener) {
        sendListener = listener;
    }
}
