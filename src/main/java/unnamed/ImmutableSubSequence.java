/*
 * A view of length elements of a parent immutable sequence, starting at offset and sharing the
 * parent's backing array. Indexes are checked against this view's length and then shifted by
 * offset into the parent. Start offsets add up through nested views, and getTotalLength is the
 * view's end position in the backing array.
 */
package unnamed;

public final class ImmutableSubSequence extends ImmutableSequence {
    public final transient int length;
    public final transient int offset;
    public final ImmutableSequence parent;

    public ImmutableSubSequence(ImmutableSequence immutableSequence, int i, int i2) {
        super(2);
        this.parent = immutableSequence;
        this.offset = i;
        this.length = i2;
    }

    @Override
    public final int getTotalLength() {
        return this.parent.getStartOffset() + this.offset + this.length;
    }

    @Override
    public final Object get(int i) {
        IndexChecks.checkElementIndex(i, this.length);
        return this.parent.get(this.offset + i);
    }

    @Override
    public final int getStartOffset() {
        return this.parent.getStartOffset() + this.offset;
    }

    @Override
    public final Object[] getBackingArray() {
        return this.parent.getBackingArray();
    }

    @Override
    public final ImmutableSequence subList(int i, int i2) {
        IndexChecks.checkPositionIndexes(i, i2, this.length);
        ImmutableSequence immutableSequence = this.parent;
        int i3 = this.offset;
        // Slices the parent directly rather than wrapping this view. Example: with offset 2,
        // subList(1, 3) becomes parent.subList(3, 5).
        return immutableSequence.subList(i + i3, i2 + i3);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
