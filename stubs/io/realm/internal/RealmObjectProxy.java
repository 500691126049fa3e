// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy: the interface of store-made proxy classes.
// This in-memory store makes no proxies; the member is here because the transformed model code calls it.
package io.realm.internal;

import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {
    void realm$injectObjectContext();
}
