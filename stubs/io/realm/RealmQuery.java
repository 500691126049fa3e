// Stand-in for Realm Java's io.realm.RealmQuery: filters the objects of one class by field values.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        // Fails early on a field the class does not have, as the real query does.
        Realm.field(clazz, fieldName);
        conditions.add(new Object[]{fieldName, value});
        return this;
    }

    public RealmResults<E> findAll() {
        // The results are a fixed copy of the matches found now, unlike Realm, whose findAll gives
        // live results that keep up with later changes to the store.
        return new RealmResults<>(matches(Integer.MAX_VALUE));
    }

    public E findFirst() {
        List<E> found = matches(1);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<E> matches(int limit) {
        realm.checkOpen();
        List<E> found = new ArrayList<>();
        for (E object : realm.store.all(clazz)) {
            if (found.size() >= limit) break;
            boolean ok = true;
            for (Object[] c : conditions) {
                if (!Realm.sameValue(Realm.read(object, Realm.field(clazz, (String) c[0])), c[1])) {
                    ok = false;
                    break;
                }
            }
            if (ok) found.add(object);
        }
        return found;
    }
}
