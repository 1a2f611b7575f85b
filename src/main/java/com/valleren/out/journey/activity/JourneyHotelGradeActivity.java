/*
 * Shows a hotel's overall score, four sub-scores as labelled bars, and three paged tabs of review
 * fragments. setUpView binds the views and builds the three HotelGradeFragment pages from
 * mHotelId, so getBundle must already have stored the ID by then. It then links the pages to the
 * ViewPager and SlidingTabLayout and calls getData. The score callback fills the GradeView and
 * sizes the four bars. Tab titles start at zero counts and are replaced when an EventMsg arrives.
 * The activity is subscribed to eventBus through registerComponent and unRegisterComponet, and it
 * cancels its HTTP requests in onDestroy.
 */
package com.valleren.out.journey.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.valleren.core.http.OkHttpUtil;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.MyPagerAdapter;
import com.valleren.out.journey.fragment.HotelGradeFragment;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.model.EventMsg;
import com.valleren.out.journey.widget.GradeView;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/***
 * 酒店评分和点评
 */
public class JourneyHotelGradeActivity extends AbsBaseFragmentActivity{
    /**
     * Bundle key for the hotel ID passed by the caller; getBundle reads it with getInt.
     */
    public static final String KEY_HOTEL_ID = "KEY_HOTEL_ID";
    /**
     * onPageSelected recolours these labels so that the one for the current page is circle_yellow2
     * and the other two are black.
     */
    private TextView mTabTv1,mTabTv2,mTabTv3;//选项卡
    private TextView mHealthTv;//进度条 健康
    /**
     * Bar whose layout width getData sets in proportion to the health score; the next six fields
     * pair a label and a bar in the same way.
     */
    private View mHealthView;
    /** 选择的酒店的ID */
    private int mHotelId;
    private ViewPager mViewPager;
    /**
     * Holds the three pages in a fixed order, and that order sets the page indexes 0 to 2 used by
     * onPageSelected and by the titles.
     */
    private ArrayList<Fragment> mFragmentArrayList = new ArrayList<Fragment>();
    private Topbar mTopbar;
    private SlidingTabLayout mSlidingTabLayout;
    /**显示评分*/
    private GradeView mStaMv;

    private TextView mSiteTv;
    private View mSiteView;
    private TextView mCostPerformanceTv;
    private View  mCostPerformanceView;
    private TextView mFacilityTv;
    private View mFacilityView;
    private MyPagerAdapter mAdapter;
    /**
     * These starting titles show zero counts until onEventMainThread replaces them; their length
     * must match the three pages given to the adapter.
     */
    private String[] mTitles = {"（0条）","（0条）","（0条）"};

    @Override
    protected void getBundle(Bundle bundle) {
        if(bundle!=null){
            // getInt returns 0 when the key is missing, so the fragments and the score request
            // would then use hotel ID 0.
            mHotelId = bundle.getInt(KEY_HOTEL_ID);
        }
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.activity_journey_hotel_grade;
    }

