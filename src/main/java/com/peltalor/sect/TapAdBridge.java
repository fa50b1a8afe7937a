/*
 * Bridges a WebView page to a rewarded-video ad SDK that is reached only through reflection, so
 * the app builds and runs whether or not those SDK classes are present. JS calls the
 * @JavascriptInterface methods, which run off the main thread; most of them post work to the main
 * looper through mainHandler. Consent from JS starts the SDK init, then logs device identifiers
 * and preloads one ad per placement. Ad results come back through reflective listener proxies and
 * reach the page through notifyJsAdResult. The only placements are "market" and "auction", each
 * with its own ad unit id and current ad instance.
 */
package com.peltalor.sect;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.MessageDigest;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * TapADN 广告桥接类
 * 
 * 使用反射调用 TapADN SDK 的广告 API，避免直接依赖 SDK JAR。
 * 这样即使 SDK JAR 文件不存在，项目也能编译通过。
 * 当 JAR 文件就位后，反射会自动连接到真实的 SDK 实现。
 */
public class TapAdBridge {

    private static final String TAG = "TapAdBridge";

    private Activity activity;
    private WebView webView;
    /**
     * Bound to the main looper whatever thread builds this object; JS-triggered init, load, show,
     * exit and every JS notification are posted through it.
     */
    private Handler mainHandler;

    /**
     * Read by initTapAdSdk inside the runnable posted by initSDKAfterConsent, so setCredentials
     * must run before that runnable does.
     */
    private String mediaId = "YOUR_MEDIA_ID_HERE";
    private String mediaKey = "YOUR_MEDIA_KEY_HERE";

    /**
     * Any id containing "YOUR_" is rejected by loadRewardedVideo, so with these defaults every
     * load ends in an "error" event until setAdUnitIds supplies other values.
     */
    private String marketAdUnitId = "YOUR_MARKET_AD_UNIT_ID";
    private String auctionAdUnitId = "YOUR_AUCTION_AD_UNIT_ID";

    // isAdReady reads these on the JS thread
    private volatile Object marketRewardAd;
    /**
     * Each load replaces the field for its placement with a new instance; show, readiness checks
     * and destroy act on whichever instance is current.
     */
    private volatile Object auctionRewardAd;
    // Ads whose load has not answered yet; SDK callbacks may arrive on any thread
    private final Set<Object> loadingAds = ConcurrentHashMap.newKeySet();

    /**
     * Set once the posted init runnable returns; initTapAdSdk catches its own exceptions, so this
     * becomes true even without the SDK, and later loads then report "SDK未集成".
     */
    private boolean sdkInited = false;

    private String pendingAdPlacement = null;
    
    // 用户同意隐私政策后置为 true，之后才提供设备信息
    private volatile boolean privacyConsentGiven = false;

    /**
     * Holds the activity and WebView until destroy clears them; after that, posted notifications
     * and exitApp skip their work.
     */
    public TapAdBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setCredentials(String mediaId, String mediaKey) {
        this.mediaId = mediaId;
        this.mediaKey = mediaKey;
    }

    public void setAdUnitIds(String marketAdUnitId, String auctionAdUnitId) {
        this.marketAdUnitId = marketAdUnitId;
        this.auctionAdUnitId = auctionAdUnitId;
    }

    /**
     * 隐私政策同意后触发SDK初始化（从JS调用）
     */
    @JavascriptInterface
    public void initSDKAfterConsent() {
        // Set before posting so getDeviceId, called on the JS thread, sees consent at once even
        // while init is still queued; calling this again re-runs init and preloading.
        privacyConsentGiven = true;
        Log.i(TAG, "Privacy consent received, initializing SDK...");

        mainHandler.post(() -> {
            try {
                initTapAdSdk();
                sdkInited = true;
                Log.i(TAG, "TapADN SDK initialized OK after privacy consent");
                // Runs after init so getOaid can query the SDK, and preloading must follow
                // sdkInited = true or loadRewardedVideo returns early.
                printDeviceInfo();
                preloadAds();
            } catch (Exception e) {
                Log.e(TAG, "TapADN SDK init failed: " + e.getMessage());
            }
        });
    }

