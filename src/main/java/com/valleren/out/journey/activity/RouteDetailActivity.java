/*
 * Shows the details of one tour route, fetched by the id that the launching intent carries, as a
 * seven-row ListView. Rows are a header with banner and scores, a tab strip, the day-by-day
 * itinerary, and four text sections. A second copy of the tab strip is pinned above the list once
 * the header scrolls away. Each tab index p maps to list row p + 2, and both directions of the
 * scroll-to-tab link depend on that offset. Click handlers cover sharing, calling, collecting,
 * booking and opening other screens, and collecting and booking first require a logged-in account.
 */
package com.valleren.out.journey.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.RouteDetailMiddleAdapter;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.login.LoginDlg;
import com.valleren.out.journey.model.Advert;
import com.valleren.out.journey.model.TourDetail;
import com.valleren.out.journey.model.XCDetail;
import com.valleren.out.journey.share.myShare.ShareContent;
import com.valleren.out.journey.share.myShare.ShareFactory;
import com.valleren.out.journey.util.ComparatorDay;
import com.valleren.out.journey.util.HttpImgUrlUtil;
import com.valleren.out.journey.widget.BannerView;
import com.valleren.util.GlideImgManager;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

//线路介绍页面
public class RouteDetailActivity extends AbsBaseFragmentActivity implements View.OnClickListener{
	private ImageView iv_back;
	private ImageView iv_share;
	private ImageView iv_message;
	/**
	 * Pinned tab strip shown inside ll_top, looked up by the id recycle_view_middle in the
	 * activity layout, and kept apart from the same-id strip that list row 1 inflates for itself.
	 */
	private RecyclerView recycle_view_top;
	private LinearLayout ll_top;
	private LinearLayout ll_service;
	private LinearLayout ll_phone;
	private LinearLayout ll_collect;
	private Button bt_order;
	private ImageView iv_collect;
	private LinearLayout ll_detail;
	private LinearLayout ll_up;
	private ListView mListView;
	private MyAdapter mAdapter;
	private RouteDetailMiddleAdapter topAdapter;
	/**
	 * The five tab labels, shared by both tab strips; label p describes list row p + 2, so their
	 * order must match the row order in MyAdapter.getView.
	 */
	private List<String> middleList = new ArrayList<>();
	/**
	 * Route id from the launching intent, or -1 if the extra is absent; it is used for the detail
	 * and collect requests and passed to the comment, itinerary and booking screens.
	 */
	private int id;
	private LoadView loadView;

	@Override
	protected int getInflateLayout() {
		return R.layout.act_route_detail;
	}

	@Override
	protected void setUpView(View view) {
		iv_back = (ImageView) $(R.id.iv_back);
		iv_share = (ImageView) $(R.id.iv_share);
		iv_message = (ImageView) $(R.id.iv_message);
		recycle_view_top = (RecyclerView) $(R.id.recycle_view_middle);
		ll_top = (LinearLayout) $(R.id.ll_top);
		ll_service = (LinearLayout) $(R.id.ll_service);
		ll_phone = (LinearLayout) $(R.id.ll_phone);
		ll_collect = (LinearLayout) $(R.id.ll_collect);
		bt_order = (Button) $(R.id.bt_order);
		iv_collect = (ImageView) $(R.id.iv_collect);
		ll_detail = (LinearLayout) $(R.id.ll_detail);
		ll_up = (LinearLayout) $(R.id.ll_up);
		loadView = (LoadView) $(R.id.loadView);
		mListView = (ListView) $(R.id.listview);

		iv_back.setOnClickListener(this);
		iv_message.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		ll_service.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		ll_collect.setOnClickListener(this);
		bt_order.setOnClickListener(this);
		ll_detail.setOnClickListener(this);
		ll_up.setOnClickListener(this);
		initData();
	}

