/*
 * Wraps one named settings store per holder and exposes a blocking save and query over it. The
 * constructor resolves the store through a delegate created by StoreDelegates.create. It uses the
 * single property reference built in the static block. Both save and query pass this holder into a
 * task run by CoroutineRunner2.blockOn.
 */
package unnamed;

import android.content.Context;

public final class DataStoreHolder {
    public static final ReflectiveCallable[] PROPERTY_DELEGATES;
    public final ThreadLocal contextStack;
    public final String namespace;
    public final SettingsStore preferencesStore;

    public DataStoreHolder(Context context, String name) {
        context.getClass();

        this.namespace = name;
        this.contextStack = new ThreadLocal<>();

        // Index 0 is the only entry, the "dataStore" reference from the static block; class
        // initialization fills the array before any constructor can run.
        ReflectiveCallable dataStoreAccessor = PROPERTY_DELEGATES[0];
        DataStoreFactory0 producer = new DataStoreFactory0(this, 0);
        StoreFallback storageFactory = new StoreFallback(producer);
        DataStoreFactory0 migrations = new DataStoreFactory0(this, 1);
        // namespace and contextStack are assigned above, before the two DataStoreFactory0
        // instances receive this, so both fields are set by the time create and getValue run.
        SettingsStore dataStore = StoreDelegates.create(name, storageFactory, migrations, 8).getValue(context, dataStoreAccessor);

        this.preferencesStore = dataStore;
    }

    public final void save(DownloadProgress downloadProgress) {
        // Wraps the progress in a StoreTask with this holder and hands it to
        // CoroutineRunner2.blockOn; the call's result is not returned to the caller.
        StoreState result = (StoreState) CoroutineRunner2.blockOn(new StoreTask(this, downloadProgress, null, 6));
    }

    public final Object query(ItemKey itemKey, Long versionNumber) {
        // getClass rejects a null itemKey with NullPointerException; versionNumber is passed
        // through unchecked and may be null.
        itemKey.getClass();
        return CoroutineRunner2.blockOn(new StoreQuery(this, itemKey, versionNumber, null));
    }

    static {
        DataStorePropertyReference propertyReference2 = new DataStorePropertyReference(ReferenceDefaults.NONE, DataStoreHolder.class, "dataStore", "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 0);
        ReflectionSupport.REFLECTION_FACTORY.getClass();
        PROPERTY_DELEGATES = new ReflectiveCallable[]{propertyReference2};
    }
}
