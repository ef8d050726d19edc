// Stand-in for the ads SDK (not served by Maven Central): a load fails with no active network,
// else yields a plain ad for the request's unit. The outcome is posted on the main thread.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public final class InterstitialAdLoader {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public InterstitialAdLoader(Context context) {
        this.context = context;
    }

    public void loadAd(AdRequest request, InterstitialAdLoadListener listener) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            handler.post(() -> listener.onAdFailedToLoad(new AdRequestError("No active network")));
        } else {
            handler.post(() -> listener.onAdLoaded(new InterstitialAd(request.adUnitId)));
        }
    }
}
