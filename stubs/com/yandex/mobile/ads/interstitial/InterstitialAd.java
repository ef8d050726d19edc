// Stand-in for the ads SDK (not served by Maven Central): shows the ad once, as a plain
// full-screen dialog of one colour with a close button.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import com.yandex.mobile.ads.common.AdError;

public final class InterstitialAd {
    private final String adUnitId;
    private InterstitialAdEventListener listener;
    private boolean shown;

    InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown || activity.isFinishing()) {
            if (listener != null) listener.onAdFailedToShow(new AdError("Ad cannot be shown"));
            return;
        }
        shown = true;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Button close = new Button(activity);
        close.setText("Закрыть");
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(close);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_dark);
        dialog.setTitle(adUnitId);
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onAdDismissed();
        });
        dialog.show();
        // This stub reports only show and dismiss, never onAdImpression or onAdClicked, which the
        // real SDK sends when an impression is recorded or the ad tapped.
        if (listener != null) listener.onAdShown();
    }
}
