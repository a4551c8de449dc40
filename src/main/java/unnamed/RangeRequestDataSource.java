/*
 * Wraps an upstream data source. For URLs of one hard-coded video host that carry a positive clen
 * length, it reads the stream as a series of range requests instead of one open. open() records
 * the start and end positions, openRange() opens the upstream on the next chunk, and read()
 * advances the position and reopens on the next chunk whenever one runs dry. Other URLs, or ones
 * without a positive clen, are passed straight to the upstream.
 */
package unnamed;

import android.net.Uri;

import androidx.media3.common.util.Assertions;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;
import java.util.Collections;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;

public final class RangeRequestDataSource implements DataSource {
    public Uri uri;
    public final DataSource upstream;

    public DataSpec dataSpec;
    /**
     * The last byte to serve, inclusive; -1 means unknown.
     */
    public long endPosition;
    /**
     * The absolute offset of the next byte to read, advanced by read().
     */
    public long position;
    /**
     * The value of the URL's clen parameter, or -1 when it is missing or not a valid long.
     */
    public long contentLength;
    /**
     * Whether the upstream is open and needs closing.
     */
    public boolean opened;
    public String url;

    @Override
    public final void addTransferListener(TransferListener listener) {
        listener.getClass();
        this.upstream.addTransferListener(listener);
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public final long open(DataSpec dataSpec) throws IOException {
        dataSpec.getClass();
        this.dataSpec = dataSpec;
        String uriString = (this.uri = dataSpec.uri).toString();
        uriString.getClass();
        this.url = uriString;
        // Captures the digits after ?clen= or &clen=; a value too large for a long makes
        // toLongOrNull return null, which leaves length at -1.
        Pattern compile = Pattern.compile("[?&]clen=(\\d+)");
        compile.getClass();
        Matcher match = compile.matcher(this.url);
        long end = -1;
        long length = -1;
        if (match.find()) {
            String str = match.group(1);
            if (str != null) {
                Long parsed = StringsKt.toLongOrNull(str);
                if (parsed != null) {
                    length = parsed.longValue();
                }
            }
        }
        this.contentLength = length;
        long start = dataSpec.position;
        this.position = start;
        long requestedLength = dataSpec.length;
        // With an explicit length the end is start + length - 1, otherwise clen - 1 if known, else
        // -1. For example, start 1000 with length 500 gives end 1499, and an unbounded request
        // with clen 5000 gives 4999.
        if (requestedLength != -1) {
            end = (start + requestedLength) - 1;
        } else {
            if (length > 0) {
                end = length - 1;
            }
        }
        this.endPosition = end;
        // Only the chosen host with a known size goes through ranges; every other case delegates
        // and returns the upstream's own length.
        if (!this.url.contains("googlevideo.com") || this.contentLength <= 0) {
            this.opened = true;
            return this.upstream.open(dataSpec);
        }
        openRange();
        // Reports the whole remaining span, not just the first chunk: with start 0 and end
        // 24,999,999 it returns 25,000,000, even though the first request covers only 0-9,999,999.
        return (this.endPosition - start) + 1;
    }

    // Opens the upstream on the next chunk of up to 10,000,000 bytes through a range query parameter.
    public final void openRange() throws IOException {
        Map headers;
        long chunk = 9999999;
        // Both bounds are inclusive. For example, position 10,000,000 and end 24,999,999 give
        // range=10000000-19999999.
        long min = Math.min(this.position + chunk, this.endPosition);
        // Appending with & works because the clen match already proved the URL has a query string.
        String rangeUrl = this.url + "&range=" + this.position + "-" + min;
        Uri parse = Uri.parse(rangeUrl);
        DataSpec dataSpec = this.dataSpec;
        // The caller's headers are kept; an empty map is used when there are none.
        if (dataSpec == null || (headers = dataSpec.httpRequestHeaders) == null) {
            headers = Collections.emptyMap();
        }
        Assertions.checkStateNotNull(parse, "The uri must be set.");
        // Only the URI and headers are carried over; the caller's position and length are replaced
        // by the range parameter.
        this.upstream.open(new DataSpec.Builder().setUri(parse).setHttpRequestHeaders(headers).build());
        this.opened = true;
    }

    @Override
    public final void close() throws IOException {
        // Closing twice, or before open, does not reach the upstream.
        if (this.opened) {
            this.upstream.close();
        }
        this.opened = false;
    }

    @Override
    public final Map getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        buffer.getClass();
        // Zero-length reads return 0 at once without touching the upstream.
        if (length == 0) {
            return 0;
        }
        long end = this.endPosition;
        // Reads only while position has not passed end; an unknown end (-1) never stops reading
        // here.
        if (end < 0 || this.position <= end) {
            DataSource source = this.upstream;
            int read = source.read(buffer, offset, length);
            // The end of a chunk on a ranged stream closes the upstream and, if bytes remain,
            // opens the next chunk and retries the same read once. After 0-9,999,999 has been
            // read, position is 10,000,000 and the next request starts there.
            if (read == -1 && this.contentLength > 0 && this.url.contains("googlevideo.com")) {
                source.close();
                this.opened = false;
                if (this.position > this.endPosition) {
                    return -1;
                }
                openRange();
                read = source.read(buffer, offset, length);
            }
            // Position advances only by bytes actually delivered; -1 and 0 leave it unchanged.
            if (read > 0) {
                this.position += (long) read;
            }
            return read;
        }
        return -1;
    }

    public RangeRequestDataSource(DataSource upstream) {
        this.upstream = upstream;
        this.url = "";
        this.endPosition = -1;
        this.contentLength = -1;
    }
}
