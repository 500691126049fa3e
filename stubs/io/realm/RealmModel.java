// Stand-in for Realm Java's io.realm.RealmModel: marker for classes the object store can keep.
package io.realm;

public interface RealmModel {
}
