// Stand-in for the ads SDK's debug panel screen (not served by Maven Central): one line per
// banner index with that banner's load outcome.
package com.yandex.mobile.ads.debugpanel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.yandex.mobile.ads.common.AdRequestError;

import java.util.Map;
import java.util.TreeMap;

public class TestAdActivity extends Activity {
    private final Map<Integer, String> outcomes = new TreeMap<>();
    private TextView lines;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        lines = new TextView(this);
        setContentView(lines);
    }

    static void showBannerFailed(TestAdActivity activity, AdRequestError error, int index) {
        activity.show(index, "failed: " + error.getDescription());
    }

    static void showBannerLoaded(TestAdActivity activity, int index) {
        activity.show(index, "loaded");
    }

    private void show(int index, String outcome) {
        outcomes.put(index, outcome);
        StringBuilder text = new StringBuilder();
        outcomes.forEach((i, o) -> text.append("Banner ").append(i).append(": ").append(o).append('\n'));
        lines.setText(text.toString().trim());
    }
}
