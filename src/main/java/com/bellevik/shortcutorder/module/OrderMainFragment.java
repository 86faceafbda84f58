/*
 * Hosts two child screens under a two-tab strip and swaps between them inside one frame. initData
 * reads the launch type from the arguments, sets the title bar's back action by that type, builds
 * the tab titles and the two child fragments, then shows the first child with a replace. Later tab
 * selections go through switchFragment, which hides the current child and adds or shows the chosen
 * one. The title list, the fragment list and currentFragment are the state these steps share.
 */
package com.bellevik.shortcutorder.module;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.fragment.CallRecordFragment;
import com.bellevik.shortcutorder.module.cjc.CjcMainFragment;
import com.bellevik.shortcutorder.module.cjhy.CjhyMainFragment;
import com.bellevik.shortcutorder.util.Constants;
import com.jalvivik.aframework.widget.titleBar.AmcTitleBar;
import com.jalvivik.aframework.xbase.XFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderMainFragment extends XFragment {

    @BindView(R.id.titleBar)
    AmcTitleBar titleBar;
    @BindView(R.id.mainTabs)
    TabLayout mainTabs;
    /**
     * Page titles kept in step with fragmentList; getPageTitle reads them by the same position, so
     * both lists must be filled in the same order.
     */
    private List<String> mTitleList = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<>();
    /**
     * The child now shown in the frame; initData assigns it before any tab callback can use it as
     * the fragment to hide.
     */
    private Fragment currentFragment = null;
    /**
     * Chooses what the back button does; only HAND_TYPE and CALL_TYPE trigger anything.
     */
    private int type = Constants.HAND_TYPE;

    /**
     * Serves fragments and titles by position; here only its titles are read, through
     * setTabsFromPagerAdapter.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        /**
         * This constructor leaves mFragments null, so getItem and getCount would throw until a
         * list is supplied.
         */
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frgment_order_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments() must be non-null here; a missing "type" key falls back to HAND_TYPE.
        type = getArguments().getInt("type",Constants.HAND_TYPE);
        titleBar.setColor(getResources().getColor(R.color.res_primary), getResources().getColor(R.color.res_white));
        titleBar.setTitle("快捷订单系统");
        titleBar.setLeftText("返回");
        titleBar.setLeftImageResource(R.drawable.title_bar_left_arrows);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two separate checks: HAND_TYPE goes through the activity's back handling,
                // CALL_TYPE closes the whole activity, and any other value makes the click do
                // nothing.
                if (type == Constants.HAND_TYPE) {
                    getActivity().onBackPressed();
                }
                if (type == Constants.CALL_TYPE) {
                    getActivity().finish();
                }
            }
        });
        mTitleList.add("城际拼车");
        mTitleList.add("城际货运");

        mainTabs.setTabMode(TabLayout.MODE_FIXED);
        mainTabs.addTab(mainTabs.newTab().setText(mTitleList.get(0)));
        mainTabs.addTab(mainTabs.newTab().setText(mTitleList.get(1)));

        CjcMainFragment cjcMainFragment = new CjcMainFragment();
        // Both children get the same arguments Bundle, so they see the same "type" and other
        // launch values.
        cjcMainFragment.setArguments(getArguments());

        CjhyMainFragment cjhyMainFragment = new CjhyMainFragment();
        cjhyMainFragment.setArguments(getArguments());

        fragmentList.add(cjcMainFragment);
        fragmentList.add(cjhyMainFragment);

        MyFragmentPagerAdapter mFragmentAdapter = new MyFragmentPagerAdapter(getFragmentManager(), fragmentList);

        // Tab labels come from the adapter's getPageTitle, which reads mTitleList by position.
        mainTabs.setTabsFromPagerAdapter(mFragmentAdapter);

        mainTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used directly as the fragmentList index, so position 1 picks
                // the second child.
                switchFragment(currentFragment, fragmentList.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The first child goes in with replace, which clears whatever was in mainFrameLayout;
        // currentFragment must be set here because switchFragment hides it on the first tab
        // change.
        currentFragment = fragmentList.get(0);
        getChildFragmentManager().beginTransaction().replace(R.id.mainFrameLayout, currentFragment).commit();
    }


    private void switchFragment(Fragment from, Fragment to) {
        // Choosing the child already shown does nothing. A child is added only on its first visit
        // and afterwards just hidden and shown, so its state survives switching.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                //先隐藏当前fragment，然后添加目标fragment
                transaction.hide(from).add(R.id.mainFrameLayout, to).commit();
            } else {
                //先隐藏当前fragment，然后显示目标fragment
                transaction.hide(from).show(to).commit();
            }
        }
    }

    /**
     * Packs the call-record screen's class name and a container id into a Bundle and passes it to
     * the base class's jump.
     */
    public void jumpToSelectPhone() {
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", CallRecordFragment.class.getName());
        bundle.putInt("layoutId", R.id.framework_container_frame);
        jump(bundle);
    }
}
