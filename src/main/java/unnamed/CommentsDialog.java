/*
 * Shows a video's comments in a bottom-sheet dialog, loads further pages and reply threads on a
 * two-thread executor, and posts new comments or replies. The constructor builds the view tree
 * once, then either renders a first page it was given or starts a load. addComments appends each
 * page's rows, plus a spinner tagged "more" while another page exists. The reply target, the input
 * field's enabled state and the comment count are shared by the row builders, the title and the
 * send path.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.landebex.lafz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.schabi.newpipe.extractor.Page;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class CommentsDialog {
    public final Activity context;
    public final String videoId;
    /**
     * Two threads run the page, reply and post tasks off the UI thread; all three kinds share this
     * pool.
     */
    public final ExecutorService executor;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, where the
     * views here must be touched.
     */
    public final Handler handler;
    public final Dialog dialog;
    public final TextView replyingLabel;
    public final int mutedColor;
    public final int accentColor;
    public final ScrollView scrollView;
    public final LinearLayout listLayout;
    /**
     * Every comment passed to addComments, across all pages; its emptiness is checked before a
     * page is appended.
     */
    public final ArrayList comments;
    public final TextView countLabel;
    public final EditText inputField;
    /**
     * -1 means unknown; updateTitle shows a number only when this is above zero.
     */
    public int commentCount;
    /**
     * Set from each page added and null once the last page has arrived; the load started by the
     * constructor passes null.
     */
    public Page nextPage;
    /**
     * Comment the next post answers; null means a top-level comment. Only setReplyTarget changes
     * it here.
     */
    public Comment replyTo;
    /**
     * True once loadComments starts a fetch; further loadComments calls return at once while it
     * stays set.
     */
    public boolean loading;

    /**
     * heightRatio is the share of screen height the sheet takes, e.g. 0.6 on a 2000 px display
     * gives a 1200 px window; a null result starts a first load.
     */
    public CommentsDialog(Activity context, String videoId, PagedResult result, float heightRatio) {
        // getClass on a null argument throws NullPointerException, so both arguments must be
        // non-null.
        context.getClass();
        videoId.getClass();
        this.context = context;
        this.videoId = videoId;
        this.executor = Executors.newFixedThreadPool(2);
        this.handler = new Handler(Looper.getMainLooper());
        this.mutedColor = Color.parseColor("#AAAAAA");
        this.accentColor = Color.parseColor("#3EA6FF");
        this.dialog = new Dialog(context);
        final LinearLayout listContainer = new LinearLayout(context);
        listContainer.setOrientation(1);
        listContainer.setPadding(this.dp(16), this.dp(4), this.dp(16), this.dp(16));
        this.listLayout = listContainer;
        this.scrollView = new ScrollView(context);
        this.countLabel = new TextView(context);
        this.inputField = new EditText(context);
        this.replyingLabel = new TextView(context);
        this.commentCount = -1;
        this.comments = new ArrayList();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        final GradientDrawable gradientDrawable = new GradientDrawable();
        // Eight radii in x,y pairs for top-left, top-right, bottom-right and bottom-left: only the
        // top two corners are rounded, since the sheet sits on the bottom edge.
        gradientDrawable.setCornerRadii(new float[]{(float) this.dp(14), (float) this.dp(14), (float) this.dp(14), (float) this.dp(14), 0.0f, 0.0f, 0.0f, 0.0f});
        gradientDrawable.setColor(Color.parseColor("#212121"));
        linearLayout.setBackground(gradientDrawable);
        final View view = new View(this.context);
        final int color = Color.parseColor("#717171");
        final GradientDrawable handleBackground = new GradientDrawable();
        handleBackground.setCornerRadius((float) this.dp(2));
        handleBackground.setColor(color);
        view.setBackground(handleBackground);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.dp(40), this.dp(4));
        layoutParams.gravity = 1;
        layoutParams.topMargin = this.dp(8);
        linearLayout.addView(view, layoutParams);

        final LinearLayout headerRow = new LinearLayout(this.context);
        headerRow.setOrientation(0);
        headerRow.setGravity(16);
        headerRow.setPadding(this.dp(16), 0, this.dp(4), 0);

        this.countLabel.setText("Comments");
        this.countLabel.setTextColor(-1);
        this.countLabel.setTextSize(18.0f);
        this.countLabel.setTypeface(this.countLabel.getTypeface(), 1);
        // Width 0 with weight 1 lets the label take all the space left over, pushing the 48 dp
        // close button to the right edge.
        headerRow.addView(this.countLabel, new LinearLayout.LayoutParams(0, -2, 1.0f));

        final ImageButton imageButton = new ImageButton(this.context);
        imageButton.setImageResource(R.drawable.yt_close);
        imageButton.setColorFilter(-1);
        imageButton.setBackgroundColor(0);
        imageButton.setContentDescription("Close");
        imageButton.setOnClickListener(new ButtonClickListener(this, 0));
        headerRow.addView(imageButton, new LinearLayout.LayoutParams(this.dp(48), this.dp(48)));

        linearLayout.addView(headerRow);

        final View headerDivider = new View(this.context);
        headerDivider.setBackgroundColor(Color.parseColor("#3D3D3D"));
        linearLayout.addView(headerDivider, new LinearLayout.LayoutParams(-1, this.dp(1)));

        this.scrollView.addView(this.listLayout);
        this.scrollView.setOnScrollChangeListener(new ScrollListener(this, 0));
        // Height 0 with weight 1 gives the list all the height between the header and the input
        // row, so the list scrolls.
        linearLayout.addView(this.scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));

        final View inputDivider = new View(this.context);
        inputDivider.setBackgroundColor(Color.parseColor("#3D3D3D"));
        linearLayout.addView(inputDivider, new LinearLayout.LayoutParams(-1, this.dp(1)));

        this.replyingLabel.setTextColor(this.mutedColor);
        this.replyingLabel.setTextSize(12.5f);
        this.replyingLabel.setPadding(this.dp(16), this.dp(8), this.dp(16), 0);
        // Hidden until setReplyTarget gets a comment; setReplyTarget also fills its text.
        this.replyingLabel.setVisibility(View.GONE);
        this.replyingLabel.setOnClickListener(new ButtonClickListener(this, 1));
        linearLayout.addView(this.replyingLabel);

        final LinearLayout inputRow = new LinearLayout(this.context);
        inputRow.setOrientation(0);
        inputRow.setGravity(16);
        inputRow.setPadding(this.dp(12), this.dp(8), this.dp(6), this.dp(10));

        this.inputField.setHint("Add a comment…");
        this.inputField.setHintTextColor(this.mutedColor);
        this.inputField.setTextColor(-1);
        this.inputField.setTextSize(14.0f);
        final int inputColor = Color.parseColor("#303030");
        final GradientDrawable inputBackground = new GradientDrawable();
        inputBackground.setCornerRadius((float) this.dp(20));
        inputBackground.setColor(inputColor);
        this.inputField.setBackground(inputBackground);
        this.inputField.setPadding(this.dp(14), this.dp(9), this.dp(14), this.dp(9));
        this.inputField.setMaxLines(4);
        // 4 is the IME send action, so the keyboard offers a send key.
        this.inputField.setImeOptions(4);
        // 147457 is the text class with sentence capitalisation and multi-line flags (1 + 16384 +
        // 131072), so the box wraps up to four lines.
        this.inputField.setInputType(147457);
        // The keyboard is told 16385 (the same without TYPE_TEXT_FLAG_MULTI_LINE), since a
        // multi-line type makes it show Enter in place of the send action.
        this.inputField.setRawInputType(16385);
        this.inputField.setOnEditorActionListener(new EditorActionListener(this));
        inputRow.addView(this.inputField, new LinearLayout.LayoutParams(0, -2, 1.0f));

        final TextView textView = new TextView(this.context);
        textView.setText("Send");
        textView.setTextColor(this.accentColor);
        textView.setTextSize(14.0f);
        textView.setTypeface(textView.getTypeface(), 1);
        textView.setPadding(this.dp(14), this.dp(10), this.dp(10), this.dp(10));
        textView.setOnClickListener(new ButtonClickListener(this, 2));
        inputRow.addView(textView);

        linearLayout.addView(inputRow);

        // Feature 1 drops the title bar; Android requires window features before setContentView,
        // so this call must come first.
        this.dialog.requestWindowFeature(1);
        this.dialog.setContentView(linearLayout);
        final Window window = this.dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the rounded top corners of the sheet show.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(80);
            // Width -1 fills the screen; the height is the given share of the display height,
            // truncated to whole pixels.
            window.setLayout(-1, (int) (this.context.getResources().getDisplayMetrics().heightPixels * heightRatio));
            window.setDimAmount(0.25f);
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.windowAnimations = android.R.style.Animation_InputMethod;
            window.setAttributes(attributes);
            // Mode 16 resizes the window when the keyboard opens, keeping the input row above it.
            window.setSoftInputMode(16);
        }
        this.dialog.setOnDismissListener(new DismissListener(this));
        if (result != null) {
            // The result's limit value is taken as the comment count shown in the title.
            this.commentCount = result.limit;
            // The disabled notice goes in before addComments, which then skips its own empty
            // notice for a disabled result.
            if (result.commentsDisabled) {
                this.listLayout.addView(this.createNotice("Comments are turned off for this video"));
            }
            this.addComments(result);
        } else {
            // No first page was given: loadComments(false) adds a centred spinner and fetches with
            // nextPage still null.
            this.loadComments(false);
        }
        this.updateTitle();
    }

    /**
     * Appends one page: removes the spinner tagged "more", adds one row per item, stores the next
     * page and adds a fresh spinner only when one exists. E.g. a first page of 20 with a next page
     * leaves 20 rows plus a spinner, and the next call removes that spinner before appending.
     */
    public final void addComments(final PagedResult result) {
        final LinearLayout listLayout = this.listLayout;
        final View viewWithTag = listLayout.findViewWithTag("more");
        if (viewWithTag != null) {
            listLayout.removeView(viewWithTag);
        }
        final ArrayList comments = this.comments;
        // The notice is added only when nothing has been shown before and this page is also empty,
        // and never for a result marked disabled.
        if (comments.isEmpty() && result.items.isEmpty() && !result.commentsDisabled) {
            listLayout.addView(this.createNotice("No comments yet. Be the first!"));
        }
        // Items are recorded first; their rows are built as non-replies, so top-level comments can
        // get a replies toggle.
        CollectionsKt.addAll(comments, (Iterable) result.items);
        for (final Comment comment : (List<Comment>) result.items) {
            listLayout.addView(this.createCommentView(comment, false));
        }
        // nextPage is overwritten for every page, so a null here ends paging and no spinner is
        // added.
        if ((this.nextPage = result.nextPage) != null) {
            final ProgressBar progressBar = new ProgressBar(this.context);
            progressBar.setTag("more");
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.gravity = 1;
            layoutParams.topMargin = this.dp(8);
            listLayout.addView(progressBar, layoutParams);
        }
    }

    /**
     * Converts dp to pixels by multiplying by the display density and truncating toward zero, e.g.
     * 14 dp at density 2.75 is 38.5, giving 38 px.
     */
    public final int dp(final int dpValue) {
        final int px = (int) (dpValue * this.context.getResources().getDisplayMetrics().density);
        return px;
    }

    /**
     * A call while loading is already set returns at once, so repeated triggers cannot start
     * duplicate page loads. With more true, no spinner is added here.
     */
    public final void loadComments(final boolean more) {
        if (this.loading) {
            return;
        }
        this.loading = true;
        // The first load's spinner gets a 24 dp top margin and carries the "more" tag, so
        // addComments removes it when the page arrives.
        if (!more) {
            final LinearLayout listLayout = this.listLayout;
            final ProgressBar progressBar = new ProgressBar(this.context);
            progressBar.setTag("more");
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.gravity = 1;
            layoutParams.topMargin = this.dp(24);
            listLayout.addView(progressBar, layoutParams);
        }
        // The page is read now, on the calling thread, and handed to the task that runs on the
        // executor.
        final Page nextPage = this.nextPage;
        final CommentsTask task = new CommentsTask(more, nextPage, this);
        this.executor.execute(task);
    }

    /**
     * Disabling the toggle stops repeat taps from starting a second fetch of the same thread; a 28
     * dp spinner goes into the replies container while the PageTask runs on the shared executor.
     */
    public final void loadReplies(final Page page, final LinearLayout linearLayout, final TextView textView) {
        textView.setEnabled(false);
        final ProgressBar progressBar = new ProgressBar(this.context);
        linearLayout.addView(progressBar, new LinearLayout.LayoutParams(this.dp(28), this.dp(28)));
        final PageTask task = new PageTask(this, page, linearLayout, progressBar, textView, 2);
        this.executor.execute(task);
    }

    /**
     * Builds a centred grey message with 20 dp of padding above and below; gravity 17 centres the
     * text both ways.
     */
    public final TextView createNotice(final String text) {
        final TextView textView = new TextView(this.context);
        textView.setText(text);
        textView.setTextColor(this.mutedColor);
        textView.setTextSize(13.5f);
        textView.setGravity(17);
        textView.setPadding(0, this.dp(20), 0, this.dp(20));
        return textView;
    }

    /**
     * The count appears only when above zero, after two spaces: -1 or 0 gives plain "Comments",
     * while 1500 gives "Comments  " followed by CountFormat's rendering of 1500.
     */
    public final void updateTitle() {
        final TextView countLabel = this.countLabel;
        final int commentCount = this.commentCount;
        String title;
        if (commentCount > 0) {
            title = "Comments  " + CountFormat.format(commentCount);
        } else {
            title = "Comments";
        }
        countLabel.setText(title);
    }

    /**
     * isReply true builds a reply row: a 24 dp avatar instead of 32, and never a replies toggle, so
     * threads nest only one level.
     */
    public final LinearLayout createCommentView(final Comment comment, final boolean isReply) {
        final Activity context = this.context;
        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(0);
        linearLayout.setPadding(0, this.dp(10), 0, this.dp(6));
        int avatarSize;
        if (isReply) {
            avatarSize = 24;
        } else {
            avatarSize = 32;
        }
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final GradientDrawable gradientDrawable = new GradientDrawable();
        // Shape 1 is an oval; with outline clipping, the avatar image is cut to a circle over a
        // grey placeholder.
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(Color.parseColor("#3D3D3D"));
        imageView.setBackground(gradientDrawable);
        imageView.setClipToOutline(true);
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(this.dp(avatarSize), this.dp(avatarSize)));
        ImageLoader.display(comment.avatarUrl, imageView, comment.author);
        final LinearLayout contentColumn = new LinearLayout(context);
        contentColumn.setOrientation(1);
        contentColumn.setPadding(this.dp(12), 0, 0, 0);
        if (comment.pinned) {
            final TextView textView = new TextView(context);
            textView.setText("📌 Pinned");
            textView.setTextColor(this.mutedColor);
            textView.setTextSize(11.5f);
            textView.setPadding(0, 0, 0, this.dp(2));
            contentColumn.addView(textView);
        }
        final TextView metaLabel = new TextView(context);
        final String author = comment.author;
        final String publishedTime = comment.publishedTime;
        final ArrayList metaParts = new ArrayList();
        // Author and time are joined by a middle dot; nulls and empty strings are dropped first,
        // so a comment with no time shows only the author and no separator.
        for (final Object part : (Iterable) CollectionsKt.listOfNotNull(new String[]{author, publishedTime})) {
            if (((String) part).length() > 0) {
                metaParts.add(part);
            }
        }
        metaLabel.setText(CollectionsKt.joinToString(metaParts, "  ·  ", "", "", -1, "...", null));
        metaLabel.setTextColor(this.mutedColor);
        metaLabel.setTextSize(12.0f);
        contentColumn.addView(metaLabel);
        final TextView bodyLabel = new TextView(context);
        bodyLabel.setText(comment.text);
        bodyLabel.setTextColor(-1);
        bodyLabel.setTextSize(14.0f);
        bodyLabel.setPadding(0, this.dp(3), 0, this.dp(6));
        bodyLabel.setLineSpacing(0.0f, 1.1f);
        // The body shows at most six lines, ending in an ellipsis when cut.
        bodyLabel.setMaxLines(6);
        bodyLabel.setEllipsize(TextUtils.TruncateAt.END);
        bodyLabel.setOnClickListener(new TextClickListener(bodyLabel, 0));
        contentColumn.addView(bodyLabel);
        final LinearLayout actionsRow = new LinearLayout(context);
        actionsRow.setOrientation(0);
        actionsRow.setGravity(16);
        final ImageView likeIcon = new ImageView(context);
        likeIcon.setImageResource(R.drawable.yt_like);
        likeIcon.setColorFilter(this.mutedColor);
        actionsRow.addView(likeIcon, new LinearLayout.LayoutParams(this.dp(15), this.dp(15)));
        final TextView likeCountLabel = new TextView(context);
        likeCountLabel.setText(comment.likeCount);
        likeCountLabel.setTextColor(this.mutedColor);
        likeCountLabel.setTextSize(12.0f);
        likeCountLabel.setPadding(this.dp(6), 0, this.dp(18), 0);
        actionsRow.addView(likeCountLabel);
        final ImageView dislikeIcon = new ImageView(context);
        dislikeIcon.setImageResource(R.drawable.yt_dislike);
        dislikeIcon.setColorFilter(this.mutedColor);
        actionsRow.addView(dislikeIcon, new LinearLayout.LayoutParams(this.dp(15), this.dp(15)));
        if (comment.hearted) {
            final TextView heartLabel = new TextView(context);
            heartLabel.setText("❤️");
            heartLabel.setTextSize(12.0f);
            heartLabel.setPadding(this.dp(16), 0, 0, 0);
            actionsRow.addView(heartLabel);
        }
        // Reply needs a comment id; comments with an empty id get no Reply button.
        if (comment.id.length() > 0) {
            final TextView replyButton = new TextView(context);
            replyButton.setText("Reply");
            replyButton.setTextColor(-1);
            replyButton.setTextSize(12.5f);
            replyButton.setTypeface(replyButton.getTypeface(), 1);
            replyButton.setPadding(this.dp(20), this.dp(6), this.dp(12), this.dp(6));
            replyButton.setOnClickListener(new IndexedClickListener(0, this, comment));
            actionsRow.addView(replyButton);
        }
        contentColumn.addView(actionsRow);
        if (!isReply) {
            final int replyCount = comment.replyCount;
            // A toggle appears only when replies exist and a page to fetch them is known; the
            // empty container below it is handed to the click listener.
            if (replyCount > 0 && comment.repliesPage != null) {
                final LinearLayout repliesContainer = new LinearLayout(context);
                repliesContainer.setOrientation(1);
                final TextView repliesToggle = new TextView(context);
                // E.g. 1 gives "▾  1 reply" and 12 gives "▾  12 replies".
                repliesToggle.setText("▾  " + replyCount + " " + (replyCount == 1 ? "reply" : "replies"));
                repliesToggle.setTextColor(this.accentColor);
                repliesToggle.setTextSize(13.5f);
                repliesToggle.setTypeface(repliesToggle.getTypeface(), 1);
                repliesToggle.setPadding(0, this.dp(6), 0, this.dp(4));
                repliesToggle.setOnClickListener(new RepliesClickListener(this, comment, repliesContainer, repliesToggle, 2));
                contentColumn.addView(repliesToggle);
                contentColumn.addView(repliesContainer);
            }
        }
        // Weight 1 with zero width lets the text column fill the row beside the avatar.
        linearLayout.addView(contentColumn, new LinearLayout.LayoutParams(0, -2, 1.0f));
        return linearLayout;
    }

    /**
     * Null leaves reply mode: the label is hidden and emptied, and the hint returns to "Add a
     * comment…". A comment shows "Replying to <author>   ✕", changes the hint, focuses the input
     * and opens the keyboard.
     */
    public final void setReplyTarget(final Comment replyTo) {
        this.replyTo = replyTo;
        int visibility;
        if (replyTo != null) {
            visibility = View.VISIBLE;
        }
        else {
            visibility = View.GONE;
        }
        final TextView replyingLabel = this.replyingLabel;
        replyingLabel.setVisibility(visibility);
        String labelText;
        if (replyTo != null) {
            labelText = "Replying to " + replyTo.author + "   ✕";
        }
        else {
            labelText = "";
        }
        replyingLabel.setText(labelText);
        String hint;
        if (replyTo != null) {
            hint = "Add a reply…";
        }
        else {
            hint = "Add a comment…";
        }
        final EditText inputField = this.inputField;
        inputField.setHint(hint);
        if (replyTo != null) {
            // Focus is requested before showSoftInput, which acts on the focused view.
            inputField.requestFocus();
            final Activity context = this.context;
            final Object systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE);
            systemService.getClass();
            ((InputMethodManager)systemService).showSoftInput(inputField, 0);
        }
    }

    /**
     * Posts the trimmed text as a comment, or as a reply to replyTo. Blank input, or a send while
     * the box is disabled by a post in flight, is ignored.
     */
    public final void submitComment() {
        final EditText inputField = this.inputField;
        if (!inputField.isEnabled()) {
            return;
        }
        // Leading and trailing whitespace is removed, so input of only spaces counts as blank.
        final String commentText = StringsKt.trim(inputField.getText().toString()).toString();
        if (commentText.length() == 0) {
            return;
        }
        String sapisid = null;
        String cookie;
        try {
            // Any failure reading the cookie store is treated like having no cookie, which leads
            // to the sign-in toast below.
            cookie = CookieManager.getInstance().getCookie("https://www.youtube.com");
        }
        catch (Throwable t) {
            cookie = null;
        }
        if (cookie != null) {
            sapisid = YouTubeRequests.extractSapisid(cookie);
        }
        // Without a SAPISID value nothing is posted; toast duration 1 is the long one.
        if (sapisid == null) {
            final Activity context = this.context;
            final CharSequence text = "Sign in on the YouTube screen first (profile → Sign in)";
            Toast.makeText(context, text, 1).show();
            return;
        }
        // The target is read once and passed to the task, so a later setReplyTarget does not
        // change this post.
        final Comment replyTo = this.replyTo;
        // Disabling the box makes the isEnabled check above ignore further sends while this post
        // is in flight.
        inputField.setEnabled(false);
        final DeferredTask postTask = new DeferredTask(23, replyTo, this, commentText);
        this.executor.execute(postTask);
    }
}
