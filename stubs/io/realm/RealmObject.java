package io.realm;

/**
 * Stand-in for Realm's base class of stored objects (see io.realm.Realm).
 */
public abstract class RealmObject {

    public final void deleteFromRealm() {
        Realm.objects(getClass()).remove(this);
    }
}
