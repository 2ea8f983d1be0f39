package com.common.module.model;

import java.util.List;

/**
 * The server's ads answer: the privacy policy URL and the ad categories (the app shows the first).
 */
public class AdDataResponse {
    private String privacyUrl;
    private List<Data> data;

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private List<AdsOfThisCategory> adsOfThisCategory;

        public List<AdsOfThisCategory> getAdsOfThisCategory() {
            return adsOfThisCategory;
        }
    }
}
