/*
 * Shows the comment summary for one spot: an overall score ring, four sub-score rows, and three
 * tabbed pages of comment lists. setUpView binds the views and builds the three SpotGradeFragment
 * pages. It then requests the summary with this fragment as the listener. onComplete parses the
 * reply into a TotalComment, and initData draws it. Each child page posts an EventMsg with index
 * 102 after loading. onEventMainThread turns that message into the tab titles, and it receives the
 * message only while registerComponent's eventBus registration is active.
 */
package com.valleren.out.journey.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.valleren.core.http.HTTPException;
import com.valleren.core.http.IHttpResponseListener;
import com.valleren.core.widget.fragment.AbsBaseFragment;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.MyPagerAdapter;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.model.EventMsg;
import com.valleren.out.journey.model.TotalComment;
import com.valleren.out.journey.widget.GradeView;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点评论界面
 *
 */

public class SpotCommentFrag extends AbsBaseFragment implements IHttpResponseListener {
    private static final int GET_ERROR = 500;
    private static final int GET_FAIL = 400;
    private static final int GET_SUC = 200;
    /**
     * The four text views and four bar views form pairs. initData fills them with the scenery,
     * accommodation, cultural and traffic sub-scores, in that order.
     */
    private TextView tv_dy, tv_lx, tv_jt, tv_cy;
    private View view_dy, view_lx, view_jt, view_cy;
    private GradeView gradeView;//综合评分
    private long id;
    private TotalComment comment;
    //TAB
    private TextView mTabTv1, mTabTv2, mTabTv3;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ArrayList<Fragment> mFragmentArrayList;
    /**
     * These are the starting titles, each a zero count, one per page. onEventMainThread replaces
     * them with real counts. Keep this array the same length as mFragmentArrayList, because the
     * tab width is divided by mTitles.length.
     */
    private String[] mTitles = {"（0条）", "（0条）", "（0条）"};
    private MyPagerAdapter mAdapter;

    /**
     * Stores the spot id in the arguments, where getBundle reads it back. A missing id becomes 0.
     */
    public static SpotCommentFrag getInstance(long id) {
        SpotCommentFrag instance = new SpotCommentFrag();
        Bundle args = new Bundle();
        args.putLong("id", id);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.frag_spot_comment;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (null != bundle) {
            id = bundle.getLong("id", 0);
        }
    }

    @Override
    protected void setUpView(View view) {
        // The list is created before initViews because initViewPager adds the three pages to it.
        mFragmentArrayList = new ArrayList<>();
        initViews();
        // The request is sent only after every view is bound, because the reply handler writes
        // straight into those views.
        requestData();
    }

    private void requestData() {
        showProgressDialog();
        // The progress dialog opened here is dismissed on every outcome: a drawn summary, a bad
        // code, missing data, a JSON error, or onError.
        HttpHelper.getTicketComment(-1, 0, 20, 2, id, this);
    }

    private void initViews() {
        gradeView = (GradeView) $(R.id.cityStaMv);

        view_dy = $(R.id.view_dy);
        tv_dy = (TextView) $(R.id.tv_dy);
        view_lx = $(R.id.view_lx);
        tv_lx = (TextView) $(R.id.tv_lx);
        view_jt = $(R.id.view_jt);
        tv_jt = (TextView) $(R.id.tv_jt);
        view_cy = $(R.id.view_cy);
        tv_cy = (TextView) $(R.id.tv_cy);

        //--------------------下边的tab------------------------
        tabLayout = (SlidingTabLayout) $(R.id.ta);
        mTabTv1 = (TextView) $(R.id.tabTv1);
        mTabTv2 = (TextView) $(R.id.tabTv2);
        mTabTv3 = (TextView) $(R.id.tabTv3);
        viewPager = (ViewPager) $(R.id.viewPager);
        tabLayout = (SlidingTabLayout) $(R.id.ta);
        initViewPager();
    }

