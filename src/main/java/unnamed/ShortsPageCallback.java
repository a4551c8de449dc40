/*
 * Forwards every page selection from the ViewPager2 feed straight to the Shorts activity, which
 * handles the newly current page.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

import com.landebex.lafz.YtShortsActivity;

/** Tells the Shorts feed which page is now current. */
public final class ShortsPageCallback extends ViewPager2.OnPageChangeCallback {
    public final YtShortsActivity activity;

    public ShortsPageCallback(YtShortsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        activity.onPageSelected(position);
    }
}
