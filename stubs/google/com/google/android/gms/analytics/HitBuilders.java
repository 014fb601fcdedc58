/*
 * Stand-in for Google Analytics' HitBuilders: builds the parameter map of an event or screen view
 * hit as the app chains it.
 */
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    protected static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> params = new HashMap<>();

        @SuppressWarnings("unchecked")
        public T set(String key, String value) {
            params.put(key, value);
            return (T) this;
        }

        public T setNonInteraction(boolean nonInteraction) {
            return set("&ni", nonInteraction ? "1" : "0");
        }

        /** Takes the utm_* campaign parameters of the URL. */
        public T setCampaignParamsFromUrl(String url) {
            Uri uri = Uri.parse(url);
            for (String name : new String[]{"source", "medium", "campaign", "term", "content"}) {
                String value = uri.isHierarchical() ? uri.getQueryParameter("utm_" + name) : null;
                if (value != null) {
                    set("&c" + name.charAt(0), value);
                }
            }
            return set("&dl", url);
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }
}
