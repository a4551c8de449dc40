// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper):
// posts InnerTube requests (youtubei/v1) through NewPipe's Downloader and reads the JSON answers.
package org.schabi.newpipe.extractor.services.youtube;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.localization.DateWrapper;

/**
 * Works on org.json objects; NewPipe's real helper and its extractors parse with nanojson
 * (JsonObject, JsonArray), so code written against these signatures does not carry over to the
 * library as is.
 */
public final class YoutubeParsingHelper {
    public static final String YOUTUBEI_V1_URL = "https://www.youtube.com/youtubei/v1/";
    public static final String WEB_CLIENT_VERSION = "2.20251001.01.00";
    public static final String ANDROID_CLIENT_VERSION = "19.28.35";
    private static final Pattern VIDEO_ID = Pattern.compile("(?:v=|youtu\\.be/|shorts/|embed/|live/)([\\w-]{11})");
    private static final Pattern NUMBER_WORD = Pattern.compile("([\\d.,]+)\\s*([KMB])?", Pattern.CASE_INSENSITIVE);
    private static final Pattern TIME_AGO = Pattern.compile("(\\d+)\\s+(second|minute|hour|day|week|month|year)s?\\s+ago");

    private YoutubeParsingHelper() {
    }

    public static String getVideoId(String url) throws ExtractionException {
        Matcher m = VIDEO_ID.matcher(url);
        if (!m.find()) throw new ExtractionException("Not a YouTube video URL: " + url);
        return m.group(1);
    }

    /**
     * POSTs {"context":{client},bodyFields} to youtubei/v1/endpoint as the WEB client, or as the
     * ANDROID client (whose player answers carry plain stream URLs), and parses the answer.
     */
    public static JSONObject post(String endpoint, boolean android, String bodyFields) throws IOException, ExtractionException {
        Downloader downloader = NewPipe.getDownloader();
        if (downloader == null) throw new ExtractionException("NewPipe.init was not called");
        String hl = NewPipe.getPreferredLocalization().getLanguageCode();
        String gl = NewPipe.getPreferredContentCountry().getCountryCode();
        String client = android
                ? "{\"clientName\":\"ANDROID\",\"clientVersion\":\"" + ANDROID_CLIENT_VERSION + "\",\"androidSdkVersion\":34,\"osName\":\"Android\",\"osVersion\":\"14\""
                : "{\"clientName\":\"WEB\",\"clientVersion\":\"" + WEB_CLIENT_VERSION + "\"";
        String body = "{\"context\":{\"client\":" + client + ",\"hl\":" + JSONObject.quote(hl) + ",\"gl\":" + JSONObject.quote(gl) + "}}," + bodyFields + "}";
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("Content-Type", Collections.singletonList("application/json"));
        headers.put("X-YouTube-Client-Name", Collections.singletonList(android ? "3" : "1"));
        headers.put("X-YouTube-Client-Version", Collections.singletonList(android ? ANDROID_CLIENT_VERSION : WEB_CLIENT_VERSION));
        headers.put("User-Agent", Collections.singletonList(android
                ? "com.google.android.youtube/" + ANDROID_CLIENT_VERSION + " (Linux; U; Android 14) gzip"
                : "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:140.0) Gecko/20100101 Firefox/140.0"));
        if (!android) headers.put("Origin", Collections.singletonList("https://www.youtube.com"));
        Response response = downloader.post(YOUTUBEI_V1_URL + endpoint + "?prettyPrint=false", headers, body.getBytes(StandardCharsets.UTF_8));
        if (response.responseCode() >= 400) {
            throw new ExtractionException("YouTube answered " + response.responseCode() + " for " + endpoint);
        }
        try {
            return new JSONObject(response.responseBody());
        } catch (JSONException e) {
            throw new ExtractionException("Could not parse the " + endpoint + " answer", e);
        }
    }

