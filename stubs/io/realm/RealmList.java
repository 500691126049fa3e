// Stand-in for Realm Java's io.realm.RealmList: a list field of a stored object. Unmanaged it is a plain list;
// the store copies it when the owning object is saved.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }
}
