package unnamed;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * The YouTube screen's WebView. It always reports its window as visible, so the page's video keeps
 * playing while the screen is in the background or in picture-in-picture (YtPlaybackService keeps
 * the process alive meanwhile).
 */
public final class AppWebView extends WebView {
    public AppWebView(Context context) {
        super(context);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(View.VISIBLE);
    }
}
