package unnamed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landebex.lafz.YoutubeActivity;

/**
 * Pull-to-refresh listener selected by kind. 6 (YoutubeActivity): reloads the page; the chrome
 * client stops the indicator when loading reaches 100.
 */
public final class RefreshAction implements SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final Object target;
    public final Object layout;

    public RefreshAction(int kind, Object target, Object layout) {
        this.kind = kind;
        this.target = target;
        this.layout = layout;
    }

    @Override
    public final void onRefresh() {
        switch (kind) {
            default:
                ((YoutubeActivity) target).web.reload();
        }
    }
}
