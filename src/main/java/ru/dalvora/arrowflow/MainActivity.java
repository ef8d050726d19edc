/*
 * Hosts a game page served from bundled assets inside a WebView and lets that page ask for
 * full-screen interstitial ads through a JavaScript bridge. A page call goes through AdBridge to
 * request on the UI thread, which either shows a fresh preloaded ad or starts SDK initialization
 * and loading. The outcome is sent back as DOM events by emitEvent. Shared state is the pending
 * request id, the ready and showing ads, and lifecycle flags. The pending id is cleared only in
 * finish, which cancels the timeout, detaches the ad listener, reports the status and preloads
 * again after a dismissal.
 */
package ru.dalvora.arrowflow;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowInsets;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.YandexAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;

public final class MainActivity extends Activity {
    /**
     * Virtual origin the page is loaded from; shouldInterceptRequest accepts only this host.
     */
    private static final String ORIGIN = "https://appassets.androidplatform.net";

    /**
     * Bound to the main looper, so the timeout runs on the UI thread like every other state
     * change.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ends a waiting request as "unavailable" if no ad starts showing within the delay posted in
     * request; showReady and finish cancel it.
     */
    private final Runnable loadTimeout = () -> finish("unavailable");

    private WebView web;
    private InterstitialAdLoader loader;
    /**
     * ready holds a loaded, unshown ad; showing holds the displayed ad whose listener is attached.
     */
    private InterstitialAd ready, showing;

    /**
     * Request id awaiting a result; request refuses new ones while it is set, so at most one is in
     * flight.
     */
    private String pending;
    private boolean foreground, destroyed, initializing, loading;
    /**
     * Wall-clock milliseconds when ready was loaded, used for the freshness check in request.
     */
    private long loadedAt;

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        web = new WebView(this);
        web.setBackgroundColor(0xfff4f5ee);

        WebSettings s = web.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        // Assets reach the page only through request interception, so file and content URLs stay
        // off.
        s.setAllowFileAccess(false);
        s.setAllowContentAccess(false);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        s.setMediaPlaybackRequiresUserGesture(true);
        s.setSupportMultipleWindows(false);
        WebView.setWebContentsDebuggingEnabled(false);
        // Exposed to the page as window.ArrowAds, so script calls ArrowAds.showInterstitial(id).
        web.addJavascriptInterface(new AdBridge(), "ArrowAds");

        web.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(
                WebView view,
                WebResourceRequest request
            ) {
                Uri uri = request.getUrl();
                String path = uri.getPath();
                // Only https requests to the exact virtual host under /assets/ pass; rejecting
                // ".." and backslashes keeps the path inside the web asset folder, so
                // "/assets/../x" gets 403.
                boolean local = "https".equals(uri.getScheme())
                    && "appassets.androidplatform.net".equals(uri.getHost())
                    && path != null
                    && path.startsWith("/assets/")
                    && !path.contains("..")
                    && !path.contains("\\");
                if (!local) return empty(403);
                // Example: "/assets/js/game.js" opens asset "web/js/game.js" with type
                // application/javascript.
                String asset = path.substring("/assets/".length());
                String type = asset.endsWith(".html") ? "text/html"
                    : asset.endsWith(".js") ? "application/javascript"
                    : asset.endsWith(".css") ? "text/css"
                    : asset.endsWith(".svg") ? "image/svg+xml"
                    : "application/octet-stream";
                try {
                    return new WebResourceResponse(
                        type,
                        "UTF-8",
                        getAssets().open("web/" + asset)
                    );
                } catch (Exception e) {
                    // A missing or unreadable asset becomes an empty 404 rather than an error.
                    return empty(404);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(
                WebView view,
                WebResourceRequest request
            ) {
                // Returning true cancels navigation, so only URLs under ORIGIN/assets/ ever load
                // in this WebView.
                return !request.getUrl().toString().startsWith(ORIGIN + "/assets/");
            }
        });

