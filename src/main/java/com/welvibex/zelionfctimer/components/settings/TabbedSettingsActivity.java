/*
 * Base activity for a ViewPager of settings pages whose kinds come from the subclass's
 * getTabTypes, with createPageFragment building each page. onCreate copies the type array into a
 * position-to-type map. setupTabs, which relies on that map, must run after onCreate and attaches
 * a FragmentPagerAdapter that reads both. The tab strip is linked to the pager but hidden, and
 * only pages of type 1 get a title.
 */
package com.welvibex.zelionfctimer.components.settings;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.welvibex.zelionfctimer.R;
import com.valvador.zeliocore.ui.BaseActivity;

import java.util.HashMap;

abstract public class TabbedSettingsActivity extends BaseActivity {
    private int[] positionToType;
    /**
     * Mirrors positionToType, keyed by page position.
     */
    private HashMap<Integer, Integer> positionTypeMap = new HashMap();

    public abstract Fragment createPageFragment(int type);

    public abstract int[] getTabTypes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_setting);
        positionToType = getTabTypes();
        for (int i = 0; i < positionToType.length; i++) {
            positionTypeMap.put(i, positionToType[i]);
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    protected void setupTabs() {
        SettingsPagerAdapter adapter = new SettingsPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Hidden but still linked by setupWithViewPager, so its tabs follow the pager's pages.
        tabLayout.setVisibility(View.GONE);
        tabLayout.setupWithViewPager(viewPager);
    }

    public class SettingsPagerAdapter extends FragmentPagerAdapter {
        SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createPageFragment(positionTypeMap.get(position));
        }

        @Override
        public int getCount() {
            return positionToType.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only type 1 gets the file title. For example, types {1, 2} give a title at position
            // 0 and null at position 1.
            if (positionTypeMap.get(position) != 1) {
                return null;
            }
            return getString(R.string.file_text);
        }
    }
}
