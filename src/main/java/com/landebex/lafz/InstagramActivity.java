/*
 * Hosts instagram.com in a full-screen WebView and turns messages from the page into downloads.
 * onCreate checks the license, builds the view tree, sets up cookies, WebView settings and the
 * user agent, and registers the LafzIg bridge and the document-start script. It then loads the
 * intent's link if that link points at Instagram, or the home page if it does not.
 * handleInterceptedJson sorts each page message into a direct save, a highlight fetch or a post
 * lookup, and runs the lookups on a two-thread executor. Back presses walk WebView history first
 * and only then ask to close; onDestroy flushes cookies, stops the executor and destroys the
 * WebView.
 */
package com.landebex.lafz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;
import org.json.JSONObject;

import unnamed.ScreenClickListener;
import unnamed.BackInvokeCallback;
import unnamed.BrowserChromeClient;
import unnamed.CaptionChoiceListener;
import unnamed.CommentsLoadTask;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.DownloadMenuItem;
import unnamed.InstagramJsBridge;
import unnamed.InstagramPost;
import unnamed.MediaChoiceListener;
import unnamed.MediaDownloader;
import unnamed.MediaItem;
import unnamed.MediaSaver;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import unnamed.RemoteUpdater;
import unnamed.SiteWebViewClient;
import unnamed.StoriesLoadTask;
import unnamed.LicenseChecker;

// Instagram tool: full-screen WebView over instagram.com itself (mobile Chrome UA), swipe-to-refresh,
// thin progress bar along the top and a download button. The page talks to native code through the
// "LafzIg" JavaScript interface.
public final class InstagramActivity extends Activity {

    /**
     * Always 0, set in the static block; used wherever the code needs a zero start, bound or size.
     */
    public static final int zeroValue;

    public WebView webView;
    public ProgressBar progressBar;
    public SwipeRefreshLayout refreshLayout;


