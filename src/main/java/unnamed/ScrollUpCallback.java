package unnamed;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landebex.lafz.YoutubeActivity;

/**
 * Tells the refresh layout whether its child can still scroll up, selected by kind. 20
 * (YoutubeActivity): the WebView; pull-to-refresh starts only at the top of the page.
 */
public final class ScrollUpCallback implements SwipeRefreshLayout.OnChildScrollUpCallback {
    public final Object target;
    public final int kind;

    public ScrollUpCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        switch (kind) {
            default:
                return ((YoutubeActivity) target).web.canScrollVertically(-1);
        }
    }
}