	private void initData() {
		// Read before getData runs, because the detail request sends this id.
		id = getIntent().getIntExtra("id",-1);
		//----------top RecycleView-----------------
		middleList.add("参考行程");
		middleList.add("预定须知");
		middleList.add("温馨提示");
		middleList.add("费用包含");
		middleList.add("费用不包含");

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recycle_view_top.setLayoutManager(layoutManager);
		//设置 方向
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// middleList is filled first, so the adapter sees all five labels from the start.
		topAdapter = new RouteDetailMiddleAdapter(context, middleList);
		recycle_view_top.setAdapter(topAdapter);
		topAdapter.setOnItemClickLitener(new RouteDetailMiddleAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				// Clicking a pinned tab highlights it and jumps the list to that section, which in
				// turn fires onScroll and sets the same highlight again.
				topAdapter.setTag(position);
				topAdapter.notifyDataSetChanged();
				// Row 0 is the header and row 1 the in-list strip, so tab 0 lands on row 2
				// (itinerary) and tab 4 on row 6.
				mListView.setSelection(position + 2);
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The pinned strip appears once row 0 has scrolled past. Its highlight is the
				// section at the top, two rows after its tab, so row 3 at the top highlights tab 1.
				if (firstVisibleItem > 0) {
					ll_top.setVisibility(View.VISIBLE);
					topAdapter.setTag(Math.max(0, firstVisibleItem - 2));
					topAdapter.notifyDataSetChanged();
				} else
					ll_top.setVisibility(View.GONE);
				// The back-to-top button appears once the first visible row times 333 exceeds the
				// screen width in pixels; on a 1080-pixel screen rows 0 to 3 give at most 999 and
				// keep it hidden, while row 4 gives 1332 and shows it.
				if((firstVisibleItem*333>PixelUtil.getScreenWidth(context))){
					ll_up.setVisibility(View.VISIBLE);
				}else {
					ll_up.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Created before the request starts because setData and the share click read it; the
		// ListView gets it only in setData, so getView never runs without route data.
		mAdapter = new MyAdapter();
		loadView.loading();
		getData();



	}

	/**
	 * Called only with a parsed, non-null detail from getData's success path.
	 */
	private void setData(TourDetail data){
		mAdapter.setData(data);
		mListView.setAdapter(mAdapter);
		// Collected values other than 0 and 1 leave the heart's selected state as it was.
		if(data.getCollected()==0){//未收藏
			iv_collect.setSelected(false);
		}else if(data.getCollected()==1){//收藏
			iv_collect.setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back://返回
			finish();
			break;
		case R.id.ll_up://一键回顶
			mListView.setSelection(0);
			ll_up.setVisibility(View.INVISIBLE);
			break;
		case R.id.iv_share://分享
			// The adapter holds the route once the detail request has come back.
			TourDetail route = mAdapter.data;
			if (route != null) {
				// The share image is the first comma-separated entry of getOther, formatted to a
				// full URL.
				ShareFactory.showShareMenu(context, new ShareContent(route.getTitle(), route.getName(), null,
						HttpImgUrlUtil.formatUrlHasHttp(route.getOther().split(",")[0]), null));
			}
			break;
		case R.id.iv_message://评价
			Intent intent = new Intent(context,RouteCommentActivity.class);
			intent.putExtra("id",id);
			startActivity(intent);
			break;
		case R.id.ll_detail://详细
			Intent intent4 = new Intent(context, RouteXCDetailActivity.class);
			intent4.putExtra("id", id);
			startActivity(intent4);
			break;
		case R.id.ll_phone://拨打电话
			// On API 23 and above the call is placed only if CALL_PHONE is already granted.
			// Otherwise the permission is asked for, and the next click places the call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + 55501234));
					startActivity(intent1);
				} else {
					requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0);
				}
			}else {
				Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + 55501234));
				startActivity(intent1);
			}
			break;
		case R.id.ll_collect://收藏
			// The heart's selected state decides the request, so a collected route is un-collected
			// and the other way round; logged-out users get the login dialog instead.
			if(Application.getInstance().isLogin()) {//判断是否登录
				if (iv_collect.isSelected()) {
					getCollect(false);
				} else
					getCollect(true);
			}else {
				startActivity(new Intent(context,LoginDlg.class));
			}
			break;
		case R.id.bt_order://预定
			// Booking opens the date-selection screen for this id only when logged in.
			if (Application.getInstance().isLogin()) {
				Intent intent2 = new Intent(context, RouteSelectTimeActivity.class);
				intent2.putExtra("id", id);
				startActivity(intent2);
			} else {
				startActivity(new Intent(context, LoginDlg.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the route detail; a null body shows the empty state, a parsed body fills the list
	 * and collect state, and an error shows the reason with a retry view.
	 */
	private void getData(){
		HttpHelper.getToursDetail(id, new HttpHelper.JourneyHttpResponseListener() {
			@Override
			public void onSucceed(Object tag, JSONObject data) {
				dismissProgressDialog();
				if(data==null){
					loadView.noData();
				}else {
					loadView.close();
					TourDetail detail = new TourDetail(data);
					setData(detail);
				}
			}

			@Override
			public void onError(Object tag, String reason) {
				showToast(reason);
				// Tapping the no-network view shows the loading state and repeats the same
				// request, so retries can go on without limit.
				loadView.noNetWork(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadView.loading();
						getData();
					}
				});
			}
		});
	}

	private void getCollect(final boolean isCollect){
		// The server receives 1 to collect and -1 to remove the collection.
		int state = isCollect?1:-1;
		showProgressDialog();
		HttpHelper.modifyCollect(Application.getInstance().getAccountId(), 1, id, state, new HttpHelper.JourneyHttpResponseListener() {
			@Override
			public void onSucceed(Object tag, JSONObject data) {
				dismissProgressDialog();
				// The heart changes only after the server confirms, so on error it keeps its old
				// state.
				iv_collect.setSelected(isCollect);
				showToast(isCollect?"收藏成功":"取消收藏成功");
			}

			@Override
			public void onError(Object tag, String reason) {
				dismissProgressDialog();
				showToast(reason);
			}
		});
	}

	/**
	 * Builds the seven fixed rows from the TourDetail that setData stores; every row reads that
	 * field.
	 */
	private class MyAdapter extends BaseAdapter{
		private TourDetail data;

		@Override
		public int getCount() {
			// Row count is fixed: 0 header, 1 tab strip, 2 itinerary, 3 to 6 text sections.
			return 7;
		}

		private void setData(TourDetail data){
			this.data = data;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so each call inflates and fills a new row.
			View view = null;
			if(position==0){
				view = View.inflate(context,R.layout.route_detail_item1,null);
				ImageView iv_top_image = (ImageView) view.findViewById(R.id.iv_top_image);
				LinearLayout ll_banner = (LinearLayout) view.findViewById(R.id.ll_banner);
				TextView tv_type = (TextView) view.findViewById(R.id.tv_type);//类型
				TextView tv_number = (TextView) view.findViewById(R.id.tv_number);//产品编号
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);//主标题
				TextView tv_describe = (TextView) view.findViewById(R.id.tv_describe);//副标题
				TextView tv_price = (TextView) view.findViewById(R.id.price);//现价
				TextView tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);//原价
				TextView tv_sale = (TextView) view.findViewById(R.id.tv_sale);//售卖个数
				TextView tv_cf = (TextView) view.findViewById(R.id.tv_cf);//出发地
				LinearLayout ll_time = (LinearLayout) view.findViewById(R.id.ll_time);//出发时间
				TextView tv_satisfaction = (TextView) view.findViewById(R.id.tv_satisfaction);//平均分
				TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);//评论的个数
				TextView tv_dyfw = (TextView) view.findViewById(R.id.tv_dyfw);//导游服务
				TextView tv_xcap = (TextView) view.findViewById(R.id.tv_xcap);//行程安排
				TextView tv_cyfw = (TextView) view.findViewById(R.id.tv_cyfw);//餐饮服务
				TextView tv_lxjt = (TextView) view.findViewById(R.id.tv_lxjt);//旅行交通

				List<String> list = new ArrayList<>();
				// getOther is split on commas into banner image entries; without a comma the whole
				// string is a single entry, so the list holds at least one item.
				if(data.getOther().contains(",")){
					String[] oths = data.getOther().split(",");

					for (int i = 0; i < oths.length; i++) {
						list.add(oths[i]);
					}
				}else {
					list.add(data.getOther());
				}

				if (list.size() > 0) {
					ArrayList<Object> mBannerArrayList = new ArrayList<>();
					for (int i = 0; i < list.size(); i++) {
						Advert advert = new Advert(list.get(i));
						mBannerArrayList.add(advert);
					}

					// One BannerView spans the screen width at 180dp high, with one Advert per
					// image entry.
					BannerView mBannerView = new BannerView(context, mBannerArrayList, PixelUtil.getScreenWidth(context), PixelUtil.dp2px(context, 180));
					ll_banner.addView(mBannerView);
				} else {
					setImgView(ll_banner);
				}
				// The top image is loaded from the full getOther string, with the loading drawable
				// as both placeholder and error image.
				GlideImgManager.getInstance().showImg(context,iv_top_image, HttpImgUrlUtil.formatUrlHasHttp(data.getOther()),R.drawable.icon_loding_big,R.drawable.icon_loding_big);
				// Way codes 1 to 4 choose the type label; any other code leaves the label as the
				// layout defines it.
				switch (data.getWay()){
					case 1:
						tv_type.setText("参团游");
						break;
					case 2:
						tv_type.setText("自由行");
						break;
					case 3:
						tv_type.setText("团队游");
						break;
					case 4:
						tv_type.setText("自驾游");
						break;
					default:
						break;
				}
				tv_number.setText("产品编号:"+data.getSn());
				tv_title.setText(data.getTitle());
				tv_describe.setText(data.getName());
				tv_price.setText(data.getPrice()+"");
				tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG );
				tv_old_price.setText("");
				tv_sale.setVisibility(View.INVISIBLE);
				tv_cf.setText(data.getOrigin()+"出发");

				if(!TextUtils.isEmpty(data.getSchedule())) {
					String[] date = data.getSchedule().split(" ");
					ll_time.removeAllViews();
					// Each date chip gets a seventh of the width left after 130dp. On a 1080-pixel
					// screen at density 3 that is (1080 - 390) / 7 = 98 pixels, and most chips are
					// twice that, 196 pixels.
					int tvTimeWidth = (PixelUtil.getScreenWidth(context) - PixelUtil.dp2px(context, 130)) / 7;
					for (int i = 0; i < date.length; i++) {
						TextView tv = new TextView(context);
						LinearLayout.LayoutParams lp = null;
						// The chip at index 3 shows "..." at single width instead of its date, but
						// the loop still goes on to later dates.
						if (i == 3) {
							lp = new LinearLayout.LayoutParams(tvTimeWidth, 60);
							tv.setText("...");
						} else {
							lp = new LinearLayout.LayoutParams(tvTimeWidth * 2, 60);
							tv.setText(date[i]);
						}
						lp.gravity = Gravity.CENTER;
						lp.setMargins(PixelUtil.dp2px(context, 4), 0, PixelUtil.dp2px(context, 4), 0);
						tv.setLayoutParams(lp);
						tv.setGravity(Gravity.CENTER);
						tv.setBackgroundResource(R.drawable.gray_color_empty);
						ll_time.addView(tv);
					}
				}
				tv_satisfaction.setText(data.getAvgScore()+"");
				tv_comment.setText("共"+data.getCommentNum()+"个点评");
				tv_dyfw.setText(data.getGuideScore()+"%");
				tv_xcap.setText(data.getTourScore()+"%");
				tv_cyfw.setText(data.getHotelScore()+"%");
				tv_lxjt.setText(data.getTrafficScore()+"%");
			}else if (position==1){
				view = View.inflate(context,R.layout.route_detail_middle,null);
				RecyclerView recycle_view_middle = (RecyclerView) view.findViewById(R.id.recycle_view_middle);
				//这里用线性显示 类似于listview
				LinearLayoutManager layoutManager = new LinearLayoutManager(context);
				recycle_view_middle.setLayoutManager(layoutManager);
				//设置 方向
				layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				// Row 1 gets its own adapter over the same labels, so its highlight resets
				// whenever the row is rebuilt.
				final RouteDetailMiddleAdapter middleAdapter = new RouteDetailMiddleAdapter(context,middleList);
				recycle_view_middle.setAdapter(middleAdapter);
				middleAdapter.setOnItemClickLitener(new RouteDetailMiddleAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(View view, int position) {
						// Picking a tab inside the list shows the pinned strip, syncs both
						// highlights and jumps to row position + 2.
						ll_top.setVisibility(View.VISIBLE);
						topAdapter.setTag(position);
						topAdapter.notifyDataSetChanged();
						mListView.setSelection(position + 2);
						middleAdapter.setTag(position);
						middleAdapter.notifyDataSetChanged();
					}
				});
			}else if(position==2){
				view = View.inflate(context,R.layout.route_detail_item3,null);
				LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
				List<XCDetail> list = data.getTravelList();
				ComparatorDay day = new ComparatorDay();
				// Sorts the list that getTravelList returns with ComparatorDay before building one
				// itinerary view per day.
				Collections.sort(list, day);
				ll_content.removeAllViews();
				for (int i = 0; i < list.size(); i++) {
					// This local shadows the adapter's data field for the rest of the loop body.
					XCDetail data = list.get(i);
					View xcView = View.inflate(context,R.layout.item_xc_detail,null);
					TextView tv_num = (TextView) xcView.findViewById(R.id.tv_num);
					TextView tv_day = (TextView) xcView.findViewById(R.id.tv_day);
					TextView tv_content = (TextView) xcView.findViewById(R.id.tv_content);
					LinearLayout ll_img = (LinearLayout) xcView.findViewById(R.id.ll_img);
					ImageView iv_eat = (ImageView) xcView.findViewById(R.id.iv_eat);
					TextView tv_eat = (TextView) xcView.findViewById(R.id.tv_eat);
					ImageView iv_notice = (ImageView) xcView.findViewById(R.id.iv_notice);
					TextView tv_notice = (TextView) xcView.findViewById(R.id.tv_notice);
					View line = xcView.findViewById(R.id.line);

					// The divider below the last day is hidden so the timeline ends at that entry.
					if(i==list.size()-1){
						line.setVisibility(View.INVISIBLE);
					}else {
						line.setVisibility(View.VISIBLE);
					}
					tv_num.setText(data.getDays()+"");
					tv_day.setText("第"+data.getDays()+"天 "+data.getTheme());
					tv_content.setVisibility(View.GONE);
					ll_img.setVisibility(View.GONE);

					iv_eat.setVisibility(View.GONE);
					tv_eat.setText("早餐: "+data.getBreakfast()+" 午餐: "+data.getLunch()+" 晚餐: "+data.getSupper());
					iv_notice.setVisibility(View.GONE);
					tv_notice.setText("住宿: "+data.getHotel());

					ll_content.addView(xcView);
				}
			}else {
				view = View.inflate(context,R.layout.route_detail_item4,null);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
				View bottom = view.findViewById(R.id.bottom);
				// Rows 3 to 6 reuse one layout and are told apart only by position, in the same
				// order as middleList labels 1 to 4.
				switch (position){
					case 3:
						tv_title.setText("预定须知");
						tv_content.setText(data.getInfo1());
						bottom.setVisibility(View.VISIBLE);
						break;
					case 4:
						tv_title.setText("温馨提示");
						tv_content.setText(data.getInfo2());
						bottom.setVisibility(View.VISIBLE);
						break;
					case 5:
						tv_title.setText("费用包含");
						tv_content.setText(data.getInfo3());
						bottom.setVisibility(View.VISIBLE);
						break;
					case 6:
						tv_title.setText("费用不包含");
						tv_content.setText(data.getInfo4());
						// The last row hides its bottom view because no section follows it.
						bottom.setVisibility(View.GONE);
						break;
					default:
						break;
				}
			}
			return view;
		}
	}


	/**
	 * Fills a container with one full-size, center-cropped image showing the loading drawable.
	 */
	private void setImgView(LinearLayout ll) {
		ImageView imageView = new ImageView(context);
		GlideImgManager.getInstance().showImg(context,imageView,R.drawable.icon_loding_big);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		ll.addView(imageView);
	}
}
