/*
 * Abstract fragment base that shows saved items in a list, with the layout, layout manager and
 * adapter supplied by subclasses. onCreateView binds the views, hides the record layout, sets the
 * empty view, creates the presenter, attaches the fragment to it and configures the list. onResume
 * shows the progress bar and hands control to the presenter; setItems and hideProgress, from
 * SavedItemView, install the adapter and reveal the list. The adapter is cast to SaveItemAdapter
 * in several places, so subclasses must return that type.
 */
package com.raldetix.voice.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldetix.voice.R;
import com.raldetix.voice.adapter.SaveItemAdapter;
import com.raldetix.voice.mvp.home.presenter.RecyclerItemClickListener;
import com.raldetix.voice.mvp.saved.presenter.SavedPresenterImpl;
import com.raldetix.voice.mvp.saved.view.SavedItemView;
import com.raldetix.voice.widget.ItemOffsetDecoration;
import com.raldetix.voice.widget.RecyclerViewEmptySupport;

import io.realm.RealmRecyclerViewAdapter;

public abstract class BaseListFragment extends Fragment implements RecyclerItemClickListener, SavedItemView {

    /**
     * Created in onCreateView and detached in onDestroy.
     */
    SavedPresenterImpl listItemPresenter;

    @BindView(R.id.recycler_view) RecyclerViewEmptySupport recyclerView;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.recordLayout) RelativeLayout recordLayout;

    /**
     * Stays null until setItems runs, which is why onPause checks it.
     */
    RealmRecyclerViewAdapter adapter;

    protected abstract RecyclerView.LayoutManager getLayoutManager();
    protected abstract RealmRecyclerViewAdapter getAdapter();
    protected abstract int getLayout();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);

        recordLayout.setVisibility(View.GONE);
        recyclerView.setEmptyView(view.findViewById(R.id.imgEmpty));

        listItemPresenter = new SavedPresenterImpl();
        // The presenter gets its view here, before onResume asks it for data.
        listItemPresenter.attachedView(this);
        setupRecyclerView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Progress stays visible until hideProgress is called.
        showProgress();
        listItemPresenter.onResume();
    }

    @Override
    public void onDestroy() {
        listItemPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing audio when the fragment leaves the foreground.
        if(adapter != null) {
            ((SaveItemAdapter)adapter).pauseAudio();
        }
    }

    @Override
    public void setItems() {
        adapter = getAdapter();
        // Clearing the recycled pool stops holders built by an earlier adapter from being reused
        // with the new one.
        recyclerView.getRecycledViewPool().clear();
        recyclerView.setAdapter(adapter);
        ((SaveItemAdapter)adapter).setRecyclerItemClickListener(this);
    }

    public void notifyAdapterChange() {
        if(adapter != null){
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the list's layout space while the progress bar shows.
        recyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void setupRecyclerView() {

        // getLayoutManager is called twice; if a subclass builds a new one per call, the second
        // one is installed. A null result leaves the list's existing layout manager in place.
        if (getLayoutManager() != null) {
            recyclerView.setLayoutManager(getLayoutManager());
        }
        recyclerView.addItemDecoration(new ItemOffsetDecoration(recyclerView.getContext(), R.dimen.item_decoration));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Empty: this base class does nothing on these callbacks.
     */
    @Override
    public void playSelectedItem(int index){}

    @Override
    public void onItemClickListener(int position, int event, final String fileName){}
}
