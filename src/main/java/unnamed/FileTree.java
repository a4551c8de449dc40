/*
 * Wraps one of three payloads in root and order and picks the iterator type from kind when
 * iteration starts. The File constructor sets kind 1 with a File root and bottom-up order, which
 * FileTreeIterator reads back. The third constructor takes its kind from the caller, and any kind
 * other than 0, 1 or 2 yields an EmptyIterator.
 */
package unnamed;

import java.io.File;
import java.util.Iterator;

public final class FileTree implements Sequence {
    public final Object root;
    public final Object order;
    // Selects which iterator this sequence hands out.
    public final int kind;

    public FileTree(String name, EngineProgressCallback playerCallback2) {
        this.kind = 0;
        this.root = name;
        this.order = playerCallback2;
    }

    public FileTree(File startDirectory) {
        this.kind = 1;
        this.root = startDirectory;
        this.order = TraversalOrder.BOTTOM_UP;
    }

    public FileTree(final Sequence source, final SequenceFunction function, final int kind) {
        this.kind = kind;
        this.root = source;
        this.order = function;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0: {
                return new ListFilterIterator(this);
            }
            case 1: {
                return new FileTreeIterator(this);
            }
            case 2: {
                return new ArrayIterator(this);
            }
            default: {
                return new EmptyIterator(this);
            }
        }
    }
}
