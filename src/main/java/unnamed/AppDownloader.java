/*
 * Runs each extractor request on the calling thread. It opens a connection, copies the method, the
 * timeouts and the headers, writes any body, then reads the whole reply as UTF-8 text into a
 * Response with the status, headers and final URL.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Request;
import org.schabi.newpipe.extractor.downloader.Response;

/**
 * The HTTP client handed to NewPipe.init: one HttpURLConnection per request, with the request's
 * headers and body. Error bodies are read too, so the extractor sees the status and the text.
 */
public final class AppDownloader extends Downloader {
    /**
     * One shared instance serves every request; the class keeps no per-request fields, so each
     * call builds its own connection.
     */
    public static final AppDownloader INSTANCE = new AppDownloader();

    @Override
    public Response execute(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url()).openConnection();
        conn.setRequestMethod(request.httpMethod());
        // Both values are in milliseconds: 15 s to connect and 20 s for each read. When either
        // runs out, the calls below throw an IOException.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(20000);
        // Without a localization the language falls back to en; request headers with the same name
        // are added after it, since addRequestProperty appends instead of replacing.
        conn.setRequestProperty("Accept-Language", request.localization() != null ? request.localization().getLanguageCode() : "en");
        if (request.headers() != null) {
            for (Map.Entry<String, List<String>> header : request.headers().entrySet()) {
                for (String value : header.getValue()) conn.addRequestProperty(header.getKey(), value);
            }
        }
        byte[] data = request.dataToSend();
        if (data != null) {
            // Output has to be enabled before getOutputStream is called, and the stream is closed
            // before the response code is read.
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data);
            }
        }
        int code = conn.getResponseCode();
        // The error stream can be null when the server sent no body, and then the body stays the
        // empty string.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        String body = "";
        if (in != null) {
            try (InputStream stream = in) {
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        }
        // After a redirect that the connection followed, getURL gives the address that actually
        // answered, not request.url().
        return new Response(code, conn.getResponseMessage(), conn.getHeaderFields(), body, conn.getURL().toString());
    }
}
