/*
 * Hosts the mobile video site in a full-screen WebView inside a swipe-to-refresh container, with a
 * thin loading bar on top and a native mini-player overlay that shows YtPlayerService's shared
 * player. onCreate builds the views, sets up cookies, settings, a JavaScript bridge and a
 * document-start script, registers the play/pause receiver, then picks the start page from the
 * launch intent. Later intents go through handleIntent, which either shows the mini-player,
 * forwards a download payload, or loads a new page. The lifecycle callbacks keep playing, inPip
 * and pendingResume up to date, so leaving the app can enter picture-in-picture and returning can
 * schedule delayed tasks on the WebView.
 */
package com.landebex.lafz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Insets;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Rational;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Ref;
import unnamed.LicenseChecker;
import kotlin.jvm.functions.Function0;
import unnamed.ActionClickListener;
import unnamed.ActionReceiver;
import unnamed.ActivityAction;
import unnamed.ActivityTask;
import unnamed.AppWebView;
import unnamed.BackInvokeCallback;
import unnamed.BrowserChromeClient;
import unnamed.CaptionChoiceListener;
import unnamed.ConsumingLongClickListener;
import kotlin.Lazy;
import kotlin.LazyKt;
import androidx.media3.common.Player;
import unnamed.MiniPlayerTouchListener;
import unnamed.PlayerAction;
import unnamed.TaskRunner;
import unnamed.RefreshAction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import unnamed.RemoteUpdater;
import unnamed.ScrollUpCallback;
import unnamed.SiteWebViewClient;
import unnamed.DeferredTask;
import unnamed.VideoInfo;
import androidx.media3.ui.PlayerView;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;
import unnamed.WindowInsetsListener;
import unnamed.YoutubeBridge;

/**
 * Full-screen YouTube in a WebView on the mobile site (m.youtube.com), with an injected start script
 * and a native mini-player backed by YtPlayerService.
 */
public final class YoutubeActivity extends Activity {
    public static final int ZERO_VALUE=0;
    public AppWebView web;
    public View customView; public WebChromeClient.CustomViewCallback customViewCallback; public ProgressBar loadingBar;
    public FrameLayout miniLayout; public PlayerView miniVideo; public TextView miniTitle, miniChannel; public View progressIndicator; public ImageButton playPauseButton; public boolean playing; public boolean pendingResume, inPip; public volatile String pageId;
    /**
     * The two action strings must equal the literals YtPlaybackService puts in its notification
     * intents, because the receiver registered in onCreate filters on exactly these. CLOSE_ACTION
     * is only the PendingIntent request code in buildPipParams, and lastBackPressTime drives the
     * 1500 ms double-back window in handleBack.
     */
    private static final int CLOSE_ACTION=7; private static final String PLAY_ACTION="com.landebex.lafz.YT_PLAY"; private static final String PAUSE_ACTION="com.landebex.lafz.YT_PAUSE"; public long lastBackPressTime; public int bottomInset; public String appName="YouTube"; public final TaskRunner syncTask=new TaskRunner(this,11); public AlertDialog closeDialog;
    // Ad and tracking URL fragments
    public final List<String> adHosts=Arrays.asList("doubleclick.net","googleadservices.com","googlesyndication.com","imasdk.googleapis.com","youtube.com/api/stats/ads","youtube.com/pagead","youtube.com/ptracking","google.com/pagead","youtube.com/get_midroll","static.doubleclick.net");
    /**
     * Evaluated on the first getValue call, which happens only inside the document-start feature
     * check in onCreate, so the script string is never built when that feature is missing.
     */
    public final Lazy scriptProvider=LazyKt.lazy(new ActivityAction(this,1));
    public SwipeRefreshLayout refreshLayout;
    public volatile boolean active=true;
    // native play/pause action receiver (pip + notification)
    public final ActionReceiver playbackReceiver=new ActionReceiver(this,5);

