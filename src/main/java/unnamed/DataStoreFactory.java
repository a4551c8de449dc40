/*
 * Applies one of two functions chosen by kind at construction. Kind 0 logs a CorruptionException
 * and returns a new StoreState. Any other kind builds a data store for a Context from the holder's
 * namespace, the default migrations and the default scopes.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;

public final class DataStoreFactory implements DownloadProgress {
    public final int kind;
    public final DataStoreHolder store;

    public DataStoreFactory(DataStoreHolder dataStoreHolder, int i) {
        this.kind = i;
        this.store = dataStoreHolder;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                CorruptionException corruptionException = (CorruptionException) obj;
                // getClass here and on the context and set below throws NullPointerException when
                // the value is null.
                corruptionException.getClass();
                DataStoreHolder dataStoreHolder = this.store;
                String simpleName = Reflection.createKotlinClass(DataStoreHolder.class).getSimpleName();
                // The tag is the holder class's simple name, and the message carries the namespace
                // and process id to show which store and process hit corruption.
                Log.w(simpleName, "CorruptionException in " + dataStoreHolder.namespace + " DataStore running in process " + android.os.Process.myPid(), corruptionException);
                // A new StoreState(true) is returned as the replacement value rather than
                // rethrowing.
                return new StoreState(true);
            default:
                Context context = (Context) obj;
                context.getClass();
                DataStoreHolder dataStoreHolder2 = this.store;
                String stringBuilder = dataStoreHolder2.namespace;
                LinkedHashSet set = DefaultMigrations.MIGRATIONS;
                set.getClass();
                MigrationList migrationList = new MigrationList(set, null, 3);
                ErrorHandler errorHandler = new ErrorHandler(3, null);
                LinkedHashSet set2 = DefaultScopes.SCOPES;
                // The migration list and error handler are created fresh on every call before the
                // builder is wrapped by ArrayUtil.create.
                return ArrayUtil.create(new DataStoreBuilder(context, stringBuilder, set2, migrationList, errorHandler));
        }
    }
}
