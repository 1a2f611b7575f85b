/*
 * Shows the rating summary and three tabs of comments for one route whose id comes from the
 * intent. getData first asks for the route's comments, which gives the per-tab counts and tells
 * whether any comments exist. Only then does it fetch the route detail, and initViewPager draws
 * those scores as a ring, four numbers and four bars, and builds three RouteCommentFragment pages.
 * Tab titles start from mTitles as filled by getData, and are replaced whenever an EventMsg with
 * index 102 arrives on the event bus registered in registerComponent.
 */
package com.valleren.out.journey.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.MyPagerAdapter;
import com.valleren.out.journey.fragment.RouteCommentFragment;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.model.EventMsg;
import com.valleren.out.journey.model.TourDetail;
import com.valleren.out.journey.widget.GradeView;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @Description: 行程评论
 */
public class RouteCommentActivity extends AbsBaseFragmentActivity {
	private Topbar topbar;
	private TextView tv_dy,tv_lx,tv_jt,tv_cy;
	private View view_dy,view_lx,view_jt,view_cy;
	private SlidingTabLayout tabLayout;
	private MyPagerAdapter mAdapter;
	private GradeView gradeView;
	private TextView mTabTv1, mTabTv2,mTabTv3;
	private ViewPager viewPager;
	private LoadView loadView;
	/**
	 * initViewPager appends the three pages here each time it runs.
	 */
	private ArrayList<Fragment> mFragmentArrayList = new ArrayList<>();
	/**
	 * The array is final, but getData overwrites its elements before the adapter is built; its
	 * length of 3 also divides the screen into tab widths.
	 */
	private final String[] mTitles={"","",""};
	/**
	 * Route id from the intent, -1 when absent; it is sent with both requests and given to every
	 * fragment.
	 */
	private int id;

	@Override
	protected int getInflateLayout() {
		return R.layout.act_route_comment;
	}

	@Override
	protected void setUpView(View view) {
		topbar = (Topbar) $(R.id.topbar);
		gradeView = (GradeView) $(R.id.gv_route);
		view_dy = $(R.id.view_dy);
		tv_dy = (TextView) $(R.id.tv_dy);
		view_lx = $(R.id.view_lx);
		tv_lx = (TextView) $(R.id.tv_lx);
		view_jt = $(R.id.view_jt);
		tv_jt = (TextView) $(R.id.tv_jt);
		view_cy = $(R.id.view_cy);
		tv_cy = (TextView) $(R.id.tv_cy);
		tabLayout = (SlidingTabLayout) $(R.id.ta);
		mTabTv1 = (TextView) $(R.id.tabTv1);
		mTabTv2 = (TextView) $(R.id.tabTv2);
		mTabTv3 = (TextView) $(R.id.tabTv3);
		viewPager = (ViewPager) $(R.id.viewPager);
		loadView = (LoadView) $(R.id.loadView);
		initData();
	}

	private void initData() {
		id = getIntent().getIntExtra("id", -1);
		topbar.setTitle("评论");
		topbar.setBackgroundColor(getResources().getColor(
				R.color.home_top_bule));
		topbar.showConfig(true, false, false);
		topbar.setmListener(new Topbar.TopBarListener() {

			@Override
			public void onButton3Click(View v) {

			}

			@Override
			public void onButton2Click(View v) {

			}

			@Override
			public void onButton1Click(View v) {
				finish();
			}
		});
		loadView.loading();
		getData();
	}
	
