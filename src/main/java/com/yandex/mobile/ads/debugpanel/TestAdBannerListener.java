/*
 * Forwards banner load outcomes to static methods on TestAdActivity, passing the activity and the
 * index given at construction. Click and impression callbacks are accepted but do nothing.
 */
package com.yandex.mobile.ads.debugpanel;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public final class TestAdBannerListener implements BannerAdEventListener {
    public final TestAdActivity activity;
    public final int index;

    public TestAdBannerListener(TestAdActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onAdFailedToLoad(AdRequestError adRequestError) {
        TestAdActivity.showBannerFailed(activity, adRequestError, index);
    }

    @Override
    public void onAdLoaded() {
        TestAdActivity.showBannerLoaded(activity, index);
    }

    /**
     * Clicks and impressions produce no calls back into TestAdActivity.
     */
    @Override
    public void onAdClicked() {
    }

    @Override
    public void onImpression(ImpressionData impressionData) {
    }
}
