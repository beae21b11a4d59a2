/*
 * Hosts the statistics screen as two swipeable tabs, each a web view fragment showing a bundled
 * HTML page. onCreate inflates the layout, binds the views, shows the toolbar with an up arrow and
 * attaches a two-page adapter to the pager. The tab strip is then linked to the pager, so its
 * labels come from getPageTitle. The adapter creates each page's fragment on the first getItem for
 * that position and caches it in the activity's fields.
 */
package com.renbezo.easyentry.appmodules.statistics.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.network.EECordovaWebFragmentActivity;
import com.renbezo.easyentry.common.network.EEWebViewFragment;
import com.renbezo.easyentry.common.queries.SettingsManager;

import org.apache.cordova.LOG;

/**
 * Host Activity
 */
public class StatisticsActivity extends EECordovaWebFragmentActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; the fields stay null until that call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip pageIndicator;

    EEWebViewFragment generalFragment;
    EEWebViewFragment categoryFragment;
    EEWebViewFragment spareFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.setLogLevel(org.apache.cordova.LOG.VERBOSE);
        setContentView(R.layout.activity_statistics);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager.setAdapter(new SettingsPagerAdapter(getFragmentManager()));
        pageIndicator.setViewPager(viewPager);


        // Runs after the adapter is set, leaving the cache empty so getItem builds fresh fragments
        // on its next calls.
        this.categoryFragment = null;
        this.spareFragment = null;
        this.generalFragment = null;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate behaves like the back key; the result still comes from
        // the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    public class SettingsPagerAdapter extends FragmentStatePagerAdapter {

        public SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int i) {

            switch (i) {
                case 0: {
                    if (generalFragment == null)
                        generalFragment = EEWebViewFragment.createInstance("file:///android_asset/HTML/index.html#/general?locale=" + SettingsManager
                                .getInstance(StatisticsActivity.this).getLocaleLanguage(), EEWebViewFragment.MODE_STATS_IN_GENERAL);
                    return generalFragment;
                }
                case 1: {
                    if (categoryFragment == null)
                        categoryFragment = EEWebViewFragment.createInstance("file:///android_asset/HTML/index.html#/category?locale=" + SettingsManager
                                .getInstance(StatisticsActivity.this).getLocaleLanguage(), EEWebViewFragment.MODE_STATS_BY_CATEGORY);
                    return categoryFragment;
                }
            }

            return null;
        }


        @Override
        public int getCount() {
            // Must match the positions handled in getItem and getPageTitle, or the pager would ask
            // for a page that returns null.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.statistics_tab_generall);
                case 1:
                    return getResources().getString(R.string.statistics_tab_per_category);
                default:
                    return "";
            }
        }
    }
}
