package io.realm;

import java.util.AbstractList;

/**
 * Stand-in for Realm's query results (see io.realm.Realm): live, each read runs the query again,
 * so the results show every later transaction.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.matches().get(index);
    }

    @Override
    public int size() {
        return query.matches().size();
    }
}
