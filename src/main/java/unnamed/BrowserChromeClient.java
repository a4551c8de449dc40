/*
 * Handles web view page events for two host activities chosen by an integer kind. Each callback
 * reads the kind, casts the stored activity to the class that kind implies and writes into that
 * activity's fields, so a mismatched activity fails with ClassCastException. Kind 0 gets file
 * picking and load progress. Kind 1 gets load progress and full-screen custom views. Any other
 * kind is treated like kind 1 for progress but gets the default web client behavior for file
 * choosing and custom views.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.landebex.lafz.InstagramActivity;
import com.landebex.lafz.YoutubeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BrowserChromeClient extends WebChromeClient {
    // 0 for InstagramActivity, any other value for YoutubeActivity
    public final int kind;
    /**
     * The activity given at construction, cast again in each callback according to kind.
     */
    public final Activity host;

    public BrowserChromeClient(Activity activity, int clientKind) {
        super();
        this.kind = clientKind;
        this.host = activity;
    }

    /**
     * For kind 0, launches the page's file chooser request as an activity result with request code
     * 77, stores the page's callback in the activity's filePathCallback field and returns true
     * once the request has been launched.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, FileChooserParams fileChooserParams) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                // Null checks on the arguments: getClass() throws NullPointerException for null.
                webView.getClass();
                valueCallback.getClass();
                fileChooserParams.getClass();
                InstagramActivity instagramActivity = (InstagramActivity) this.host;
                ValueCallback previousCallback = instagramActivity.filePathCallback;
                // A callback still pending from an earlier request is answered with null first,
                // which tells the page that the request was cancelled, before it is replaced.
                if (previousCallback != null) {
                    previousCallback.onReceiveValue(null);
                }
                instagramActivity.filePathCallback = valueCallback;
                boolean handled = true;
                try {
                    Intent intent = fileChooserParams.createIntent();
                    // Mode 1 is the multiple-file open mode of the chooser params, so the picker
                    // is told that more than one file may be chosen.
                    if (fileChooserParams.getMode() == 1) {
                        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                    }
                    instagramActivity.startActivityForResult(intent, 77);
                } catch (Throwable e) {
                    instagramActivity.filePathCallback = null;
                    handled = false;
                }
                return handled;
            default:
                return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
        }
    }

    /**
     * Mirrors page load progress (0 to 100) onto the host's progress bar. The bar is VISIBLE (0)
     * below 100 and GONE (8) at 100, and at 100 the pull-to-refresh spinner is stopped as well.
     */
    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        int kind = this.kind;
        Activity host = this.host;
        webView.getClass();
        switch (kind) {
            case 0:
                InstagramActivity instagramActivity = (InstagramActivity) host;
                ProgressBar progressBar = instagramActivity.progressBar;
                if (progressBar == null) {
                    // A null view is reported with its name as an uninitialized property, which throws.
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                progressBar.setProgress(progress);
                View progressView = instagramActivity.progressBar;
                if (progressView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                progressView.setVisibility(progress < 100 ? 0 : 8);
                // Only a finished load ends the refresh gesture: progress 60 leaves the spinner
                // running, while 100 stops it.
                if (progress >= 100) {
                    SwipeRefreshLayout refreshLayout = instagramActivity.refreshLayout;
                    if (refreshLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("refresh");
                        throw null;
                    }
                    refreshLayout.setRefreshing(false);
                    return;
                }
                return;
            default:
                // Every kind other than 0 casts the host to the second activity type, so kinds
                // beyond 1 also land here.
                YoutubeActivity youtubeActivity = (YoutubeActivity) host;
                ProgressBar loadingBar = youtubeActivity.loadingBar;
                if (loadingBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                loadingBar.setProgress(progress);
                View loadingView = youtubeActivity.loadingBar;
                if (loadingView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                loadingView.setVisibility(progress < 100 ? 0 : 8);
                if (progress >= 100) {
                    SwipeRefreshLayout refreshLayout = youtubeActivity.refreshLayout;
                    if (refreshLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("refresh");
                        throw null;
                    }
                    refreshLayout.setRefreshing(false);
                    return;
                }
                return;
        }
    }

    /**
     * For kind 1, shows a page's full-screen view by adding it over the window's decor view. It
     * keeps the view and callback on the activity for onHideCustomView, requests landscape and
     * hides the system bars.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        int kind = this.kind;
        switch (kind) {
            case 1:
                view.getClass();
                customViewCallback.getClass();
                YoutubeActivity youtubeActivity = (YoutubeActivity) this.host;
                youtubeActivity.customView = view;
                youtubeActivity.customViewCallback = customViewCallback;
                View decorView = youtubeActivity.getWindow().getDecorView();
                decorView.getClass();
                ((FrameLayout) decorView).addView(view, new FrameLayout.LayoutParams(-1, -1));
                // 6 requests sensor-driven landscape orientation.
                youtubeActivity.setRequestedOrientation(6);
                YoutubeActivity.setSystemBarsHidden(youtubeActivity, true);
                return;
            default:
                super.onShowCustomView(view, customViewCallback);
                return;
        }
    }

    /**
     * Reverses onShowCustomView for kind 1: removes and forgets the stored view, tells the page
     * the view is hidden, and returns orientation and system bars to normal.
     */
    @Override
    public void onHideCustomView() {
        int kind = this.kind;
        switch (kind) {
            case 1:
                YoutubeActivity youtubeActivity = (YoutubeActivity) this.host;
                View decorView = youtubeActivity.getWindow().getDecorView();
                decorView.getClass();
                ((FrameLayout) decorView).removeView(youtubeActivity.customView);
                youtubeActivity.customView = null;
                // The saved callback may be null, and in that case the notification is skipped.
                CustomViewCallback customViewCallback = youtubeActivity.customViewCallback;
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }
                // -1 is the unspecified orientation, which hands orientation back to the system.
                youtubeActivity.setRequestedOrientation(-1);
                YoutubeActivity.setSystemBarsHidden(youtubeActivity, false);
                return;
            default:
                super.onHideCustomView();
                return;
        }
    }
}
