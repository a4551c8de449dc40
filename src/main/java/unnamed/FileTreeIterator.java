/*
 * Iterator with two modes, chosen by the constructor. In file mode it walks a directory tree depth
 * first, keeping a stack of walkers, one per open directory, and yields files and directories as
 * the walkers hand them out. In the other mode it passes items through from a source iterator and
 * skips any already recorded in a HashSet. hasNext and next share one state field and the nextItem
 * slot, so a computed item is held until next takes it.
 */
package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;

public final class FileTreeIterator implements Iterator {
    // 0: not computed, 1: item ready, 2: done, 3: failed
    public int state;
    public Object nextItem;
    public final int mode;
    public final Object pending;
    public final Object owner;

    public FileTreeIterator(final FileTree fileTree) {
        this.mode = 1;
        this.owner = fileTree;
        this.pending = new ArrayDeque();
        final File file = (File)fileTree.root;
        // A path that is neither a directory nor a file starts in the done state, so nothing is
        // yielded.
        if (file.isDirectory()) {
            ((ArrayDeque)this.pending).push(this.createNode(file));
        }
        else if (file.isFile()) {
            ((ArrayDeque)this.pending).push(new SingleFileWalker(file));
        }
        else {
            this.state = 2;
        }
    }

    public final void advance() {
        switch (this.mode) {
            default: {
                final ArrayDeque deque = (ArrayDeque)this.pending;
                File file;
                while (true) {
                    final WalkState walkState = (WalkState)deque.peek();
                    if (walkState == null) {
                        file = null;
                        break;
                    }
                    file = walkState.nextFile();
                    if (file == null) {
                        // An exhausted walker is dropped, and the walker below it resumes.
                        deque.pop();
                        continue;
                    }
                    // A directory is yielded only by its own walker, when that walker returns its
                    // root. Any other directory gets a new walker pushed onto the stack and is
                    // reached through it. Example: walker(A) returns subdirectory B, so walker(B)
                    // is pushed, and B comes out once walker(B) returns B. The size test stops
                    // descending at the deque's limit.
                    if (file.equals(walkState.root) || !file.isDirectory() || deque.size() >= Integer.MAX_VALUE) {
                        break;
                    }
                    deque.push(this.createNode(file));
                }
                if (file != null) {
                    this.nextItem = file;
                    this.state = 1;
                }
                else {
                    this.state = 2;
                }
                return;
            }
            case 0: {
                final Iterator iterator = (Iterator)this.pending;
                while (iterator.hasNext()) {
                    final Object next = iterator.next();
                    // add returns false for an element already seen, so each distinct element is
                    // yielded once, at its first occurrence.
                    if (((HashSet)this.owner).add(next)) {
                        this.nextItem = next;
                        this.state = 1;
                        return;
                    }
                }
                this.state = 2;
            }
        }
    }

    /**
     * Usable only in file mode, where owner is the FileTree. An order whose ordinal is neither 0
     * nor 1 throws.
     */
    public FileWalker createNode(final File file) {
        switch (((TraversalOrder)((FileTree)this.owner).order).ordinal()) {
            case 1: {
                return new TopDownWalker(file);
            }
            case 0: {
                return new BottomUpWalker(file);
            }
            default: {
                throw new RuntimeFailure();
            }
        }
    }

    @Override
    public final boolean hasNext() {
        switch (this.state) {
            default: {
                Logger3.fail("hasNext called when the iterator is in the FAILED state.");
                return false;
            }
            case 1: {
                return true;
            }
            case 2: {
                return false;
            }
            case 0: {
                // The state is set to failed before advancing, so an exception thrown from advance
                // leaves the iterator marked failed.
                this.state = 3;
                this.advance();
                return this.state == 1;
            }
        }
    }

    @Override
    public final Object next() {
        final int state = this.state;
        if (state == 1) {
            // Resetting to 0 makes the next call compute a fresh item.
            this.state = 0;
            return this.nextItem;
        }
        if (state != 2) {
            this.state = 3;
            this.advance();
            if (this.state == 1) {
                this.state = 0;
                return this.nextItem;
            }
        }
        Errors.noSuchElement();
        return null;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public FileTreeIterator(final Iterator pending, final KeySelector keySelector) {
        this.mode = 0;
        this.pending = pending;
        this.owner = new HashSet();
    }
}
