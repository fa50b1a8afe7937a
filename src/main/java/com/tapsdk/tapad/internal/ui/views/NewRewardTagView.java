/*
 * Shows up to three short text tags in a horizontal row. setTags filters the tag texts, inflates
 * one tag layout per kept text with fixed height and spacing, then registers a TagLayoutListener
 * carrying the remaining width so it can act once layout completes. When no tag qualifies, the row
 * is emptied and hidden.
 */
package com.tapsdk.tapad.internal.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.DensityUtil;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.TagLayoutListener;
import com.tapsdk.tapad.model.entities.TagDetail;

import java.util.ArrayList;
import java.util.List;

public class NewRewardTagView extends LinearLayout {
    public NewRewardTagView(Context context) {
        super(context);
    }

    public NewRewardTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewRewardTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewRewardTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Keeps only texts of 2 to 30 characters, so "A" or a 31-character text is dropped. Only the
     * first three kept texts are shown, in input order, and a space of -1 means the default of 8
     * dp.
     */
    public final void setTags(List<TagDetail> srvTags, int tagTextSize, int gravity, int remainWidth, int space) {
        // Validate and filter tag strings
        List<String> tags = new ArrayList<>();
        if (srvTags == null || srvTags.size() < 1) {
            removeAllViews();
            setVisibility(GONE);
            return;
        }
        for (TagDetail tag : srvTags) {

            String tagStr = tag.text;
            if (!TextUtils.isEmpty(tagStr) && tagStr.length() > 1 && tagStr.length() <= 30) {
                tags.add(tag.text);
            }
        }
        if (tags.isEmpty()) {
            removeAllViews();
            setVisibility(GONE);
            return;
        }

        DensityUtil.dpToPx(320);
        if (tags.size() == 0) {
            setVisibility(GONE);
            return;
        }
        removeAllViews();
        if (space == -1)
            space = DensityUtil.dpToPx(8);
        this.setGravity(gravity);
        setOrientation(HORIZONTAL);
        setVisibility(VISIBLE);

        // Add individual tag views with calculated dimensions
        int maxDisplayTags = Math.min(3, tags.size());
        for (int i = 0; i < maxDisplayTags; i++) {
            View tagView = LayoutInflater.from(getContext()).inflate(R.layout.tapad_view_new_reward_tag, null);

            TextView tagText = tagView.findViewById(R.id.new_reward_tag_id);

            tagText.setText(tags.get(i));
            tagText.setTextSize(tagTextSize);

            // Calculate per-tag spacing (first tag has no left margin)
            int leftMargin = (i == 0) ? 0 : space;

            // Set layout parameters for tag view
            LayoutParams tagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx( 18));
            tagParams.setMargins(leftMargin, 0, 0, 0);
            tagParams.gravity = Gravity.CENTER_VERTICAL;
            tagParams.height = DensityUtil.dpToPx(18);

            addView(tagView, tagParams);
        }
        // Added after the tag views are in place, so the listener sees the laid-out row together
        // with remainWidth; each call to setTags adds another listener.
        getViewTreeObserver().addOnGlobalLayoutListener(new TagLayoutListener(this, remainWidth));
    }
}
