/*
 * Read-only map over a flat entries array plus a hash table built from it by
 * HashTables.buildTable. The public constructor builds two tables over the same entries and links
 * two maps through alternate. The first map has mask 0 and the companion has mask 1, and each
 * map's alternate points at the other.
 */
package unnamed;

public final class ImmutableMapImpl extends ImmutableMapBase {
    public static final ImmutableMapImpl EMPTY = new ImmutableMapImpl();
    public final transient ImmutableMapImpl alternate;
    public final transient Object[] entries;
    public final transient Object keyTable;
    /**
     * 0 in a map from the public constructor, 1 in its companion; it is passed unchanged to lookup
     * and to both views.
     */
    public final transient int mask;
    public final transient int size;

    @Override
    public final EntrySetView makeEntrySet() {
        return new EntrySetView(this, this.entries, this.mask, this.size);
    }

    @Override
    public final KeySetView makeKeySet() {
        return new KeySetView(this, new ArrayBackedList(this.mask, this.size, this.entries));
    }

    @Override
    public final Object get(Object obj) {
        // The null check adds nothing: a key lookup returns null, and so does a missing key.
        Object lookupResult = HashTables.lookup(this.keyTable, this.entries, this.size, this.mask, obj);
        if (lookupResult != null) {
            return lookupResult;
        }
        return null;
    }

    @Override
    public final int size() {
        return this.size;
    }

    public ImmutableMapImpl(Object[] objArr, int i) {
        this.entries = objArr;
        this.size = i;
        this.mask = 0;
        // Maps of 0 or 1 entries ask for table size 0; from 2 entries up, TableSizing.sizeFor
        // picks the size.
        int tableSize = i >= 2 ? TableSizing.sizeFor(i) : 0;
        Object table = HashTables.buildTable(objArr, i, tableSize, 0);
        // buildTable signals a duplicate by returning an Object[] whose element 2 is the
        // DuplicateEntry; its exception is thrown, so no map is created.
        if (table instanceof Object[]) {
            throw ((DuplicateEntry) ((Object[]) table)[2]).toException();
        }
        this.keyTable = table;
        Object inverseTable = HashTables.buildTable(objArr, i, tableSize, 1);
        if (inverseTable instanceof Object[]) {
            throw ((DuplicateEntry) ((Object[]) inverseTable)[2]).toException();
        }
        // The companion shares entries and size, uses the second table, and points its alternate
        // back at this.
        this.alternate = new ImmutableMapImpl(inverseTable, objArr, i, this);
    }

    public ImmutableMapImpl(Object obj, Object[] objArr, int i, ImmutableMapImpl immutableMapImpl) {
        this.keyTable = obj;
        this.entries = objArr;
        this.mask = 1;
        this.size = i;
        this.alternate = immutableMapImpl;
    }

    /**
     * The empty map has no table and is its own alternate.
     */
    public ImmutableMapImpl() {
        this.keyTable = null;
        this.entries = new Object[0];
        this.mask = 0;
        this.size = 0;
        this.alternate = this;
    }
}
