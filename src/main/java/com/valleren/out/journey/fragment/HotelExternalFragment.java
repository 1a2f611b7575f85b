/*
 * Builds a hotel search form with a city, check-in and check-out dates, an optional hotel name,
 * and a price range plus star ratings picked in a drop-down popup. Pressing the query button opens
 * the hotel list with those values. Clicks from the form, the popup rows and the popup buttons all
 * reach one onClick switch keyed on view id. The calendar, city list and hotel search screens are
 * opened with request codes that onActivityResult matches, and it writes their answers back into
 * the shared fields. The star flags, price labels and seekbar positions persist between popup
 * openings and become query numbers only when the query button is pressed.
 */
package com.valleren.out.journey.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.valleren.core.widget.fragment.AbsBaseFragment;
import com.valleren.out.journey.R;
import com.valleren.out.journey.config.RequestCode;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.model.City;
import com.valleren.out.journey.widget.DownPopupView;
import com.valleren.out.journey.widget.RangeSeekbar;
import com.valleren.util.BDLocationUtil;
import com.valleren.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * HotelExternalFragment
 */
public class HotelExternalFragment extends AbsBaseFragment implements View.OnClickListener {
	private LinearLayout mCityLyout,mTimeLyout,mKeyWordLyout,mEvaluateLyout,mMyLocLyout;
	private Button mQueryBtn;
	private TextView mCityTv,mInTv,mOutTv,mTimeTv,mPriceTv,mKeyTv;
	private ImageView mCancelNameImg,mCancelPriceImg;
	private City mCity;
	/**
	 * mType is passed through unchanged to the hotel list. mCityType comes from the city list
	 * result and is handed back the next time that list opens. mSeek holds the seekbar part length
	 * and stays 0 until a cursor moves.
	 */
	private int mType,mCityType,mSeek;
	private String mDateIn,mDateOut;
	private DownPopupView mDownPopupView;
	private LinearLayout mTwoLyout,mThreeLyout,mFourLyout,mFiveLyout,mNoLimitLyout;// 酒店星级
	private Button mCancelBtn,mOkBtn;
	private RangeSeekbar mSeekbar;
	/**
	 * Only isNoLimit starts true; the four star flags start false.
	 */
	private boolean isTwo,isThree,isFour,isFive,isNoLimit = true;
	/**
	 * The price strings hold the seekbar cursor labels. "¥ 0" on the left and the hotel_price
	 * string on the right are the unset values that okBtn tests for.
	 */
	private String mLeftPrice="¥ 0",mRightPrice="",mStarsText="";
	private String mStars = "" ;
	private int mLeftSelection = 0,mRightSelection = 0;
	private View mPopupWindowView;
	/**
	 * These start at 0, -1 and -1, the same values cancelPriceImg restores. mCityId is set from
	 * the city only at query time and only for a city whose type is not 3.
	 */
	private int lePr = 0,rigPr = -1,mCityId = -1;
	private String mHotelName = "";
	/**
	 * These are filled by a location fix, or copied from a type-3 city at query time, and stay 0.0
	 * until then.
	 */
	private double mLatitude, mLongitude;

	private LocationClient mLocationClient;
	/**
	 * 实例化对象 获得 HotelExternalFragment
	 * @return HotelExternalFragment
	 */
	public static HotelExternalFragment getInstance(City city ,int type) {
		// The city may be null; init then falls back to the default type-3 city.
		HotelExternalFragment instance = new HotelExternalFragment();
		Bundle args = new Bundle();
		args.putSerializable("city", city);
		args.putInt("type", type);
		instance.setArguments(args);
		return instance;
	}
	
	/**
	 * This is called from setUpView after the views are found, because it writes to mCityTv.
	 */
	protected void init() {
		Bundle args = getArguments();
		if (args != null) {
			this.mCity = (City) args.getSerializable("city");
			this.mType = args.getInt("type");
		}
		// A type 3 city has no plain city name to show, so the default city 首尔 is searched by
		// its position instead.
		if(mCity != null && mCity.getType()!= 3){
			mCityTv.setText(mCity.getCityName());
			mCityTv.setTextSize(16);
		}else{
			mCityTv.setText("首尔");
			mCity = new City(3, "定位", 1, "首尔");
			mCity.setLatitude(37.5665);
			mCity.setLongitude(126.978);
		}
		
		mRightPrice = context.getResources().getString(R.string.hotel_price);
	}
	
	@Override
	protected int getInflateLayout() {
		return R.layout.fragment_external_hotel;
	}

