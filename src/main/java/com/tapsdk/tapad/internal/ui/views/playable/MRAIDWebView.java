/*
 * Hosts a playable or MRAID ad page in a WebView and connects it to native code. Construction
 * saves four WebSettings values, enables JavaScript and related settings, and registers a JsBridge
 * as the page's "Android" object. After each page finishes loading, a script is injected that
 * defines mraid, ExitApi and super_html objects and wraps the page's window game callbacks so they
 * also call the bridge. The WebViewClient feeds page start, finish and error timings to the
 * EventTracker and PlayableRenderTracker, and getPlayableAdShownParams reads the same timings
 * later. recycle writes the saved settings back and destroys the view, so it must be the last
 * call.
 */
package com.tapsdk.tapad.internal.ui.views.playable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.tapsdk.tapad.JsBridge;
import com.tapsdk.tapad.ScriptResultCallback;
import com.tapsdk.tapad.ContextUtil;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.GameLifeCircleListener;
import com.tapsdk.tapad.PlayableRenderTracker;
import com.tapsdk.tapad.EventReporter;
import com.tapsdk.tapad.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class MRAIDWebView extends WebView {

    /**
     * Receives the result of queryGameMuted; the value is true only when the page's script
     * returned exactly true.
     */
    public interface MutedStateListener {
        void onMutedResult(boolean muted);
    }

    public interface OnPageFinishedListener {
    }

    /**
     * Created in setupWebView, so it is set once any constructor returns; setEventTracker and
     * setGameLifeCircleInterface pass their values on to it.
     */
    @Nullable
    public JsBridge jsBridge;

    /**
     * Builds the bridge script. It reads window.MRAID_ENV from Android.getEnvironmentDetails, and
     * every native call goes through the "Android" interface registered in setupWebView.
     */
    private String getMraidJavaScript() {

        // The whole script is one self-invoking function that returns at once if mraid already
        // exists, so repeated injections keep existing listeners and state. State starts as
        // 'loading', and getVersion returns null until fireReadyEvent sets it to 'default'.
        // getLocation maps the string '-1' to null, and fireAudioVolumeChangeEvent scales the
        // volume, so 0.5 gives volumePercentage 50. Each window game callback wrapper saves the
        // function that existed at injection time, calls the matching bridge method, then calls
        // the saved function with the same this and arguments; the install wrapper instead returns
        // true when a saved function exists.
        return "(function() {" +
                "if (typeof mraid !== 'undefined') return;" +
                "window.mraid = {};" +

                "var state = 'loading';" +
                "var isViewable = true;" +
                "var listeners = {};" +
                "var exposurePercentage = 0.0;" +
                "var audioVolume = 1.0;" +

                // 获取环境变量
                "window.MRAID_ENV = JSON.parse(Android.getEnvironmentDetails());" +

                "mraid.getState = function() { return state; };" +
                "mraid.isViewable = function() { return isViewable; };" +

                "mraid.addEventListener = function(event, listener) {" +
                "if (!listeners[event]) listeners[event] = [];" +
                "listeners[event].push(listener);" +
                "};" +

                "mraid.removeEventListener = function(event, listener) {" +
                "if (listeners[event]) {" +
                "var index = listeners[event].indexOf(listener);" +
                "if (index !== -1) listeners[event].splice(index, 1);" +
                "}" +
                "};" +

                "mraid.fireEvent = function(event, args) {" +
                "if (listeners[event]) {" +
                "listeners[event].forEach(function(listener) {" +
                "try { listener(args); } catch(e) { console.log('MRAID event error:', e); }" +
                "});" +
                "}" +
                "};" +

                "mraid.close = function() {" +
                "Android.close();" +
                "};" +

                "mraid.open = function(url) {" +
                "Android.open(url);" +
                "};" +

                "mraid.expand = function(url) {" +
                "Android.expand(url || null);" +
                "};" +

                "mraid.getExpandProperties = function() {" +
                "return JSON.parse(Android.getExpandProperties());" +
                "};" +

                "mraid.setExpandProperties = function(properties) {" +
                "Android.setExpandProperties(JSON.stringify(properties));" +
                "};" +

                "mraid.getPlacementType = function() {" +
                "return 'inline';" +
                "};" +

                "mraid.getVersion = function() {" +
                "if (state === 'loading') return null;" +
                "return '3.0';" +
                "};" +

                "mraid.playVideo = function(url) {" +
                "Android.playVideo(url);" +
                "};" +

                "mraid.storePicture = function(url) {" +
                "Android.storePicture(url);" +
                "};" +

                "mraid.unload = function() {" +
                "Android.unload();" +
                "};" +

                "mraid.getLocation = function() {" +
                "var loc = Android.getLocation();" +
                "return loc === '-1' ? null : JSON.parse(loc);" +
                "};" +

                "mraid.getExposure = function() {" +
                "return {" +
                "exposedPercentage: exposurePercentage, " +
                "visibleRectangle: null, " +
                "occlusionRectangles: null" +
                "};" +
                "};" +

                "mraid.getAudioVolume = function() {" +
                "return audioVolume;" +
                "};" +

                "mraid.supports = function(feature) {" +
                "var supportedFeatures = [" +
                "'sms', " +
                "'tel', " +
                "'calendar', " +
                "'storePicture', " +
                "'inlineVideo', " +
                "'location'" +
                "];" +
                "if (feature === 'vpaid') return false;" +
                "return supportedFeatures.indexOf(feature) !== -1;" +
                "};" +

                "window.ExitApi = {};" +
                "ExitApi.exit = function(url, trackingData) {" +
                "console.log('Google ExitApi.exit called:', url, trackingData);" +
                "Android.googleExitApiExit(url || '', JSON.stringify(trackingData || {}));" +
                "};" +

                "ExitApi.close = function() {" +
                "console.log('Google ExitApi.close called');" +
                "Android.googleExitApiClose();" +
                "};" +

                "ExitApi.reportExit = function(exitData) {" +
                "console.log('Google ExitApi.reportExit called:', exitData);" +
                "Android.googleExitApiReportExit(JSON.stringify(exitData || {}));" +
                "};" +

                "ExitApi.getExitUrl = function() {" +
                "console.log('Google ExitApi.getExitUrl called');" +
                "return Android.googleExitApiGetExitUrl();" +
                "};" +

                "ExitApi.trackExit = function(eventType, eventData) {" +
                "console.log('Google ExitApi.trackExit called:', eventType, eventData);" +
                "Android.googleExitApiTrackExit(eventType || 'unknown', JSON.stringify(eventData || {}));" +
                "};" +

                "ExitApi.setExitCallback = function(callback) {" +
                "console.log('Google ExitApi.setExitCallback called');" +
                "if (typeof callback === 'function') {" +
                "window._googleExitCallback = callback;" +
                "Android.googleExitApiSetExitCallback('_googleExitCallback');" +
                "} else if (typeof callback === 'string') {" +
                "Android.googleExitApiSetExitCallback(callback);" +
                "}" +
                "};" +

                "ExitApi.validateExit = function(exitUrl) {" +
                "console.log('Google ExitApi.validateExit called:', exitUrl);" +
                "return Android.googleExitApiValidateExit(exitUrl || '');" +
                "};" +

                "ExitApi.getExitPolicy = function() {" +
                "console.log('Google ExitApi.getExitPolicy called');" +
                "return JSON.parse(Android.googleExitApiGetExitPolicy());" +
                "};" +

                "ExitApi.isReady = function() {" +
                "return typeof Android !== 'undefined' && typeof Android.googleExitApiExit === 'function';" +
                "};" +

                "ExitApi.getVersion = function() {" +
                "return '1.0';" +
                "};" +

                "mraid.fireReadyEvent = function() {" +
                "state = 'default';" +
                "mraid.fireEvent('ready');" +
                "};" +

                "mraid.fireExposureChangeEvent = function(percentage) {" +
                "exposurePercentage = percentage;" +
                "mraid.fireEvent('exposureChange', {exposedPercentage: percentage});" +
                "};" +

                "mraid.fireAudioVolumeChangeEvent = function(volume) {" +
                "audioVolume = volume;" +
                "mraid.fireEvent('audioVolumeChange', {volumePercentage: volume * 100});" +
                "};" +

                "console.log('MRAID 3.0 initialized with environment:', window.MRAID_ENV);" +
                "console.log('Google Exit API initialized:', ExitApi.isReady());" +

                // Super HTML method overrides
                // Initialize super_html namespace
                "window.super_html = window.super_html || {};" +

                // Define AppLovin channel type
                "window.super_html_channel = 'applovin';" +

                // Override download method
                "window.super_html.download = function() {" +
                "console.log('[super_html] download called - showing toast');" +
                "if (typeof Android !== 'undefined' && typeof Android.superHtmlDownload === 'function') {" +
                "Android.superHtmlDownload();" +
                "} else {" +
                "console.log('[super_html] original download method');" +
                "}" +
                "};" +

                // Override game_ready method
                "window.super_html.game_ready = function() {" +
                "console.log('[super_html] game_ready called - showing toast');" +
                "if (typeof Android !== 'undefined' && typeof Android.superHtmlGameReady === 'function') {" +
                "Android.superHtmlGameReady();" +
                "} else {" +
                "console.log('[super_html] original game_ready method');" +
                "}" +
                // Call super_boot_engine if it exists
                "if (typeof window.super_boot_engine === 'function') {" +
                "window.super_boot_engine();" +
                "}" +
                "};" +

                // Override is_hide_download method
                "window.super_html.is_hide_download = function(parameter) {" +
                "console.log('[super_html] is_hide_download called with parameter:', parameter);" +
                "if (typeof Android !== 'undefined' && typeof Android.superHtmlIsHideDownload === 'function') {" +
                "if (parameter !== undefined) {" +
                "return Android.superHtmlIsHideDownload(String(parameter));" +
                "} else {" +
                "return Android.superHtmlIsHideDownload();" +
                "}" +
                "} else {" +
                "console.log('[super_html] original is_hide_download method');" +
                "return false;" +
                "}" +
                "};" +

                // Override game_end method
                "window.super_html.game_end = function() {" +
                "console.log('[super_html] game_end called - showing toast');" +
                "if (typeof Android !== 'undefined' && typeof Android.superHtmlGameEnd === 'function') {" +
                "Android.superHtmlGameEnd();" +
                "} else {" +
                "console.log('[super_html] original game_end method');" +
                "}" +
                "};" +

                "console.log('[WebView] super_html methods overridden with toast notifications');" +

                // Window game callback functions monitoring (passthrough mode)
                // 1. gameEnd() monitoring
                "(function() {" +
                "var originalGameEnd = window.gameEnd;" +
                "window.gameEnd = function() {" +
                "console.log('[Window] gameEnd called - 透传模式');" +
                "if (typeof Android !== 'undefined' && typeof Android.onGameEnd === 'function') {" +
                "Android.onGameEnd();" +
                "}" +
                "if (typeof originalGameEnd === 'function') {" +
                "return originalGameEnd.apply(this, arguments);" +
                "}" +
                "};" +
                "})();" +

                // 2. install() monitoring
                "(function() {" +
                "var originalInstall = window.install;" +
                "window.install = function() {" +
                "console.log('[Window] install called - 透传模式');" +
                "if (typeof Android !== 'undefined' && typeof Android.onInstall === 'function') {" +
                "Android.onInstall();" +
                "}" +
                "if (typeof originalInstall === 'function') {" +
                "return true" +
                "}" +
                "};" +
                "})();" +

                // 3. gameReady() monitoring
                "(function() {" +
                "var originalGameReady = window.gameReady;" +
                "window.gameReady = function() {" +
                "console.log('[Window] gameReady called - 透传模式');" +
                "if (typeof Android !== 'undefined' && typeof Android.onGameReady === 'function') {" +
                "Android.onGameReady();" +
                "}" +
                "if (typeof originalGameReady === 'function') {" +
                "return originalGameReady.apply(this, arguments);" +
                "}" +
                "};" +
                "})();" +

                // 4. renderFail() monitoring
                "(function() {" +
                "var originalRenderFail = window.renderFail;" +
                "window.renderFail = function() {" +
                "console.log('[Window] renderFail called - 透传模式');" +
                "if (typeof Android !== 'undefined' && typeof Android.onRenderFail === 'function') {" +
                "Android.onRenderFail();" +
                "}" +
                "if (typeof originalRenderFail === 'function') {" +
                "return originalRenderFail.apply(this, arguments);" +
                "}" +
                "};" +
                "})();" +

                // 5. gameClose() monitoring
                "(function() {" +
                "var originalGameClose = window.gameClose;" +
                "window.gameClose = function() {" +
                "console.log('[Window] gameClose called - 透传模式');" +
                "if (typeof Android !== 'undefined' && typeof Android.onGameClose === 'function') {" +
                "Android.onGameClose();" +
                "}" +
                "if (typeof originalGameClose === 'function') {" +
                "return originalGameClose.apply(this, arguments);" +
                "}" +
                "};" +
                "})();" +

                // 6. gameRetry() monitoring
                "(function() {" +
                "var originalGameRetry = window.gameRetry;" +
                "window.gameRetry = function() {" +
                "console.log('[Window] gameRetry called - 透传模式');" +
                "if (typeof Android !== 'undefined' && typeof Android.onGameRetry === 'function') {" +
                "Android.onGameRetry();" +
                "}" +
                "if (typeof originalGameRetry === 'function') {" +
                "return originalGameRetry.apply(this, arguments);" +
                "}" +
                "};" +
                "})();" +

                "console.log('[WebView] Window game methods monitoring enabled (透传模式)');" +

                "})();";
    }

    /**
     * Both trackers are optional; every use below checks for null, so reporting simply stops when
     * one is unset.
     */
    public EventTracker eventTracker;
    public PlayableRenderTracker renderTracker;

    /**
     * Evaluates the bridge script on this view and passes the result to a ScriptResultCallback; it
     * is called from onPageFinished, so the script only runs against a loaded page.
     */
    public static void injectMraidScript(MRAIDWebView webView) {
        webView.evaluateJavascript(
                webView.getMraidJavaScript(),
                new ScriptResultCallback(webView)
        );
    }

    /**
     * Filled in setupWebView before any setting is changed; recycle reads it to write back the
     * earlier values.
     */
    public WebSettingsSnapshot settingsSnapshot;

    /**
     * Also passes the tracker to the bridge, so events raised from page script and from this view
     * go to the same tracker.
     */
    public void setEventTracker(EventTracker tracker) {
        this.eventTracker = tracker;
        if (jsBridge != null) {
            jsBridge.eventTracker = tracker;
        }
    }

    /**
     * A null or empty type turns render tracking off; any other value replaces the tracker, which
     * drops the timings recorded on the old one.
     */
    public void setPlayableTrackingRenderType(String type) {
        if (TextUtils.isEmpty(type)) {
            this.renderTracker = null;
        } else {
            this.renderTracker = new PlayableRenderTracker(type);
        }
    }

    public void setOnPageFinishedListener(@Nullable OnPageFinishedListener listener) {
    }

    /**
     * 获取 Playable 广告展示上报参数
     *
     * @return 包含 render_type, full_load_time, game_load_time 的参数 Map
     */
    public Map<String, Object> getPlayableAdShownParams() {
        // The field is read into a local once, so all the values below come from the same tracker.
        PlayableRenderTracker tracker = renderTracker;
        if (tracker == null) {
            return null;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("render_type", tracker.renderType);
        // Both durations use the same current time. For example, createTime 1000, pageStartedTime
        // 1300 and now 2000 give full_load_time 1000 and game_load_time 700.
        long now = System.currentTimeMillis();
        params.put("full_load_time", now - tracker.createTime);
        long pageStartedTime = tracker.pageStartedTime;
        // pageStartedTime is only set in onPageStarted, so game_load_time is left out when no page
        // has started loading yet.
        if (pageStartedTime > 0L) {
            params.put("game_load_time", now - pageStartedTime);
        }
        return params;
    }

    public MRAIDWebView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MRAIDWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MRAIDWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MRAIDWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this, so the settings, bridge and client are in place before any URL
     * is loaded.
     */
    public final void init(@NonNull Context context) {
        setupWebView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(@NonNull Context context) {
        WebSettings settings = getSettings();

        settings.getJavaScriptEnabled();
        settings.getDomStorageEnabled();
        settings.getMediaPlaybackRequiresUserGesture();
        settings.getMixedContentMode();

        // 保存原始 WebSettings 值
        WebSettings webSettings = getSettings();
        // The four values are saved before the setters below change them; taking the snapshot
        // afterwards would make recycle restore the new values.
        WebSettingsSnapshot.WebSettingsSnapshotBuilder builder = new WebSettingsSnapshot.WebSettingsSnapshotBuilder();
        builder.javaScriptEnabled = webSettings.getJavaScriptEnabled();
        builder.domStorageEnabled = webSettings.getDomStorageEnabled();
        builder.mediaPlaybackRequiresUserGesture = webSettings.getMediaPlaybackRequiresUserGesture();
        builder.mixedContentMode = webSettings.getMixedContentMode();
        settingsSnapshot = new WebSettingsSnapshot(builder);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // File access is switched off here, but recycle does not write these three settings back.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        WebSettings currentSettings = getSettings();
        currentSettings.getJavaScriptEnabled();
        currentSettings.getDomStorageEnabled();
        currentSettings.getMediaPlaybackRequiresUserGesture();
        currentSettings.getMixedContentMode();

        // Third-party cookies are accepted for this view only; recycle turns them off again.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        // 获取 Activity Context 供 JS 接口使用
        Activity activity = ContextUtil.findActivity(context);
        // The bridge receives the Activity found from the view's context, because native actions
        // started from the page work through it.
        jsBridge = new JsBridge(activity, this);
        addJavascriptInterface(
                jsBridge,
                "Android"
        );

        // One client handles page start, page finish and page error reporting for the life of the
        // view.
        setWebViewClient(new WebViewClient() {
            @Override
            public final void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // This runs after every finished page load, including later navigations; the
                // script's own mraid check keeps a second injection from resetting state.
                injectMraidScript(MRAIDWebView.this);

                // 追踪渲染完成
                EventTracker tracker = eventTracker;
                if (tracker != null) {
                    try {
                        // Measured from the tracker's startTime, not from when the page started; a
                        // failure while building or sending the event is logged and does not
                        // affect the page.
                        long loadDuration = System.currentTimeMillis() - tracker.startTime;
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("request_id", tracker.requestId);
                        params.put("track_id", tracker.trackId);
                        params.put("ad_type", tracker.adType);
                        params.put("page_url", url);
                        params.put("load_duration", loadDuration);
                        // Sent through EventReporter under a fixed event key, with the request,
                        // track and ad type ids taken from the tracker.
                        EventReporter.getInstance().trackEvent("ba1ac2ea", params);
                    } catch (Exception e) {
                        TapADLogger.e("H5MraidEventTracker: Error tracking webview_page_finished", e);
                    }
                }
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // 开始追踪渲染
                if (renderTracker != null) {
                    // The assignment also saves pageStartedTime for getPlayableAdShownParams. For
                    // example, createTime 1000 and a start at 1300 give webview_load_time 300.
                    long webviewLoadTime = (renderTracker.pageStartedTime = System.currentTimeMillis())
                            - renderTracker.createTime;

                    Map<String, Object> params = new HashMap<>();
                    params.put("webview_load_time", webviewLoadTime);
                    params.put("render_type", renderTracker.renderType);
                    // The render timing needs both trackers: with a render tracker but no event
                    // tracker, only pageStartedTime is recorded.
                    if (eventTracker != null && !params.isEmpty()) {
                        eventTracker.trackRenderEvent(params);
                    }
                }

                // 追踪页面开始加载
                if (eventTracker != null) {
                    eventTracker.trackWebviewPageStarted(url);
                }
            }

            @Override
            public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // 上报渲染失败
                if (eventTracker != null) {
                    // Passes the page error's description, code and failing URL to the event
                    // tracker, if one is set.
                    eventTracker.trackWebviewError(description, errorCode, failingUrl);
                }
            }
        });
    }


    /**
     * 查询游戏前台静音状态
     * <p>
     * 调用 JavaScript 中的 isGameMuted() 方法查询游戏的前台静音状态
     * <p>
     *
     * @param listener 静音状态回调
     */
    public final void queryGameMuted(MutedStateListener listener) {
        // WebView hands the script result back as a JSON string; if window.isGameMuted is missing,
        // the script throws and the result is "null", which counts as not muted.
        evaluateJavascript("window.isGameMuted();", value -> dispatchMutedResult(listener, value));
    }

    /**
     * 分发静音结果
     *
     * @param listener 回调监听器
     * @param value    JavaScript 返回值（字符串）
     */
    public static void dispatchMutedResult(@Nullable MutedStateListener listener, @Nullable String value) {
        // Only the exact text "true" counts as muted, so a string result such as "\"true\"" gives
        // false.
        boolean muted = "true".equals(value);
        if (listener != null) {
            listener.onMutedResult(muted);
        }
    }

    /**
     * Tells page listeners the ad is visible again; the typeof check skips the event when the
     * bridge script has not been injected yet.
     */
    @Override
    public final void onResume() {
        super.onResume();
        evaluateJavascript(
                "if(typeof mraid !== 'undefined') { " +
                        "mraid.fireEvent('viewableChange', {viewable: true}); }",
                null  // null表示不处理返回值
        );
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Sends the matching viewableChange with viewable false, behind the same check.
        evaluateJavascript(
                "if(typeof mraid !== 'undefined') { " +
                        "mraid.fireEvent('viewableChange', {viewable: false}); }",
                null
        );
    }

    public void setGameLifeCircleInterface(GameLifeCircleListener listener) {
        // Stores the listener on the bridge, which is set once any constructor returns.
        if (jsBridge != null) {
            jsBridge.gameLifeCircleListener = listener;
        }
    }

    /**
     * 回收 MRAIDWebView
     * <p>
     * 恢复原始 WebSettings，关闭第三方 Cookie 并销毁 WebView
     */
    public final void recycle() {
        // 恢复原始 WebSettings 值
        WebSettings webSettings = getSettings();
        webSettings.getJavaScriptEnabled();
        webSettings.getDomStorageEnabled();
        webSettings.getMediaPlaybackRequiresUserGesture();
        webSettings.getMixedContentMode();

        // Writes back the four values saved in setupWebView; settingsSnapshot is always set,
        // because every constructor runs setupWebView.
        WebSettings restoredSettings = getSettings();
        restoredSettings.setJavaScriptEnabled(settingsSnapshot.javaScriptEnabled);
        restoredSettings.setDomStorageEnabled(settingsSnapshot.domStorageEnabled);
        restoredSettings.setMediaPlaybackRequiresUserGesture(settingsSnapshot.mediaPlaybackRequiresUserGesture);
        restoredSettings.setMixedContentMode(settingsSnapshot.mixedContentMode);

        // Turns off the third-party cookie acceptance enabled in setupWebView.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, false);
        WebSettings finalSettings = getSettings();
        finalSettings.getJavaScriptEnabled();
        finalSettings.getDomStorageEnabled();
        finalSettings.getMediaPlaybackRequiresUserGesture();
        finalSettings.getMixedContentMode();

        // The view must not be used after this call.
        destroy();
    }
}
