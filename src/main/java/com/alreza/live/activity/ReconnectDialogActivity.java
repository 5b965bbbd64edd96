/*
 * Shows a non-cancellable dialog about the game connection and finishes as soon as the dialog is
 * answered or a connection is re-established. The positive button calls GameConnection.exit(), and
 * the negative button posts a ReconnectRequestEvent on the default EventBus. A ConnectedEvent
 * closes the screen without either action. Each button and the event end in
 * dismissReconnectDialog, whose finally block finishes the activity.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alreza.live.R;
import com.alreza.live.event.ConnectedEvent;
import com.alreza.live.manager.GameConnection;
import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.event.ReconnectRequestEvent;
import com.alreza.live.widget.MessageDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReconnectDialogActivity extends BaseActivity {

    private MessageDialog reconnectDialog;

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, ReconnectDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showReconnectDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored intent is replaced; a repeated start while this activity is alive shows
        // no new dialog.
        setIntent(intent);
    }

    private void showReconnectDialog() {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        if (reconnectDialog == null || !reconnectDialog.isShowing()) {
            reconnectDialog = new MessageDialog(this);
            reconnectDialog.setCancelable(false);
            reconnectDialog.setCanceledOnTouchOutside(false);

            reconnectDialog.setTitle(R.string.dialog_title_reconnect);
            reconnectDialog.setContent(R.string.dialog_content_reconnect);
            reconnectDialog.setPositiveButton(R.string.dialog_btn_confirm_reconnect,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GameConnection.getInstance().exit();
                        dismissReconnectDialog();
                    }
                });
            reconnectDialog.setNegativeButton(R.string.dialog_btn_cancel_reconnect,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new ReconnectRequestEvent());
                        dismissReconnectDialog();
                    }
                });
            reconnectDialog.show();
        }
    }

    private void dismissReconnectDialog() {
        // Errors while dismissing are swallowed, and the finally block finishes the activity
        // regardless, so the screen closes even when the dialog is already gone.
        try {
            if (reconnectDialog != null && reconnectDialog.isShowing()) {
                reconnectDialog.dismiss();
                reconnectDialog = null;
            }
        } catch (Exception e) {
        } finally {
            finish();
        }
    }

    /**
     * A restored connection hides the dialog without exiting the game or posting a reconnect
     * request.
     */
    @Subscribe
    public void onEventMainThread(ConnectedEvent event) {
        dismissReconnectDialog();
        finish();
    }
}
