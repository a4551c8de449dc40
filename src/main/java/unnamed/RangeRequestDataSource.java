package unnamed;

import android.net.Uri;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Wraps upstream. For googlevideo.com URLs with a clen value, it reads in range-limited chunks and
 * reopens upstream at each chunk end.
 */
public final class RangeRequestDataSource implements DataSource {
    public Uri uri;
    public final vu upstream;

    public jr dataSpec;
    public long endPosition;
    public long position;
    public long contentLength;
    public boolean opened;
    public String url;

    @Override
    public final void addTransferListener(lt listener) {
        listener.getClass();
        this.upstream.F(listener);
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public final long open(jr dataSpec) {
        dataSpec.getClass();
        this.dataSpec = dataSpec;
        String uriString = (this.uri = dataSpec.a).toString();
        uriString.getClass();
        this.url = uriString;
        // A clen query value that parses becomes the content length; otherwise it stays -1.
        Pattern compile = Pattern.compile("[?&]clen=(\\d+)");
        compile.getClass();
        cz0 match = en3.a(compile.matcher(this.url), 0, this.url);
        long end = -1;
        long length = -1;
        if (match != null) {
            bz0 groups = (bz0) match.a();
            String str = (String) groups.get(1);
            if (str != null) {
                Long parsed = i62.a(str);
                if (parsed != null) {
                    length = parsed.longValue();
                }
            }
        }
        this.contentLength = length;
        long start = dataSpec.e;
        this.position = start;
        long requestedLength = dataSpec.f;
        // The end is inclusive: start 100 with length 50 ends at 149. Without a requested length
        // it falls back to clen - 1, or -1 when clen is unknown.
        if (requestedLength != -1) {
            end = (start + requestedLength) - 1;
        } else {
            if (length > 0) {
                end = length - 1;
            }
        }
        this.endPosition = end;
        // Other URLs, or URLs without clen, open upstream directly and report its length.
        if (!b62.d(this.url, "googlevideo.com") || this.contentLength <= 0) {
            this.opened = true;
            return this.upstream.h(dataSpec);
        }
        openRange();
        // Reports the inclusive span; for example 0..999 gives 1000.
        return (this.endPosition - start) + 1;
    }

    // Opens the upstream on the next chunk of up to 10,000,000 bytes through a range query parameter.
    public final void openRange() {
        Map headers;
        long chunk = 9999999;
        // The range is inclusive: position 0 asks for 0-9999999, which is 10,000,000 bytes, capped
        // at endPosition.
        long min = Math.min(this.position + chunk, this.endPosition);
        String rangeUrl = this.url + "&range=" + this.position + "-" + min;
        Uri parse = Uri.parse(rangeUrl);
        jr dataSpec = this.dataSpec;
        // The caller's headers are kept; c10.f is used when there are none.
        if (dataSpec == null || (headers = dataSpec.d) == null) {
            headers = c10.f;
        }
        hm3.l(parse, "The uri must be set.");
        // Position and length are left at 0 and -1 because the range is carried in the URL.
        this.upstream.h(new jr(parse, 1, null, headers, 0L, -1L, null, 0));
        this.opened = true;
    }

    @Override
    public final void close() throws pk0 {
        // Upstream is closed only while opened, so repeated calls reach it once.
        if (this.opened) {
            this.upstream.close();
        }
        this.opened = false;
    }

    @Override
    public final Map getResponseHeaders() {
        return this.upstream.u();
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws pk0 {
        buffer.getClass();
        if (length == 0) {
            return 0;
        }
        long end = this.endPosition;
        // An end of -1 means no limit. Past a known end, reading reports end of input.
        if (end < 0 || this.position <= end) {
            vu source = this.upstream;
            int read = source.read(buffer, offset, length);
            // At the end of a chunk, upstream is closed and the next range is opened, unless
            // position is already past the end.
            if (read == -1 && this.contentLength > 0 && b62.d(this.url, "googlevideo.com")) {
                source.close();
                this.opened = false;
                if (this.position > this.endPosition) {
                    return -1;
                }
                openRange();
                read = source.read(buffer, offset, length);
            }
            // Only positive reads advance position, which sets where the next range starts.
            if (read > 0) {
                this.position += (long) read;
            }
            return read;
        }
        return -1;
    }

    /**
     * Before open, url is empty and -1 marks both the end and the content length as unknown.
     */
    public RangeRequestDataSource(vu upstream) {
        this.upstream = upstream;
        this.url = "";
        this.endPosition = -1;
        this.contentLength = -1;
    }
}