    private void initTapAdSdk() {
        try {
            // newInstance needs a public no-argument constructor on the builder; each setter is
            // found by exact String parameter type.
            Class<?> configBuilderClass = Class.forName("com.tapadn.sdk.TapAdConfig$Builder");
            Object configBuilder = configBuilderClass.newInstance();

            configBuilderClass.getMethod("setMediaId", String.class).invoke(configBuilder, mediaId);
            configBuilderClass.getMethod("setMediaKey", String.class).invoke(configBuilder, mediaKey);

            Object config = configBuilderClass.getMethod("build").invoke(configBuilder);

            Class<?> tapAdSdkClass = Class.forName("com.tapadn.sdk.TapAdSdk");
            // getMethod matches the exact parameter types, so the SDK must declare init(Context,
            // TapAdConfig); the method is static, hence the null receiver below.
            Method initMethod = tapAdSdkClass.getMethod("init", Context.class,
                Class.forName("com.tapadn.sdk.TapAdConfig"));
            // Passes the application context, not the activity.
            initMethod.invoke(null, activity.getApplicationContext(), config);

            Log.i(TAG, "TapADN SDK reflection init complete");

        } catch (ClassNotFoundException e) {
            // Missing classes are only logged, so the caller cannot tell failure from success.
            Log.e(TAG, "TapADN SDK not found in classpath. Please add the SDK dependency to build.gradle");
        } catch (Exception e) {
            Log.e(TAG, "TapADN init error: " + e.getMessage());
        }
    }

    /**
     * Loads run in sequence on the main thread; each reports its own result to JS.
     */
    private void preloadAds() {
        Log.i(TAG, "Preloading ads...");
        loadRewardedVideo("market");
        loadRewardedVideo("auction");
    }

    /**
     * 打印设备信息到logcat，方便在TapADN测试后台添加测试设备
     */
    private void printDeviceInfo() {
        try {
            // All three identifiers are read inside one try, so an exception skips the whole log
            // block.
            String fallbackId = getDeviceIdentifier();
            String androidId = getAndroidId();
            String oaid = getOaid();

            Log.i(TAG, "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2557");
            Log.i(TAG, "\u2551     TapADN \u6d4b\u8bd5\u8bbe\u5907\u4fe1\u606f              \u2551");
            Log.i(TAG, "\u2560\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2563");
            // padRight makes each value a fixed width so the closing border character lines up in
            // logcat.
            Log.i(TAG, "║ 设备ID (Android_ID): " + padRight(androidId, 28) + "║");
            Log.i(TAG, "║ OAID (init后自动填充): " + padRight(oaid, 20) + "║");
            Log.i(TAG, "║ 备用ID: " + padRight(fallbackId, 32) + "║");
            Log.i(TAG, "║ 型号: " + padRight(Build.MODEL, 36) + "║");
            Log.i(TAG, "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u255d");
            Log.i(TAG, "→ 请在 ADN 平台 → 测试工具 → 添加测试设备，填入以上任一标识");
        } catch (Exception e) {
            Log.w(TAG, "printDeviceInfo: " + e.getMessage());
        }
    }

    /**
     * JS调用接口：获取设备标识信息
     */
    @JavascriptInterface
    public String getDeviceId() {
        // 合规检查
        if (!privacyConsentGiven) {
            // Returned before any identifier is read; consent is set only by initSDKAfterConsent.
            return "[隐私合规] 请在同意隐私政策后获取设备信息";
        }
        
        // Runs on the JS bridge thread, not the main looper, and returns one newline-separated
        // text block to the page.
        StringBuilder sb = new StringBuilder();
        sb.append("=== TapADN 测试设备信息 ===\n");
        
        String androidId = getAndroidId();
        sb.append("Android_ID: ").append(androidId).append("\n");
        
        String oaid = getOaid();
        sb.append("OAID: ").append(oaid).append("\n");
        
        sb.append("设备型号: ").append(Build.MODEL).append("\n");
        sb.append("系统版本: Android ").append(Build.VERSION.RELEASE).append("\n");
        
        String fallbackId = getDeviceIdentifier();
        sb.append("备用ID: ").append(fallbackId).append("\n");
        
        sb.append("==============================\n");
        sb.append("请在 ADN 平台 → 测试工具 → 添加测试设备，填入 Android_ID 或 OAID\n");
        
        return sb.toString();
    }

    /**
     * Never returns null: both a null setting and an exception give "unknown".
     */
    private String getAndroidId() {
        String androidId = "unknown";
        try {
            androidId = Settings.Secure.getString(
                activity.getContentResolver(),
                Settings.Secure.ANDROID_ID
            );
            if (androidId == null) androidId = "unknown";
        } catch (Exception e) {
            // ignore
        }
        return androidId;
    }