    @Override
    protected void setUpView(View view) {
        mTopbar = (Topbar)view.findViewById(R.id.topbar);
        mStaMv = (GradeView)view.findViewById(R.id.cityStaMv);
        mSlidingTabLayout = (SlidingTabLayout)view.findViewById(R.id.ta);
        mViewPager = (ViewPager)view.findViewById(R.id.viewPager);
        mTabTv1 = (TextView)view.findViewById(R.id.tabTv1);
        mTabTv2 = (TextView)view.findViewById(R.id.tabTv2);
        mTabTv3 = (TextView)view.findViewById(R.id.tabTv3);
        //进度条
        mHealthTv =(TextView)view.findViewById(R.id.healthTv);
        mHealthView= view.findViewById(R.id.healthView);
        mSiteTv = (TextView)view.findViewById(R.id.siteTv);
        mSiteView = view.findViewById(R.id.siteView);
        mCostPerformanceTv = (TextView)view.findViewById(R.id.costPerformanceTv);
        mCostPerformanceView = view.findViewById(R.id.costPerformanceView);
        mFacilityTv = (TextView)view.findViewById(R.id.facilityTv);
        mFacilityView = view.findViewById(R.id.facilityView);

        mTopbar.setTitle("评分和点评");
        mTopbar.showConfig(true, false, false);
        // Placeholder before data arrives: "0分" with angle 360, which is the same angle getData
        // computes for a score of 0 (360 - 0).
        mStaMv.setCenterStr("0分");
        mStaMv.setCurAngle(360f);
        mFragmentArrayList.add(HotelGradeFragment.getInstance(-1,mHotelId));
        mFragmentArrayList.add(HotelGradeFragment.getInstance(1,mHotelId));
        mFragmentArrayList.add(HotelGradeFragment.getInstance(2,mHotelId));
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(),mFragmentArrayList,mTitles);
        mViewPager.setAdapter(mAdapter);
        // Each tab gets an equal share of the px2dp-converted screen width, and the indicator is
        // 20 narrower; for example, a value of 360 gives tabs 120 wide and an indicator 100 wide.
        mSlidingTabLayout.setTabWidth(PixelUtil.px2dp(context, PixelUtil.getScreenWidth(context))/mFragmentArrayList.size());
        mSlidingTabLayout.setIndicatorWidth(PixelUtil.px2dp(context, PixelUtil.getScreenWidth(context))/mFragmentArrayList.size()-20);
        mSlidingTabLayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page indexes other than 0, 1 and 2 match no case and leave the colours
                // unchanged.
                switch (i){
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
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The request starts only after every view is bound, because the callback writes to those
        // views.
        getData();
    }
    private void getData() {
        // The progress dialog is dismissed in both onSucceed and onError.
        showProgressDialog();
        HttpHelper.getHotelScore(mHotelId, new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject data) {
                JSONObject jsonObject=data.optJSONObject("list");
                // optDouble yields NaN for a missing or non-numeric key; each value is boxed into
                // a Double.
                Double health= jsonObject.optDouble("health");
                Double site= jsonObject.optDouble("site");
                Double facility= jsonObject.optDouble("facility");
                Double costPerformance= jsonObject.optDouble("costPerformance");
                Double countScore= jsonObject.optDouble("countScore");
                // The text is the Double plus "分"; for example, 4.5 becomes "4.5分".
                mStaMv.setCenterStr(countScore+"分");
                //设置旋转角度；满分是5.0
                double cu =countScore/5 * 360;
                // Worked example: countScore 4.0 gives cu = 4.0/5*360 = 288 and an angle of 72;
                // 5.0 gives 0; the int cast drops any fraction.
                mStaMv.setCurAngle(360 - (int) cu);

                mHealthTv.setText(health+"");
                // Each bar's full width is the pixel value of 50 dp at a score of 5; for example,
                // health 4.0 gives 0.8 of that width, which the int casts below truncate.
                double d1=health/5*PixelUtil.dp2px(context,50f);
                double d2=site/5*PixelUtil.dp2px(context,50f);
                double d3=costPerformance/5*PixelUtil.dp2px(context,50f);
                double d4=facility/5*PixelUtil.dp2px(context,50f);
                // The width is written straight into the existing layout params of each bar view.
                mHealthView.getLayoutParams().width = (int) d1;

                mSiteTv.setText(site+"");
                mSiteView.getLayoutParams().width = (int) d2;
                mCostPerformanceTv.setText(costPerformance+"");
                mCostPerformanceView.getLayoutParams().width=(int)d3;

                mFacilityTv.setText(facility+"");
                mFacilityView.getLayoutParams().width=(int)d4;
                dismissProgressDialog();
            }

            @Override
            public void onError(Object tag, String reason) {
                showToast(reason);
                dismissProgressDialog();
            }
        });
    }
    public void onEventMainThread(EventMsg msg){
        if(msg !=null &&  msg.getIndex()==101){
            // Only messages with index 101 are handled; the titles follow page order (all, good,
            // secondary), so getAll() = 12 makes the first title "(12条)".
            String[] str = {"(" +msg.getAll()+"条)","(" +msg.getGood()+"条)","(" +msg.getSecondary()+"条)"};
            mAdapter.setTitles(str);
            mAdapter.notifyDataSetChanged();
            // The tab layout is notified as well as the adapter so that its tab text is rebuilt
            // from the new titles.
            mSlidingTabLayout.notifyDataSetChanged();
        }
    }

    @Override
    public void registerComponent() {
        // Pairs with unRegisterComponet so the activity stops receiving EventMsg after it is
        // unregistered.
        eventBus.register(this);
    }
    @Override
    public void unRegisterComponet() {
        eventBus.unregister(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks OkHttpUtil to cancel requests tied to this activity so that callbacks do not arrive
        // after destruction.
        OkHttpUtil.getInstance().cancel(this);
    }
}
