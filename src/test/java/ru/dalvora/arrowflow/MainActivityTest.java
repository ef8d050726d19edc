/*
 * Drives MainActivity under Robolectric and checks it through the WebView placed first in its root
 * layout. The tests cover the page load and its settings, how the page's resource requests and
 * navigation are answered, the back-button flow, inset padding, and the ArrowAds bridge. That
 * bridge shows interstitials and answers the page by evaluating window events. The helpers keep
 * the activity's controller so a test can later pause or destroy it, reach the WebView's shadow,
 * call the bridge by reflection, and idle the main looper. Idling lets posted ad outcomes run
 * before a test reads the last evaluated script. Ad outcomes follow the shadow network state, so
 * tests that change it set it before requesting.
 */
package ru.dalvora.arrowflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Origin and path prefix the page is loaded from and the request handler serves. Requests
     * outside it, including plain http on the same host, are expected to be refused.
     */
    private static final String ASSETS = "https://appassets.androidplatform.net/assets/";

    /**
     * Kept by start() so a test can drive later lifecycle steps (pause, stop, destroy) on the same
     * activity.
     */
    private ActivityController<MainActivity> controller;

    /**
     * setup() runs create, start and resume, so the page and bridge are in place before the test
     * acts.
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * The content view's first child is the activity's root layout. The WebView is expected as
     * that layout's first child.
     */
    private static ViewGroup root(MainActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static WebView webView(MainActivity activity) {
        return (WebView) root(activity).getChildAt(0);
    }

    private static ShadowWebView web(MainActivity activity) {
        return shadowOf(webView(activity));
    }

    /**
     * A main-frame GET with a gesture and no headers, which is all the client's intercept and
     * override checks are given here. The tests pass a null view alongside it.
     */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * try-with-resources closes the stream even if reading fails, so every response body is read
     * whole and released.
     */
    private static byte[] bytes(InputStream in) throws Exception {
        try (in) {
            return in.readAllBytes();
        }
    }

    /**
     * The bridge is only known as an Object, so showInterstitial(String) is looked up and invoked
     * by reflection, as page script would call it. A missing method throws and fails the test.
     */
    private static void ask(Object bridge, String id) throws Exception {
        bridge.getClass().getMethod("showInterstitial", String.class).invoke(bridge, id);
    }

    /**
     * Idling runs the posted load outcome and any show that follows, so the answering event has
     * been evaluated when this returns.
     */
    private static void request(MainActivity activity, String id) throws Exception {
        ask(web(activity).getJavascriptInterface("ArrowAds"), id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the exact script the activity must evaluate. For example, ("arrow-ad-result", "a-2",
     * "busy") gives window.dispatchEvent(new
     * CustomEvent("arrow-ad-result",{detail:{requestId:"a-2",status:"busy"}})).
     */
    private static String event(String name, String id, String status) {
        return "window.dispatchEvent(new CustomEvent(\"" + name + "\",{detail:{requestId:\"" + id
            + "\",status:\"" + status + "\"}}))";
    }

    private static void assertLastEvent(MainActivity activity, String name, String id, String status) {
        assertEquals(event(name, id, status), web(activity).getLastEvaluatedJavascript());
    }

    /**
     * Dismissing the latest dialog and then idling lets the dismissal result reach the page before
     * the next assertion.
     */
    private static void closeAd() {
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startLoadsPageWithBridge() {
        MainActivity activity = start();
        assertEquals(ASSETS + "index.html", web(activity).getLastLoadedUrl());
        assertNotNull(web(activity).getJavascriptInterface("ArrowAds"));
        WebSettings settings = webView(activity).getSettings();
        // Script and DOM storage must be on, while file and content access must be off.
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled());
        assertFalse(settings.getAllowFileAccess() || settings.getAllowContentAccess());
    }

    @Test
    public void pageFilesAreServedByTypeAndOthersRefused() throws Exception {
        MainActivity activity = start();
        WebViewClient client = web(activity).getWebViewClient();
        String[][] files = {
            {"index.html", "text/html"},
            {"app.js", "application/javascript"},
            {"style.css", "text/css"},
            {"board.svg", "image/svg+xml"},
        };
        for (String[] file : files) {
            // Each body must equal the asset under web/ with the same name, and the MIME type is
            // expected to follow the file extension.
            WebResourceResponse response = client.shouldInterceptRequest(null, link(ASSETS + file[0]));
            assertEquals(file[1], response.getMimeType());
            assertArrayEquals(bytes(activity.getAssets().open("web/" + file[0])), bytes(response.getData()));
        }

        // A missing asset gives 404. A path escape, an encoded backslash, another host and plain
        // http each give 403. Every refusal has an empty body.
        String[][] refused = {
            {ASSETS + "nothing.js", "404", "Not found"},
            {ASSETS + "../secret.html", "403", "Forbidden"},
            {ASSETS + "a%5Cb.js", "403", "Forbidden"},
            {"https://example.com/assets/index.html", "403", "Forbidden"},
            {"http://appassets.androidplatform.net/assets/index.html", "403", "Forbidden"},
        };
        for (String[] url : refused) {
            WebResourceResponse response = client.shouldInterceptRequest(null, link(url[0]));
            // The URL is the assertion message, so a failure names the refused case.
            assertEquals(url[0], Integer.parseInt(url[1]), response.getStatusCode());
            assertEquals(url[2], response.getReasonPhrase());
            assertEquals(0, bytes(response.getData()).length);
        }
    }

    @Test
    public void navigationStaysInsideAssets() {
        WebViewClient client = web(start()).getWebViewClient();
        // false lets the WebView load pages inside the assets itself; true stops navigation to any
        // other origin.
        assertFalse(client.shouldOverrideUrlLoading(null, link(ASSETS + "index.html")));
        assertTrue(client.shouldOverrideUrlLoading(null, link("https://example.com/")));
    }

    /**
     * Only one ad shows at a time. A request while one is showing gets busy, and closing the ad
     * reports dismissed under the first id, not the busy one.
     */
    @Test
    public void interstitialIsShownThenDismissed() throws Exception {
        MainActivity activity = start();
        request(activity, "a-1");
        assertLastEvent(activity, "arrow-ad-shown", "a-1", "shown");
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());

        request(activity, "a-2");
        assertLastEvent(activity, "arrow-ad-result", "a-2", "busy");

        closeAd();
        assertFalse(ad.isShowing());
        assertLastEvent(activity, "arrow-ad-result", "a-1", "dismissed");

        request(activity, "a-3");
        assertLastEvent(activity, "arrow-ad-shown", "a-3", "shown");
        // A different dialog means the third request loaded and showed a new ad instead of reusing
        // the first.
        assertTrue(ShadowDialog.getLatestDialog() != ad);
    }

    @Test
    public void offlineIsUnavailableAndPauseEndsWaitingRequest() throws Exception {
        ConnectivityManager network =
            RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the load fails, which the page must see as unavailable.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity activity = start();
        request(activity, "off-1");
        assertLastEvent(activity, "arrow-ad-result", "off-1", "unavailable");

        shadowOf(network).setActiveNetworkInfo(online);
        // Called without idling, so the load outcome is still queued when pause() ends the waiting
        // request as background.
        ask(web(activity).getJavascriptInterface("ArrowAds"), "wait-1");
        controller.pause();
        assertLastEvent(activity, "arrow-ad-result", "wait-1", "background");
    }

    @Test
    @Config(instrumentedPackages = "ru.dalvora.arrowflow")
    public void staleAdIsDroppedAndFinishingActivityFailsToShow() throws Exception {
        MainActivity finishing = start();
        finishing.finish();
        request(finishing, "f-1");
        // Showing to an activity that is finishing is reported to the page as failed.
        assertLastEvent(finishing, "arrow-ad-result", "f-1", "failed");

        MainActivity activity = start();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
            .setActiveNetworkInfo(null);
        // After 31 minutes with no network, an ad held since start is expected to be dropped as
        // stale. The request therefore has to load again, and that load fails as unavailable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        request(activity, "old-1");
        assertLastEvent(activity, "arrow-ad-result", "old-1", "unavailable");
    }

    @Test
    public void invalidIdGetsNoEvent() throws Exception {
        MainActivity activity = start();
        // The space and "!" make the id invalid, so the request is ignored: no script is evaluated
        // and no dialog opens.
        request(activity, "bad id!");
        assertNull(web(activity).getLastEvaluatedJavascript());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backClosesDialogOrAsksBeforeExit() {
        MainActivity activity = start();
        // Back first asks the page via evaluated script. A "true" reply means the page handled it,
        // so no exit prompt may appear.
        activity.onBackPressed();
        web(activity).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.onBackPressed();
        web(activity).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Выйти из игры?", shadowOf(prompt).getTitle().toString());
        // On a "false" reply an exit prompt appears. Its negative button keeps the activity
        // running, and the positive one finishes it.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        web(activity).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rootIsPaddedBySystemBars() {
        View root = root(start());
        // Insets.of(1, 2, 3, 4) is left, top, right, bottom, and each value must become the root's
        // padding on that side.
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
            .setInsets(WindowInsets.Type.systemBars(), Insets.of(1, 2, 3, 4))
            .build());
        assertEquals(1, root.getPaddingLeft());
        assertEquals(2, root.getPaddingTop());
        assertEquals(3, root.getPaddingRight());
        assertEquals(4, root.getPaddingBottom());
    }

    @Test
    public void destroyDetachesBridgeAndIgnoresLateCalls() throws Exception {
        MainActivity activity = start();
        ShadowWebView web = web(activity);
        Object bridge = web.getJavascriptInterface("ArrowAds");
        // After destroy, the bridge is removed and the WebView destroyed. A bridge reference kept
        // from before must then make no script run.
        controller.pause().stop().destroy();
        assertNull(web.getJavascriptInterface("ArrowAds"));
        assertTrue(web.wasDestroyCalled());
        ask(bridge, "late-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(web.getLastEvaluatedJavascript());
    }
}
