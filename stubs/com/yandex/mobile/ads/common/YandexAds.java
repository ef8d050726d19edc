// Stand-in for the ads SDK (not served by Maven Central): reports initialization on the main
// thread. No ad service is reached, so the user's consent has nothing to govern.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class YandexAds {
    private YandexAds() {
    }

    public interface InitializationListener {
        void onInitialized();
    }

    public static void setUserConsent(boolean consent) {
    }

    public static void initialize(Context context, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitialized);
    }
}
