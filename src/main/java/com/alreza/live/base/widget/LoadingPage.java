/*
 * A FrameLayout that inflates its own spinner, message and action button, and switches between two
 * states. showLoading shows the spinner alone. showResult remembers the result and shows the
 * message, with an optional icon and button. A tap on the button hands the remembered result to
 * the listener, which decides what to do, such as retrying. hide removes the whole page.
 */
package com.alreza.live.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alreza.live.R;

/**
 * Covers a list while it loads, and when it has nothing to show: a spinner, or a message with a
 * button that reports the result to its listener.
 */
public class LoadingPage extends FrameLayout {

    public enum LoadResult {
        NO_DATA, NETWORK_ERROR, REQUEST_FAIL
    }

    public interface OnLoadResultListener {
        void onLoadResult(LoadResult result);
    }

    private final ProgressBar progressBar;
    private final TextView messageView;
    private final Button actionButton;
    /**
     * Set by showResult and read when the button is tapped; null until the first result is shown.
     */
    private LoadResult loadResult;
    private OnLoadResultListener listener;

    public LoadingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_loading_page, this);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        messageView = (TextView) findViewById(R.id.loading_message);
        actionButton = (Button) findViewById(R.id.loading_action);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are dropped.
                if (listener != null) {
                    listener.onLoadResult(loadResult);
                }
            }
        });
    }

    public void setOnLoadResultListener(OnLoadResultListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        // The page itself is made visible as well, since hide() may have run earlier.
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        messageView.setVisibility(GONE);
        actionButton.setVisibility(GONE);
    }

    /**
     * Shows the message, with an icon above it unless iconRes is 0, and the button unless its
     * label is empty.
     */
    public void showResult(LoadResult result, String message, String actionLabel, int iconRes) {
        loadResult = result;
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        messageView.setText(message);
        // An id of 0 clears the top drawable, so no icon shows.
        messageView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        messageView.setVisibility(VISIBLE);
        actionButton.setText(actionLabel);
        // An empty or null label hides the button, leaving only the message.
        actionButton.setVisibility(TextUtils.isEmpty(actionLabel) ? GONE : VISIBLE);
    }

    /**
     * A failed load: its message and the retry button.
     */
    public void setLoadResult(LoadResult result) {
        // NETWORK_ERROR gets the network message. Every other result, NO_DATA included, gets the
        // request-failure message. The icon is always 0.
        int message = result == LoadResult.NETWORK_ERROR ? R.string.label_network_error : R.string.label_request_fail;
        showResult(result, getContext().getString(message), getContext().getString(R.string.label_retry), 0);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
