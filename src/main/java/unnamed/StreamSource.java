/*
 * A Source that also exposes title, count, live status and stream format.
 */
package unnamed;

public interface StreamSource extends Source {

    String getTitle();

    int getCount();

    boolean isLive();

    StreamFormat getFormat();
}
