package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

/**
 * Stand-in for Realm, a native database that can't run here; it has only the members this app
 * calls. Objects are kept in memory for as long as the process runs, shared by every instance of
 * the default realm. A primary key is unique: createObject with a taken key throws. Query results
 * are live. Adapters made with autoUpdate are told after each transaction. Unlike Realm, a
 * transaction that throws is not rolled back, and close ends nothing.
 */
public class Realm {

    private static final Map<Class<?>, List<RealmObject>> store = new HashMap<>();
    static final List<RealmRecyclerViewAdapter<?, ?>> adapters = new ArrayList<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
    }

    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        for (RealmRecyclerViewAdapter<?, ?> adapter : new ArrayList<>(adapters)) {
            adapter.notifyDataSetChanged();
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                for (RealmObject object : objects(clazz)) {
                    if (primaryKeyValue.equals(fieldValue(object, field.getName()))) {
                        throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
                    }
                }
                try {
                    E object = clazz.getConstructor().newInstance();
                    field.setAccessible(true);
                    field.set(object, primaryKeyValue);
                    objects(clazz).add(object);
                    return object;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no primary key");
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Detached copies: later changes to the stored objects don't reach them.
     */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        try {
            for (E object : objects) {
                @SuppressWarnings("unchecked")
                E copy = (E) object.getClass().getConstructor().newInstance();
                for (Field field : object.getClass().getDeclaredFields()) {
                    field.setAccessible(true);
                    field.set(copy, field.get(object));
                }
                copies.add(copy);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return copies;
    }

    static List<RealmObject> objects(Class<?> clazz) {
        List<RealmObject> objects = store.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            store.put(clazz, objects);
        }
        return objects;
    }

    static Object fieldValue(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
