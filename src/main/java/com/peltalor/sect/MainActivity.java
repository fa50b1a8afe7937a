package com.peltalor.sect;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.webkit.WebViewAssetLoader;

/**
 * 主Activity - 承载WebView运行修仙宗门游戏
 * 支持双通道加载: file:// (首选) + AssetLoader HTTPS (回退)
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "PeltalorSect";
    private WebView webView;
    private TextView loadingView;
    private TextView errorView;
    /**
     * Carries both the delayed WebView start and the load timeout, so clearing it in
     * onPageFinished or onDestroy cancels whichever of them is still pending.
     */
    private Handler timeoutHandler = new Handler();
    private static final long LOAD_TIMEOUT_MS = 15000;
    /**
     * Set only by onPageFinished and cleared only by the error screen's tap; while it is true,
     * load errors, the timeout and pending retries do nothing.
     */
    private boolean pageLoaded = false;
    private static final int MAX_RETRIES = 2;
    /**
     * Counts every call to attemptRetryOrFallback and is reset only from the error screen, so once
     * it passes MAX_RETRIES, each later error goes straight to the AssetLoader URL.
     */
    private int loadRetryCount = 0;
    private TapAdBridge tapAdBridge;

    private static final String BASE_URL = "file:///android_asset/index.html";
    /**
     * Uses the AssetLoader's default host with the /assets/ path registered in initWebView, so
     * requests for this URL are answered from the APK assets.
     */
    private static final String ASSET_LOADER_URL = "https://appassets.androidplatform.net/assets/index.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 黑色全屏背景
        FrameLayout mainLayout = new FrameLayout(this);
        mainLayout.setBackgroundColor(Color.parseColor("#0a0a1a"));

        // 加载提示
        loadingView = new TextView(this);
        loadingView.setText("⛩️ 加载中...");
        loadingView.setTextColor(Color.parseColor("#8a8a9a"));
        loadingView.setTextSize(16);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
        mainLayout.addView(loadingView);

        // 错误提示
        errorView = new TextView(this);
        errorView.setVisibility(View.GONE);
        errorView.setTextSize(14);
        errorView.setGravity(Gravity.CENTER);
        errorView.setPadding(40, 20, 40, 20);
        errorView.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
        mainLayout.addView(errorView);

        setContentView(mainLayout);

        // 延迟初始化WebView (onDestroy removes it with the timeout callbacks)
        timeoutHandler.postDelayed(this::initWebView, 300);
    }

    /**
     * Any exception while building the WebView falls to the outer catch and replaces the screen
     * with the error view. The optional settings each have their own try, so one failing setting
     * does not stop the rest of the setup.
     */
    private void initWebView() {
        try {
            webView = new WebView(this);
            webView.setBackgroundColor(Color.parseColor("#0a0a1a"));

            WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setDomStorageEnabled(true);
            ws.setUseWideViewPort(true);
            ws.setLoadWithOverviewMode(true);
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
            ws.setAllowFileAccess(true);
            ws.setAllowContentAccess(true);
            ws.setBuiltInZoomControls(false);
            ws.setDisplayZoomControls(false);
            ws.setSupportZoom(false);
            ws.setDefaultTextEncodingName("UTF-8");
            
            // ===== 广告模块接入 =====
            tapAdBridge = new TapAdBridge(this, webView);
            // TODO: 请在下方填入您从 TapAdn 控制台获取的实际参数
            tapAdBridge.setCredentials("YOUR_TAPADN_MEDIA_ID", "YOUR_TAPADN_MEDIA_KEY");
            tapAdBridge.setAdUnitIds("YOUR_AD_UNIT_ID_MARKET_REFRESH", "YOUR_AD_UNIT_ID_AUCTION_REFRESH");
            // Page scripts reach the bridge object under the global name TapAdBridge, and
            // onDestroy removes it under the same name.
            webView.addJavascriptInterface(tapAdBridge, "TapAdBridge");
            // =======================

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try { ws.setForceDark(WebSettings.FORCE_DARK_OFF); }
                catch (Exception e) { Log.w(TAG, "dark: " + e.getMessage()); }
            }
            try {
                ws.setTextZoom(100);
            } catch (Exception e) { Log.w(TAG, "zoom: " + e.getMessage()); }
            try {
                ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            } catch (Exception e) { Log.w(TAG, "mixed: " + e.getMessage()); }

            // If hardware layering throws, software layering is tried, and a failure there too is
            // ignored so that setup carries on.
            try { webView.setLayerType(View.LAYER_TYPE_HARDWARE, null); }
            catch (Exception e) { try { webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); } catch (Exception ignore) {} }

            // Stays null when the builder throws; the client then skips interception and every
            // request gets the default handling.
            WebViewAssetLoader assetLoader = null;
            try {
                assetLoader = new WebViewAssetLoader.Builder()
                    .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(this))
                    .build();
            } catch (Exception e) { Log.w(TAG, "AssetLoader: " + e.getMessage()); }

            setupWebViewClient(assetLoader);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage m) {
                    Log.d(TAG, "JS: " + m.message());
                    return true;
                }
            });

            webView.setVisibility(View.GONE);
            // The root is found through loadingView's parent because the layout is not kept in a
            // field. Added last, the WebView sits above both text views and stays hidden until
            // onPageFinished.
            FrameLayout root = (FrameLayout) loadingView.getParent();
            if (root != null) root.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            loadGame();
            startLoadTimeout();

        } catch (Exception e) {
            Log.e(TAG, "WebView init failed: ", e);
            showError("初始化失败: " + e.getMessage() + "\n\n请尝试更新系统 WebView 组件");
        }
    }

    private void setupWebViewClient(WebViewAssetLoader assetLoader) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (assetLoader != null) {
                    try {
                        WebResourceResponse r = assetLoader.shouldInterceptRequest(request.getUrl());
                        if (r != null) return r;
                    } catch (Exception e) { Log.w(TAG, "intercept: " + e.getMessage()); }
                }
                return super.shouldInterceptRequest(view, request);
            }

            // Returning false keeps every navigation inside this WebView instead of handing it to
            // another app.
            @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) { return false; }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoaded = true;
                // Passing null removes every pending callback on timeoutHandler, which cancels the
                // 15-second timeout. The one-second retries run on their own Handlers, so they are
                // stopped by their pageLoaded check instead.
                timeoutHandler.removeCallbacksAndMessages(null);
                if (loadingView != null) loadingView.setVisibility(View.GONE);
                if (webView != null) webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Log.e(TAG, "Error [" + errorCode + "]: " + description);
                // Errors that arrive after a page has finished are only logged and start no retry.
                if (failingUrl != null && !pageLoaded) attemptRetryOrFallback();
            }
        });
    }

    private void loadGame() {
        if (webView == null) return;
        try {
            Log.d(TAG, "Loading: " + BASE_URL);
            webView.loadUrl(BASE_URL);
        } catch (Exception e) {
            Log.e(TAG, "loadUrl: " + e.getMessage());
            tryAssetLoader();
        }
    }

    private void tryAssetLoader() {
        Log.d(TAG, "Trying AssetLoader: " + ASSET_LOADER_URL);
        if (webView != null) {
            try { webView.loadUrl(ASSET_LOADER_URL); }
            catch (Exception e) {
                Log.e(TAG, "AssetLoader: " + e.getMessage());
                showError("游戏加载失败，请尝试重启应用");
            }
        }
    }

    /**
     * With MAX_RETRIES at 2, the first and second calls each schedule a reload of BASE_URL one
     * second later, and the third and every later call loads ASSET_LOADER_URL at once. Each retry
     * uses a new Handler, so clearing timeoutHandler does not cancel it.
     */
    private void attemptRetryOrFallback() {
        loadRetryCount++;
        if (loadRetryCount <= MAX_RETRIES) {
            Log.d(TAG, "Retry " + loadRetryCount);
            new Handler().postDelayed(() -> { if (!pageLoaded) loadGame(); }, 1000);
        } else {
            Log.d(TAG, "Falling back to AssetLoader");
            tryAssetLoader();
        }
    }

    private void startLoadTimeout() {
        timeoutHandler.postDelayed(() -> {
            // Both load URLs contain index.html, so this acts only while the WebView reports no
            // URL or some other one; a load that has already started is left to run.
            if (!pageLoaded && webView != null &&
                (webView.getUrl() == null || !webView.getUrl().contains("index.html")))
                attemptRetryOrFallback();
        }, LOAD_TIMEOUT_MS);
    }

    /**
     * Hides both the loading label and the WebView so only the message shows. A tap resets the
     * counter and the flag, then rebuilds the WebView if none was created, or else reloads
     * BASE_URL with a new timeout.
     */
    private void showError(String msg) {
        if (errorView != null) {
            errorView.setText("⚠️\n\n" + msg + "\n\n点击重试");
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(v -> {
                errorView.setVisibility(View.GONE);
                loadRetryCount = 0; pageLoaded = false;
                if (webView == null) initWebView();
                else { loadGame(); startLoadTimeout(); }
            });
        }
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        if (webView != null) webView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when there is no
        // history left.
        if (webView != null && webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pending timeout callbacks and a WebView start not yet run are removed before the WebView
        // is destroyed. The one-second retry Handlers are separate and are not cleared here;
        // loadGame returns at once once webView is null.
        timeoutHandler.removeCallbacksAndMessages(null);
        // The bridge is torn down and dropped before its interface is removed and the WebView is
        // destroyed.
        if (tapAdBridge != null) { tapAdBridge.destroy(); tapAdBridge = null; }
        if (webView != null) {
            try { webView.removeJavascriptInterface("TapAdBridge"); } catch (Exception ignored) {}
            try { webView.destroy(); } catch (Exception ignored) {}
            webView = null;
        }
        // super.onDestroy runs last, after the WebView has been destroyed and cleared.
        super.onDestroy();
    }
}
