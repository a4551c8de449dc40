/*
 * Prefix tree over CodepointSequence keys, each node's children held in a SparseArray keyed by one
 * code point, with a key stored in the node where its insert path ends.
 */
package unnamed;

import android.util.SparseArray;

/**
 * A trie (prefix tree) that stores sequences keyed by their code points.
 */
public final class SparseTrie {
    public final SparseArray children;
    public CodepointSequence value;

    public SparseTrie(int size) {
        children = new SparseArray<>(size);
    }

    public final void insert(
            CodepointSequence key, int position, int length) {
        int charValue = key.codepointAt(position);
        SparseTrie trie = children == null ? null : (SparseTrie) children.get(charValue);
        if (trie == null) {
            trie = new SparseTrie(1);
            children.put(key.codepointAt(position), trie);
        }
        // length is the last index walked, inclusive: insert(key, 0, 2) descends through code
        // points 0, 1 and 2, storing key three levels down.
        if (length > position) {
            trie.insert(key, position + 1, length);
        }
        else {
            trie.value = key;
        }
    }
}
