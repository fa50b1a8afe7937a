package ads;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.peltalor.sect.DirichletAdPlugin;
import com.tapsdk.tapad.TapRewardVideoAd;

/**
 * Answers a showRewardedAd call: the reward is recorded in rewarded[0], and the call resolves with
 * it when the ad closes; the shown ad is used up then.
 */
public class RewardInteractionListener implements TapRewardVideoAd.RewardAdInteractionListener {

    /**
     * The plug-in's rewarded-ad state is changed only through these static setters, so load, close
     * and error all keep the same ad and loaded flag.
     */
    private final DirichletAdPlugin plugin;
    /**
     * A one-slot array from the caller, so the flag set in onRewardVerify is the one read in
     * onAdClose.
     */
    private final boolean[] rewarded;
    private final PluginCall call;

    public RewardInteractionListener(DirichletAdPlugin plugin, boolean[] rewarded, PluginCall call) {
        this.plugin = plugin;
        this.rewarded = rewarded;
        this.call = call;
    }

    @Override
    public void onRewardVerify() {
        rewarded[0] = true;
    }

    @Override
    public void onAdClose() {
        // Clearing the ad and the flag makes isAdLoaded answer false, so a new load is needed
        // before the next show.
        DirichletAdPlugin.setRewardVideoAd(plugin, null);
        DirichletAdPlugin.setAdLoaded(plugin, false);
        JSObject ret = new JSObject();
        // False when the ad closes before any reward verify.
        ret.put("rewarded", rewarded[0]);
        call.resolve(ret);
    }

    @Override
    public void onVideoError() {
        // The ad and the loaded flag are left as they were.
        call.reject("Ad show failed");
    }
}
