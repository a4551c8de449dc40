package com.landebex.lafz;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in for every outside server (update host, YouTube, Instagram and their media hosts,
 * the skip-segment and dislike hosts): one HTTP server on 127.0.0.1. Once installed, every http and
 * https URL the app opens through java.net.URL goes to it, so the hosts the code names stay; it
 * answers from what the test put in (serve("host/path", status, body)) or, for the start command,
 * from the files under root (root/host/path?query when there is one, else root/host/path). The
 * licence host gets the licence server's stand-in. A path given without a query matches any query. Anything else gets 404.
 */
public final class LocalHosts {
    public static final class Reply {
        public final int status;
        public final byte[] body;
        /** Milliseconds to wait after each 64 KiB, for a download that takes a while. */
        public final long pause;
        /** Whether a Range request gets just its bytes (206), as a media host answers. */
        public boolean ranges;

        Reply(int status, byte[] body, long pause) {
            this.status = status;
            this.body = body;
            this.pause = pause;
        }
    }

    public static final Map<String, Reply> replies = new ConcurrentHashMap<>();
    /** Each request seen, as "METHOD host/path?query", its Authorization header if any, then its body. */
    public static final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static HttpServer server;
    /** Where the start command's files are served from: root/host/path?query, else root/host/path. */
    public static java.io.File root;

    public static void install() throws IOException {
        install(0);
    }

    /** Installs the server on that port of 127.0.0.1 (0: a free one). */
    public static synchronized void install(int port) throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String host = exchange.getRequestHeaders().getFirst("X-Original-Host");
            // Programs that the app runs (yt-dlp, ffmpeg) come here directly.
            if (host == null) host = "127.0.0.1";
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] sent = exchange.getRequestBody().readAllBytes();
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String asked = host + path + (query == null ? "" : "?" + query);
            requests.add(exchange.getRequestMethod() + " " + asked
                    + (authorization == null ? "" : "\nAuthorization: " + authorization) + "\n" + new String(sent));
            Reply reply = replies.get(asked);
            if (reply == null) reply = replies.get(host + path);
            if (reply == null && unnamed.LicenseServer.HOST.equals(host)) reply = new Reply(403, unnamed.LicenseServer.answer(sent), 0);
            for (String name : new String[]{asked, host + path}) {
                if (reply == null && root != null && new java.io.File(root, name).isFile()) {
                    reply = new Reply(200, java.nio.file.Files.readAllBytes(new java.io.File(root, name).toPath()), 0);
                }
            }
            if (reply == null) reply = new Reply(404, new byte[0], 0);
            if (path.endsWith(".mp4")) exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            boolean head = exchange.getRequestMethod().equals("HEAD");
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0, to = reply.body.length;
            int status = reply.status;
            if (reply.ranges && range != null && range.matches("bytes=\\d+-\\d+")) {
                String[] ends = range.substring(6).split("-");
                from = Integer.parseInt(ends[0]);
                to = Math.min(reply.body.length, Integer.parseInt(ends[1]) + 1);
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + reply.body.length);
            }
            exchange.sendResponseHeaders(status, to == from || head ? -1 : to - from);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int at = from; !head && at < to; at += 65536) {
                    out.write(reply.body, at, Math.min(65536, to - at));
                    out.flush();
                    if (reply.pause > 0) Thread.sleep(reply.pause);
                }
            } catch (InterruptedException | IOException e) {
                // The client went away.
            }
        });
        server.start();
        // Made before the factory is set, so it keeps the JDK's own http handler; URLs made from it share that handler.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        URL local = new URL(base + "/");
        URL.setURLStreamHandlerFactory(protocol -> {
            if (!protocol.equals("http") && !protocol.equals("https")) return null;
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return openConnection(url, Proxy.NO_PROXY);
                }

                @Override
                protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
                    URL target = new URL(local, url.getFile());
                    HttpURLConnection connection = (HttpURLConnection) target.openConnection(Proxy.NO_PROXY);
                    connection.setRequestProperty("X-Original-Host", url.getHost());
                    return connection;
                }
            };
        });
    }

    public static void serve(String hostAndPath, int status, byte[] body) {
        replies.put(hostAndPath, new Reply(status, body, 0));
    }

    public static void serveSlowly(String hostAndPath, byte[] body, long pause) {
        replies.put(hostAndPath, new Reply(200, body, pause));
    }

    /** The address of this server, for programs that do not go through java.net.URL. */
    public static String base;

    public static void reset() {
        replies.clear();
        requests.clear();
    }
}
