/*
 * Shows an ad's compliance footer: links to the app description, privacy policy and permission
 * list, plus the version, developer name and ad label. The constructors inflate the footer layout
 * and cache its child views; bindAd then fills them from an AdInfo. Link views get
 * ActionClickListener handlers, while the static click helpers open those same URLs directly
 * through AdOpener. Nothing is shown unless the ad's button interaction type is 1, and the
 * exposure is reported only in that case.
 */
package com.tapsdk.tapad.internal.ui.views.compliance;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;

import com.tapsdk.tapad.R;
import com.tapsdk.tapad.internal.ui.views.banner.ActionClickListener;
import com.tapsdk.tapad.ExposureReporter;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.AdOpener;

/**
 * 合规View
 */
public class ComplianceView extends LinearLayout {

    /**
     * These five text views and the two logo views below are looked up once in initViews and
     * filled by bindAd; a view is null if the inflated layout lacks its id.
     */
    public TextView describeTextView;
    public TextView privacyTextView;
    public TextView permissionTextView;
    public TextView privacyVersionTextView;
    public TextView supplierTextView;

    public ImageView adLogoImageView;
    public TextView adLogoTextView;

    public ComplianceView(Context context) {
        super(context);
        initViews(context);
    }

    public ComplianceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ComplianceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ComplianceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Inflates the footer with this view as the attached parent, so the layout's children become
     * children of this LinearLayout; every constructor calls it, so the fields are set before
     * bindAd can run.
     */
    public final void initViews(Context context) {
        View convertView = LayoutInflater.from(context)
                .inflate(R.layout.tapad_new_compliance_footer, this, true);
        describeTextView = convertView.findViewById(R.id.describeTextView);
        privacyTextView = convertView.findViewById(R.id.privacyTextView);
        permissionTextView = convertView.findViewById(R.id.permissionTextView);
        privacyVersionTextView = convertView.findViewById(R.id.privacyVersionTextView);
        supplierTextView = convertView.findViewById(R.id.supplierTextView);

        adLogoImageView = convertView.findViewById(R.id.adLogoImageview);
        adLogoTextView = convertView.findViewById(R.id.adLogoTextView);
    }

    /**
     * 点击应用描述
     * @param activity activity
     * @param adInfo adInfo
     * @param view view
     */
    public static void onDescribeClick(Activity activity, AdInfo adInfo, View view) {
        // Opens the URL directly through AdOpener; unlike bindAd, these helpers don't check adInfo
        // or adInfo.appInfo for null, so callers must pass both.
        AdOpener.open(activity, adInfo.appInfo.descriptionUrl, adInfo);
    }

    /**
     * 点击隐私协议
     * @param activity activity
     * @param adInfo adInfo
     * @param view view
     */
    public static void onPrivacyClick(Activity activity, AdInfo adInfo, View view) {
        AdOpener.open(activity, adInfo.appInfo.privacyUrl, adInfo);
    }

    /**
     * 点击应用权限
     * @param activity activity
     * @param adInfo adInfo
     * @param view view
     */
    public static void onPermissionClick(Activity activity, AdInfo adInfo, View view) {
        AdOpener.open(activity, adInfo.appInfo.permissionUrl, adInfo);
    }

    /**
     * Fills the footer in a fixed order: guard checks, exposure report, the three links, version,
     * developer, then the ad label.
     */
    public final void bindAd(Activity activity, AdInfo adInfo) {

        // Without app info there is nothing to show, and every view keeps whatever state it had
        // before.
        if (adInfo == null || adInfo.appInfo == null) {
            return;
        }

        // 仅按钮交互类型为 1 时展示合规信息
        if (adInfo.btnInteractionInfo == null || 1 != adInfo.btnInteractionInfo.interactionType) {
            // Any interaction type other than 1, or no interaction info, returns before the
            // exposure is reported and leaves every view unchanged.
            return;
        }

        // A failure in exposure reporting is swallowed so that it never stops the footer from
        // being filled.
        try {
            ExposureReporter.getInstance().trackExposure(this, adInfo);
        } catch (Exception e) {
            // pass
        }

        // 设置应用描述
        if (!TextUtils.isEmpty(adInfo.appInfo.descriptionUrl)) {
            describeTextView.setVisibility(VISIBLE);
            // Each link gets its own ActionClickListener code (21 description, 22 privacy, 23
            // permissions); a null or empty URL hides its link.
            describeTextView.setOnClickListener(new ActionClickListener(
                    activity, adInfo, 21));
        } else {
            describeTextView.setVisibility(GONE);
        }

        // 隐私协议
        if (!TextUtils.isEmpty(adInfo.appInfo.privacyUrl)) {
            privacyTextView.setVisibility(VISIBLE);
            privacyTextView.setOnClickListener(new ActionClickListener(
                    activity, adInfo, 22));
        } else {
            privacyTextView.setVisibility(GONE);
        }

        // 应用权限
        if (!TextUtils.isEmpty(adInfo.appInfo.permissionUrl)) {
            permissionTextView.setVisibility(VISIBLE);
            permissionTextView.setOnClickListener(new ActionClickListener(
                    activity, adInfo, 23));
        } else {
            permissionTextView.setVisibility(GONE);
        }

        String versionName = adInfo.appInfo.versionName;
        // 版本号
        if (versionName != null && versionName.length() > 0) {
            privacyVersionTextView.setVisibility(VISIBLE);
            // The version goes into the placeholder of the localized title format string, so the
            // label wording comes from resources.
            String text = String.format(getResources().getString(R.string.tapad_ad_version_title),
                    adInfo.appInfo.versionName);
            privacyVersionTextView.setText(text);
        } else {
            privacyVersionTextView.setVisibility(GONE);
            // The text is cleared as well as hidden, so a reused view never keeps a previous ad's
            // version; the developer name below is handled the same way.
            privacyVersionTextView.setText("");
        }

        // 供应商
        String supplier = adInfo.appInfo.developerName;
        if (supplier != null && supplier.length() > 0) {
            supplierTextView.setVisibility(VISIBLE);
            supplierTextView.setText(adInfo.appInfo.developerName);
        } else {
            supplierTextView.setVisibility(GONE);
            supplierTextView.setText("");
        }

        // When logoInfo is null, the logo image and text are left untouched.
        if (adInfo.logoInfo != null) {
            // 广告标签展示
            adLogoImageView.setVisibility(adInfo.logoInfo.showType == 1 ? VISIBLE : GONE);
            // 广告标签文字
            String label = getResources().getString(R.string.tapad_str_ads);
            // A custom title is used only if it is non-empty and shorter than five characters:
            // "AD" (length 2) replaces the default, while a nine-character title falls back to the
            // tapad_str_ads string.
            if (!TextUtils.isEmpty(adInfo.logoInfo.logoTitle) && adInfo.logoInfo.logoTitle.length() < 5) {
                label = adInfo.logoInfo.logoTitle;
            }
            adLogoTextView.setText(label);
            // 广告标签图片
            if (adInfo.logoInfo.logoImage != null && !TextUtils.isEmpty(adInfo.logoInfo.logoImage.imageUrl)) {
                // The image is requested whenever a URL exists, even if showType has hidden the
                // image view.
                Glide.with(getContext()).load(adInfo.logoInfo.logoImage.imageUrl).into(adLogoImageView);
            }
        }

    }
}
