// Stand-in for the obfuscated page transformer com.a.b.r: a depth transform for the lock screen's ViewPager.
package com.a.b;

import android.support.v4.view.ViewPager;
import android.view.View;

// The page leaving to the left slides away; the page on the right stays put, shrinking and
// fading as it goes.
public class r implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
        } else if (position <= 0f) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            float scale = 0.75f + 0.25f * (1f - position);
            page.setAlpha(1f - position);
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
