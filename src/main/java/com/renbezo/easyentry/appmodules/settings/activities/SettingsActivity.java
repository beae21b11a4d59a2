/*
 * Hosts the settings screen as a seven-page ViewPager: account, card reader, printer, event
 * choice, and three web-view pages for help, feedback and about. onCreate binds the views,
 * installs SettingsPagerAdapter and jumps to the page index passed in the STARTING_FRAGMENT extra,
 * which defaults to 0. On smartphones it locks portrait mode and shows an overflow menu whose
 * items jump to pages by index. The menu switch, getItem and getPageTitle must therefore keep the
 * same page order. When the layout has a tab strip, the strip follows the pager.
 */
package com.renbezo.easyentry.appmodules.settings.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.settings.fragments.CardReaderFragment;
import com.renbezo.easyentry.appmodules.settings.fragments.EventChangingFragment;
import com.renbezo.easyentry.appmodules.settings.fragments.PrinterFragment;
import com.renbezo.easyentry.appmodules.settings.fragments.UserFragment;
import com.renbezo.easyentry.common.network.EECordovaWebFragmentActivity;
import com.renbezo.easyentry.common.network.EEWebViewFragment;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.utils.EEUtils;

public class SettingsActivity extends EECordovaWebFragmentActivity {
    /**
     * Intent extra key read in onCreate; its value is a page index into SettingsPagerAdapter, 0 to
     * 6.
     */
    public static final String STARTING_FRAGMENT = "start_fragment";

    /**
     * Pager index of the printer page; it matches case 2 in getItem and the menu_print jump.
     */
    public static final int PRINTER_FRAGMENT_ID = 2;

    /**
     * Optional binding: the layout may lack the tab strip, so this field can stay null, and
     * onCreate checks it before use.
     */
    @BindView(R.id.tabs) PagerSlidingTabStrip pageIndicator;
    /**
     * The three web-view fragments are cached here once getItem first creates them, so the pager
     * gets the same instance back for pages 4 to 6 while this activity lives.
     */
    EEWebViewFragment impressumFragment = null;
    EEWebViewFragment feedbackFragment = null;
    EEWebViewFragment helpFragment = null;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.pager) ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Fills the @BindView fields through SettingsActivity_ViewBinding; it must run after
        // setContentView so the views exist, and before toolbar or viewPager are used.
        ButterKnife.bind(this);

        // set toolbar to act as actionbar (after we have found it in the layout, of course)
        setSupportActionBar(toolbar);

        // add a back arrow keeping up the back-stack
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //check for the desired fragment to start with
        int startingFragment = getIntent().getIntExtra(STARTING_FRAGMENT, 0);

        // create the view pager and its adapter
        SettingsPagerAdapter settingsPagerAdapter = new SettingsPagerAdapter(getFragmentManager());
        // The adapter must be set before setCurrentItem, or the jump to the starting page has no
        // pages to land on.
        viewPager.setAdapter(settingsPagerAdapter);
        // ViewPager clamps an out-of-range index to the nearest valid page.
        viewPager.setCurrentItem(startingFragment);

        // make sure we only run this on smartphone version
        if (getResources().getBoolean(R.bool.smartphone_version)) {
            // lock phone_screen to portrait mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // always show 3 dot overflow menu in the toolbar
            EEUtils.enableOverflowMenuButton(this);
        }

        // hook up tab navigation to settings view pager
        if (pageIndicator != null) {
          // The tabs take their labels from getPageTitle.
          pageIndicator.setViewPager(viewPager);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      // Inflate the menu; this adds items to the action bar if it is present.
      if (getResources().getBoolean(R.bool.smartphone_version)) {
          // the menu is only added on smartphones
          getMenuInflater().inflate(R.menu.settings_menu, menu);
      }
      // Returning true shows the menu; on tablets it stays empty because nothing is inflated.
      return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu item maps to a fixed pager index, so keep these in step with getItem. Home
        // runs the normal back handling. Every case still falls through to the superclass, whose
        // result is returned.
        switch (item.getItemId()) {
            case R.id.menu_account:
                viewPager.setCurrentItem(0);
                break;
            case R.id.menu_card_reader:
                viewPager.setCurrentItem(1);
                break;
            case R.id.menu_print:
                viewPager.setCurrentItem(2);
                break;
            case R.id.menu_events:
                viewPager.setCurrentItem(3);
                break;
            case R.id.menu_help:
                viewPager.setCurrentItem(4);
                break;
            case R.id.menu_feedback:
                viewPager.setCurrentItem(5);
                break;
            case R.id.menu_about_us:
                viewPager.setCurrentItem(6);
                break;
            case android.R.id.home:
                // app icon in action bar clicked; go back
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // adapter filling the pager view
    public class SettingsPagerAdapter extends FragmentStatePagerAdapter {

        public SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds page fragments on demand. Pages 0 to 3 are new native fragments on each call.
         * Pages 4 to 6 are web views that load the bundled HTML page at a route with the locale
         * appended, e.g. '#/help?locale=' plus the locale language. FragmentStatePagerAdapter may
         * destroy and re-request pages as the user swipes; for pages 4 to 6 the cached field is
         * returned instead of a new fragment. An index outside 0 to 6 returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = UserFragment.createInstance();
                    break;
                case 1:
                    fragment = CardReaderFragment.createInstance();
                    break;
                case 2:
                    fragment = PrinterFragment.createInstance();
                    break;
                case 3:
                    fragment = EventChangingFragment.createInstance();
                    break;
                case 4:
                    if (helpFragment == null){
                      helpFragment = EEWebViewFragment.createInstance("file:///android_asset/HTML/index.html#/help?locale=" + SettingsManager.getInstance(SettingsActivity.this).getLocaleLanguage(), 6);
                    }
                    fragment = helpFragment;
                    break;
                case 5:
                    if (feedbackFragment == null){
                      // Feedback also passes the app version string as a second query parameter.
                      feedbackFragment = EEWebViewFragment.createInstance("file:///android_asset/HTML/index.html#/feedback?locale=" + SettingsManager.getInstance(SettingsActivity.this).getLocaleLanguage() + "&appVersion=" + SettingsManager.getInstance(SettingsActivity.this).getVersionString(), EEWebViewFragment.MODE_SETTINGS_FEEDBACK);
                    }
                    fragment = feedbackFragment;
                    break;
                case 6:
                    if (impressumFragment == null){
                      impressumFragment = EEWebViewFragment.createInstance("file:///android_asset/HTML/index.html#impressum?locale=" + SettingsManager.getInstance(SettingsActivity.this).getLocaleLanguage(), EEWebViewFragment.MODE_SETTINGS_IMPRESSUM);
                    }
                    fragment = impressumFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must equal the number of cases handled in getItem and getPageTitle.
            return 7;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.settings_tab_account);
                case 1:
                    return getResources().getString(R.string.settings_menu_mpos_tutorial_item);
                case 2:
                    return getResources().getString(R.string.usersettings_label_menu_zebra);
                case 3:
                    return getResources().getString(R.string.settings_tab_events);
                case 4:
                    return getResources().getString(R.string.settings_tab_help);
                case 5:
                    return getResources().getString(R.string.settings_tab_feedback);
                case 6:
                    return getResources().getString(R.string.settings_tab_about_us);
                // Not reached for indices 0 to 6; any other index gets an empty tab label.
                default:
                    return "";
            }
        }
    }
}
