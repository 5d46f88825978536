package io.realm;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for the adapter of Realm's adapters library (see io.realm.Realm): lists a collection
 * of stored objects; with autoUpdate, it refreshes after each transaction while it is attached to
 * a RecyclerView. An item's id is its index.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmObject, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {

    private final OrderedRealmCollection<T> data;
    private final boolean autoUpdate;

    public RealmRecyclerViewAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.data = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    public T getItem(int index) {
        return data.get(index);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (autoUpdate) {
            Realm.adapters.add(this);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        Realm.adapters.remove(this);
    }
}
