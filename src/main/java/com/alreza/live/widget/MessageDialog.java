/*
 * Builds a dialog from R.layout.dialog_message, with setters that each fill one part and make it
 * visible, so a part that is never set keeps the visibility the layout gives it. Button taps go to
 * the supplied DialogInterface.OnClickListener with BUTTON_POSITIVE or BUTTON_NEGATIVE. The dialog
 * does not dismiss itself on a tap, so the listener decides whether to close it.
 */
package com.alreza.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.R;

/**
 * A dialog with an optional image, title and content, and up to two buttons; a part that is not
 * set stays hidden.
 */
public class MessageDialog extends Dialog {

    private final ImageView imageView;
    private final TextView titleView;
    private final TextView contentView;
    private final Button positiveButton;
    private final Button negativeButton;

    public MessageDialog(Context context) {
        super(context);
        // Has to run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        imageView = (ImageView) findViewById(R.id.dialog_image);
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);
        positiveButton = (Button) findViewById(R.id.dialog_btn_positive);
        negativeButton = (Button) findViewById(R.id.dialog_btn_negative);
    }

    /**
     * Also used for the buttons, since a Button is a TextView.
     */
    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        show(titleView, title);
    }

    @Override
    public void setTitle(int titleRes) {
        // getText keeps any styling in the resource string, unlike the getString used for content
        // and button labels.
        setTitle(getContext().getText(titleRes));
    }

    public void setContent(String content) {
        show(contentView, content);
    }

    public void setContent(int contentRes) {
        setContent(getContext().getString(contentRes));
    }

    /**
     * Shows the drawable; the app has no image loader, so the url is not fetched.
     */
    public void setImage(String url, int drawableRes) {
        imageView.setImageResource(drawableRes);
        imageView.setVisibility(View.VISIBLE);
    }

    private void setButton(Button button, CharSequence label, final DialogInterface.OnClickListener listener,
                           final int which) {
        show(button, label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must not be null, because it is called without a check; which is passed
                // through so one listener can tell the two buttons apart.
                listener.onClick(MessageDialog.this, which);
            }
        });
    }

    public void setPositiveButton(String label, DialogInterface.OnClickListener listener) {
        setButton(positiveButton, label, listener, BUTTON_POSITIVE);
    }

    public void setPositiveButton(int labelRes, DialogInterface.OnClickListener listener) {
        setPositiveButton(getContext().getString(labelRes), listener);
    }

    public void setNegativeButton(int labelRes, DialogInterface.OnClickListener listener) {
        // The negative label can only be given as a resource id, since there is no string
        // overload.
        setButton(negativeButton, getContext().getString(labelRes), listener, BUTTON_NEGATIVE);
    }
}
