package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.HtmlInfo;
import com.tapsdk.tapad.model.entities.ImageInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.model.entities.MaterialInfo;
import com.tapsdk.tapad.model.entities.TapAdResp;
import com.tapsdk.tapad.model.entities.VideoInfo;

/**
 * Stand-in for the ad SDK's ad loader: a load answers on the main thread, with an ad for the
 * request's space id once the SDK is initialised, else with an error.
 */
public class TapAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TapRewardVideoAd ad);
    }

    /** When set, a load serves a playable (HTML) ad whose page is at this address. */
    public static String playablePageUrl;

    public void loadRewardVideoAd(final AdRequest request, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TapAdManager.get().tapAdConfig == null) {
                listener.onError(-1, "TapAdSdk is not initialized");
            } else {
                listener.onRewardVideoAdLoad(new TapRewardVideoAd(request,
                        playablePageUrl != null ? playableAd(request, playablePageUrl) : videoAd(request)));
            }
        });
    }

    /** The ad served for a request (no ad server here): a landscape video with its cover, the
     *  advertised app, a button that opens the app's page, and a reward after 5 seconds. */
    static AdInfo videoAd(AdRequest request) {
        String base = "https://ads.example.com/" + request.spaceId;
        AdInfo ad = new AdInfo();
        ad.trackId = String.valueOf(request.spaceId);
        ad.incentiveTime = 5;
        ad.materialInfo = new MaterialInfo();
        ad.materialInfo.title = "Rewarded video";
        ad.materialInfo.description = "Ad for space " + request.spaceId;
        ad.materialInfo.videoInfoList.add(new VideoInfo(base + "/video.mp4",
                new ImageInfo(base + "/cover.jpg", 1280, 720)));
        ad.appInfo.appIcon = new ImageInfo(base + "/icon.png", 128, 128);
        ad.appInfo.developerName = "Ad space " + request.spaceId;
        ad.appInfo.versionName = "1.0";
        ad.btnInteractionInfo = new InteractionInfo();
        ad.btnInteractionInfo.interactionType = 2;
        ad.btnInteractionInfo.landingUrl = base;
        return ad;
    }

    /** The playable ad served instead when playablePageUrl is set: the page in place of the video,
     *  the app's name and text for the drawer, a reward after 30 seconds. */
    static AdInfo playableAd(AdRequest request, String pageUrl) {
        AdInfo ad = videoAd(request);
        ad.incentiveTime = 30;
        ad.materialInfo.videoInfoList.clear();
        ad.materialInfo.htmlInfoList.add(new HtmlInfo(new TapAdResp.HtmlInfo(pageUrl, 0, 0, 3600)));
        ad.appInfo.appName = ad.materialInfo.title;
        ad.appInfo.appDesc = ad.materialInfo.description;
        return ad;
    }
}
