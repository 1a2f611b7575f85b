/*
 * Shows the user's collections in three tabs, each a CollectListFragment created with its type
 * number, with a CommonTabLayout switching them inside the R.id.fragment container. The top bar's
 * first-button listener closes the screen, and the other two buttons do nothing.
 */
package com.valleren.out.journey.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.fragment.CollectListFragment;
import com.valleren.out.journey.util.TabEntity;

import java.util.ArrayList;

public class MyCollectActivity extends AbsBaseFragmentActivity {

    private Topbar topbar;
    private CommonTabLayout tabLyout;

    /**
     * Titles, tab entities and fragments pair by index, three of each, so the three lists must
     * keep the same order and length.
     */
    private final String[] mTitles = {"线路", "景点", "游记"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * The type numbers given to the fragments follow title order, 1 to 3. TYPE_TRAVEL's value 3 is
     * also the item type JourneyStrategyDetailAct sends when collecting a travel note.
     */
    public static final int TYPE_TOURS = 1;
    public static final int TYPE_TICKET = 2;
    public static final int TYPE_TRAVEL = 3;
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int getInflateLayout() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void setUpView(View view) {
        initTopbar();
        initPager();
    }

    private void initTopbar() {
        topbar = (Topbar) $(R.id.topbar);
        topbar.showConfig("我的收藏", true, false, false);
        topbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton1Click(View v) {
                MyCollectActivity.this.finish();
            }

            @Override
            public void onButton2Click(View v) {

            }

            @Override
            public void onButton3Click(View v) {

            }
        });
    }

    private void initPager() {
        tabLyout = (CommonTabLayout) $(R.id.tabLyout);
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }
        mFragments.add(CollectListFragment.getInstance(TYPE_TOURS));
        mFragments.add(CollectListFragment.getInstance(TYPE_TICKET));
        mFragments.add(CollectListFragment.getInstance(TYPE_TRAVEL));
        // Given this activity, the container id and the fragment list, the tab layout shows the
        // fragment whose index matches the selected tab.
        tabLyout.setTabData(mTabEntities, this, R.id.fragment, mFragments);

    }
}