    /**
     * Pending file-chooser answer for the page; onActivityResult takes it for request code 77,
     * clears it and then answers it once.
     */
    public ValueCallback filePathCallback;
    /**
     * Loaded from the private "ig" preferences in onCreate, defaulting to false when never saved.
     */
    public boolean autoScroll;
    // script injected into instagram.com pages at document start
    public final Lazy documentStartScript = LazyKt.lazy(
            new DownloadMenuItem(this, 0));
    /**
     * Exit confirmation currently or last shown; handleBackPress reads isShowing() on it to decide
     * whether another press closes the screen.
     */
    public AlertDialog exitDialog;
    /**
     * elapsedRealtime of the press that last opened the exit dialog; 0 until then.
     */
    public long lastBackPressTime;
    /**
     * Two threads run the post and story lookups, so a third request waits in the queue; onDestroy
     * calls shutdownNow, which interrupts running lookups and drops queued ones.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile boolean running = true;

    static {
        zeroValue = 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Runs before any view exists, so a failed check leaves webView null; onDestroy's null
        // check on webView covers that path.
        if (!LicenseChecker.isValid(this)) {
            finish();
            return;
        }
        RemoteUpdater.checkForUpdates(this);
        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK);
        autoScroll = getSharedPreferences("ig", MODE_PRIVATE).getBoolean("autoScroll", false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        webView = new WebView(this);
        webView.setBackgroundColor(Color.BLACK);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        refreshLayout = new SwipeRefreshLayout(this);
        refreshLayout.setColorSchemeColors(Color.parseColor("#E1306C"));
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#262626"));
        // Returns true while the page can still scroll up, so the pull-to-refresh gesture starts
        // only when the page sits at its top instead of firing on every upward swipe.
        refreshLayout.setOnChildScrollUpCallback((p, child) -> webView.canScrollVertically(-1));
        refreshLayout.setOnRefreshListener(() -> webView.reload());
        refreshLayout.addView(webView, new ViewGroup.LayoutParams(-1, -1));
        root.addView(refreshLayout, new FrameLayout.LayoutParams(-1, -1));

        // thin progress bar along the top
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#E1306C")));
        progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
        // The bar is 3 dp tall and pinned to the top; at density 2.75 that is (int) 8.25 = 8 px.
        root.addView(progressBar, new FrameLayout.LayoutParams(-1, dpToPx(3), Gravity.TOP));

        ImageButton menu = new ImageButton(this);
        menu.setImageResource(R.drawable.yt_download);
        menu.setColorFilter(Color.WHITE);
        menu.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
        menu.setScaleType(ImageView.ScaleType.FIT_CENTER);
        GradientDrawable fab = new GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                new int[]{ // Instagram brand gradient
                        Color.parseColor("#FEDA75"), Color.parseColor("#FA7E1E"),
                        Color.parseColor("#D62976"), Color.parseColor("#962FBF"),
                });
        fab.setShape(GradientDrawable.OVAL);
        menu.setBackground(fab);
        menu.setElevation(dpToPx(6));
        menu.setContentDescription("Download and more");
        menu.setOnClickListener(new ScreenClickListener(this, 0));
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                dpToPx(50), dpToPx(50), Gravity.BOTTOM | Gravity.END);
        fl.rightMargin = dpToPx(14);
        // The 50 dp button sits 14 dp from the end edge and 84 dp above the bottom.
        fl.bottomMargin = dpToPx(84);
        root.addView(menu, fl);

        setContentView(root);
        // The insets are returned unconsumed, so children still receive them after the root is
        // padded.
        root.setOnApplyWindowInsetsListener((view, insets) -> {
            applyWindowInsets(view, insets);
            return insets;
        });

        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are switched on per WebView, so this call must name the WebView
        // created above.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setMediaPlaybackRequiresUserGesture(false); // autoplay videos with sound
        s.setSupportZoom(false);
        // Mobile Chrome UA carrying this device's Android version and model
        s.setUserAgentString(StringsKt.replace(
                "Mozilla/5.0 (Linux; Android 15; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/141.0.0.0 Mobile Safari/537.36",
                "Android 15",
                "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL, false));
        webView.addJavascriptInterface(new InstagramJsBridge(this), "LafzIg");
        // When the WebView lacks the feature the script is never added and pages load without it;
        // the origin set limits it to https on instagram.com and its subdomains.
        if (WebViewFeature.isFeatureSupported("DOCUMENT_START_SCRIPT")) {
            WebViewCompat.addDocumentStartJavaScript(webView, (String) documentStartScript.getValue(),
                    SetsKt.setOf(new String[]{"https://*.instagram.com", "https://instagram.com"}));
        }
        webView.setWebViewClient(new SiteWebViewClient(this, 0));
        webView.setWebChromeClient(new BrowserChromeClient(this, 0));

        // gesture-nav back = WebView back; once at the root, ask to close.
        if (Build.VERSION.SDK_INT >= 33)
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, new BackInvokeCallback(this, 1));

        // A link that fails isInstagramUrl, or no link at all, opens the Instagram home page.
        String href = getIntent().getDataString();
        webView.loadUrl(href != null && isInstagramUrl(href) ? href : "https://www.instagram.com/");
    }

    // True for http(s) links whose host is instagram.com or one of its subdomains.
    private static boolean isInstagramUrl(String href) {
        Uri u = Uri.parse(href);
        String scheme = u.getScheme();
        String host = u.getHost();
        if (scheme == null || host == null) return false;
        if (!scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("http")) return false;
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("instagram.com") || host.endsWith(".instagram.com");
    }

    // Pads the root below the system bars and the keyboard.
    public static void applyWindowInsets(View view, WindowInsets insets) {
        // Below API 30 no padding is applied, so content may draw under the bars there.
        if (Build.VERSION.SDK_INT >= 30) {
            Insets bars = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.ime());
            view.setPadding(0, bars.top, 0, bars.bottom);
        }
    }

    public final int dpToPx(int dp) {
        // Truncates rather than rounds: 14 dp at density 2.625 is 36.75, giving 36 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onPause() {
        // Writing cookies out on pause keeps the Instagram login if the process is killed while in
        // the background.
        CookieManager.getInstance().flush();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        CookieManager.getInstance().flush();
        executor.shutdownNow();
        if (webView != null) webView.destroy();
        super.onDestroy();
    }

    // ---- download menu ----------------------------------------------------------------------------------
    // AlertDialog list: one line per photo/video in the post, plus "Copy caption" when there is one.

    public final void showMediaPicker(InstagramPost p) {
        String rawUser = p.username;
        String user = rawUser.length() == 0 ? "instagram" : rawUser;
        // Download base name: the username, or "instagram" when it is empty, plus the first 11
        // characters of the post id; an id of "1234567890123_456" with no username gives
        // "instagram_12345678901".
        String mname = user + "_" + StringsKt.take(p.id, 11);
        List matched = p.media;   // MediaItem objects
        if (matched.isEmpty()) {
            Toast.makeText(this, "Nothing to download here", Toast.LENGTH_SHORT).show();
            return;
        }
        List labels = new ArrayList();
        // With several items, "Download all N" takes position 0, so a label's position is its
        // media index plus one; MediaChoiceListener gets the labels list together with the post.
        if (matched.size() > 1) labels.add("Download all " + matched.size());
        int idx = zeroValue;
        for (Object oRaw : matched) {
            MediaItem o = (MediaItem) oRaw;
            // Example label: the second of three items, a 1080×1920 video, reads "Video 2  ·
            // 1080×1920"; a width of 0 drops the size part, and a single item gets no number.
            labels.add((o.isVideo ? "Video" : "Photo")
                    + (matched.size() > 1 ? (" " + (idx + 1)) : "")
                    + (o.width > zeroValue ? ("  ·  " + o.width + "×" + o.height) : ""));
            idx += 1;
        }
        // "Copy caption" is always the last label, and is added only when the caption has a
        // non-blank character.
        if (!StringsKt.isBlank(p.caption)) labels.add("Copy caption");
        AlertDialog.Builder b = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert);
        // The title falls back to "Download" for an empty username, while the file name above
        // falls back to "instagram".
        String title = rawUser.length() > zeroValue ? ("@" + rawUser) : "Download";
        b.setTitle(title);
        b.setItems(((CharSequence[]) labels.toArray(new String[zeroValue])), new MediaChoiceListener(p, labels, this, mname));
        b.create().show();
    }

    public final void copyCaption(String caption) {
        // Whitespace-only captions count as missing, so nothing is put on the clipboard.
        if (StringsKt.isBlank(caption)) {
            Toast.makeText(this, "This post has no caption", Toast.LENGTH_SHORT).show();
        } else {
            ((ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Caption", caption));
            Toast.makeText(this, "Caption copied", Toast.LENGTH_SHORT).show();
        }
    }

    // ---- messages from the page ---------------------------------------------------------------------------
    // A direct media URL is saved straight to Download/Lafz/Instagram; a highlight loads its stories;
    // otherwise the post (story id or short code) is loaded for download or for its caption.
    public final void handleInterceptedJson(String json, boolean isCaption) {
        JSONObject obj;
        try {
            // Malformed JSON is dropped silently, with no toast.
            obj = new JSONObject(json);
        } catch (Throwable ignored) {
            return;
        }

        // optString returns "" for a missing key, so an empty value is treated as absent. Keys are
        // tried in order: url, then highlight, then story, then code.
        String directUrl = obj.optString("url");
        if (directUrl.length() <= 0) directUrl = null;
        if (directUrl != null) {
            if (isCaption) {
                Toast.makeText(this, "No caption here", Toast.LENGTH_SHORT).show();
                return;
            }
            // A direct URL carries no dimensions, so the item is built with width and height 0.
            MediaSaver.saveToDownloads(
                    this,
                    new MediaItem(zeroValue, zeroValue, directUrl, obj.optBoolean("video")),
                    "instagram_message");
            Toast.makeText(this, "Saving to Download/Lafz/Instagram", Toast.LENGTH_SHORT).show();
            return;
        }

        String highlightId = obj.optString("highlight");
        if (highlightId.length() <= 0) highlightId = null;
        if (highlightId != null) {
            if (isCaption) {
                Toast.makeText(this, "Stories have no caption", Toast.LENGTH_SHORT).show();
                return;
            }
            // The selector gets a "highlight:" prefix, and the file base name becomes "highlight_"
            // plus the id.
            fetchStories("highlight:" + highlightId, "highlight_" + highlightId);
            return;
        }

        String storyPk = obj.optString("story");
        // With no story id, the short code is turned into the numeric id; with no code either, the
        // message is ignored.
        if (storyPk.length() == 0) {
            String shortcodeGuess = obj.optString("code");
            if (shortcodeGuess.length() <= 0) shortcodeGuess = null;
            if (shortcodeGuess == null) return;
            String sc = shortcodeGuess;
            // Codes longer than 28 characters keep only their leading length − 28 characters; a
            // 39-character code keeps its first 11.
            if (sc.length() > zeroValue + 28) {
                int i = (sc.length() - zeroValue) - 28;
                if (i < 0) i = zeroValue;
                sc = StringsKt.take(sc, i);
            }
            BigInteger N0 = BigInteger.ZERO;
            BigInteger N6422 = BigInteger.valueOf(64);
            // read the short code as base-64 digits to get the numeric media id
            for (int i = zeroValue; i < sc.length(); i++) {
                char c = sc.charAt(i);
                String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

                BigInteger tempvar = N0.multiply(N6422);
                int ios = alphabet.indexOf(c, 0);
                int idx = ios == -1 ? 0 : ios;       // characters outside the alphabet count as 0
                N0 = tempvar.add(BigInteger.valueOf(idx));
            }
            // The id is passed on as a decimal string.
            storyPk = N0.toString();
        }
        // The name uses the untrimmed code, or the numeric id when the message had no code.
        String mname = obj.optString("code");
        if (mname.length() == 0) mname = storyPk;
        Toast.makeText(
                        this, isCaption ? "Getting the caption…" : "Getting the photos / videos…", Toast.LENGTH_SHORT)
                .show();
        // The lookup runs off the main thread; isCaption tells the task whether the caption or the
        // media was asked for.
        executor.execute(
                new CommentsLoadTask(
                        storyPk, mname, this, isCaption, 1));
    }

    // ---- stories / highlights ----------------------------------------------------------------------------

    public final void fetchStories(String selector, String mname) {
        Toast.makeText(this, "Getting the stories…", Toast.LENGTH_SHORT).show();
        // The selector tells the task what to load, and mname is the base name for the saved
        // files.
        executor.execute(new StoriesLoadTask(selector, mname, this));
    }

    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // Any other request code, or a result arriving after the callback was consumed, is
        // ignored.
        if (req != 77 || filePathCallback == null) return;
        ValueCallback callback = filePathCallback;
        filePathCallback = null;
        Uri[] result = null;
        if (res == RESULT_OK && data != null) {
            // Multiple picks arrive as ClipData, a single pick as getData(); a cancel or empty
            // result still reaches the callback as null, so the page gets an answer.
            if (data.getClipData() != null) {
                result = new Uri[data.getClipData().getItemCount()];
                for (int i = zeroValue; i < result.length; i++)
                    result[i] = data.getClipData().getItemAt(i).getUri();
            } else if (data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        callback.onReceiveValue(result);
    }

    public final void handleBackPress() {
        // elapsedRealtime is monotonic, so changing the wall clock cannot skip or force the close.
        long now = SystemClock.elapsedRealtime();
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (exitDialog != null && exitDialog.isShowing() || now - lastBackPressTime < 1500L) {
            if (exitDialog != null) exitDialog.dismiss();
            finish();
        } else {
            exitDialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                    .setTitle("Close Instagram?")
                    .setPositiveButton("Yes", new CaptionChoiceListener(this, 1))
                    .setNegativeButton("No", null)
                    .show();
            // Recorded only when the dialog shows, so a press that went back in history does not
            // count towards closing.
            lastBackPressTime = now;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onBackPressed() {
        // Routes the older back callback into the same logic as the gesture-navigation callback.
        handleBackPress();
    }
}
