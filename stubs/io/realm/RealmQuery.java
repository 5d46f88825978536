package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm's query (see io.realm.Realm): the stored objects of one class whose fields
 * equal the given values, in the order they were created.
 */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /**
     * An unknown field name is not checked here: this stub fails only when the query runs, whereas
     * Realm throws at equalTo.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.put(fieldName, value);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> matches = matches();
        return matches.isEmpty() ? null : matches.get(0);
    }

    List<E> matches() {
        List<E> matches = new ArrayList<>();
        for (RealmObject object : Realm.objects(clazz)) {
            boolean match = true;
            for (Map.Entry<String, Object> condition : conditions.entrySet()) {
                Object value = Realm.fieldValue(object, condition.getKey());
                match &= value == null ? condition.getValue() == null : value.equals(condition.getValue());
            }
            if (match) {
                matches.add(clazz.cast(object));
            }
        }
        return matches;
    }
}
