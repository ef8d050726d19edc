// Stand-in for the ads SDK (not served by Maven Central): a request for one ad unit.
package com.yandex.mobile.ads.common;

public final class AdRequest {
    public final String adUnitId;

    private AdRequest(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static final class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public AdRequest build() {
            return new AdRequest(adUnitId);
        }
    }
}
