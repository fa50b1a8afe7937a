/*
 * Runs the SDK's standard landscape reward-video screen under Robolectric, as a show starts it.
 * The static show loads an ad, installs a listener that logs each callback into a StringBuilder,
 * calls the show and returns the intent the host was asked to start. The instance show also gives
 * the ad's first video a 20 s duration so playback can run. Tests build the screen from that
 * intent with frames paused, then check countdown and reward, skip and close, missing extras, the
 * avatar player, a remote switch and the plug-in's reward flag.
 */
package com.peltalor.sect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.getcapacitor.BridgeActivity;
import com.tapsdk.tapad.AdRegistry;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.RemoteConfig;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The SDK's reward-video screen, opened by the SDK's show call as the plug-in makes it. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoScreenTest {

    final StringBuilder events = new StringBuilder();

    @Before
    public void initSdk() {
        // Clearing the flag makes each test initialise the SDK again.
        DirichletApplication.sdkInitialized = false;
        DirichletApplication.initializeSdk();
    }

    @After
    public void remoteDefaults() {
        // Remote switches set by a test are cleared so later tests see the defaults.
        RemoteConfig.values.clear();
    }

    /** Loads an ad for a space id, shows it from host as the plug-in does, records what reaches the
     *  ad's interaction listener in events, and returns the screen that the show starts. */
    static Intent show(Activity host, long spaceId, StringBuilder events) {
        // A one-element array lets the anonymous listener pass the loaded ad back out of its
        // callback.
        TapRewardVideoAd[] loaded = new TapRewardVideoAd[1];
        TapAdManager.get().createAdNative(host).loadRewardVideoAd(
                new AdRequest.Builder().withSpaceId(spaceId).build(), new TapAdNative.RewardVideoAdListener() {
                    public void onError(int code, String message) {
                    }

                    public void onRewardVideoAdLoad(TapRewardVideoAd ad) {
                        loaded[0] = ad;
                    }
                });
        // The load completes only when the main looper is idled. If the SDK reported an error
        // instead, loaded[0] would stay null and the next line would throw a NullPointerException.
        idle(100);
        loaded[0].setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
            public void onRewardVerify() {
                events.append("reward;");
            }

            public void onAdClose() {
                events.append("close;");
            }

            public void onVideoError() {
                events.append("error;");
            }
        });
        loaded[0].showRewardVideoAd(host);
        // Robolectric records the started activity instead of launching it, so callers build the
        // screen from this intent themselves.
        return shadowOf(host).getNextStartedActivity();
    }

    /** The screen a show starts, with its ad's video playing for 20 s. */
    Intent show(Activity host) {
        Intent intent = show(host, 7, events);
        AdInfo ad = intent.getParcelableExtra("data");
        String video = ad.materialInfo.videoInfoList.get(0).videoUrl;
        // Gives the first video URL a 20 000 ms duration and no preparation delay, so the shadow
        // media player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(20000, 0));
        return intent;
    }

    /** Starts the screen that a show's intent names, with animation frames waiting for idleFor. */
    static Stub_Standard_Landscape_Activity open(Intent intent) {
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(Stub_Standard_Landscape_Activity.class, intent).setup().get();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showOpensTheScreenWhichCountsDownRewardsOnceAndClosesOnClose() {
        Intent intent = show(Robolectric.buildActivity(Activity.class).setup().get());
        // the banner's glow fades in and out for ever: frames wait for idleFor, which keeps the clock
        ShadowChoreographer.setPaused(true);
        // Read before the screen runs, so the registry can be checked under this key after
        // destroy.
        int callerId = intent.getIntExtra("c_id", 0);
        ActivityController<Stub_Standard_Landscape_Activity> controller =
                Robolectric.buildActivity(Stub_Standard_Landscape_Activity.class, intent).setup();
        Stub_Standard_Landscape_Activity screen = controller.get();

        assertEquals("Rewarded video", text(screen, R.id.landscapeTitleTextView));
        // 1 s in, 5 − 1 = 4 s of the ad's 5 s reward countdown remain, and four more seconds bring
        // it to zero.
        idle(1000);
        assertEquals("4 秒后可获得奖励", text(screen, R.id.rewardCountDownTimeTextView));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adsSurfaceView).getVisibility());

        idle(4000);
        assertEquals("奖励已获得", text(screen, R.id.rewardCountDownTimeTextView));
        // The reward event is checked after 10 s in all, halfway through the 20 s video.
        idle(5000);
        assertEquals("reward;", events.toString());

        // The first click on the skip area skips the video, logged exactly once under the TapAD
        // tag, and brings up the end banner with the control turned to close; the second click
        // closes.
        screen.findViewById(R.id.rewardSkipLinearLayout).performClick();
        assertEquals("one skip reported", 1,
                ShadowLog.getLogsForTag("TapAD").stream().filter(log -> log.msg.equals("video skipped")).count());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rightBannerView).getVisibility());
        assertEquals("关闭", text(screen, R.id.skipTextView));
        screen.findViewById(R.id.rewardSkipLinearLayout).performClick();
        assertTrue(screen.isFinishing());

        // The close event and the registry removal are both checked after destroy.
        controller.pause().stop().destroy();
        assertEquals("reward;close;", events.toString());
        assertFalse(AdRegistry.listeners.containsKey(callerId));
    }

    /** An ad without button interaction info: the screen opens and its end banner offers "open". */
    @Test
    public void screenBindsAnAdWithoutButtonInteractionInfo() {
        Intent intent = show(Robolectric.buildActivity(Activity.class).setup().get());
        ((AdInfo) intent.getParcelableExtra("data")).btnInteractionInfo = null;
        Stub_Standard_Landscape_Activity screen = open(intent);
        assertFalse(screen.isFinishing());
        assertEquals("立即打开", screen.completeBanner.interactionTextView.getText().toString());
    }

    /** A touch on the playing video shows the pause bubble there; dragging the finger moves it along. */
    @Test
    public void pauseBubbleFollowsTheFinger() {
        Intent intent = show(Robolectric.buildActivity(Activity.class).setup().get());
        Stub_Standard_Landscape_Activity screen = open(intent);
        idle(1000);
        View layer = screen.pauseButtonLayout;
        assertEquals(View.VISIBLE, layer.getVisibility());
        // The down at (150, 150) places the bubble. The move to (210, 180) is 60 right and 30
        // down, so the bubble must move by the same offsets within half a pixel.
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
        assertEquals(View.VISIBLE, screen.pauseBubble.getVisibility());
        float x = screen.pauseBubble.getX();
        float y = screen.pauseBubble.getY();
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 210, 180, 0));
        assertEquals(x + 60, screen.pauseBubble.getX(), 0.5f);
        assertEquals(y + 30, screen.pauseBubble.getY(), 0.5f);
    }

    /** The banners' avatar video (no download runs here, so it is set up on the view): paused by
     *  the user, it plays again on resume and keeps playing. */
    @Test
    public void avatarVideoPlaysAgainOnResume() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AvatarSurfaceView avatar = new AvatarSurfaceView(host, null);
        Uri video = Uri.parse("https://ads.example.com/7/app.mp4");
        // Here the data source is built from the context and the Uri, not from a URL string as for
        // the ad's main video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, video), new ShadowMediaPlayer.MediaInfo(20000, 0));
        avatar.setupPlayer(video);
        // The surface listener is called directly with a new 100 × 100 texture, since no real
        // surface appears in this test; the idle that follows runs the tasks that start playback.
        avatar.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        idle(0);
        assertTrue(avatar.mediaPlayer.isPlaying());

        avatar.pauseByUser();
        assertFalse(avatar.mediaPlayer.isPlaying());
        avatar.resumePlayback();
        idle(100);
        assertTrue(avatar.mediaPlayer.isPlaying());
        // Ten more seconds show that playback resumed after a user pause is not paused again
        // later.
        idle(10000);
        assertTrue(avatar.mediaPlayer.isPlaying());
    }

    /** With the remote playtime switch on, the ad's 5 s incentive time is stretched to 30 s. */
    @Test
    public void remotePlaytimeSwitchStretchesAShortIncentiveTimeToThirtySeconds() {
        // Set before show, so the screen sees the switch. The 5 s is stretched to 30 s, so 6 s of
        // idle leaves 30 − 6 = 24 s and no reward yet.
        RemoteConfig.values.put("custom_playtime_switch", 1);
        Intent intent = show(Robolectric.buildActivity(Activity.class).setup().get());
        Stub_Standard_Landscape_Activity screen = open(intent);
        idle(6000);
        assertEquals("24 秒后可获得奖励", text(screen, R.id.rewardCountDownTimeTextView));
        assertEquals("", events.toString());
    }

    @Test
    public void screenFinishesAtOnceWithoutAnExtraARegisteredListenerOrAVideo() {
        Intent intent = show(Robolectric.buildActivity(Activity.class).setup().get());
        // Each copy drops one extra, and each must make the screen finish; create() is enough
        // because the finish is expected from onCreate alone.
        for (String extra : new String[] {"data", "request", "c_id"}) {
            Intent missing = new Intent(intent);
            missing.removeExtra(extra);
            assertTrue(extra, Robolectric.buildActivity(Stub_Standard_Landscape_Activity.class, missing).create()
                    .get().isFinishing());
        }
        // With all extras present but the listener removed from the registry under c_id, the
        // screen still finishes.
        AdRegistry.listeners.remove(intent.getIntExtra("c_id", 0));
        assertTrue(Robolectric.buildActivity(Stub_Standard_Landscape_Activity.class, intent).create()
                .get().isFinishing());

        Intent noVideo = show(Robolectric.buildActivity(Activity.class).setup().get());
        ((AdInfo) noVideo.getParcelableExtra("data")).materialInfo.videoInfoList = null;
        assertTrue(Robolectric.buildActivity(Stub_Standard_Landscape_Activity.class, noVideo).create()
                .get().isFinishing());
    }

    /** The plug-in's showRewardedAd: resolved when the screen closes, with whether the reward came first. */
    @Test
    public void pluginShowResolvesWithTheRewardFlag() throws Exception {
        BridgeActivity bridge = CapacitorHost.start();
        // Load and show go through the bridge, and the screen to build is the activity that the
        // bridge activity was asked to start.
        CapacitorHost.call(bridge, "DirichletAd", "loadRewardedAd", "{\"spaceId\":\"7\"}");
        CapacitorHost.call(bridge, "DirichletAd", "showRewardedAd", "{}");
        ActivityController<Stub_Standard_Landscape_Activity> controller = Robolectric.buildActivity(
                Stub_Standard_Landscape_Activity.class, shadowOf(bridge).getNextStartedActivity()).setup();
        // 6 s passes the 5 s reward countdown, so the two clicks on the skip area skip and then
        // close after the reward.
        idle(6000);
        controller.get().findViewById(R.id.rewardSkipLinearLayout).performClick();
        controller.get().findViewById(R.id.rewardSkipLinearLayout).performClick();
        controller.pause().stop().destroy();
        // The plug-in's answer reaches the WebView only after the main looper runs once more after
        // destroy.
        idle(0);
        String answer = shadowOf(bridge.getBridge().getWebView()).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"rewarded\":true"));

        // A second load is needed because closing the first screen cleared the plug-in's ad.
        // Skipping at once, before any reward, opens a dialog whose close button finishes the
        // screen.
        CapacitorHost.call(bridge, "DirichletAd", "loadRewardedAd", "{\"spaceId\":\"7\"}");
        CapacitorHost.call(bridge, "DirichletAd", "showRewardedAd", "{}");
        controller = Robolectric.buildActivity(
                Stub_Standard_Landscape_Activity.class, shadowOf(bridge).getNextStartedActivity()).setup();
        controller.get().findViewById(R.id.rewardSkipLinearLayout).performClick();
        idle(0);
        controller.get().permissionDialog.contentView.findViewById(R.id.tapad_reward_dialog_close).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        idle(0);
        answer = shadowOf(bridge.getBridge().getWebView()).getLastEvaluatedJavascript();
        // No reward was verified before the close, so the answer carries false.
        assertTrue(answer, answer.contains("\"rewarded\":false"));
    }
}
