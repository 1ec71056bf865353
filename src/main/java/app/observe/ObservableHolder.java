/*
 * Base that owns a DataSetObservable; unregister removes an observer from it.
 */
package app.observe;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class ObservableHolder {

    private final DataSetObservable observable = new DataSetObservable();

    public final void unregister(DataSetObserver observer) {
        this.observable.unregisterObserver(observer);
    }

}