    @Override public void onCreate(Bundle b){
        // The license check comes first, and on failure it finishes before any view, receiver or
        // back callback exists. onDestroy still runs after this early finish, with web null and
        // the receiver unregistered, and its null check and try/catch cover that case.
        super.onCreate(b); if(!LicenseChecker.isValid(this)){finish();return;}
        RemoteUpdater.checkForUpdates(this);
        getWindow().setStatusBarColor(android.graphics.Color.parseColor("#0F0F0F"));
        getWindow().setNavigationBarColor(android.graphics.Color.parseColor("#0F0F0F"));
        FrameLayout root=new FrameLayout(this);
        root.setBackgroundColor(android.graphics.Color.parseColor("#0F0F0F"));
        web=new AppWebView(this);
        web.setBackgroundColor(android.graphics.Color.parseColor("#0F0F0F"));
        // Long presses are consumed and haptics are off, so the page never gets the platform's
        // long-press handling.
        web.setOverScrollMode(View.OVER_SCROLL_NEVER); web.setLongClickable(false); web.setOnLongClickListener(new ConsumingLongClickListener()); web.setHapticFeedbackEnabled(false);

        refreshLayout=new SwipeRefreshLayout(this);
        refreshLayout.setColorSchemeColors(android.graphics.Color.parseColor("#FF0033"));
        refreshLayout.setProgressBackgroundColorSchemeColor(android.graphics.Color.parseColor("#272727"));
        // The scroll-up callback decides whether the WebView can still scroll up, which is what
        // allows or blocks the pull-to-refresh gesture.
        refreshLayout.setOnChildScrollUpCallback(new ScrollUpCallback(this,20));
        refreshLayout.setOnRefreshListener(new RefreshAction(6,this,refreshLayout));
        refreshLayout.addView(web,new ViewGroup.LayoutParams(-1,-1));
        root.addView(refreshLayout,new FrameLayout.LayoutParams(-1,-1));
        loadingBar=new ProgressBar(this,null,android.R.attr.progressBarStyleHorizontal);
        loadingBar.setMax(100);loadingBar.setProgressTintList(android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#FF0033")));
        loadingBar.setProgressBackgroundTintList(android.content.res.ColorStateList.valueOf(android.graphics.Color.TRANSPARENT));
        // Added after the refresh layout, so the 3 dp bar draws on top of the page at the top
        // edge. Its max is 100, so progress is in percent.
        root.addView(loadingBar,new FrameLayout.LayoutParams(-1,dpToPx(3),android.view.Gravity.TOP));
        setContentView(root);
        root.setOnApplyWindowInsetsListener(new WindowInsetsListener(this,0));

        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are a per-WebView setting, so this line needs web to exist already.
        android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(web,true);
        WebSettings s=web.getSettings();
        s.setJavaScriptEnabled(true); s.setDomStorageEnabled(true); s.setMediaPlaybackRequiresUserGesture(false);s.setDatabaseEnabled(true);
        s.setSupportZoom(false); s.setBuiltInZoomControls(false); s.setDisplayZoomControls(false);
        // Presents the WebView as mobile Chrome, built from this device's Android release and
        // model.
        s.setUserAgentString("Mozilla/5.0 (Linux; Android "+Build.VERSION.RELEASE+"; "+Build.MODEL+") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/141.0.0.0 Mobile Safari/537.36");
        // Page scripts reach YoutubeBridge under the global name LafzBridge.
        web.addJavascriptInterface(new YoutubeBridge(this),"LafzBridge");

        // The script runs before any page script, but only on the two origin patterns; when the
        // feature is unsupported, no script is injected at all.
        if(WebViewFeature.isFeatureSupported("DOCUMENT_START_SCRIPT")){WebViewCompat.addDocumentStartJavaScript(web,(String)scriptProvider.getValue(),SetsKt.setOf(new String[]{"https://*.youtube.com","https://youtube.com"}));}
        web.setWebViewClient(new SiteWebViewClient(this,1));
        web.setWebChromeClient(new BrowserChromeClient(this,1));
        IntentFilter f=new IntentFilter();f.addAction(PLAY_ACTION);f.addAction(PAUSE_ACTION);
        // On API 33+ the receiver is not exported, and both the PiP and the notification intents
        // that target it set this package explicitly.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)registerReceiver(playbackReceiver,f,Context.RECEIVER_NOT_EXPORTED);else registerReceiver(playbackReceiver,f);
        // Back gesture callback (API 33+)
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(0,new BackInvokeCallback(this,2));
        pageId=getIntent().getStringExtra("page");
        String page=pageId;
        String open=getIntent().getStringExtra("open");
        String url=getIntent().getStringExtra("url");
        // Priority is page id, then open (www host rewritten to the mobile host), then url as
        // given, then the mobile home page. onCreate does not call handleIntent, so "mini" or
        // "download" extras on the launch intent are ignored here.
        web.loadUrl(page!=null?"https://m.youtube.com/watch?v="+page:open!=null?open.replace("://www.youtube.com","://m.youtube.com"):url!=null?url:"https://m.youtube.com/"); // Start on YouTube by default
    }

    /**
     * Runs only on API 30+. Top and bottom padding come from the system bars, or are zero while a
     * fullscreen custom view is showing. The bottom inset is kept for the mini-player, which sits
     * 48 dp above it; for example, with a bottom inset of 63 px at density 3 the margin is 63 +
     * 144 = 207 px. Below API 30, bottomInset stays 0.
     */
    public static void applyInsets(YoutubeActivity activity, View v, WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets ib = insets.getInsets(WindowInsets.Type.systemBars());
            v.setPadding(0, activity.customView != null ? 0 : ib.top, 0, activity.customView != null ? 0 : ib.bottom);
            activity.bottomInset = ib.bottom;
            if (activity.miniLayout != null) {
                View mini = activity.miniLayout;
                android.view.ViewGroup.LayoutParams p = mini.getLayoutParams();
                ((FrameLayout.LayoutParams) p).bottomMargin = activity.bottomInset + activity.dpToPx(48);
                mini.requestLayout();
            }
        }
    }

