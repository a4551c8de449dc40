/*
 * EntryMap whose entry lookup uses a side HashMap of handles instead of the base map. remove
 * deletes the key from the base map and then from handles, returning the base map's result.
 */
package unnamed;

import java.util.HashMap;

public final class TrackedHandleMap extends EntryMap {

    public final HashMap handles;

    public TrackedHandleMap() {
        this.handles = new HashMap();
    }

    @Override
    public final MapEntryNode getEntry(Object key) {
        return (MapEntryNode) this.handles.get(key);
    }

    @Override
    public final Object remove(Object key) {
        Object result = super.remove(key);
        this.handles.remove(key);
        return result;
    }
}
