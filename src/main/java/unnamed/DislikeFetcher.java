/*
 * Fetches a video's dislike count from the Return YouTube Dislike API over HTTP and pulls the
 * number out of the JSON body with a regular expression. A null id throws before the try block.
 * Every other failure returns -1: a non-200 status, a network or read error, a missing field or a
 * number too large for a long. Callers therefore cannot tell why no count came back.
 */
package unnamed;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

public abstract class DislikeFetcher {
    public static long fetchDislikeCount(String videoId) {
        final String webUrl;
        // This null check sits outside the try, so a null id reaches the caller as a
        // NullPointerException instead of becoming -1.
        videoId.getClass();
        try {
            webUrl = "https://returnyoutubedislikeapi.com/votes?videoId=" + videoId;
            URLConnection openConnection = new URL(webUrl).openConnection();
            openConnection.getClass();
            ((HttpURLConnection) openConnection).setConnectTimeout(8000);
            HttpURLConnection timeoutConnection = (HttpURLConnection) openConnection;
            timeoutConnection.setReadTimeout(8000);
            HttpURLConnection headerConnection = (HttpURLConnection) openConnection;
            headerConnection.setRequestProperty("User-Agent", "");
            HttpURLConnection httpConnection = (HttpURLConnection) openConnection;
            // Any status other than 200 returns -1 without reading the body.
            if (httpConnection.getResponseCode() != 200) {
                return -1L;
            }
            InputStream inputStream = httpConnection.getInputStream();
            try {
                inputStream.getClass();
                byte[] readFully = ByteStreamsKt.readBytes(inputStream);
                Charset charset = Charsets.UTF_8;
                String body = new String(readFully, charset);
                try {
                    inputStream.close();
                    // Matches "dislikes" followed by a colon, with optional whitespace around it,
                    // and captures the digits; for {"dislikes":1234}, group 1 is 1234.
                    Pattern compile = Pattern.compile("\"dislikes\"\\s*:\\s*(\\d+)");
                    compile.getClass();
                    Matcher matcher = compile.matcher(body);
                    matcher.getClass();
                    RegexMatch find = MatcherUtils.find(matcher, 0, body);
                    if (find != null) {
                        List<String> matchGroups = find.getGroupValues();
                        String dislikes = (String) matchGroups.get(1);
                        if (dislikes != null) {
                            // A digit run too long for a long makes parseLong throw, and the catch
                            // below turns that into -1.
                            return Long.parseLong(dislikes);
                        }
                    }
                    return -1L;
                } catch (Throwable parseError) {
                    return -1L;
                }
            } catch (Throwable readError) {
                // closeFinally closes the stream while keeping readError as the primary exception.
                // The rethrown error is then caught by the outer handler and becomes -1.
                CloseableKt.closeFinally(inputStream, readError);
                throw readError;
            }
        } catch (Throwable requestError) {
            return -1L;
        }
    }
}
