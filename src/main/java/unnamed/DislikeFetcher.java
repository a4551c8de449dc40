package unnamed;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

public abstract class DislikeFetcher {
    public static long fetchDislikeCount(String str) {
        final String webUrl;
        str.getClass();
        try {
            webUrl = "https://returnyoutubedislikeapi.com/votes?videoId=" + str;
            URLConnection openConnection = new URL(webUrl).openConnection();
            openConnection.getClass();
            ((HttpURLConnection) openConnection).setConnectTimeout(8000);
            HttpURLConnection openConnection2 = (HttpURLConnection) openConnection;
            openConnection2.setReadTimeout(8000);
            HttpURLConnection openConnection3 = (HttpURLConnection) openConnection;
            openConnection3.setRequestProperty("User-Agent", "");
            HttpURLConnection openConnection4 = (HttpURLConnection) openConnection;
            if (openConnection4.getResponseCode() != 200) {
                return -1L;
            }
            InputStream errorStream = openConnection4.getInputStream();
            try {
                errorStream.getClass();
                byte[] readFully = ByteStreamsKt.readBytes(errorStream);
                Charset charset = Charsets.UTF_8;
                String str2 = new String(readFully, charset);
                try {
                    errorStream.close();
                    Pattern compile = Pattern.compile("\"dislikes\"\\s*:\\s*(\\d+)");
                    compile.getClass();
                    Matcher matcher = compile.matcher(str2);
                    matcher.getClass();
                    MatchOptional find = MatcherUtils.find(matcher, 0, str2);
                    if (find != null) {
                        MatchGroups matchGroups = (MatchGroups) find.get();
                        String str3 = (String) matchGroups.get(1);
                        if (str3 != null) {
                            return Long.parseLong(str3);
                        }
                    }
                    return -1L;
                } catch (Throwable th2) {
                    return -1L;
                }
            } catch (Throwable th3) {
                CloseableKt.closeFinally(errorStream, th3);
                throw th3;
            }
        } catch (Throwable th4) {
            return -1L;
        }
    }
}
