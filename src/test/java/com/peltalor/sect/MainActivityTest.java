/*
 * Tests the game activity's start-up under Robolectric. A loading text and an error text come
 * first, and after a short delay a WebView is added as the root's third child. The WebView's
 * client decides on retries, on falling back to the asset-loader address and on when the page is
 * revealed. Each test gets its own activity through setup(). Time moves only when the main looper
 * is idled, so every delay and timeout is reached by a chosen idle.
 */
package com.peltalor.sect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String BASE_URL = "file:///android_asset/index.html";
    static final String ASSET_LOADER_URL = "https://appassets.androidplatform.net/assets/index.html";

    /**
     * Built as a field, so every test starts with an activity already through create, start and
     * resume but before the delayed WebView start has run.
     */
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    /**
     * The first child of the content frame is the activity's own root; the helpers below index its
     * children.
     */
    ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    TextView loadingView() {
        return (TextView) root.getChildAt(0);
    }

    TextView errorView() {
        return (TextView) root.getChildAt(1);
    }

    /**
     * Idling 300 ms runs the delayed start, after which the WebView is the root's third child.
     */
    WebView startWebView() {
        idle(300);
        return (WebView) root.getChildAt(2);
    }

    @Test
    public void startShowsLoadingThenRequestsTheGamePageWithTheBridge() {
        assertEquals(2, root.getChildCount());
        assertEquals(View.VISIBLE, loadingView().getVisibility());
        assertTrue(loadingView().getText().toString().contains("加载中"));

        WebView webView = startWebView();
        assertEquals(BASE_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("TapAdBridge") instanceof TapAdBridge);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The WebView stays hidden behind the loading text until a page finishes.
        assertEquals(View.GONE, webView.getVisibility());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, BASE_URL);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, loadingView().getVisibility());
    }

    @Test
    public void failingPageIsRetriedTwiceThenTheAssetLoaderAddressIsRequested() {
        WebView webView = startWebView();
        // After each error the test loads about:blank, so the check after a 1 s idle proves the
        // retry reloaded the game page and no earlier URL was left over.
        for (int retry = 1; retry <= 2; retry++) {
            shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "failed", BASE_URL);
            webView.loadUrl("about:blank");
            idle(1000);
            assertEquals("retry " + retry, BASE_URL, shadowOf(webView).getLastLoadedUrl());
        }
        // The third error, after two retries, switches to the https address at once, with no idle
        // needed.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "failed", BASE_URL);
        assertEquals(ASSET_LOADER_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void errorAfterTheFirstFinishedPageIsNotRetried() {
        WebView webView = startWebView();
        // Once a page has finished, a later error, even on another URL, starts no retry within 20
        // s.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, BASE_URL);
        webView.loadUrl("about:blank");
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "failed", "about:blank");
        idle(20000);
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void timeoutRetriesWhenNoPageFinishedAwayFromTheGamePage() {
        WebView webView = startWebView();
        // The pushed history entry moves the current URL away from the game page. With no page
        // finished, the 15 s idle reaches the timeout and the extra second lets the reload run.
        shadowOf(webView).pushEntryToHistory("about:blank");
        idle(15000);
        idle(1000);
        assertEquals(BASE_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void assetLoaderServesTheGamePageAtTheHttpsAddress() throws Exception {
        WebView webView = startWebView();
        // The request goes straight to the client's interceptor, which must answer the
        // asset-loader URL with the packaged page; only a title tag is looked for.
        WebResourceResponse response = shadowOf(webView).getWebViewClient()
                .shouldInterceptRequest(webView, request(ASSET_LOADER_URL));
        assertNotNull(response);
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = response.getData()) {
            in.transferTo(page);
        }
        assertTrue(page.toString("UTF-8").contains("<title>"));
    }

    @Test
    public void backGoesBackInTheWebViewWhenItCan() {
        WebView webView = startWebView();
        // With history, back goes back once and the activity stays; without it, back finishes the
        // activity.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(!activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyBeforeTheDelayedStartMakesNoWebView() {
        // Destroying before the 300 ms delay has passed must stop the pending start, so the root
        // keeps only its two text views.
        controller.pause().stop().destroy();
        idle(300);
        assertEquals(2, root.getChildCount());
    }

    @Test
    public void destroyReleasesTheBridgeAndTheWebView() {
        WebView webView = startWebView();
        controller.pause().stop().destroy();
        assertEquals(null, shadowOf(webView).getJavascriptInterface("TapAdBridge"));
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    /** A WebView whose loads throw, as one without a working renderer does. */
    @Implements(WebView.class)
    public static class ThrowingWebView extends ShadowWebView {
        /**
         * Static, so the test can read and reset the count no matter which shadow instance
         * Robolectric creates.
         */
        static int loads;

        @Implementation
        protected void loadUrl(String url) {
            loads++;
            throw new IllegalStateException("no renderer");
        }
    }

    @Test
    @Config(shadows = ThrowingWebView.class)
    public void thrownLoadShowsTheErrorTextAndTappingItRetries() {
        ThrowingWebView.loads = 0;
        WebView webView = startWebView();
        // One start makes two load attempts before showing the error text with both other views
        // hidden. A tap repeats the same two attempts, bringing the count to four.
        assertEquals(2, ThrowingWebView.loads);
        assertEquals(View.VISIBLE, errorView().getVisibility());
        assertEquals(View.GONE, loadingView().getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        errorView().performClick();
        assertEquals(4, ThrowingWebView.loads);
        assertEquals(View.VISIBLE, errorView().getVisibility());
    }

    /** A WebView that can't be made the first time, as while the system's WebView is updated. */
    @Implements(WebView.class)
    public static class MissingFirstWebView extends ShadowWebView {
        static int creations;
        @RealObject WebView real;

        @Implementation
        protected void __constructor__(Context context) {
            // Only the first construction throws; later ones run the real constructor, so the
            // retry after a tap can succeed.
            if (creations++ == 0) throw new IllegalStateException("no WebView package");
            Shadow.invokeConstructor(WebView.class, real, ClassParameter.from(Context.class, context));
        }
    }

    @Test
    @Config(shadows = MissingFirstWebView.class)
    public void failedWebViewShowsTheErrorTextAndTappingItMakesTheWebView() {
        MissingFirstWebView.creations = 0;
        idle(300);
        assertEquals(View.VISIBLE, errorView().getVisibility());

        // The tap makes the WebView anew, hides the error text and loads the game page in the new
        // third child.
        errorView().performClick();
        assertEquals(View.GONE, errorView().getVisibility());
        assertEquals(BASE_URL, shadowOf((WebView) root.getChildAt(2)).getLastLoadedUrl());
    }

    /**
     * A main-frame GET with only a URL and no headers, enough to call the interceptor directly.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