        FrameLayout root = new FrameLayout(this);
        root.addView(web, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // Pads the root by system bar and cutout insets so the page is not drawn under them; older
        // APIs use the system window insets instead.
        root.setOnApplyWindowInsetsListener((view, insets) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Insets bars = insets.getInsets(
                    WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout()
                );
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            } else {
                view.setPadding(
                    insets.getSystemWindowInsetLeft(),
                    insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom()
                );
            }
            return insets;
        });

        setContentView(root);
        // Initialization starts right after loading so an ad can be preloaded before the page
        // first asks.
        web.loadUrl(ORIGIN + "/assets/index.html");
        initialize();
    }

    /**
     * Any code other than 404 gets the reason phrase "Forbidden".
     */
    private WebResourceResponse empty(int code) {
        return new WebResourceResponse(
            "text/plain",
            "UTF-8",
            code,
            code == 404 ? "Not found" : "Forbidden",
            null,
            new ByteArrayInputStream(new byte[0])
        );
    }

    private void initialize() {
        // Skips when destroyed, already initializing, a loader exists, or no ad unit id is set.
        if (destroyed || initializing || loader != null || BuildConfig.INTERSTITIAL_ID.isEmpty()) {
            return;
        }

        initializing = true;
        YandexAds.setUserConsent(false);
        // The SDK callback is moved to the UI thread because all ad state is only touched there.
        YandexAds.initialize(this, () -> runOnUiThread(() -> {
            if (destroyed) return;
            initializing = false;
            loader = new InterstitialAdLoader(this);
            preload();
        }));
    }

    private void preload() {
        // Allows one load in flight and none while an ad is already waiting.
        if (destroyed || loading || ready != null || loader == null) return;

        loading = true;
        loader.loadAd(
            new AdRequest.Builder(BuildConfig.INTERSTITIAL_ID).build(),
            new InterstitialAdLoadListener() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    // Cleared before the destroyed check so the flag stays accurate either way.
                    loading = false;
                    if (destroyed) return;
                    ready = ad;
                    loadedAt = System.currentTimeMillis();
                    // A waiting request is served at once; otherwise the ad stays in ready for
                    // later.
                    if (pending != null) showReady();
                }

                @Override
                public void onAdFailedToLoad(AdRequestError error) {
                    loading = false;
                    // A failed load ends the waiting request without waiting for the timeout; no
                    // retry happens until the next request.
                    if (pending != null) finish("unavailable");
                }
            }
        );
    }

    private void request(String requestId) {
        if (destroyed || !foreground || pending != null || showing != null) {
            emit(requestId, "busy");
            return;
        }

        if (BuildConfig.INTERSTITIAL_ID.isEmpty()) {
            emit(requestId, "unavailable");
            return;
        }

        pending = requestId;
        // The timeout starts before any show attempt; showReady cancels it once the ad takes over.
        handler.postDelayed(loadTimeout, 12_000);

        // A preloaded ad is reused only while it is younger than 30 minutes
        if (ready != null && System.currentTimeMillis() - loadedAt < 30 * 60 * 1000L) {
            // 30 * 60 * 1000 is 1,800,000 ms, so an ad loaded 31 minutes ago is dropped and
            // reloaded.
            showReady();
        } else {
            ready = null;
            // If the loader is not yet created, preload is a no-op and the initialize callback
            // preloads instead.
            initialize();
            preload();
        }
    }

    private void showReady() {
        InterstitialAd ad = ready;
        if (pending == null || ad == null || destroyed) return;
        // A request made visible but answered after the app left the screen ends as "background".
        if (!foreground) {
            finish("background");
            return;
        }

        // Moving the ad from ready to showing means it can never be shown twice.
        showing = ad;
        ready = null;
        handler.removeCallbacks(loadTimeout);
        ad.setAdEventListener(new InterstitialAdEventListener() {
            @Override
            public void onAdShown() {
                if (pending != null) {
                    // Sent under its own event name; the request stays pending until dismissal or
                    // failure.
                    emitEvent("arrow-ad-shown", pending, "shown");
                }
            }

            @Override
            public void onAdFailedToShow(AdError error) {
                finish("failed");
            }

            @Override
            public void onAdDismissed() {
                finish("dismissed");
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression(ImpressionData impressionData) {
            }
        });

        try {
            ad.show(this);
        } catch (Exception e) {
            finish("failed");
        }
    }

    private void finish(String status) {
        handler.removeCallbacks(loadTimeout);
        // The id is captured before clearing so the result still reaches the page.
        String id = pending;
        pending = null;
        if (showing != null) {
            // Detaching stops late callbacks from an old ad calling finish again.
            showing.setAdEventListener(null);
            showing = null;
        }
        if (id != null) emit(id, status);
        // Only a dismissal preloads the next ad; after failures the next request reloads.
        if ("dismissed".equals(status)) preload();
    }

    private void emit(String requestId, String status) {
        emitEvent("arrow-ad-result", requestId, status);
    }

    private void emitEvent(String name, String requestId, String status) {
        // Skipped after destruction because the WebView is gone.
        if (destroyed || web == null) return;
        // JSONObject.quote makes each value a quoted JS string, giving e.g.
        // CustomEvent("arrow-ad-result",{detail:{requestId:"a1",status:"busy"}}).
        String script =
            "window.dispatchEvent(new CustomEvent("
            + JSONObject.quote(name)
            + ",{detail:{requestId:"
            + JSONObject.quote(requestId)
            + ",status:"
            + JSONObject.quote(status)
            + "}}))";
        web.evaluateJavascript(script, null);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open page dialog; the callback receives the JSON result, and only
        // when it is not "true" is exit confirmed.
        web.evaluateJavascript(
            "(()=>{const d=document.querySelector('dialog[open]');"
                + "if(d){d.close();return true;}return false;})()",
            value -> {
                if (!"true".equals(value)) {
                    new AlertDialog.Builder(this)
                        .setTitle("Выйти из игры?")
                        .setMessage("Твой прогресс сохранён.")
                        .setPositiveButton("Выйти", (d, w) -> finish())
                        .setNegativeButton("Остаться", null)
                        .show();
                }
            }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
        if (web != null) web.onResume();
    }

    @Override
    protected void onPause() {
        foreground = false;
        // While an ad is shown the activity pauses too, so only a request still waiting for an ad
        // is ended here.
        if (showing == null && pending != null) {
            finish("background");
        }
        if (web != null) web.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Drops the timeout and any other posted work so nothing runs against the torn-down
        // WebView.
        handler.removeCallbacksAndMessages(null);
        if (showing != null) showing.setAdEventListener(null);
        ready = null;
        showing = null;
        loader = null;
        if (web != null) {
            // The bridge is removed before destroy so the page cannot call in during teardown.
            web.removeJavascriptInterface("ArrowAds");
            web.destroy();
            web = null;
        }
        super.onDestroy();
    }

    /**
     * Methods run on a WebView thread, not the UI thread, so work is posted to the UI thread.
     */
    private final class AdBridge {
        @JavascriptInterface
        public void showInterstitial(String requestId) {
            // Only ids of 1 to 80 letters, digits or hyphens are accepted; others are ignored with
            // no reply.
            if (requestId != null && requestId.matches("[a-zA-Z0-9-]{1,80}")) {
                runOnUiThread(() -> request(requestId));
            }
        }
    }
}
