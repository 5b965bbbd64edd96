/*
 * Six-digit verification code entry. The real text lives in one EditText, and every change is
 * copied into six digit TextViews, each with its own underline. afterTextChanged drives
 * updateDigits, which fills the boxes, colors the lines and tells the OnCodeInputListener whether
 * the code is complete. showError recolors all lines until the next text change repaints them, and
 * clear empties everything through the same path. The input takes focus and asks for the soft
 * keyboard during construction.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码
 */
public class VerifyCodeInputView extends LinearLayout {

    /**
     * Index i in digitViews and index i in lineViews belong to the same box, so both lists must
     * keep the same length and order.
     */
    private List<TextView> digitViews;
    private List<View> lineViews;
    private EditText codeInput;

    private OnCodeInputListener listener;

    public interface OnCodeInputListener {
        void onIncomplete();
        void onComplete(String full);
    }

    public VerifyCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        digitViews = new ArrayList<>();
        lineViews = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_verify_code, this);

        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView tv5;
        TextView tv6;
        View lv1;
        View lv2;
        View lv3;
        View lv4;
        View lv5;
        View lv6;

        tv1 = (TextView) root.findViewById(R.id.vc_tv1);
        tv2 = (TextView) root.findViewById(R.id.vc_tv2);
        tv3 = (TextView) root.findViewById(R.id.vc_tv3);
        tv4 = (TextView) root.findViewById(R.id.vc_tv4);
        tv5 = (TextView) root.findViewById(R.id.vc_tv5);
        tv6 = (TextView) root.findViewById(R.id.vc_tv6);

        lv1 = root.findViewById(R.id.vc_tv1_line);
        lv2 = root.findViewById(R.id.vc_tv2_line);
        lv3 = root.findViewById(R.id.vc_tv3_line);
        lv4 = root.findViewById(R.id.vc_tv4_line);
        lv5 = root.findViewById(R.id.vc_tv5_line);
        lv6 = root.findViewById(R.id.vc_tv6_line);

        digitViews.add(tv1);
        digitViews.add(tv2);
        digitViews.add(tv3);
        digitViews.add(tv4);
        digitViews.add(tv5);
        digitViews.add(tv6);

        lineViews.add(lv1);
        lineViews.add(lv2);
        lineViews.add(lv3);
        lineViews.add(lv4);
        lineViews.add(lv5);
        lineViews.add(lv6);

        codeInput = (EditText) root.findViewById(R.id.vc_et);
        codeInput.requestFocus();
        // The keyboard is requested while the view is still being built, before it is attached to
        // a window.
        InputMethodManager inputMethodManager = (InputMethodManager) codeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(codeInput, 0);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDigits(s.toString());
            }
        });
    }

    /**
     * Example: "123" fills boxes 0 to 2 with active lines, blanks boxes 3 to 5 with default lines
     * and fires onIncomplete. Six characters fire onComplete with the full string. Text longer
     * than six shows only its first six characters and fires neither callback.
     */
    private void updateDigits(String content) {
        int length = 0;
        if (!TextUtils.isEmpty(content)) {
            length = content.length();
        }

        for (int i = 0; i < digitViews.size(); i++) {
            if (i < length) {
                digitViews.get(i).setText(String.valueOf(content.charAt(i)));
                setLineActive(lineViews.get(i));
            } else {
                digitViews.get(i).setText("");
                setLineDefault(lineViews.get(i));
            }
        }
        if (length < 6) {
            if (listener != null) {
                listener.onIncomplete();
            }
        } else if (length == 6) {
            if (listener != null) {
                listener.onComplete(content);
            }
        }
    }

    /**
     * getDrawable on a color resource yields a plain color drawable, which becomes the line's
     * background.
     */
    private void setLineDefault(View view) {
        view.setBackground(getResources().getDrawable(R.color.color_divider));
    }

    private void setLineError(View view) {
        view.setBackground(getResources().getDrawable(R.color.text_color_fail));
    }

    private void setLineActive(View view) {
        view.setBackground(getResources().getDrawable(R.color.color_primary_1));
    }

    /**
     * The error color lasts only until the next edit, because updateDigits repaints every line.
     */
    public void showError() {
        for (int i = 0; i < lineViews.size(); i++) {
            setLineError(lineViews.get(i));
        }
    }

    /**
     * Setting the EditText to empty runs afterTextChanged, so the listener receives onIncomplete
     * as part of clearing.
     */
    public void clear() {
        for (int i = 0; i < lineViews.size(); i++) {
            codeInput.setText("");
            digitViews.get(i).setText("");
            setLineDefault(lineViews.get(i));
        }
    }

    /**
     * Only changes made after this call are reported, and no callback is made for text already
     * present.
     */
    public void setOnCodeInputListener(OnCodeInputListener listener) {
        this.listener = listener;
    }
}