    private void initViewPager() {
        // Pages are built for types 0, 1 and 2 with the same spot id. Their order matches the
        // order of the tab titles and the colour switch below.
        mFragmentArrayList.add(SpotGradeFragment.getInstance(0, id));
        mFragmentArrayList.add(SpotGradeFragment.getInstance(1, id));
        mFragmentArrayList.add(SpotGradeFragment.getInstance(2, id));
        mAdapter = new MyPagerAdapter(getChildFragmentManager(), mFragmentArrayList, mTitles);
        viewPager.setAdapter(mAdapter);
        // The screen width is converted to dp and split evenly across the tabs. For example, a 360
        // dp screen gives 120 dp tabs and a 100 dp indicator.
        tabLayout.setTabWidth(PixelUtil.px2dp(context, PixelUtil.getScreenWidth(context)) / mTitles.length);
        tabLayout.setIndicatorWidth(PixelUtil.px2dp(context, PixelUtil.getScreenWidth(context)) / mTitles.length - 20);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected tab's label turns circle_yellow2, and the other two turn
                // black. A position outside 0 to 2 changes no colours.
                switch (position) {
                    case 0:
                        mTabTv1.setTextColor(getResources().getColor(R.color.circle_yellow2));
                        mTabTv2.setTextColor(getResources().getColor(R.color.black));
                        mTabTv3.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case 1:
                        mTabTv1.setTextColor(getResources().getColor(R.color.black));
                        mTabTv2.setTextColor(getResources().getColor(R.color.circle_yellow2));
                        mTabTv3.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case 2:
                        mTabTv1.setTextColor(getResources().getColor(R.color.black));
                        mTabTv2.setTextColor(getResources().getColor(R.color.black));
                        mTabTv3.setTextColor(getResources().getColor(R.color.circle_yellow2));

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 数据填充--综合评分
     */
    private void initData() {
        dismissProgressDialog();
        if (null != comment) {
            // The ring's angle is the unfilled part of a 360-degree circle, with 5 as the full
            // score. For example, a score of 4 gives 288, so the current angle is 72.
            gradeView.setCenterStr(comment.getScore() + "分");
            double cu = (comment.getScore() / 5f) * 360;
            gradeView.setCurAngle(360 - (int) cu);

            tv_dy.setText(comment.getSceneryScore() + "");
            tv_lx.setText(comment.getAccommodationScore() + "");
            tv_jt.setText(comment.getCulturalScore() + "");
            tv_cy.setText(comment.getTrafficScore() + "");

            // Each bar's width is the sub-score out of 5, scaled to 50 dp and then converted to
            // pixels. A sub-score of 4 gives a 40 dp bar. requestLayout below makes the new widths
            // take effect.
            view_dy.getLayoutParams().width = PixelUtil.dp2px(context, (comment.getSceneryScore() / 5f) * 50);
            view_lx.getLayoutParams().width = PixelUtil.dp2px(context, (comment.getAccommodationScore() / 5f) * 50);
            view_jt.getLayoutParams().width = PixelUtil.dp2px(context, (comment.getCulturalScore() / 5f) * 50);
            view_cy.getLayoutParams().width = PixelUtil.dp2px(context, (comment.getTrafficScore() / 5f) * 50);
            view_dy.requestLayout();
            view_lx.requestLayout();
            view_jt.requestLayout();
            view_cy.requestLayout();
        }
    }

    @Override
    public void onComplete(Object tag, String response) {
        parseData(response);
    }

    private void parseData(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // The summary is drawn only when the code is 200 and a data object is present. Every
            // other outcome shows the same error toast.
            if (obj.optInt("code") == 200) {
                JSONObject data = obj.optJSONObject("data");
                if (null != data) {
                    comment = new TotalComment(data);
                    initData();
                } else {
                    dismissProgressDialog();
                    showToast("数据异常");
                }
            } else {
                dismissProgressDialog();
                showToast("数据异常");
            }
        } catch (JSONException e) {
            // A malformed reply also closes the dialog, so the screen is never left blocked.
            showToast("数据异常");
            dismissProgressDialog();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Object tag, HTTPException e) {
        dismissProgressDialog();
        showToast("数据异常");
    }

    /**
     * This is the EventBus callback for EventMsg. Index 102 is the value SpotGradeFragment posts.
     * Every child page posts after each load, so the titles show whichever page reported last, in
     * the order all, good, neutral.
     */
    public void onEventMainThread(com.valleren.out.journey.model.EventMsg msg) {
        if (null != msg && msg.getIndex() == 102) {
            String[] str = new String[]{"(" + msg.getAll() + "条)", "(" + msg.getGood() + "条)", "(" + msg.getSecondary() + "条)"};
            mAdapter.setTitles(str);
            mAdapter.notifyDataSetChanged();
            // The adapter's titles are replaced first. The SlidingTabLayout then has to be told
            // separately, so it redraws its tab labels from the adapter.
            tabLayout.notifyDataSetChanged();
        }
    }

    @Override
    public void registerComponent() {
        // Registration is what lets onEventMainThread receive the count messages. It is undone in
        // unRegisterComponet.
        eventBus.register(this);
    }

    @Override
    public void unRegisterComponet() {
        eventBus.unregister(this);
    }
}
