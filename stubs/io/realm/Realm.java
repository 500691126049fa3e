// Stand-in for Realm Java's io.realm.Realm: an in-memory object store, one per configuration path, with
// write transactions, queries (where/equalTo/findAll/findFirst) and insertOrUpdate by primary key.
// Objects handed out by queries are the stored instances; insertOrUpdate copies an unmanaged object's
// fields (all but @Ignore ones) into the stored object with the same primary key, or stores a new copy.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class Realm implements Closeable {
    static final String DEFAULT_REALM_NAME = "default.realm";

    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> STORES = new HashMap<>();

    final Store store;
    private final RealmConfiguration configuration;
    private boolean closed;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null || applicationContext != context.getApplicationContext()) {
            Context app = context.getApplicationContext();
            applicationContext = app != null ? app : context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Store store = STORES.get(configuration.getPath());
        if (store == null) {
            store = new Store();
            STORES.put(configuration.getPath(), store);
        }
        return new Realm(configuration, store);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Runs the block as one write transaction; if it throws, the store is put back as it was and the error passed on. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        checkOpen();
        if (store.lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.lock.lock();
        Map<Class<?>, LinkedHashMap<Object, RealmModel>> before = store.snapshot();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            store.restore(before);
            throw e;
        } finally {
            store.lock.unlock();
        }
    }

    public boolean isInTransaction() {
        return store.lock.isHeldByCurrentThread();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** Saves the object: the stored object with its primary key takes its values, or a copy is stored. */
    public void insertOrUpdate(RealmModel object) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        store.checkInTransaction();
        if (object instanceof RealmObject && ((RealmObject) object).store == store) {
            return; // the stored instance itself: its values are already the stored ones
        }
        store.put(object);
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    // ---- the store ----

    static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        private final Map<Class<?>, LinkedHashMap<Object, RealmModel>> tables = new HashMap<>();

        void checkInTransaction() {
            if (!lock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
        }

        synchronized <E extends RealmModel> List<E> all(Class<E> clazz) {
            List<E> out = new ArrayList<>();
            for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmModel>> table : tables.entrySet()) {
                if (clazz.isAssignableFrom(table.getKey())) {
                    for (RealmModel m : table.getValue().values()) out.add(clazz.cast(m));
                }
            }
            return out;
        }

        synchronized void put(RealmModel object) {
            Class<?> clazz = object.getClass();
            LinkedHashMap<Object, RealmModel> table = tables.get(clazz);
            if (table == null) {
                table = new LinkedHashMap<>();
                tables.put(clazz, table);
            }
            Field pk = primaryKey(clazz);
            Object key = pk != null ? read(object, pk) : new Object();
            RealmModel stored = table.get(key);
            if (stored == null) {
                stored = (RealmModel) newInstance(clazz);
                table.put(key, stored);
                if (stored instanceof RealmObject) ((RealmObject) stored).store = this;
            }
            copyFields(object, stored);
        }

        synchronized void remove(RealmObject object) {
            LinkedHashMap<Object, RealmModel> table = tables.get(object.getClass());
            if (table != null) table.values().remove(object);
            object.deleted = true;
            object.store = null;
        }

        synchronized Map<Class<?>, LinkedHashMap<Object, RealmModel>> snapshot() {
            Map<Class<?>, LinkedHashMap<Object, RealmModel>> copy = new HashMap<>();
            for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmModel>> e : tables.entrySet()) {
                copy.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
            }
            return copy;
        }

        synchronized void restore(Map<Class<?>, LinkedHashMap<Object, RealmModel>> before) {
            tables.clear();
            tables.putAll(before);
            for (LinkedHashMap<Object, RealmModel> table : tables.values()) {
                for (RealmModel m : table.values()) {
                    if (m instanceof RealmObject) {
                        ((RealmObject) m).store = this;
                        ((RealmObject) m).deleted = false;
                    }
                }
            }
        }
    }

    // ---- reflection helpers (fields of model classes up to RealmObject) ----

    static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || f.isAnnotationPresent(Ignore.class)) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : persistedFields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        return null;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : persistedFields(clazz)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Object read(Object object, Field f) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean sameValue(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number
                && !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float)) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a.equals(b);
    }

    @SuppressWarnings("unchecked")
    static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + clazz.getName() + " needs a constructor without arguments", e);
        }
    }

    static void copyFields(Object from, Object to) {
        try {
            for (Field f : persistedFields(from.getClass())) {
                f.set(to, detachedCopy(f.get(from)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // Lists and nested model objects are copied, so later changes to the caller's instance stay out of the store.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object detachedCopy(Object value) {
        if (value instanceof RealmList) {
            RealmList copy = new RealmList();
            for (Object element : (RealmList) value) copy.add(detachedCopy(element));
            return copy;
        }
        if (value instanceof RealmModel) {
            Object copy = newInstance(value.getClass());
            copyFields(value, copy);
            return copy;
        }
        return value;
    }
}
