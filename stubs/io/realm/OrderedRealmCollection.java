package io.realm;

import java.util.List;

/**
 * Stand-in for Realm's ordered collection (see io.realm.Realm): a list of stored objects.
 */
public interface OrderedRealmCollection<E> extends List<E> {
}