    /**
     * Hiding uses the transient swipe-to-reveal behaviour and returns early. Showing just restores
     * the bars, and nothing happens below API 30 or when there is no controller.
     */
    public static void setSystemBarsHidden(YoutubeActivity activity, boolean hide) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = activity.getWindow().getInsetsController();
            if (controller != null) {
                if (hide) {
                    controller.hide(WindowInsets.Type.systemBars());
                    controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                    return;
                }
                controller.show(WindowInsets.Type.systemBars());
            }
        }
    }

    public void handleIntent(Intent intent){
        if(intent.getBooleanExtra("mini",false)){
            Player player=YtPlayerService.player;
            // The mini-player is shown only when the shared player exists, an item is current and
            // the timeline is not empty. Otherwise the intent is still consumed by the return
            // below, and its other extras are ignored.
            if(player!=null&&YtPlayerService.currentItem!=null&&player.getCurrentTimeline().getWindowCount()!=0){
                // Built once on first use and reused after that; hideMiniPlayer only hides it.
                if(miniLayout==null){
                    miniLayout=new FrameLayout(this);miniLayout.setBackgroundColor(android.graphics.Color.parseColor("#212121"));miniLayout.setElevation(dpToPx(8));miniLayout.setClickable(true);
                    LinearLayout row=new LinearLayout(this);row.setOrientation(LinearLayout.HORIZONTAL);row.setGravity(android.view.Gravity.CENTER_VERTICAL);
                    // The 112 by 63 dp video box is 16:9, and the player's own controls are off.
                    miniVideo=new PlayerView(this);miniVideo.setUseController(false);miniVideo.setShutterBackgroundColor(android.graphics.Color.BLACK);miniVideo.setBackgroundColor(android.graphics.Color.BLACK);row.addView(miniVideo,new LinearLayout.LayoutParams(dpToPx(112),dpToPx(63)));
                    LinearLayout textLayout=new LinearLayout(this);textLayout.setOrientation(LinearLayout.VERTICAL);textLayout.setPadding(dpToPx(12),0,dpToPx(4),0);
                    miniTitle=new TextView(this);miniTitle.setTextColor(android.graphics.Color.WHITE);miniTitle.setTextSize(14);miniTitle.setMaxLines(1);miniTitle.setEllipsize(TextUtils.TruncateAt.END);
                    miniChannel=new TextView(this);miniChannel.setTextColor(android.graphics.Color.parseColor("#AAAAAA"));miniChannel.setTextSize(12.5f);miniChannel.setMaxLines(1);miniChannel.setEllipsize(TextUtils.TruncateAt.END);
                    // Zero width with weight 1 gives the text column all the width the video and
                    // buttons leave.
                    textLayout.addView(miniTitle);textLayout.addView(miniChannel);row.addView(textLayout,new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1F));
                    playPauseButton=createControlButton(this,R.drawable.yt_pause,"Play or pause",new PlayerAction(8));
                    row.addView(playPauseButton,new LinearLayout.LayoutParams(dpToPx(48),dpToPx(48)));
                    ImageButton closeBtn=createControlButton(this,R.drawable.yt_close,"Close",new ActivityAction(this,0));
                    LinearLayout.LayoutParams closeParams=new LinearLayout.LayoutParams(dpToPx(48),dpToPx(48));closeParams.setMarginEnd(dpToPx(4));row.addView(closeBtn,closeParams);
                    miniLayout.addView(row,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dpToPx(63)));
                    // The bar spans the full width but starts scaled to zero from its left pivot,
                    // so progress is drawn by setting scaleX between 0 and 1.
                    progressIndicator=new View(this);progressIndicator.setBackgroundColor(android.graphics.Color.parseColor("#FF0033"));progressIndicator.setPivotX(0F);progressIndicator.setScaleX(0F);
                    miniLayout.addView(progressIndicator,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dpToPx(2),android.view.Gravity.BOTTOM));
                    // Mutable float holders passed to the touch listener, so values persist
                    // between its touch events.
                    Ref.FloatRef touchX=new Ref.FloatRef();
                    Ref.FloatRef touchY=new Ref.FloatRef();
                    miniLayout.setOnTouchListener(new MiniPlayerTouchListener(touchX,touchY,this,0));
                    // Attached to the window's content frame beside root, so the 65 dp strip
                    // overlays the page instead of scrolling with it.
                    View rootView=getWindow().getDecorView();ViewGroup contentView=((ViewGroup)rootView).findViewById(android.R.id.content);
                    FrameLayout.LayoutParams miniLayoutParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dpToPx(65),android.view.Gravity.BOTTOM);miniLayoutParams.bottomMargin=bottomInset+dpToPx(48);
                    contentView.addView(miniLayout,miniLayoutParams);
                }
                ((ViewGroup.MarginLayoutParams)miniLayout.getLayoutParams()).bottomMargin=bottomInset+dpToPx(48);
                miniLayout.requestLayout();
                // PlayerView ignores setPlayer with the instance it already holds, so clearing it
                // first forces a rebind to the player.
                miniVideo.setPlayer(null);miniVideo.setPlayer(player);
                // Two deferred tasks are posted, at 350 ms and 900 ms after showing.
                long[] retryDelays={350,900};for(long delay:retryDelays)miniLayout.postDelayed(new DeferredTask(22,miniLayout,player,this),delay);
                VideoInfo current=YtPlayerService.currentItem;if(current!=null){miniTitle.setText(current.title);miniChannel.setText(current.uploader);}
                // Clears any running animation and swipe offset, then places the strip 70 dp low
                // so it slides up over 200 ms.
                miniLayout.animate().cancel();miniLayout.setTranslationX(0F);miniLayout.setAlpha(1F);miniLayout.setTranslationY(dpToPx(70));
                miniLayout.setVisibility(android.view.View.VISIBLE);miniLayout.animate().translationY(0F).setDuration(200).start();
                // Removing first leaves at most one pending syncTask, even when the mini-player is
                // shown again.
                web.removeCallbacks(syncTask);web.post(syncTask);
            }
            return;
        }
        // Download request: hand it back to the caller or to MainActivity
        String downloadPayload=intent.getStringExtra("download");
        if(downloadPayload!=null){
            // When this activity was started for a result, the payload goes back as RESULT_OK.
            // Otherwise MainActivity receives it with clear-top and single-top flags. Either way
            // this activity finishes.
            if(getCallingActivity()!=null)setResult(RESULT_OK,new Intent().putExtra("download",downloadPayload));else startActivity(new Intent(this,MainActivity.class).putExtra("download",downloadPayload).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));finish();return;
        }
        // Open a given URL on the mobile site
        String open=intent.getStringExtra("open");
        // When both open and page are present, both loads start and the page id load, issued last,
        // is the one that stands.
        if(open!=null) web.loadUrl(open.replace("://www.youtube.com","://m.youtube.com"));
        // Load a video by id
        String page=intent.getStringExtra("page");
        if(page!=null){pageId=page;web.loadUrl("https://m.youtube.com/watch?v="+page);}
    }
    /**
     * The click listener wraps the given Function0. The 12 dp padding fits the icon inside the 48
     * dp buttons callers create.
     */
    public static ImageButton createControlButton(YoutubeActivity activity,int iconRes,String description,Function0 action){
        ImageButton button=new ImageButton(activity);button.setImageResource(iconRes);button.setColorFilter(android.graphics.Color.WHITE);button.setBackgroundColor(android.graphics.Color.TRANSPARENT);button.setPadding(activity.dpToPx(12),activity.dpToPx(12),activity.dpToPx(12),activity.dpToPx(12));button.setScaleType(ImageView.ScaleType.FIT_CENTER);button.setContentDescription(description);button.setOnClickListener(new ActionClickListener(action,0));return button;
    }

    /**
     * The result is truncated, not rounded: at density 2.75, 3 dp gives 8.25, which becomes 8 px.
     */
    public int dpToPx(int dp){return (int)(dp*getResources().getDisplayMetrics().density);}
    /**
     * Detaches the player and cancels the pending syncTask but keeps the views for reuse.
     */
    public void hideMiniPlayer(){if(miniLayout!=null)miniLayout.setVisibility(android.view.View.GONE);if(miniVideo!=null)miniVideo.setPlayer(null);web.removeCallbacks(syncTask);}

    /**
     * Back is handled in order: leave a fullscreen custom view, else go back in web history, else
     * close. Closing needs the dialog to be showing or a second press within 1500 ms. For example,
     * a first press at 10000 ms shows the dialog, and a press at 11200 ms finishes.
     */
    public void handleBack(){
        long now=SystemClock.elapsedRealtime();
        if(customView!=null){WebChromeClient client=web.getWebChromeClient();if(client!=null)client.onHideCustomView();}
        else if(web.canGoBack()){web.goBack();}
        else if((closeDialog!=null&&closeDialog.isShowing())||now-lastBackPressTime<1500){if(closeDialog!=null)closeDialog.dismiss();finish();}
        else{closeDialog=new AlertDialog.Builder(this).setTitle("Close YouTube?").setMessage(playing?"The video will stop.":"You can come back from the Lafz home screen.").setPositiveButton("Yes",new CaptionChoiceListener(this,2)).setNegativeButton("No",null).show();lastBackPressTime=now;}
    }

    /**
     * Path for older devices; on API 33+ the dispatcher callback from onCreate is used.
     */
    @Override public void onBackPressed(){handleBack();}

    @Override public void onNewIntent(Intent n){super.onNewIntent(n);handleIntent(n);}
    /**
     * Only request code 9 with non-null data is fed back into handleIntent.
     */
    @Override public void onActivityResult(int request,int result,Intent data){super.onActivityResult(request,result,data);if(request==9&&data!=null)handleIntent(data);}

    @Override public void onPause(){
        super.onPause();
        // OR keeps pendingResume true once it is set, and it is left unchanged while in
        // picture-in-picture.
        if(!inPip)pendingResume|=playing;
        // resumeTimers keeps WebView JavaScript timers running after the activity leaves the
        // foreground.
        web.resumeTimers();
    }

    @Override public void onResume(){
        super.onResume();
        // Each resume posts a task that runs 4.5 s later.
        web.postDelayed(new ActivityTask(this,3), 4500L);
    }

    /**
     * Does nothing unless pendingResume is set, and does not clear it. Otherwise it posts four
     * tasks at 250, 900, 2000 and 4000 ms, and it is called on each picture-in-picture change and
     * each stop.
     */
    public void scheduleReloads() {
        if(!pendingResume) return;
        for(long delay:new long[]{250,900,2000,4000}) web.postDelayed(new ActivityTask(this,2), delay);
    }

    @Override public void onUserLeaveHint(){
        super.onUserLeaveHint();
        // Plain assignment, unlike onPause, so a paused video clears a stale pendingResume.
        // Picture-in-picture is entered only while playing on API 26+.
        pendingResume=playing;
        if(playing&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)enterPictureInPictureMode(buildPipParams());
    }

    @Override public void onPictureInPictureModeChanged(boolean isInPip,android.content.res.Configuration c){
        // Sets or clears the lafz-pip class on the page's root element to match the new mode.
        super.onPictureInPictureModeChanged(isInPip,c);inPip=isInPip;web.evaluateJavascript("document.documentElement.classList.toggle('lafz-pip', "+isInPip+")",null);
        scheduleReloads();
    }

    /**
     * The single action shows the opposite of the current state, so a playing video offers Pause.
     * The window uses a 16:9 ratio, and callers must be on API 26+.
     */
    public PictureInPictureParams buildPipParams(){
        String action=playing?PAUSE_ACTION:PLAY_ACTION;
        Intent intent=new Intent(action).setPackage(getPackageName());
        int flags=PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent=PendingIntent.getBroadcast(this,CLOSE_ACTION,intent,flags);
        Icon actionIcon=Icon.createWithResource(this,playing?android.R.drawable.ic_media_pause:android.R.drawable.ic_media_play);
        return new PictureInPictureParams.Builder().setAspectRatio(new Rational(16,9)).setActions(Collections.singletonList(new RemoteAction(actionIcon,playing?"Pause":"Play",playing?"Pause":"Play",pendingIntent))).build();
    }

    @Override public void onStop(){
        super.onStop();
        // Timers are resumed again on stop, before delayed tasks are scheduled if playback was
        // pending.
        web.resumeTimers();
        scheduleReloads();
    }
    @Override public void onDestroy(){
        try{unregisterReceiver(playbackReceiver);}catch(Throwable e){}
        // Stops the background playback service with the activity.
        stopService(new Intent(this,YtPlaybackService.class));
        if(web!=null)web.destroy();
        super.onDestroy();
    }
}
