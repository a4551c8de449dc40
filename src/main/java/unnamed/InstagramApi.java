package unnamed;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instagram's web API as the site's own pages call it, signed in with the Instagram WebView's
 * cookies. Used by the Instagram screen (posts, stories, highlights, profile photos) and by the
 * page's channel 7. Every call blocks: run it off the main thread.
 */
public final class InstagramApi {
    public static final String BASE = "https://www.instagram.com/api/v1/";
    /** The web app's id, which the site sends with each API call. */
    public static final String APP_ID = "936619743392459";

    /** The full-size profile photo of a user; "Could not find @x" when there is no such user. */
    public static MediaItem profilePhoto(Context ctx, String username) throws Exception {
        JSONObject user = profile(ctx, username);
        JSONObject hd = null;
        try {
            // The user's info carries the photo at the size it was uploaded.
            hd = get(ctx, BASE + "users/" + user.getString("id") + "/info/")
                    .getJSONObject("user").optJSONObject("hd_profile_pic_url_info");
        } catch (Exception e) {
            // Without it the profile's own largest photo is used.
        }
        if (hd != null && hd.optString("url").length() > 0)
            return new MediaItem(hd.optInt("width"), hd.optInt("height"), hd.getString("url"), false);
        String url = user.optString("profile_pic_url_hd", user.optString("profile_pic_url"));
        if (url.length() == 0) throw new Exception("@" + username + " has no profile photo");
        return new MediaItem(0, 0, url, false);
    }

    /** The current stories of a user, oldest first; empty when there are none. */
    public static List<MediaItem> stories(Context ctx, String username) throws Exception {
        return reel(ctx, profile(ctx, username).getString("id"));
    }

    /** The items of a reel: a user's stories (reel id = user id) or a highlight ("highlight:ID"). */
    public static List<MediaItem> reel(Context ctx, String reelId) throws Exception {
        JSONObject answer = get(ctx, BASE + "feed/reels_media/?reel_ids=" + URLEncoder.encode(reelId, "UTF-8"));
        JSONArray reels = answer.optJSONArray("reels_media");
        JSONObject reel = reels != null && reels.length() > 0 ? reels.getJSONObject(0)
                : answer.optJSONObject("reels") != null ? answer.getJSONObject("reels").optJSONObject(reelId) : null;
        List<MediaItem> out = new ArrayList<>();
        JSONArray items = reel == null ? null : reel.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) out.add(media(items.getJSONObject(i)));
        return out;
    }

    /** A post, reel or story by its numeric media id; a carousel gives one item per slide. */
    public static InstagramPost post(Context ctx, String mediaId, String fallbackId) throws Exception {
        JSONArray items = get(ctx, BASE + "media/" + mediaId + "/info/").optJSONArray("items");
        if (items == null || items.length() == 0) throw new Exception("This post is not available");
        JSONObject item = items.getJSONObject(0);
        List<MediaItem> media = new ArrayList<>();
        JSONArray slides = item.optJSONArray("carousel_media");
        if (slides == null) media.add(media(item));
        for (int i = 0; slides != null && i < slides.length(); i++) media.add(media(slides.getJSONObject(i)));
        JSONObject user = item.optJSONObject("user");
        JSONObject caption = item.optJSONObject("caption");
        return new InstagramPost(
                user == null ? "" : user.optString("username"),
                item.optString("code", fallbackId),
                media,
                caption == null ? "" : caption.optString("text"));
    }

    /** The web profile of a user: id, profile photos. */
    static JSONObject profile(Context ctx, String username) throws Exception {
        JSONObject user = null;
        try {
            JSONObject data = get(ctx, BASE + "users/web_profile_info/?username="
                    + URLEncoder.encode(username, "UTF-8")).optJSONObject("data");
            if (data != null) user = data.optJSONObject("user");
        } catch (java.io.FileNotFoundException e) {
            // 404: no such user
        }
        if (user == null || user.optString("id").length() == 0)
            throw new Exception("Could not find @" + username);
        return user;
    }

    /** One photo or video: a video's best version, else the photo's largest candidate. */
    static MediaItem media(JSONObject m) throws Exception {
        JSONArray videos = m.optJSONArray("video_versions");
        boolean video = videos != null && videos.length() > 0;
        JSONObject best = video ? videos.getJSONObject(0)
                : m.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0);
        return new MediaItem(best.optInt("width", m.optInt("original_width")),
                best.optInt("height", m.optInt("original_height")), best.getString("url"), video);
    }

    /** GET with the WebView's cookies; the JSON answer, or IOException on an HTTP error. */
    static JSONObject get(Context ctx, String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestProperty("User-Agent", WebSettings.getDefaultUserAgent(ctx));
            c.setRequestProperty("X-IG-App-ID", APP_ID);
            c.setRequestProperty("Accept", "application/json");
            String cookies = CookieManager.getInstance().getCookie("https://www.instagram.com/");
            if (cookies != null) c.setRequestProperty("Cookie", cookies);
            int code = c.getResponseCode();
            if (code == 404) throw new java.io.FileNotFoundException(url);
            if (code / 100 != 2) throw new IOException("Instagram answered HTTP " + code);
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                return new JSONObject(body.toString("UTF-8"));
            }
        } finally {
            c.disconnect();
        }
    }
}
