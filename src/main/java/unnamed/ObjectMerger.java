/*
 * Combines MergeNode entries looked up by id from a map. Either it folds them into the given node,
 * or, when node is null, it builds or picks a result.
 */
package unnamed;

import java.util.Map;

public abstract class ObjectMerger {
    public static MergeNode merge(MergeNode node, String[] ids, Map map) {
        int i = 0;
        // With node null: one id returns the map's own entry, possibly null, and not a copy. Two
        // or more ids fold each entry into a new node in id order. Null or empty ids return null.
        if (node == null) {
            if (ids != null && ids.length == 1) {
                return (MergeNode) map.get(ids[0]);
            }
            if (ids != null && ids.length > 1) {
                MergeNode merged = new MergeNode();
                int length = ids.length;
                while (i < length) {
                    merged.mergeFrom((MergeNode) map.get(ids[i]));
                    i++;
                }
                node = merged;
            }
            return node;
        }
        // With a node present, each id's entry is merged into it in place, e.g. ids {"a","b"}
        // merges a then b.
        if (ids != null && ids.length == 1) {
            node.mergeFrom((MergeNode) map.get(ids[0]));
        } else if (ids != null && ids.length > 1) {
            int length2 = ids.length;
            while (i < length2) {
                node.mergeFrom((MergeNode) map.get(ids[i]));
                i++;
            }
        }
        return node;
    }
}