	@Override
	protected void getBundle(Bundle bundle) {
		
	}

	@Override
	protected void setUpView(View view) {
		mCityLyout = (LinearLayout) view.findViewById(R.id.cityLyout);
		mTimeLyout = (LinearLayout) view.findViewById(R.id.timeLyout);
		mKeyWordLyout = (LinearLayout) view.findViewById(R.id.keyWordLyout);
		mEvaluateLyout = (LinearLayout) view.findViewById(R.id.evaluateLyout);
		mMyLocLyout = (LinearLayout) view.findViewById(R.id.myLocLyout);
		mQueryBtn = (Button) view.findViewById(R.id.queryBtn);
		mCityTv = (TextView) view.findViewById(R.id.cityTv);
		mInTv = (TextView) view.findViewById(R.id.inTv);
		mOutTv = (TextView) view.findViewById(R.id.outTv);
		mTimeTv = (TextView) view.findViewById(R.id.timeTv);
		mPriceTv = (TextView) view.findViewById(R.id.priceTv);
		mKeyTv = (TextView) view.findViewById(R.id.keyTv);
		mCancelNameImg = (ImageView) view.findViewById(R.id.cancelNameImg);
		mCancelPriceImg = (ImageView) view.findViewById(R.id.cancelPriceImg);

		init();

		mCityLyout.setOnClickListener(this);
		mTimeLyout.setOnClickListener(this);
		mKeyWordLyout.setOnClickListener(this);
		mEvaluateLyout.setOnClickListener(this);
		mMyLocLyout.setOnClickListener(this);
		mQueryBtn.setOnClickListener(this);
		mCancelNameImg.setOnClickListener(this);
		mCancelPriceImg.setOnClickListener(this);
		
		// The popup holder is created once and reused, while showDownPopupWindow inflates a new
		// content view for each opening.
		mDownPopupView = new DownPopupView();
		// 获得当前时间并格式化
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		// Check-in is today in yyyy-MM-dd form. The night count is fixed at 1 here and is
		// recomputed from the two dates only when the calendar returns.
		mDateIn = df.format(new Date());
		mDateOut = DateUtil.getAfterMonth(1);
		// 显示入住和离店日期
		mInTv.setText(DateUtil.getDate2(mDateIn));
		mOutTv.setText(DateUtil.getDate2(mDateOut));
		mTimeTv.setText("共1晚");
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The prices are converted only here. getPrice turns a label such as "¥ 300" into 300 and
		// turns any unlisted label into -1.
		case R.id.queryBtn:
			// 将价格转换成int类型。
			if (!TextUtils.isEmpty(mLeftPrice)) {
				lePr = getPrice(mLeftPrice);
			}
			if (!TextUtils.isEmpty(mRightPrice)) {
				rigPr = getPrice(mRightPrice);
			}
			// A type-3 city sends its coordinates and leaves mCityId as it was. Any other city
			// sends its id and keeps the last coordinates.
			if (mCity != null) {
				if (mCity.getType() != 3) {
					mCityId = mCity.getId();
				} else if (mCity.getType() == 3) {
					mLongitude = mCity.getLongitude();
					mLatitude = mCity.getLatitude();
				}
			}

			// When no star choice has been confirmed, "-1" is sent.
			if (TextUtils.isEmpty(mStars)) {
				mStars = "-1";
			}
			IntentHelper.gotoJourneyHotelListAct(context, mHotelName, mStars, mCityId, lePr, rigPr, mType, mLongitude, mLatitude, mDateIn, mDateOut);
			break;
		case R.id.timeLyout:
			IntentHelper.gotoJourneyHotelCalendarActivity(context, mDateIn, mDateOut, RequestCode.HOTEL_EXT_TIME);
			break;
		case R.id.cityLyout:
			IntentHelper.gotoJourneyCityListActivity(context, mCity, mCityType, RequestCode.HOME_EXT_CITY);
			break;
		case R.id.myLocLyout:
			// The fix arrives later in a callback. Until it does, mCity still holds the previous
			// city and the label reads "定位中".
			initCity();
			mCityId = -1; //不给cityid
			break;
		case R.id.keyWordLyout:
			IntentHelper.gotoJourneyHotelSearchActivity(context, RequestCode.HOTEL_EXT_NAME);
			break;
		case R.id.cancelNameImg:
			mHotelName = "";
			mKeyTv.setText(getResources().getString(R.string.hotel_gjz));
			mCancelNameImg.setVisibility(View.GONE);
			break;
		case R.id.evaluateLyout:
			// The popup is inflated fresh, so each row starts with its layout background. The
			// saved flags then paint the selected rows yellow, so the choices survive reopening.
			showDownPopupWindow();
			if(isNoLimit) mNoLimitLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			if(isTwo)mTwoLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			if(isThree)mThreeLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			if(isFour)mFourLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			if(isFive)mFiveLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			break;
		case R.id.cancelPriceImg:
			// This restores price and star state to the field defaults. Zeroing both selections
			// stops the next popup from moving the seekbar cursors back.
			isNoLimit = true;
			isTwo = false;
			isThree = false;
			isFour = false;
			isFive = false;
			mStars = "";
			lePr = 0;
			rigPr = -1;
			mLeftPrice = "¥ 0";
			mRightPrice = context
					.getResources().getString(R.string.hotel_price);
			mPriceTv.setText(getResources().getString(R.string.hotel_jg));
			mLeftSelection = 0;
			mRightSelection = 0;
			mCancelPriceImg.setVisibility(View.GONE);
			break;
		case R.id.cancelBtn:
			// Cancel only dismisses the popup. Flags and price labels changed while it was open
			// stay changed.
			mDownPopupView.dismissDialog();
			break;
			
		case R.id.twoLyout:
			// Each star row flips its own flag and colour, then setNoLimitBg brings the "no limit"
			// row in line.
			if(isTwo == false){
				isTwo = true;
				mTwoLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			}else{
				isTwo = false;
				mTwoLyout.setBackgroundResource(R.drawable.hotel_stars_gary_bg);
			}
			setNoLimitBg();
			break;
			
		case R.id.threeLyout:
			if(isThree == false){
				isThree = true;
				mThreeLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			}else{
				isThree = false;
				mThreeLyout.setBackgroundResource(R.drawable.hotel_stars_gary_bg);
			}
			setNoLimitBg();
			break;

		case R.id.fourLyout:
			if(isFour == false){
				isFour = true;
				mFourLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			}else{
				isFour = false;
				mFourLyout.setBackgroundResource(R.drawable.hotel_stars_gary_bg);
			}
			setNoLimitBg();
			break;

		case R.id.fiveLyout:
			if (isFive == false) {
				isFive = true;
				mFiveLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			} else {
				isFive = false;
				mFiveLyout.setBackgroundResource(R.drawable.hotel_stars_gary_bg);
			}
			setNoLimitBg();
			break;

		case R.id.noLimitLyout:
			// Selecting "no limit" clears all four star flags. Tapping it while already selected
			// turns it off only if some star is chosen, so at least one of the five flags is
			// always true.
			if (isNoLimit == false) {
				isNoLimit = true;
				mTwoLyout.setBackgroundResource(R.drawable.hotel_stars_gary_bg);
				mThreeLyout.setBackgroundResource(R.drawable.hotel_stars_gary_bg);
				mFourLyout.setBackgroundResource(R.drawable.hotel_stars_gary_bg);
				mFiveLyout.setBackgroundResource(R.drawable.hotel_stars_gary_bg);
				mNoLimitLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
				isTwo = false;
				isThree = false;
				isFour = false;
				isFive = false;
			}else {
				if(isTwo||isThree||isFour||isFive){
					isNoLimit = false;
					mNoLimitLyout.setBackgroundResource(R.drawable.hotel_stars_gary_bg);
				}
			}
			break;
			
		case R.id.okBtn:
			// This builds the label text and the comma list together. For example, two and four
			// stars give "二星及以下经济/四星高档/" and "2,4,". Four branches then cover a lower price only,
			// an upper price only, neither, and both, and each trims the trailing "/".
			mPriceTv.setText("");
			mStarsText = "";
			mStars = "";
			if(isTwo) {
				mStarsText += "二星及以下经济/";
				mStars +="2,";
			}
			if(isThree) {
				mStarsText += "三星舒适/";
				mStars +="3,";
			}
			if(isFour) {
				mStarsText += "四星高档/";
				mStars +="4,";
			}
			if(isFive) {
				mStarsText += "五星豪华/";
				mStars +="5,";
			}
			if(isNoLimit) {
				mStarsText +="星级/";
				mStars +="-1,";
			}
			
			// Here only the lower end is set. For example, "¥ 300" with "no limit" on shows "¥
			// 300以上".
			if((!TextUtils.isEmpty(mLeftPrice))&&!"¥ 0".equals(mLeftPrice)&&(TextUtils.isEmpty(mRightPrice)||getResources().getString(R.string.hotel_price).equals(mRightPrice))){
				if (isNoLimit) {

					mPriceTv.setText(mLeftPrice + "以上");

				} else {
					mPriceTv.setText((mLeftPrice+"以上/" + mStarsText).substring(0,(mLeftPrice+"以上/" + mStarsText).length()-1));

				}

			}else if ((!TextUtils.isEmpty(mRightPrice)&&!getResources().getString(R.string.hotel_price).equals(mRightPrice) && (TextUtils.isEmpty(mLeftPrice)||"¥ 0".equals(mLeftPrice)))){

				if (isNoLimit) {

					mPriceTv.setText(mRightPrice + "以下");
				} else {
					mPriceTv.setText((mRightPrice+"以下/" +mStarsText).substring(0, (mRightPrice+"以下/"+mStarsText).length()-1));
					}

			}else if (((TextUtils.isEmpty(mRightPrice) && TextUtils.isEmpty(mLeftPrice)||(getResources().getString(R.string.hotel_price).equals(mRightPrice)&&"¥ 0".equals(mLeftPrice))))){
				if (isNoLimit) {
					mPriceTv.setText("价格/星级");

				} else {
					mPriceTv.setText(mStarsText.substring(0, mStarsText.length()-1));
				}

			}else if (!TextUtils.isEmpty(mRightPrice) && !getResources().getString(R.string.hotel_price).equals(mRightPrice) && (!TextUtils.isEmpty(mLeftPrice)&&!"¥ 0".equals(mLeftPrice))) {

				if (isNoLimit) {

					mPriceTv.setText(mLeftPrice + "~" + mRightPrice);

				} else {
					mPriceTv.setText((mLeftPrice+"~"+mRightPrice+"/"+mStarsText).substring(0, (mLeftPrice+"~"+mRightPrice+"/"+mStarsText).length()-1));

				}

			}
			// mStars cannot be empty here because at least one flag is true. For example, "3,5,"
			// becomes "3,5".
			mStars =mStars.substring(0, mStars.length()-1);
			mDownPopupView.dismissDialog();
			// The clear icon is hidden only when the label equals the hotel_jg string.
			if(getResources().getString(R.string.hotel_jg).equals(mPriceTv.getText().toString())){
				mCancelPriceImg.setVisibility(View.GONE);
			}else{
				mCancelPriceImg.setVisibility(View.VISIBLE);
				}
			break;
			
		default:
			break;
		}
	}
	
	/** 定位 获取城市数据 */
	private void initCity() {
		// Any earlier client is stopped first, so only the newest request delivers a fix. The
		// callback stops its own client after the first result.
		mCityTv.setText("定位中");
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mLocationClient = BDLocationUtil.getLocation(context, new BDLocationUtil.LocationSuccessListener() {

			@Override

			public void dealWithLocationData(BDLocation location) {
				mLocationClient.stop();
				String cname = location.getCity();
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
				if (!TextUtils.isEmpty(cname)) {
					mCityTv.setText(location.getAddrStr());
					mCityTv.setTextSize(11);
				} else {
					// Even without a city name, a type-3 city is built from the returned
					// coordinates and labelled "定位失败".
					cname = "定位失败";
					mCityTv.setText(cname);
					mCityTv.setTextSize(16);
				}
				// The new city replaces any city chosen from the list, so the next query searches
				// by these coordinates.
				mCity = new City(3, "定位", 1, cname);
				mCity.setLatitude(mLatitude);
				mCity.setLongitude(mLongitude);
			}

		});
	}

	@Override
	public void onDestroyView() {
		// Stopping here keeps a late fix from writing to views that are being released.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回时未带数据（如直接按返回键）则不处理
		if (data == null) {
			return;
		}
		// HOTEL_EXT_TIME, HOME_EXT_CITY and HOTEL_EXT_NAME match the request codes passed to IntentHelper for the calendar, the
		// city list and the hotel search.
		if (requestCode == RequestCode.HOTEL_EXT_TIME) {
			mDateIn = data.getStringExtra("dateIn");
			mDateOut = data.getStringExtra("dateOut");
			mInTv.setText(DateUtil.getDate2(mDateIn));
			mOutTv.setText(DateUtil.getDate2(mDateOut));
			// The night count is taken from the two returned dates, unlike the fixed "共1晚" set at
			// startup.
			int day = DateUtil.getDistance(mDateIn, mDateOut);
			mTimeTv.setText("共" + day + "晚");
		} else if (requestCode == RequestCode.HOME_EXT_CITY) {
			mCity = (City) data.getSerializableExtra("city");
			// If the result carries no type, 2 is used, and that value is handed back the next
			// time the city list opens.
			mCityType = data.getIntExtra("type", 2);
			mCityTv.setTextSize(16);
			mCityTv.setText(mCity.getCityName());
		} else if(requestCode == RequestCode.HOTEL_EXT_NAME){
			String name = data.getStringExtra("name");
			// An empty returned name leaves the name, the keyword text and the clear icon as they
			// were.
			if(!TextUtils.isEmpty(name)){
				mHotelName = name;
				mKeyTv.setText(mHotelName);
				mCancelNameImg.setVisibility(View.VISIBLE);
			}
		}
	}
	
	//显示酒店价格范围和星级的pop
	private void showDownPopupWindow() {
		// A new view and new listeners are created on each opening, which is why the star and
		// seekbar fields are reassigned every time.
		mPopupWindowView = LayoutInflater.from(context).inflate(R.layout.popup_down_hotel_stars, null);
		mTwoLyout = (LinearLayout) mPopupWindowView.findViewById(R.id.twoLyout);
		mThreeLyout = (LinearLayout) mPopupWindowView.findViewById(R.id.threeLyout);
		mFourLyout = (LinearLayout) mPopupWindowView.findViewById(R.id.fourLyout);
		mFiveLyout = (LinearLayout) mPopupWindowView.findViewById(R.id.fiveLyout);
		mNoLimitLyout = (LinearLayout) mPopupWindowView.findViewById(R.id.noLimitLyout);
		mSeekbar = (RangeSeekbar) mPopupWindowView.findViewById(R.id.seekbar);
		mCancelBtn = (Button) mPopupWindowView.findViewById(R.id.cancelBtn);
		mOkBtn = (Button) mPopupWindowView.findViewById(R.id.okBtn);
		mCancelBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		mTwoLyout.setOnClickListener(this);
		mThreeLyout.setOnClickListener(this);
		mFourLyout.setOnClickListener(this);
		mFiveLyout.setOnClickListener(this);
		mNoLimitLyout.setOnClickListener(this);
		mDownPopupView.popUpMenu(mPopupWindowView ,context);
		// Positions are restored only when both the selection and the part length are non-zero.
		// mSeek is set only by the cursor callbacks below.
		if(!(mLeftSelection==0)&&!(mSeek==0)){
			mSeekbar.setLeftSelection(mLeftSelection, mSeek);
		}
		if(!(mRightSelection==0)&&!(mSeek==0)){
			mSeekbar.setRightSelection(mRightSelection, mSeek);
		}
		
		// Cursor moves write straight into the shared price labels and selections. Nothing is
		// converted until the query button is pressed.
		mSeekbar.setOnCursorChangeListener(new RangeSeekbar.OnCursorChangeListener() {
			@Override
			public void onRightCursorChanged(int selection,
					String selectionText) {
				mRightSelection = selection;
				mRightPrice = selectionText ;
				mSeek = mSeekbar.getPartLength();
			}
			@Override
			public void onLeftCursorChanged(int selection, String selectionText) {
				mLeftSelection = selection;
				mLeftPrice = selectionText ;
				mSeek = mSeekbar.getPartLength();	
			}
		});
	}
	
	//点击星级后同步“不限”的选中状态：有星级选中时取消“不限”，全部取消时恢复“不限”。
	private void setNoLimitBg(){
		// For example, starting from "no limit", tapping three sets isThree and clears "no limit".
		// Tapping three again leaves every flag false, so "no limit" is turned back on.
		if(isNoLimit){
			isNoLimit = false;
			mNoLimitLyout.setBackgroundResource(R.drawable.hotel_stars_gary_bg);
		}
		
		if(!isTwo&&!isThree&&!isFour&&!isFive&&!isNoLimit){
			isNoLimit = true;
			mNoLimitLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
		}
	}
	
	/**
	 * This serves both price ends and needs an exact label match, space included. For example, "¥
	 * 450" gives 450, while "¥ 200" or the hotel_price string gives -1.
	 */
	private int getPrice (String leftPrice) {
		int lePr = 0;
		if("¥ 0".equals(leftPrice)){
			lePr = 0;
		}else if("¥ 150".equals(leftPrice)){
			lePr = 150;
		}else if("¥ 300".equals(leftPrice)){
			lePr = 300;
		}else if("¥ 450".equals(leftPrice)){
			lePr = 450;
		}else if("¥ 600".equals(leftPrice)){
			lePr = 600;
		}else if("¥ 1000".equals(leftPrice)){
			lePr = 1000;
		}else {
			lePr =-1;
		}
		return lePr;
	}
	
}
