/*
 * A contract for a readable source opened from a request spec, with transfer listeners and a URI;
 * implementations with no headers inherit an empty header map.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;

public interface DataSource extends zq {
    void addTransferListener(lt listener);

    void close() throws o6, pk0, r60, uo1, zn;

    default Map getResponseHeaders() {
        return Collections.EMPTY_MAP;
    }

    Uri getUri();
    long open(jr dataSpec) throws r60;
}
