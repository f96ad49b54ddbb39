package com.welvibex.zelionfctimer.user_interfaces.diagnose;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.components.NonSwipableViewPager;
import com.welvibex.zelionfctimer.user_interfaces.RelayDashboardActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts three tabs in a fixed order: settings (0), diagnose (1), protection (2). Tab titles,
 * tab-change blocking and the refresh, pause and resume helpers all find pages by these indices,
 * so the order in setupPages must not change.
 */
public class DashboardFragment extends Fragment {

    private OnFragmentInteractionListener listener;
    private NonSwipableViewPager viewPager;
    private boolean autoAdvance = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            // The host activity must implement OnFragmentInteractionListener, or attaching fails.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container applies the root layout params.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dashboard, null);
        viewPager = (NonSwipableViewPager) view.findViewById(R.id.viewpager);
        // A limit of 3 keeps all three pages alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        setupPages(viewPager);


        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        // Without a tab layout, no tab titles are set.
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {

            });

            // Titles go by index and must match the order in setupPages.
            tabLayout.getTabAt(0).setText(R.string.settings);
            tabLayout.getTabAt(1).setText(R.string.diagnose);
            tabLayout.getTabAt(2).setText(R.string.protection);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {

                // The context menu icon sits in the activity layout. It shows only on the settings
                // page.
                ImageView rightContextMenu = getActivity().findViewById(R.id.rightContextMenu);

                // while the activity blocks leaving the diagnose page, go back to it
                if (position == 2) {

                    rightContextMenu.setVisibility(View.INVISIBLE);

                    FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        Fragment fragment = adapter.getItem(i);
                        if (fragment != null) {
                            // autoAdvance is cleared before going back to page 1. That
                            // re-selection then runs the position-1 branch without resuming
                            // diagnose, and the requested tab is recorded with the activity.
                            if (i == 2 && ((RelayDashboardActivity) getActivity()).isDiagnoseEnabled()) {

                                autoAdvance = false;
                                viewPager.setCurrentItem(1);
                                ((RelayDashboardActivity) getActivity()).showDiagnoseDialog();
                                ((RelayDashboardActivity) getActivity()).setSelectedRelayIndex(position);

                            }
                        }
                    }


                }
                if (position == 1) {
                    rightContextMenu.setVisibility(View.INVISIBLE);
                    FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        Fragment fragment = adapter.getItem(i);
                        if (fragment != null) {
                            if (i == 1) {
                                // Diagnose resumes only while autoAdvance is set. After a blocked
                                // change it stays off until setAutoAdvance(true) is called.
                                if (autoAdvance) ((DiagnoseFragment) fragment).enableDiagnoseSwitch();
                            }
                        }
                    }
                }
                if (position == 0) {
                    rightContextMenu.setVisibility(View.VISIBLE);

                    FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        Fragment fragment = adapter.getItem(i);
                        if (fragment != null) {
                            // Same blocking rule as the protection tab: while blocked, leaving for
                            // settings returns to diagnose.
                            if (i == 0 && ((RelayDashboardActivity) getActivity()).isDiagnoseEnabled()) {
                                autoAdvance = false;
                                viewPager.setCurrentItem(1);
                                ((RelayDashboardActivity) getActivity()).showDiagnoseDialog();
                                ((RelayDashboardActivity) getActivity()).setSelectedRelayIndex(position);
                            }
                        }
                    }

                }
            }
        });

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        listener.onFragmentPaused();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Without an activity the pager gets no adapter.
     */
    private void setupPages(ViewPager viewPager) {


        if (getActivity() != null) {
            final DashboardPagerAdapter adapter = new DashboardPagerAdapter(getChildFragmentManager());
            adapter.addFragment(new TimerSettingsFragment(), getString(R.string.settings));

            final DiagnoseFragment diagnose = new DiagnoseFragment();
            //wire the listener for "diagnose" tab
            diagnose.setListener((DiagnoseFragment.DiagnoseStopListener) getActivity());
            adapter.addFragment(diagnose, getString(R.string.diagnose));


            adapter.addFragment(new ProtectionFragment(), getString(R.string.protection));
            viewPager.setAdapter(adapter);


        }

    }


    /**
     * Refreshes the settings and diagnose pages but not protection. Returns the current index, or
     * -1 before the view exists.
     */
    public int refreshCurrentPage() {
        if (viewPager != null) {
            FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                Fragment fragment = adapter.getItem(i);
                if (fragment != null) {
                    if (i == 0) {
                        ((TimerSettingsFragment) fragment).dismissConnectDialog();
                    } else if (i == 1) {
                        ((DiagnoseFragment) fragment).dismissDialogDelayed();
                    }
                }
            }
            return viewPager.getCurrentItem();
        } else {
            return -1;
        }
    }

    public void setCurrentPage(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * A false flag calls showProgressBar on the settings page, and a true flag calls
     * hideProgressBar.
     */
    public void setProgressVisible(boolean visible) {

        FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment fragment = adapter.getItem(i);
            if (fragment != null) {
                if (!visible) {
                    if (i == 0) {
                        Log.d("@@@showProgressBar", "showing");
                        ((TimerSettingsFragment) fragment).showProgress();
                    }
                } else {
                    Log.d("@@@showProgressBar", "hiding");
                    if (i == 0) {
                        Log.d("@@@showProgressBar", "showing");
                        ((TimerSettingsFragment) fragment).hideProgress();
                    }
                }
            }
        }


    }


    /**
     * Pauses only the diagnose page. Does nothing before the view exists.
     */
    public void pauseDiagnose() {
        if (viewPager != null) {

            FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                Fragment fragment = adapter.getItem(i);
                if (fragment != null) {
                    if (i == 1) {
                        ((DiagnoseFragment) fragment).disableControls();
                    }
                }
            }

        }

    }

    /** Called as the user logs out, just before the screen closes; nothing here waits on it. */
    public void setPendingLogout(boolean pendingLogout) {
    }

    public void setAutoAdvance(boolean autoAdvance) {
        this.autoAdvance = autoAdvance;
    }

    public void resumeDiagnose() {
        if (viewPager != null) {

            FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                Fragment fragment = adapter.getItem(i);
                if (fragment != null) {
                    if (i == 1) {
                        ((DiagnoseFragment) fragment).enableDiagnoseSwitch();
                    }
                }
            }

        }

    }

    /**
     * Returns 0 before the view exists, while refreshCurrentPage returns -1.
     */
    public int getCurrentPage() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        } else {
            return 0;
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentPaused();
    }

    /**
     * Pages keep insertion order. The titles passed to addFragment are not stored, so tab titles
     * come from onCreateView.
     */
    private class DashboardPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragmentsList = new ArrayList<>();

        public DashboardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position must be below the number of added pages.
            return fragmentsList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the pager hands back the restored page, so keep that instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentsList.set(position, fragment);
            if (fragment instanceof DiagnoseFragment) {
                ((DiagnoseFragment) fragment).setListener((DiagnoseFragment.DiagnoseStopListener) getActivity());
            }
            return fragment;
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentsList.add(fragment);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }


    }
}
