/*
 * Shows two pages in a ViewPager tied to a TabLayout, with Home at position 0 and Saved at
 * position 1. The adapter's instantiateItem stores whichever fragment the pager actually attaches
 * into the two fields. The page listener and onBackPressed then act through those fields.
 * Selecting Saved refreshes its list, and Back is offered to Home before the activity handles it.
 */
package com.raldetix.voice;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.raldetix.voice.fragment.HomeFragment;
import com.raldetix.voice.fragment.SavedFragment;

/**
 * The launcher: the Home and Saved pages under tabs. Back on Home's effects list returns to its
 * record panel; otherwise it leaves as usual.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Package-private, so TestSupport.homePage and savedPage reach the pages through these fields.
     */
    HomeFragment homeFragment;
    SavedFragment savedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Runs only when the FragmentManager holds no fragment for the position; with a
                // count of 2, any position other than 0 is Saved.
                return position == 0 ? HomeFragment.newInstance() : SavedFragment.newInstance();
            }

            /** Keeps the fields on the fragments shown, which after a recreate are the restored ones. */
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Returns the fragment already attached for this pager and position, or else the
                // one from getItem, so the fields always follow what is on screen.
                Object fragment = super.instantiateItem(container, position);
                if (position == 0) {
                    homeFragment = (HomeFragment) fragment;
                } else {
                    savedFragment = (SavedFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // setupWithViewPager reads these titles as the tab labels, "Home" and "Saved" in
                // the tests.
                return getString(position == 0 ? R.string.tab_home : R.string.tab_saved);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Refreshing on each selection of Saved lets rows saved from Home show up without
                // a restart.
                if (position == 1) {
                    savedFragment.notifyAdapterChange();
                }
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        // Builds one tab per page from getCount and getPageTitle and keeps tab and page selection
        // in step.
        tabs.setupWithViewPager(pager);
    }

    @Override
    public void onBackPressed() {
        // Back is consumed only while Home shows its effects list; from the record panel, the
        // default handling finishes the activity.
        if (homeFragment.isShowingList()) {
            homeFragment.showRecordView();
        } else {
            super.onBackPressed();
        }
    }
}