    private String getOaid() {
        // 在 init 后通过反射尝试获取 OAID
        try {
            // A null result and a reflection failure give two different messages, so the log shows
            // whether the SDK is linked.
            Class<?> sdkClass = Class.forName("com.tapadn.sdk.TapAdSdk");
            Method getOaidMethod = sdkClass.getMethod("getOaid");
            Object oaid = getOaidMethod.invoke(null);
            return oaid != null ? oaid.toString() : "未获取（初始化后会填充）";
        } catch (Exception e) {
            return "未获取（需OAID SDK）";
        }
    }

    /**
     * Hashes "androidId-packageName" with MD5 and keeps the first 16 hex characters; "unknown"
     * still hashes, giving a value stable per package. Each byte is masked with 0xff before %02x
     * so negative bytes print as two digits, e.g. byte -1 gives "ff" and 10 gives "0a".
     */
    private String getDeviceIdentifier() {
        try {
            String raw = getAndroidId() + "-" + activity.getPackageName();
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(raw.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            // 16 hex characters are the first 8 digest bytes.
            return sb.toString().substring(0, 16);
        } catch (Exception e) {
            // Random on every call, so on this path the value changes each time it is read.
            return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        }
    }

    /**
     * Pads with spaces or cuts to exactly len characters: ("abc", 5) gives "abc  ", ("abcdef", 3)
     * gives "abc", and null is shown as "null".
     */
    private String padRight(String s, int len) {
        if (s == null) s = "null";
        if (s.length() >= len) return s.substring(0, len);
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < len) sb.append(' ');
        return sb.toString();
    }

    @JavascriptInterface
    public void loadRewardedAd(String placement) {
        Log.d(TAG, "JS requested ad load for: " + placement);
        // Posted to the main looper like showRewardedAd, where the ad fields are written.
        mainHandler.post(() -> loadRewardedVideo(placement));
    }

    @JavascriptInterface
    public void showRewardedAd(String placement) {
        Log.d(TAG, "JS requested ad show for: " + placement);
        // The readiness check and show call happen later on the main thread; the outcome reaches
        // JS only through onTapAdEvent.
        mainHandler.post(() -> showRewardedVideo(placement));
    }

    /**
     * Runs directly on the JS thread against the volatile ad fields; any placement other than the
     * two known ones gives "false".
     */
    @JavascriptInterface
    public String isAdReady(String placement) {
        return checkAdReady(placement) ? "true" : "false";
    }

    /**
     * JS调用接口：退出应用
     */
    @JavascriptInterface
    public void exitApp() {
        // Does nothing once destroy has cleared activity; System.exit ends the process right after
        // finish is requested.
        mainHandler.post(() -> {
            try {
                if (activity != null) {
                    activity.finish();
                    java.lang.System.exit(0);
                }
            } catch (Exception e) {
                Log.e(TAG, "exitApp failed: " + e.getMessage());
            }
        });
    }

    /**
     * Builds a new ad instance, stores it, attaches both listeners, marks it loading and starts
     * loadAd; every early exit or failure sends an event to JS except the not-initialized case,
     * which only logs.
     */
    private void loadRewardedVideo(String placement) {
        if (!sdkInited) {
            Log.w(TAG, "SDK not initialized yet, cannot load ad for: " + placement);
            return;
        }

        String adUnitId = getAdUnitId(placement);
        // Unknown placements land here too, since getAdUnitId returns null for anything but
        // "market" and "auction".
        if (adUnitId == null || adUnitId.contains("YOUR_")) {
            Log.w(TAG, "AdUnitId not configured for: " + placement);
            notifyJsAdResult(placement, "error", "广告位未配置");
            return;
        }

        try {
            Class<?> adClass = Class.forName("com.tapadn.sdk.reward.TapRewardVideoAd");
            Constructor<?> constructor = adClass.getConstructor(Context.class, String.class);
            Object ad = constructor.newInstance(activity, adUnitId);

            // The else branch is only reached with "auction", because other placements already
            // returned above.
            if ("market".equals(placement)) {
                marketRewardAd = ad;
            } else {
                auctionRewardAd = ad;
            }

            // Listeners are attached before loadAd is invoked so the load result callback has a
            // receiver.
            setupLoadListener(ad, placement, adClass);
            setupInteractionListener(ad, placement, adClass);

            // Added before loadAd so a callback arriving quickly on another thread removes it;
            // adding it afterwards could leave an answered ad marked as loading.
            loadingAds.add(ad);
            adClass.getMethod("loadAd").invoke(ad);
            Log.i(TAG, "Ad loading started for: " + placement);

        } catch (ClassNotFoundException e) {
            Log.e(TAG, "TapRewardVideoAd class not found - SDK not linked properly");
            notifyJsAdResult(placement, "error", "SDK未集成");
        } catch (Exception e) {
            // Removes the placement's current instance, which is the new one whenever the failure
            // came after it was stored.
            loadingAds.remove(getRewardAd(placement));
            Log.e(TAG, "Failed to load ad for " + placement + ": " + e.getMessage());
            notifyJsAdResult(placement, "error", "广告加载失败");
        }
    }

