/*
 * Drives the login screen from start-up to either MainActivity or a visible login button. onCreate
 * requests permissions, inflates the layout and posts an update check 500 ms later on a Handler.
 * The update result either shows an upgrade dialog or falls through to checkAutoLogin.
 * checkAutoLogin reads the cached user from UserManager and either reveals the button or refreshes
 * user info and posts a delayed entry to MainActivity. The button and the auth event subscribers
 * lead to token or code login: success opens MainActivity, and failure calls showLoginError.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.alreza.live.AppConstants;
import com.alreza.live.DollLiveApplication;
import com.alreza.live.R;
import com.alreza.live.event.AuthFailEvent;
import com.alreza.live.event.WechatAuthEvent;
import com.alreza.live.manager.ApiService;
import com.alreza.live.manager.LoginApi;
import com.alreza.live.manager.SocketManager;
import com.alreza.live.manager.UserManager;
import com.alreza.live.manager.WechatManager;
import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.NetworkUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.util.AppUtils;
import com.alreza.live.data.callback.Callback;
import com.alreza.live.data.bean.UpdateInfo;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.widget.MessageDialog;

import org.greenrobot.eventbus.Subscribe;

/**
 * Login screen activity.
 *
 * Features:
 * 1. Request permissions.
 * 2. Check whether a newer app version is available.
 * 3. Display login layout when user do not login. Enter main activity when user already login.
 * 4. Login with weixin.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Handler message codes. Both are removed in onDestroy.
     */
    private static final int MSG_ENTER_MAIN = 1;
    private static final int MSG_CHECK_UPDATE = 2;

    private Button loginButton;

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity,
     * and the delayed gotoMain and checkUpdate calls run there. Message codes other than the two
     * constants are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ENTER_MAIN) {
                gotoMain();
            }
            else if (msg.what == MSG_CHECK_UPDATE) {
                checkUpdate();
            }
        }
    };

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Results arrive in onPermissionsGranted and onPermissionsDenied, which only delegate to
        // the base class, so the update check below is scheduled whatever the user answers.
        checkPermissions(AppConstants.PERMISSIONS); // request permissions

        setContentView(R.layout.activity_login);

        // initView must run before the update check is scheduled, because checkAutoLogin and
        // showLoginError dereference loginButton and would throw while it is still null.
        this.initView();

        this.checkUpdateDelayed();
    }

    private void initView() {
        loginButton = (Button) findViewById(R.id.btn_weixin_login);

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginWithWechat();
            }
        });
    }

    /**
     * Used only after a successful user-info refresh in checkAutoLogin; token and code logins call
     * gotoMain immediately instead.
     */
    private void enterMainDelayed() {
        handler.sendEmptyMessageDelayed(MSG_ENTER_MAIN, 1500);
    }

    private void checkUpdateDelayed() {
        handler.sendEmptyMessageDelayed(MSG_CHECK_UPDATE, 500);
    }

    /**
     * Check update of current version, show upgrade dialog when need to update.
     */
    private void checkUpdate() {
        // Both outcomes continue: a failed request is treated like "no update" and falls back to
        // checkAutoLogin, so a network error here does not block login.
        ApiService.getInstance().getUpdateInfo(new Callback<UpdateInfo>() {

            @Override
            public void onSuccess(UpdateInfo data) {
                if (needUpdate(data)) {
                    showUpdateDialog(data);
                } else {
                    checkAutoLogin();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                checkAutoLogin();
            }
        });
    }

    /**
     * Only a strictly newer server version code counts. Server 12 against installed 11 returns
     * true, 11 against 11 returns false, and a null response also returns false.
     */
    private boolean needUpdate(UpdateInfo updateInfo) {
        return updateInfo != null && updateInfo.getVersionCode() > AppUtils
            .getVersionCode(getBaseContext());
    }

    private void showUpdateDialog(final UpdateInfo info) {
        if (info == null || isFinishing()) {
            return;
        }

        try {
            MessageDialog updateDialog = new MessageDialog(this);
            updateDialog.setTitle(info.getTitle());
            updateDialog.setContent(info.getContent());
            updateDialog.setImage("", R.drawable.pop_upgrade);
            // The dialog cannot be closed with back or an outside touch, so its buttons are the
            // only way to continue.
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);

            updateDialog.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // The download is started with the application instance as context rather than
                    // this activity, and the notice dialog is shown right after it starts.
                    AppUtils
                        .download(DollLiveApplication.getInstance(), info.getDownloadUrl());
                    showUpgradeNotice(info);
                }
            });

            // A forced update offers only the confirm button. An optional one also gets cancel,
            // which skips the download and continues with checkAutoLogin.
            if (!info.isForce()) {
                updateDialog.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkAutoLogin();
                    }
                });
            }
            updateDialog.show();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * When start download, show this dialog for notice.
     */
    private void showUpgradeNotice(final UpdateInfo info) {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setCancelable(false);
        messageDialog.setCanceledOnTouchOutside(false);

        String content, btnLabel;
        // The force flag picks both the wording and the outcome: the button finishes this activity
        // for a forced update and resumes checkAutoLogin otherwise.
        if (info.isForce()) {
            content = getString(R.string.dialog_content_upgrade_force);
            btnLabel = getString(R.string.dialog_btn_upgrade_force);
        } else {
            content = getString(R.string.dialog_content_upgrade_normal);
            btnLabel = getString(R.string.dialog_btn_upgrade_normal);
        }

        messageDialog.setContent(content);
        messageDialog.setPositiveButton(btnLabel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (info.isForce()) {
                    finish();
                } else {
                    checkAutoLogin();
                }
            }
        });
        messageDialog.show();
    }

    /**
     * Check cached login user info, login when user already logged in.
     * Stay in this activity, when user do not logged in yet.
     */
    private void checkAutoLogin() {
        // With no cached user, the login button is shown and nothing else happens until it is
        // clicked. Otherwise the button stays hidden while user info is refreshed: success enters
        // MainActivity after the 1500 ms delay, and failure falls to loginWithWechat, which tries
        // the cached access token.
        if (UserManager.getInstance().getUserInfo() == null) {
            loginButton.setVisibility(View.VISIBLE); // display login button

        } else {
            loginButton.setVisibility(View.INVISIBLE);
            // request user info before entering main
            ApiService.getInstance().getUserInfo(new Callback<UserInfo>() {

                @Override
                public void onSuccess(UserInfo data) {
                    enterMainDelayed();
                }

                @Override
                public void onFailure(Throwable t) {
                    loginWithWechat();
                }
            });
        }
    }

    /**
     * A cached user means its stored access token is reused. Without one, a fresh authorization is
     * requested, and its result comes back later as a WechatAuthEvent or an AuthFailEvent.
     */
    private void loginWithWechat() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            requestWechatAuth();
        } else {
            loginWithToken(userInfo.getAccessToken());
        }
    }

    /**
     * Request wechat auth.
     */
    private void requestWechatAuth() {
        if (!WechatManager.getInstance().isInstalled()) { // if wechat is not installed, toast error
            ToastUtils.show(getBaseContext(), R.string.toast_login_wechat_not_install);
        }
        WechatManager.getInstance().sendAuthRequest();
    }

    /**
     * Login with access token.
     */
    private void loginWithToken(String token) {
        // Success opens MainActivity at once; failure calls showLoginError, which re-shows the
        // button.
        LoginApi.getInstance().loginByToken(token, new Callback<UserInfo>() {

            @Override
            public void onSuccess(UserInfo data) {
                gotoMain();
            }

            @Override
            public void onFailure(Throwable t) {
                showLoginError();
            }
        });
    }

    private void gotoMain() {
        startActivity(MainActivity.getStartIntent(getBaseContext()));
        // Finishing here removes the login screen from the back stack, so back from MainActivity
        // does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending update check and delayed entry, so a destroyed login screen does not
        // open MainActivity.
        handler.removeMessages(MSG_CHECK_UPDATE);
        handler.removeMessages(MSG_ENTER_MAIN);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(WechatAuthEvent event) {
        // The authorization code from the event is exchanged for a login. The isFinishing check
        // skips navigation when this screen is already on its way out.
        LoginApi.getInstance().loginByCode(event.getCode(), new Callback<UserInfo>() {

            @Override
            public void onSuccess(UserInfo data) {
                if (!isFinishing()) {
                    gotoMain();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                showLoginError();
            }
        });
    }

    @Subscribe
    public void onEventMainThread(AuthFailEvent event) {
        showLoginError();
    }

    private void showLoginError() {
        // The button is re-shown in every case so the user can retry. With a network, the failure
        // is treated as rejected credentials: the session is logged out and the socket
        // disconnected. Without a network, only a network-error toast is shown and UserManager is
        // left untouched.
        loginButton.setVisibility(View.VISIBLE);
        if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
            ToastUtils.show(getBaseContext(), R.string.toast_login_auth_fail);
            UserManager.getInstance().logout();
            SocketManager.getInstance().disconnect();
        } else {
            ToastUtils.show(getBaseContext(), R.string.toast_login_network_error);
        }
    }

    @Override
    public void onPermissionsGranted(String[] permissions) {
        super.onPermissionsGranted(permissions);
    }

    @Override
    public void onPermissionsDenied(String[] permissions) {
        super.onPermissionsDenied(permissions);
    }
}
