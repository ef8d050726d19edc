/*
 * Checks under Robolectric that banner listeners report to a TestAdActivity's text view. The view
 * should hold one line per banner index, sorted by index whatever order the outcomes arrive in.
 */
package com.yandex.mobile.ads.debugpanel;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.yandex.mobile.ads.common.AdRequestError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestAdBannerListenerTest {
    @Test
    public void eachBannerOutcomeShowsUnderItsIndex() {
        TestAdActivity activity = Robolectric.buildActivity(TestAdActivity.class).setup().get();
        new TestAdBannerListener(activity, 2).onAdFailedToLoad(new AdRequestError("No fill"));
        new TestAdBannerListener(activity, 1).onAdLoaded();
        TextView lines = (TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Banner 2 reports first yet is listed second, since lines are ordered by index. The
        // failure line carries the error's description after "failed: ".
        assertEquals("Banner 1: loaded\nBanner 2: failed: No fill", lines.getText().toString());
    }
}
