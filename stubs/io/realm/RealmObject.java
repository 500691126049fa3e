// Stand-in for Realm Java's io.realm.RealmObject: base class of stored model classes. An object is managed
// once it is the stored copy in a store (as returned by queries); plain instances are unmanaged.
package io.realm;

public abstract class RealmObject implements RealmModel {
    // The store that keeps this very instance, or null while unmanaged.
    transient Realm.Store store;
    transient boolean deleted;

    public final boolean isManaged() {
        return store != null;
    }

    public final boolean isValid() {
        return !deleted;
    }

    /** Removes this stored object from its store; only inside a write transaction. */
    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (deleted) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        store.checkInTransaction();
        store.remove(this);
    }
}