    /**
     * Shows only an ad that reports isReady; otherwise reports "not_ready" and may start a reload,
     * so JS has to request the show again.
     */
    private void showRewardedVideo(String placement) {
        Object ad = getRewardAd(placement);
        if (ad == null) {
            Log.w(TAG, "No ad object for: " + placement);
            notifyJsAdResult(placement, "error", "广告对象未创建");
            return;
        }

        try {
            Class<?> adClass = ad.getClass();
            // Unboxes the Boolean from reflection; a null result throws and is handled as a show
            // failure.
            boolean isReady = (boolean) adClass.getMethod("isReady").invoke(ad);

            if (isReady) {
                pendingAdPlacement = placement;
                adClass.getMethod("show").invoke(ad);
                Log.i(TAG, "Showing ad for: " + placement);
            } else {
                Log.w(TAG, "Ad not ready for: " + placement + ", reloading...");
                notifyJsAdResult(placement, "not_ready", "广告尚未就绪");
                // A not-ready ad whose load has answered is replaced by a fresh instance and load;
                // one still loading is left to finish. Either way JS must ask again later to show it.
                if (!loadingAds.contains(ad)) loadRewardedVideo(placement);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to show ad: " + e.getMessage());
            notifyJsAdResult(placement, "error", "广告展示失败");
            pendingAdPlacement = null;
        }
    }

    /**
     * Any reflection failure counts as not ready.
     */
    private boolean checkAdReady(String placement) {
        Object ad = getRewardAd(placement);
        if (ad == null) return false;
        try {
            Class<?> adClass = ad.getClass();
            return (boolean) adClass.getMethod("isReady").invoke(ad);
        } catch (Exception e) {
            return false;
        }
    }

    private String getAdUnitId(String placement) {
        if ("market".equals(placement)) return marketAdUnitId;
        if ("auction".equals(placement)) return auctionAdUnitId;
        return null;
    }

    private Object getRewardAd(String placement) {
        if ("market".equals(placement)) return marketRewardAd;
        if ("auction".equals(placement)) return auctionRewardAd;
        return null;
    }

    /**
     * The proxy treats every listener method the same way: any name starting with
     * "onRewardVideoAdLoad" clears the loading mark, and only success and fail send events.
     */
    private void setupLoadListener(Object ad, String placement, Class<?> adClass) {
        try {
            Class<?> listenerClass = Class.forName("com.tapadn.sdk.reward.TapRewardVideoAdLoadListener");
            Object listener = Proxy.newProxyInstance(
                listenerClass.getClassLoader(),
                new Class[]{listenerClass},
                (proxy, method, args) -> {
                    String methodName = method.getName();
                    // The prefix covers both success and fail, so either answer lets
                    // showRewardedVideo start a reload later.
                    if (methodName.startsWith("onRewardVideoAdLoad")) loadingAds.remove(ad);
                    if ("onRewardVideoAdLoadSuccess".equals(methodName)) {
                        Log.i(TAG, "Ad loaded successfully: " + placement);
                        notifyJsAdResult(placement, "loaded", "广告加载成功");
                    } else if ("onRewardVideoAdLoadFail".equals(methodName)) {
                        String msg = "未知错误";
                        if (args != null && args.length > 0 && args[0] != null) {
                            try {
                                // Reads the message through a getMsg method on the error argument;
                                // if that call fails, its toString is used instead.
                                msg = (String) args[0].getClass().getMethod("getMsg").invoke(args[0]);
                            } catch (Exception e) {
                                msg = args[0].toString();
                            }
                        }
                        Log.e(TAG, "Ad load failed: " + placement + " - " + msg);
                        notifyJsAdResult(placement, "load_fail", msg);
                    }
                    // Every listener method gets null back.
                    return null;
                }
            );
            adClass.getMethod("setAdLoadListener", listenerClass).invoke(ad, listener);
        } catch (Exception e) {
            Log.e(TAG, "Setup load listener failed: " + e.getMessage());
        }
    }

    /**
     * Maps interaction callbacks to JS events; "clicked" only logs.
     */
    private void setupInteractionListener(Object ad, String placement, Class<?> adClass) {
        try {
            Class<?> listenerClass = Class.forName("com.tapadn.sdk.reward.TapRewardVideoAdInteractionListener");
            Object listener = Proxy.newProxyInstance(
                listenerClass.getClassLoader(),
                new Class[]{listenerClass},
                (proxy, method, args) -> {
                    String methodName = method.getName();
                    switch (methodName) {
                        case "onRewardVideoAdShow":
                            Log.i(TAG, "Ad shown: " + placement);
                            notifyJsAdResult(placement, "showing", "广告正在播放");
                            break;
                        case "onRewardVideoAdReward":
                            Log.i(TAG, "★ REWARD GRANTED for: " + placement);
                            notifyJsAdResult(placement, "reward", "恭喜获得奖励！");
                            break;
                        case "onRewardVideoAdDismissed":
                            Log.i(TAG, "Ad dismissed: " + placement);
                            // Starts a fresh instance and load right after dismissal so the
                            // placement has an ad for the next show; it runs on whatever thread
                            // delivers the callback.
                            loadRewardedVideo(placement);
                            break;
                        case "onRewardVideoAdClicked":
                            Log.i(TAG, "Ad clicked: " + placement);
                            break;
                        case "onRewardVideoAdShowFail":
                            String msg = "展示失败";
                            if (args != null && args.length > 0 && args[0] != null) {
                                try {
                                    msg = (String) args[0].getClass().getMethod("getMsg").invoke(args[0]);
                                } catch (Exception e) {
                                    msg = args[0].toString();
                                }
                            }
                            Log.e(TAG, "Ad show failed: " + placement + " - " + msg);
                            notifyJsAdResult(placement, "show_fail", msg);
                            // Clears the placement recorded when show was called.
                            pendingAdPlacement = null;
                            break;
                    }
                    return null;
                }
            );
            adClass.getMethod("setAdInteractionListener", listenerClass).invoke(ad, listener);
        } catch (Exception e) {
            Log.e(TAG, "Setup interaction listener failed: " + e.getMessage());
        }
    }

    private void notifyJsAdResult(String placement, String status, String message) {
        // Posted to the main looper because WebView calls must run on the UI thread; exceptions,
        // including a null placement or status, are only logged.
        mainHandler.post(() -> {
            try {
                if (webView != null) {
                    // Backslashes first, so escaped quotes cannot be undone
                    String escPlacement = placement.replace("\\", "\\\\").replace("'", "\\'");
                    String escStatus = status.replace("\\", "\\\\").replace("'", "\\'");
                    String escMsg = message != null ? message.replace("\\", "\\\\").replace("'", "\\'").replace("\n", " ") : "";
                    // The page callback is called only if window.onTapAdEvent exists, so a page
                    // without it ignores events.
                    String js = String.format(
                        "javascript:(function(){if(window.onTapAdEvent)window.onTapAdEvent('%s','%s','%s');})()",
                        escPlacement, escStatus, escMsg
                    );
                    webView.evaluateJavascript(js, null);
                }
            } catch (Exception e) {
                Log.w(TAG, "notifyJS failed: " + e.getMessage());
            }
        });
    }

    /**
     * Destroys both ad instances, then clears all references; notifications posted later skip
     * because webView is null.
     */
    public void destroy() {
        try {
            destroyAd(marketRewardAd);
            destroyAd(auctionRewardAd);
        } catch (Exception e) {
            Log.w(TAG, "destroy: " + e.getMessage());
        }
        marketRewardAd = null;
        auctionRewardAd = null;
        webView = null;
        activity = null;
    }

    /**
     * A null ad or a failing destroy call is skipped without logging.
     */
    private void destroyAd(Object ad) {
        if (ad == null) return;
        try {
            ad.getClass().getMethod("destroy").invoke(ad);
        } catch (Exception e) {
            // ignore
        }
    }
}
