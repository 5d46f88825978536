/*
 * Lists saved recordings from the default Realm in a linear layout, holding one Realm instance
 * from onCreate until onDestroy closes it.
 */
package com.raldetix.voice.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.raldetix.voice.R;
import com.raldetix.voice.adapter.SaveItemAdapter;
import com.raldetix.voice.model.SavedItem;
import com.raldetix.voice.widget.Util;

import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;

public class SavedFragment extends BaseListFragment {
    Realm realm;

    public static SavedFragment newInstance() {
        return new SavedFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return Util.getLinearLayoutManager(getActivity());
    }

    @Override
    protected RealmRecyclerViewAdapter getAdapter() {
        // The query returns every SavedItem, and with autoUpdate set to true the adapter refreshes
        // as records change, so the Realm must stay open while the list is shown.
        return new SaveItemAdapter(realm.where(SavedItem.class).findAll(), true);
    }

    @Override
    public void onDestroy() {
        // Closing here pairs with getDefaultInstance in onCreate; after this the adapter's results
        // can no longer be read.
        if (realm != null) {
            realm.close();
        }
        super.onDestroy();
    }
}