	private void initViewPager(TourDetail route){
		// The route's average scores are percents of 5 points, so 90 is 4.5.
		double score = route.getAvgScore()/20;
		gradeView.setCenterStr(score+"分");
		// The ring angle is the fraction of 5 points times 360; e.g. 4.5 gives 324, so setCurAngle
		// receives 36, with the cast truncating any fraction.
		double cu = (score/5.0)*360;
		gradeView.setCurAngle(360-(int)cu);
		// Each sub-score is divided by 20, as the average is, to put it on the same 5-point scale.
		tv_dy.setText(""+route.getGuideScore()/20);
		tv_lx.setText(""+route.getTourScore()/20);
		tv_jt.setText(""+route.getTrafficScore()/20);
		tv_cy.setText(""+route.getHotelScore()/20);
		// Each bar is 50dp at a score of 5 (100%) and scales linearly, so 60% gives 30dp.
		view_dy.getLayoutParams().width = PixelUtil.dp2px(context,route.getGuideScore().floatValue()/2);
		view_lx.getLayoutParams().width = PixelUtil.dp2px(context,route.getTourScore().floatValue()/2);
		view_jt.getLayoutParams().width = PixelUtil.dp2px(context,route.getTrafficScore().floatValue()/2);
		view_cy.getLayoutParams().width = PixelUtil.dp2px(context,route.getHotelScore().floatValue()/2);
		// With three pages, a limit of 2 keeps every page alive from any selected position, so no
		// fragment reloads its comments on a tab switch.
		viewPager.setOffscreenPageLimit(2);
        // Each fragment gets its tab index 0 to 2 plus the route id; the order matches the titles:
        // all, best and middle counts.
        mFragmentArrayList.add(RouteCommentFragment.getInstance(0,id));
        mFragmentArrayList.add(RouteCommentFragment.getInstance(1,id));
        mFragmentArrayList.add(RouteCommentFragment.getInstance(2,id));
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(),mFragmentArrayList,mTitles);
        viewPager.setAdapter(mAdapter);
        // Tab width is the screen width in dp split across the titles, and the indicator is 20dp
        // narrower; e.g. a 360dp screen gives 120dp tabs and 100dp indicators.
        tabLayout.setTabWidth(PixelUtil.px2dp(context, PixelUtil.getScreenWidth(context))/mTitles.length);
        tabLayout.setIndicatorWidth(PixelUtil.px2dp(context, PixelUtil.getScreenWidth(context))/mTitles.length-20);
		tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            	// Highlights the selected tab's own TextView and resets the other two; any
            	// position other than 0, 1 or 2 changes nothing.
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
	 * Receives events through the eventBus registered in registerComponent; only index 102 is
	 * acted on.
	 */
	public void onEventMainThread(EventMsg msg) {
		if (null != msg) {
			// 102: updated comment counts for the tab titles
			if (msg.getIndex() == 102) {
				String[] str = new String[]{"("+msg.getAll()+"条)","("+msg.getGood()+"条)","("+msg.getSecondary()+"条)"};
				// The new titles replace those in the adapter, and both the adapter and the tab
				// layout are told to redraw their labels.
				mAdapter.setTitles(str);
				mAdapter.notifyDataSetChanged();
				tabLayout.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void registerComponent() {
		eventBus.register(this);
	}
	@Override
	public void unRegisterComponet() {
		eventBus.unregister(this);
	}
	
	
    private void getData() {
    	HttpHelper.getTourComment(-1,0,id,0, new HttpHelper.JourneyHttpResponseListener() {
			
			@Override
			public void onSucceed(Object tag, JSONObject data) {
				// Counts are written into mTitles before the pager exists, so the adapter built in
				// initViewPager starts with them.
				mTitles[0] = "("+data.optInt("allNum")+"条)";
				mTitles[1] = "("+data.optInt("bestNum")+"条)";
				mTitles[2] = "("+data.optInt("middleNum")+"条)";
				JSONArray list = data.optJSONArray("list");
				// A null or empty list shows the no-data view and skips the detail fetch, so
				// neither the scores nor the pager appear.
				if(list==null||list.length()<=0){
					loadView.noData();
				}else{
					loadView.close();
					// The score summary is the route's, from its detail; the comments themselves
					// are loaded by the fragments.
					HttpHelper.getToursDetail(id, new HttpHelper.JourneyHttpResponseListener() {
						@Override
						public void onSucceed(Object tag, JSONObject route) {
							initViewPager(new TourDetail(route));
						}

						@Override
						public void onError(Object tag, String reason) {
							// A detail failure only shows a toast; the loading view is already
							// closed, and no retry is offered.
							showToast(reason);
						}
					});
				}
			}
			
			@Override
			public void onError(Object tag, String reason) {
				showToast(reason);
				loadView.noNetWork(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A retry repeats the whole chain, starting again from the count request.
						loadView.loading();
						getData();
					}
				});
			}
		});
    }
}
