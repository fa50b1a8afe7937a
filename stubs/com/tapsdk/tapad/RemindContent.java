package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.DynamicHeader;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the ad SDK's reward reminder content. */
public class RemindContent {
    public final String title;
    public final String description;
    public final int interactionType;

    public RemindContent(Builder builder) {
        title = builder.title;
        description = builder.description;
        interactionType = builder.interactionType;
    }

    public static class Builder {
        public String title;
        public String description;
        public String iconUrl;
        public String trackBackData;
        public boolean buttonInteraction;
        public int interactionType;
        public ExtraParser extra;
        public final List<String> clickMonitorUrls = new ArrayList<>();
        public List<DynamicHeader> clickMonitorHeaders;

        public Builder extra(ExtraParser extra) {
            this.extra = extra;
            return this;
        }
    }
}