    /** The first object stored under key anywhere inside node (depth first, in document order). */
    public static JSONObject find(Object node, String key) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            JSONObject direct = o.optJSONObject(key);
            if (direct != null) return direct;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                JSONObject found = find(o.opt(it.next()), key);
                if (found != null) return found;
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) {
                JSONObject found = find(a.opt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every object stored under key inside node, outer ones only (not those nested in a match). */
    public static List<JSONObject> findAll(Object node, String key) {
        List<JSONObject> out = new ArrayList<>();
        collect(node, key, out);
        return out;
    }

    private static void collect(Object node, String key, List<JSONObject> out) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = o.opt(k);
                if (k.equals(key) && v instanceof JSONObject) out.add((JSONObject) v);
                else collect(v, key, out);
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) collect(a.opt(i), key, out);
        }
    }

    /** simpleText, or the runs joined; null for a missing object. */
    public static String getTextFromObject(JSONObject textObject) {
        if (textObject == null) return null;
        if (textObject.has("simpleText")) return textObject.optString("simpleText");
        if (textObject.has("content")) return textObject.optString("content");
        JSONArray runs = textObject.optJSONArray("runs");
        if (runs == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < runs.length(); i++) {
            JSONObject run = runs.optJSONObject(i);
            if (run != null) sb.append(run.optString("text"));
        }
        return sb.toString();
    }

    /** The images of holder.thumbnails (or holder.sources); protocol-relative URLs get https. */
    public static List<Image> getImages(JSONObject holder) {
        List<Image> images = new ArrayList<>();
        if (holder == null) return images;
        JSONArray list = holder.has("thumbnails") ? holder.optJSONArray("thumbnails") : holder.optJSONArray("sources");
        if (list == null) return images;
        for (int i = 0; i < list.length(); i++) {
            JSONObject t = list.optJSONObject(i);
            if (t == null || t.optString("url").isEmpty()) continue;
            images.add(new Image(fixUrl(t.optString("url")), t.optInt("height", Image.HEIGHT_UNKNOWN), t.optInt("width", Image.WIDTH_UNKNOWN)));
        }
        return images;
    }

    public static String fixUrl(String url) {
        return url.startsWith("//") ? "https:" + url : url;
    }

    /** "1,234 views" gives 1234, "1.2M subscribers" 1200000, "No views" 0; no number gives -1. */
    public static long mixedNumberWordToLong(String text) {
        if (text == null) return -1L;
        Matcher m = NUMBER_WORD.matcher(text);
        if (!m.find()) return text.toLowerCase(Locale.ROOT).startsWith("no ") ? 0L : -1L;
        String digits = m.group(1).replace(",", "");
        if (digits.isEmpty() || digits.equals(".")) return -1L;
        double value = Double.parseDouble(digits);
        String unit = m.group(2);
        if (unit != null) {
            switch (unit.toUpperCase(Locale.ROOT)) {
                case "K": value *= 1e3; break;
                case "M": value *= 1e6; break;
                default: value *= 1e9; break;
            }
        }
        return Math.round(value);
    }

    /** "1:02:03" gives 3723; anything else -1. */
    public static long parseDurationString(String text) {
        if (text == null || !text.matches("\\d+(:\\d+){0,2}")) return -1L;
        long seconds = 0L;
        for (String part : text.split(":")) seconds = seconds * 60L + Long.parseLong(part);
        return seconds;
    }

    /** "3 days ago" gives an approximate date (months of 30 days, years of 365); else null. */
    public static DateWrapper parseTimeAgo(String text) {
        if (text == null) return null;
        Matcher m = TIME_AGO.matcher(text);
        if (!m.find()) return null;
        long n = Long.parseLong(m.group(1));
        long unit;
        switch (m.group(2)) {
            case "second": unit = 1L; break;
            case "minute": unit = 60L; break;
            case "hour": unit = 3600L; break;
            case "day": unit = 86400L; break;
            case "week": unit = 604800L; break;
            case "month": unit = 2592000L; break;
            default: unit = 31536000L; break;
        }
        return new DateWrapper(Instant.now().minusSeconds(n * unit), true);
    }

    /** The token of the first continuation command inside node, or null. */
    public static String getContinuationToken(Object node) {
        JSONObject command = find(node, "continuationCommand");
        if (command == null) return null;
        String token = command.optString("token");
        return token.isEmpty() ? null : token;
    }

    /** True when a badge of the renderer marks a verified channel or artist. */
    public static boolean isVerified(JSONObject renderer) {
        for (JSONObject badge : findAll(renderer, "metadataBadgeRenderer")) {
            String style = badge.optString("style");
            if (style.equals("BADGE_STYLE_TYPE_VERIFIED") || style.equals("BADGE_STYLE_TYPE_VERIFIED_ARTIST")) return true;
        }
        return false;
    }
}
