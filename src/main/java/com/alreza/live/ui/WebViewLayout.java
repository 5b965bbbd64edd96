/*
 * Hosts a WebView under a thin horizontal progress bar and handles its navigation, sizing and a
 * JavaScript bridge. Loads go through appendQueryParams, which tags the app's own site with
 * package and platform parameters. Links with other schemes are handed to the system as
 * ACTION_VIEW intents. When heightFixed is set, the WebView is resized to its content height after
 * each page load or scale change. JsBridge, registered as window.wwj, lets pages close the
 * activity, go back, run commands and ask for user info; the last two work only for pages on the
 * app's host.
 */
package com.alreza.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alreza.live.CommandDispatcher;
import com.alreza.live.R;
import com.alreza.live.base.util.DensityUtil;
import com.alreza.live.base.util.Logger;
import com.alreza.live.base.util.ResUtils;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.UserManager;

import org.json.JSONObject;

import java.util.HashMap;

public class WebViewLayout extends LinearLayout {
    /**
     * WebChromeClient reports progress from 0 to 100, so this bound both sizes the bar and marks a
     * finished load.
     */
    private static final int MAX_PROGRESS = 100;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * When true, the WebView's height follows its content instead of filling the layout.
     */
    private boolean heightFixed;

    public WebViewLayout(@NonNull Context context) {
        this(context, null);
    }

    public WebViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initViews();
    }

    private void initViews() {
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(3)));
        progressBar.setMax(MAX_PROGRESS);
        progressBar.setProgressDrawable(ResUtils.getDrawable(R.drawable.color_progressbar));
        progressBar.setVisibility(View.GONE);
        addView(progressBar);

        webView = new WebView(getContext());
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(webView);

        initWebView();
    }

    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page starts at WRAP_CONTENT, so it is not held at the previous page's
                // measured height.
                if (heightFixed) {
                    view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links stay in this WebView and get the same query parameters as loadUrl.
                // Returning true stops the WebView from loading the original URL itself. Links
                // followed here carry none of the headers that loadUrlWithUser sends.
                if (url.startsWith("https") || url.startsWith("http")) {
                    view.loadUrl(appendQueryParams(url));
                } else {
                    // Other schemes go to any app that can view them; when none can, startActivity
                    // throws and the error is only printed.
                    try {
                        Intent vIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(vIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                if (heightFixed) {
                    // getContentHeight is in content units, so adjustHeight multiplies it by the
                    // current scale to get view pixels.
                    adjustHeight(view.getScale());
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                Logger.d("onScaleChanged, oldScale=%f, newScale=%f", oldScale, newScale);
                if (heightFixed) {
                    adjustHeight(newScale);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at completion and reappears for any lower value, so a new
                // navigation shows it again.
                if (newProgress == MAX_PROGRESS) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.addJavascriptInterface(new JsBridge(), JsBridge.JS_NAME);

        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(getContext().getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(getContext().getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(getContext().getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // CookieSyncManager.getInstance throws unless createInstance has run first.
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().sync();
    }

    public void setHeightFixed(boolean fixed) {
        this.heightFixed = fixed;
    }

    private void adjustHeight(final float scale) {
        // The work is posted so the size is read after the WebView has laid out the new content.
        webView.post(new Runnable() {
            @Override
            public void run() {
                LayoutParams layoutParams = (LayoutParams) webView.getLayoutParams();
                layoutParams.width = LayoutParams.MATCH_PARENT;
                // For example, a content height of 800 at scale 1.5 gives 1200 pixels; a result of
                // 0 leaves the current height unchanged.
                int height = (int) (webView.getContentHeight() * scale);
                if (height != 0) {
                    layoutParams.height = height;
                }
                webView.setLayoutParams(layoutParams);
                Logger.i("WebView height=" + height);
            }
        });
    }

    public void loadUrl(String url) {
        String targetUrl = appendQueryParams(url);
        Logger.i("WebView loadUrl: " + targetUrl);
        try {
            webView.loadUrl(targetUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like loadUrl but sends the user's id and token as X-USER-ID and X-USER-TOKEN headers.
     * With no stored user both are empty strings; with a null token only the token is empty.
     */
    public void loadUrlWithUser(final String url) {
        String targetUrl = appendQueryParams(url);
        Logger.i("WebView loadUrl: " + targetUrl);
        try {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            String token = "";
            if (userInfo != null && userInfo.getToken() != null) {
                token = userInfo.getToken();
            }
            String userId = "";
            if (userInfo != null) {
                userId = String.valueOf(userInfo.getId());
            }
            HashMap<String, String> head = new HashMap<String, String>();
            head.put("X-USER-ID", userId);
            head.put("X-USER-TOKEN", token);
            webView.loadUrl(targetUrl, head);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String appendQueryParams(String url) {
        if (url.startsWith("http://claw-game.example")) {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("pn", "com.alreza.live");
            builder.appendQueryParameter("pltm", "android");
            url = builder.build().toString();
        }
        return url;
    }

    /**
     * Only pages of the app's own site may use the bridge's commands and user info. Call on the
     * WebView's thread.
     */
    private boolean isOwnPage() {
        // Before any page, getUrl can be null; String.valueOf turns it into "null", whose parsed
        // host is null, so the check fails.
        return "claw-game.example".equals(Uri.parse(String.valueOf(webView.getUrl())).getHost());
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void destroyWebView() {
        // The view leaves the hierarchy first, then loading stops, scripts are disabled and
        // history and child views are cleared. destroy comes last, and any error from it is
        // printed rather than thrown.
        removeView(webView);
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
        try {
            webView.destroy();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Bridge methods run on a WebView background thread, so each one that touches the WebView
     * posts its work to the WebView's own thread.
     */
    public class JsBridge {
        public static final String JS_NAME = "wwj";

        @JavascriptInterface
        public void closePage() {
            Context context = getContext();
            // finish is called only when the layout's context is an Activity; otherwise the call
            // does nothing.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }

        @JavascriptInterface
        public void goBack() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The check runs again on the WebView's thread because the history may have
                    // changed since the script called.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });
        }

        @JavascriptInterface
        public void execCmd(final String cmd) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // isOwnPage runs inside the posted task because it reads webView.getUrl(),
                    // which belongs on the WebView's thread; commands from pages on other hosts
                    // are dropped.
                    if (isOwnPage()) {
                        CommandDispatcher.handleCommand(cmd);
                    }
                }
            });
        }

        @JavascriptInterface
        public void getUserInfo() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    UserInfo info = UserManager.getInstance().getUserInfo();
                    // The page is answered by calling window.setUserInfo with the id and token as
                    // quoted JSON strings, which keeps them valid JavaScript literals. Nothing is
                    // sent when no user is stored or when the page is on another host.
                    if (info != null && isOwnPage()) {
                        String jsFormat = "javascript:window.setUserInfo(%s, %s)";
                        String script = String.format(jsFormat, JSONObject.quote(String.valueOf(info.getId())),
                                JSONObject.quote(info.getToken()));
                        webView.loadUrl(script);
                    }
                }
            });
        }
    }
}
