/*
 * Turns the SDK's load result into the answer for one loadRewardedAd call. On success the ad is
 * stored on the plug-in and marked loaded before the call resolves. On error both are cleared
 * before the call is rejected with the SDK's message.
 */
package ads;

import com.getcapacitor.PluginCall;
import com.peltalor.sect.DirichletAdPlugin;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;

/**
 * Answers a loadRewardedAd call: a loaded ad is kept on the plug-in, an error clears it.
 */
public class RewardVideoLoadListener implements TapAdNative.RewardVideoAdListener {

    private final DirichletAdPlugin plugin;
    private final PluginCall call;

    public RewardVideoLoadListener(DirichletAdPlugin plugin, PluginCall call) {
        this.plugin = plugin;
        this.call = call;
    }

    @Override
    public void onRewardVideoAdLoad(TapRewardVideoAd ad) {
        DirichletAdPlugin.setRewardVideoAd(plugin, ad);
        DirichletAdPlugin.setAdLoaded(plugin, true);
        call.resolve();
    }

    @Override
    public void onError(int code, String message) {
        // Clearing here means a failed load also drops an ad that an earlier load left ready, so
        // isAdLoaded then reports false.
        DirichletAdPlugin.setRewardVideoAd(plugin, null);
        DirichletAdPlugin.setAdLoaded(plugin, false);
        call.reject(message);
    }
}
