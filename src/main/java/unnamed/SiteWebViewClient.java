/*
 * Gives two embedded sites their own WebView handling, chosen by siteKind. Kind 0 casts the host
 * activity to the first imported activity class, and other kinds that reach a cast use the second.
 * For kind 0, a finished page stops the refresh spinner, and links whose host is outside the site
 * leave the view. For kind 1, history updates drop a stale page id, and requests to the activity's
 * listed hosts get empty bodies. Non-zero kinds likewise keep only their own hosts in the view.
 * Both kinds run the activity's script after load where document-start scripts are unsupported.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.WebViewFeature;
import com.landebex.lafz.InstagramActivity;
import com.landebex.lafz.YoutubeActivity;

import java.io.ByteArrayInputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SiteWebViewClient extends WebViewClient {

    public final int siteKind;
    public final Activity hostActivity;

    public SiteWebViewClient(Activity activity, int siteKind) {
        this.siteKind = siteKind;
        this.hostActivity = activity;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

        switch (siteKind) {

            case 1: {

                // Each getClass call here only forces a NullPointerException when the argument is
                // null.
                view.getClass();
                url.getClass();
                String pageId = ((YoutubeActivity) hostActivity).pageId;
                if (pageId != null) {
                    YoutubeActivity activity = ((YoutubeActivity) hostActivity);
                    // The match is case-sensitive; once the URL no longer contains the stored id,
                    // the id is dropped.
                    if (!StringsKt.contains(url, pageId, false)) activity.pageId = null;
                } break;
            }

            default: super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {

        int siteKind = this.siteKind;
        Activity activity = this.hostActivity;
        view.getClass();
        url.getClass();

        switch (siteKind) {

            case 0: {

                InstagramActivity instagramActivity = ((InstagramActivity) activity);
                SwipeRefreshLayout refresh = instagramActivity.refreshLayout;
                // A refresh layout that was never set makes Intrinsics raise
                // UninitializedPropertyAccessException naming refresh.
                if (refresh == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("refresh");
                    throw null;
                }
                refresh.setRefreshing(false);
                // Where the WebView cannot register a document-start script, the activity's script
                // is evaluated after the page loads instead.
                if (!WebViewFeature.isFeatureSupported("DOCUMENT_START_SCRIPT")) view.evaluateJavascript((String) instagramActivity.documentStartScript.getValue(), null);
                break;
            }

            default:
                if (!WebViewFeature.isFeatureSupported("DOCUMENT_START_SCRIPT")) view.evaluateJavascript((String) ((YoutubeActivity) activity).scriptProvider.getValue(), null);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        byte[] emptyBody;
        
        switch (siteKind) {

            case 1: {

                view.getClass();
                request.getClass();
                String urlString = request.getUrl().toString();
                urlString.getClass();
                Iterable adHosts = (Iterable) ((YoutubeActivity) hostActivity).adHosts;
                // With no listed hosts nothing is blocked, and the request loads normally.
                if (((adHosts instanceof Collection)
   						&& ((Collection) adHosts).isEmpty())) return null;

                // Blocked requests get an empty response
                Iterator hostIterator = adHosts.iterator();
                // Stops at the first listed host found as a case-sensitive substring anywhere in
                // the URL, path and query included.
                do {
                    if (!hostIterator.hasNext()) return null;
                } while (!StringsKt.contains(urlString, (String) hostIterator.next(), false));

                emptyBody = new byte[0];
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(emptyBody));
            }

            default: return super.shouldInterceptRequest(view, request);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        int siteKind = this.siteKind;
        boolean handled;
        Activity activity = this.hostActivity;
        
        switch (siteKind) {

            case 0: {

                view.getClass();
                request.getClass();
                String scheme = request.getUrl().getScheme();
                // A missing scheme becomes empty and falls through to the host check.
                if (scheme == null) scheme = "";
                if (!scheme.equals("intent") && !scheme.equals("instagram")) {

                    String host = request.getUrl().getHost();
                    // A null host counts as internal, and the redirect host is the only host under
                    // the main domain treated as external.
                    boolean isInternal = host == null
									 || (host.endsWith("instagram.com") && !host.equals("l.instagram.com")
	       || host.endsWith("facebook.com"))
           || (host.endsWith("fbcdn.net")
           || (host.endsWith("cdninstagram.com"))
           || host.endsWith("accountscenter.instagram.com"));
                    // External links are reported as handled so the view does not load them. An
                    // ACTION_VIEW intent passes them to another app, and a failure to start it is
                    // ignored.
                    if (!isInternal) {
                        Uri url = request.getUrl();
                        Intent intent;

                        // Instagram's link shim carries the real target in "u"
                        if (host.equals("l.instagram.com")) {

                            String link = url.getQueryParameter("u");
                            Uri parsed = (!(link != null)) ? null : Uri.parse(link);
                            // Without a usable u parameter, the redirect URL itself is opened.
                            if (parsed != null) url = parsed;
                        } intent = new Intent("android.intent.action.VIEW", url);

                        try {
                            ((InstagramActivity) activity).startActivity(intent);
                        } catch (Throwable ignored) {}
                    } handled = !isInternal;
                    break;
                }

                // Rewrites the link as a web URL on the site. An intent URI is parsed with
                // URI_INTENT_SCHEME and its data is used; a leading /_u/ in the path becomes /, a
                // missing path becomes /, and any query is kept. Any failure leaves target null.
                String target = null;
                try {
                    Uri url = null;
                    if (scheme.equals("intent")) {
                        String data = request.getUrl().toString();
                        Intent intent = Intent.parseUri(data, 1);
                        url = intent.getData();
                    } else {
                        url = request.getUrl();
                    }

                    String rawPath = url == null ? null : url.getPath();
                    String path = rawPath == null ? "/" : rawPath;
                    Pattern pattern = Pattern.compile("^/_u/");
                    pattern.getClass();
                    String webPath = pattern.matcher(path).replaceAll("/");
                    webPath.getClass();
                    String rawQuery = url == null ? null : url.getQuery();
                    String query = rawQuery == null ? "" : "?".concat(rawQuery);
                    target = "https://www.instagram.com" + webPath + query;

                } catch (Throwable ignored) {}

                // An intent link loads in the view only if its raw text contains the site name;
                // otherwise it is still reported as handled and nothing loads.
                if (target != null && scheme.equals("intent")) {

                    String rawUrl = request.getUrl().toString();
                    rawUrl.getClass();
                    handled = StringsKt.contains(rawUrl, "instagram", false);
                    if (handled) { view.loadUrl(target); break; }
                }
                // App-scheme links always open the site's home page, not the rewritten target.
                if (scheme.equals("instagram")) view.loadUrl("https://www.instagram.com/");

                handled = true;
                break;
            }

            default: {

                view.getClass();
                request.getClass();
                String host = request.getUrl().getHost();
                // Kind 1 and any other non-zero kind use this host list; again a null host counts
                // as internal, and hosts match by suffix.
                boolean isInternal = host == null
									 || (host.endsWith("youtube.com")
	       || host.endsWith("google.com"))
           || (host.endsWith("youtu.be")
           || (host.endsWith("gstatic.com"))
           || host.endsWith("google.co.in"));
                if (!isInternal) {
                    Intent intent = new Intent("android.intent.action.VIEW", request.getUrl());
                    try {
                        ((YoutubeActivity) activity).startActivity(intent);
                    } catch (Throwable ignored) {}
                } handled = !isInternal;
            }
        } return handled;
    }
}
