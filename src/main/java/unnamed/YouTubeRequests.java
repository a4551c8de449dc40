/*
 * Performs YouTube InnerTube actions as the user signed into the app's WebView: rating,
 * subscribing, commenting, replying, and reading like and subscription state. sendRequest is the
 * shared path. It reads the WebView cookies, builds a SAPISIDHASH header from the SAPISID cookie,
 * posts JSON with a fixed WEB client context, and returns the response text. The comment methods
 * and getLikeState find the values they need in response text with regular expressions. Failures
 * reach callers as exceptions, and checked ones are rethrown without being declared.
 */
package unnamed;

import android.webkit.CookieManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public abstract class YouTubeRequests {
    private static final String YOUTUBE_URL = "https://www.youtube.com";
    private static final String INNERTUBE_BASE = "https://www.youtube.com/youtubei/v1/";

    /**
     * Returns the SAPISID value, falls back to __Secure-3PAPISID, and returns null when neither is
     * found. The name must start the string or follow a semicolon, so a cookie named XSAPISID does
     * not match.
     */
    public static String extractSapisid(String cookies) {
        Matcher m = Pattern.compile("(?:^|;\\s*)SAPISID=([^;]+)").matcher(cookies);
        RegexMatch opt = MatcherUtils.find(m, 0, cookies);
        if (opt != null) {
            // Group 1 is the value up to the next semicolon.
            String sapisid = opt.getGroupValues().get(1);
            if (sapisid != null) return sapisid;
        }
        m = Pattern.compile("(?:^|;\\s*)__Secure-3PAPISID=([^;]+)").matcher(cookies);
        opt = MatcherUtils.find(m, 0, cookies);
        if (opt != null) return opt.getGroupValues().get(1);
        return null;
    }

    /**
     * Posts a JSON body to the given endpoint as the WebView's signed-in user. bodyFields must be
     * one or more "key":value members without braces; they are appended after the client context.
     * Throws IllegalStateException when not signed in or when the status is 400 or above. Any
     * other failure is rethrown unchecked.
     */
    public static String sendRequest(String endpoint, String bodyFields) {
        String cookies = null;
        try {
            // Any throwable from CookieManager is swallowed and leads to the not-signed-in error
            // below.
            cookies = CookieManager.getInstance().getCookie(YOUTUBE_URL);
        } catch (Throwable ignored) {}
        if (cookies == null) {
            throw new IllegalStateException("not signed in");
        }

        String sapisid = extractSapisid(cookies);
        if (sapisid == null) {
            throw new IllegalStateException("not signed in");
        }

        try {
            // SAPISIDHASH authorization: SHA-1 over timestamp, SAPISID and origin
            long timestamp = System.currentTimeMillis() / 1000;
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            // The same seconds value must appear again in the Authorization header, as
            // seconds_hash.
            String sapisidhashBase = timestamp + " " + sapisid + " " + YOUTUBE_URL;
            byte[] hash = sha1.digest(sapisidhashBase.getBytes(Charsets.UTF_8));
            // Each digest byte is rendered by HashFunction(8), and the results are joined with no
            // separator, prefix or postfix. A limit of -1 disables truncation.
            String sapisidhash = ArraysKt.joinToString(hash, "", "", "", -1, "...", new HashFunction(8));

            URL url = new URL(INNERTUBE_BASE + endpoint + "?prettyPrint=false");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15_000);
            conn.setReadTimeout(20_000);
            conn.setDoOutput(true);
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/141.0.0.0 Safari/537.36");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Cookie", cookies);
            conn.setRequestProperty("Authorization", "SAPISIDHASH " + timestamp + "_" + sapisidhash);
            conn.setRequestProperty("Origin", YOUTUBE_URL);
            conn.setRequestProperty("X-Origin", YOUTUBE_URL);
            conn.setRequestProperty("X-Goog-AuthUser", "0");

            OutputStream os = conn.getOutputStream();
            try {
                // bodyFields is inserted raw after the context member, so it must already be valid
                // JSON members. For example, "videoId":"abc" yields
                // {"context":{...},"videoId":"abc"}.
                byte[] body = ("{\"context\":{\"client\":{\"clientName\":\"WEB\",\"clientVersion\":\"2.20251001.01.00\",\"hl\":\"en\",\"gl\":\"IN\"}}," + bodyFields + "}").getBytes(Charsets.UTF_8);
                os.write(body);
            } catch (Throwable t) {
                // On a write failure the stream is closed with that error attached, and the
                // original throwable then propagates.
                CloseableKt.closeFinally(os, t);
                throw t;
            }
            os.close();

            int code = conn.getResponseCode();
            String responseText = "";
            // Error statuses read the error stream, which can be null, in which case the body
            // stays empty.
            InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (is != null) {
                try {
                    responseText = new String(ByteStreamsKt.readBytes(is), Charsets.UTF_8);
                } catch (Throwable t) {
                    CloseableKt.closeFinally(is, t);
                    throw t;
                }
                is.close();
            }

            // The error body is read, but only the status code goes into the message.
            if (code >= 400) {
                throw new IllegalStateException("YouTube said " + code);
            }
            return responseText;
        } catch (Throwable t) {
            // rethrow always throws, so the original throwable, checked or not and including the
            // status error above, reaches the caller as is.
            throw rethrow(t);
        }
    }

    public static void rateVideo(String videoId, LikeStatus status) {
        String endpoint;
        // A null status throws NullPointerException at the switch, before any request is sent.
        switch (status) {
            case DISLIKE:
                endpoint = "like/dislike";
                break;
            case NONE:
                endpoint = "like/removelike";
                break;
            case LIKE:
                endpoint = "like/like";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // videoId is inserted without escaping, so it must not contain quotes or backslashes. The
        // same rule applies to channelId below.
        sendRequest(endpoint, "\"target\":{\"videoId\":\"" + videoId + "\"}");
    }

    public static void setSubscribed(String channelId, boolean subscribe) {
        String endpoint = subscribe ? "subscription/subscribe" : "subscription/unsubscribe";
        sendRequest(endpoint, "\"channelIds\":[\"" + channelId + "\"]");
    }

    public static void postComment(String videoId, String text) {
        // Only the first continuation page is used. With no page, response stays null and the
        // error says comments are off.
        Iterator iterator = CommentContinuationFetcherKt.fetchCommentContinuations(videoId).iterator();
        
        String response = null;
        if (iterator.hasNext()) {
            response = (String) iterator.next();
        }

        String cpn = null;
        if (response != null) {
            // The first createCommentParams anywhere on that page is used.
            Matcher m = Pattern.compile("\"createCommentParams\"\\s*:\\s*\"([^\"]+)\"").matcher(response);
            RegexMatch opt = MatcherUtils.find(m, 0, response);
            if (opt != null) {
                List<String> groups = opt.getGroupValues();
                cpn = (String) groups.get(1);
            }
        }

        if (cpn != null) {
            // JSONObject.quote escapes the user text and adds its quotes. The params value is
            // inserted exactly as found.
            String quotedText = JSONObject.quote(text);
            String bodyFields = "\"commentText\":" + quotedText + ",\"createCommentParams\":\"" + cpn + "\"";
            sendRequest("comment/create_comment", bodyFields);
            return;
        }

        // A page without params gives one message, and no page at all gives the other.
        String msg = response != null ? "YouTube did not allow a comment here" : "Comments are off";
        throw new IllegalStateException(msg);
    }

    public static void replyToComment(String videoId, String targetId, String text) {
        Iterator iterator = CommentContinuationFetcherKt.fetchCommentContinuations(videoId).iterator();
        
        String replyParams = null;
        while (iterator.hasNext()) {
            String response = (String) iterator.next();
            // targetId must match the commentId text exactly as it appears in the page JSON.
            String target = "\"commentId\":\"" + targetId + "\"";
            int targetPos = StringsKt.indexOf(response, target, 0, false);
            // Pages that do not contain the target comment are skipped.
            if (targetPos < 0) continue;

            // The toolbar key search starts at the nearest commentViewModel before the target. If
            // there is none, lastIndexOf gives -1 and the search starts at 0.
            int cvmPos = StringsKt.lastIndexOf(response, "\"commentViewModel\"", targetPos, false);
            Matcher toolbarMatcher = Pattern.compile("\"toolbarSurfaceKey\"\\s*:\\s*\"([^\"]+)\"").matcher(response);
            RegexMatch toolbarOpt = MatcherUtils.find(toolbarMatcher, Math.max(0, cvmPos), response);
            if (toolbarOpt != null) {
                List<String> groups = toolbarOpt.getGroupValues();
                String surfaceKey = (String) groups.get(1);
                if (surfaceKey != null) {
                    int keyPos = StringsKt.indexOf(response, "\"key\":\"" + surfaceKey + "\"", 0, false);
                    // The reply params are searched from the surface key's "key" entry anywhere on
                    // the page. If that entry is missing, the search starts from the key's first
                    // quoted occurrence after the target.
                    int startPos = keyPos >= 0 ? keyPos : StringsKt.indexOf(response, "\"" + surfaceKey + "\"", targetPos + 1, false);
                    
                    Matcher replyMatcher = Pattern.compile("\"createReplyParams\"\\s*:\\s*\"([^\"]+)\"").matcher(response);
                    // A startPos of -1, meaning the key was not found at all, is clamped so the
                    // whole page is searched.
                    RegexMatch replyOpt = MatcherUtils.find(replyMatcher, Math.max(0, startPos), response);
                    if (replyOpt != null) {
                        List<String> replyGroups = replyOpt.getGroupValues();
                        String params = (String) replyGroups.get(1);
                        if (params != null) {
                            replyParams = params;
                            break;
                        }
                    }
                }
            }
            // Reached when the page holding the target lacks any needed key. The loop stops here
            // instead of trying later pages.
            replyParams = null;
            break;
        }

        if (replyParams != null) {
            String quotedText = JSONObject.quote(text);
            String bodyFields = "\"commentText\":" + quotedText + ",\"createReplyParams\":\"" + replyParams + "\"";
            sendRequest("comment/create_comment_reply", bodyFields);
            return;
        }

        throw new IllegalStateException("Could not reply to this comment");
    }

    public static Pair getLikeState(String videoId) {
        String jsonBody = "\"videoId\":\"" + videoId + "\"";
        // Like state and subscription state both come from a single next response for the video.
        String json = sendRequest("next", jsonBody);
        
        Matcher likeMatcher = Pattern.compile("\"likeStatus\"\\s*:\\s*\"(\\w+)\"").matcher(json);
        RegexMatch likeOpt = MatcherUtils.find(likeMatcher, 0, json);
        // Anything other than LIKE or DISLIKE, including a missing field, reads as NONE.
        String likeStatusStr = likeOpt != null ? likeOpt.getGroupValues().get(1) : null;

        LikeStatus status;
        if (Intrinsics.areEqual(likeStatusStr, "LIKE")) {
            status = LikeStatus.LIKE;
        } else if (Intrinsics.areEqual(likeStatusStr, "DISLIKE")) {
            status = LikeStatus.DISLIKE;
        } else {
            status = LikeStatus.NONE;
        }

        // Flag 32 is Pattern.DOTALL, so the lazy .*? can cross newlines to the first subscribed
        // value after subscribeButtonRenderer. A missing value reads as not subscribed.
        Matcher subMatcher = Pattern.compile("\"subscribeButtonRenderer\"\\s*:\\s*\\{.*?\"subscribed\"\\s*:\\s*(true|false)", 32).matcher(json);
        RegexMatch subOpt = MatcherUtils.find(subMatcher, 0, json);
        String subscribedStr = subOpt != null ? subOpt.getGroupValues().get(1) : null;
        
        boolean subscribed = Intrinsics.areEqual(subscribedStr, "true");
        return new Pair(status, subscribed);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
