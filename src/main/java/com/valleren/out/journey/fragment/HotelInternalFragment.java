/*
 * Hotel search form: it collects a city or the device position, stay dates, a hotel-name keyword,
 * a price range and star levels, then passes them all to the hotel list screen through
 * IntentHelper. setUpView binds the views and calls init, which reads the arguments and starts a
 * location lookup when no usable city was given. Row clicks open the city, calendar and name
 * screens, and their results return through onActivityResult, keyed by request code. The
 * price/star popup is rebuilt on each open, and its OK button turns the shared star flags and
 * price labels into summary text and a comma-separated star list that the query button sends.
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
 * One listener serves both the form rows and the popup controls, and onClick dispatches by view
 * id.
 */
public class HotelInternalFragment extends AbsBaseFragment implements View.OnClickListener {
	//城市
	private LinearLayout mCityLyout;
	//入住、离店日期
	private LinearLayout mTimeLyout;
	//关键字
	private LinearLayout mKeyWordLyout;
	//价格/星级
	private LinearLayout mEvaluateLyout;
	//我的位置
	private LinearLayout mMyLocLyout;
	/**
	 * These star rows belong to the popup, so they stay null until showDownPopupWindow first
	 * inflates it, and each later open rebinds them.
	 */
	private LinearLayout mTwoLyout,mThreeLyout,mFourLyout,mFiveLyout,mNoLimitLyout;
	private Button mCancelBtn,mOkBtn;
	private Button mQueryBtn;
	private TextView mCityTv,mInTv,mOutTv,mTimeTv,mKeyTv,mPriceTv;
	private ImageView mCancelNameImg,mCancelPriceImg;
	private RangeSeekbar mSeekbar;
	private City mCity;
	private int mCityType;
	private int mType;
	private DownPopupView mDownPopupView;
	private View mPopupWindowView;
	/**
	 * True exactly when no star level is selected; setNoLimitBg and the no-limit case keep this in
	 * step with the four star flags.
	 */
	private boolean isNoLimit = true;
	/**
	 * Price labels as produced by the seekbar; "¥ 0" and the hotel_price string are the defaults
	 * meaning no lower or upper bound, and getPrice maps them to integers at query time.
	 */
	private String mLeftPrice = "¥ 0";
	private String mRightPrice = "";
	private String mStarsText = "";
	private String mStars = "";
	/**
	 * Saved seekbar cursor positions that let a reopened popup restore its cursors; 0 means the
	 * cursor has not moved.
	 */
	private int mLeftSelection=0;
	private int mRightSelection=0;
	//城市ID
	private int mCityId = -1;
	//价格左
	private int lePr = 0;
	//价格右
	private int rigPr = -1;
	//进入日期
	private String mStartTime;
	//离店日期
	private String mEndTime;
	//宾馆名称
	private String mHotelName = "";
	private boolean isTwo,isThree,isFour,isFive;
	private LocationClient mLocationClient;
	//经度
	private double mLongitude;
	//纬度
	private double mLatitude;
	/**
	 * Seekbar part length captured together with the selections; restoring a cursor requires it to
	 * be nonzero.
	 */
	private int mSeek;
    
    /**
     * The city and type are stored in the fragment arguments, and init reads them back under the
     * same keys.
     */
    public static HotelInternalFragment getInstance(City city, int type) {
    	HotelInternalFragment fragment = new HotelInternalFragment();
    	Bundle b = new Bundle();
    	b.putSerializable("city", city);
    	b.putInt("type", type);
    	fragment.setArguments(b);
    	return fragment;
    }
    
    /**
     * This writes to mCityTv, so it must run after setUpView binds the views. A null city or a
     * type-3 city, the kind initCity builds from a located position, triggers a fresh location
     * lookup instead of showing a name.
     */
    protected void init() {
    	Bundle b = getArguments();
    	if(b != null) {
    		mCity = (City) b.getSerializable("city");
    		mType = b.getInt("type");
    	}
    	
		if(mCity == null || mCity.getType() == 3) {
			initCity();
		} else {
			mCityTv.setText(mCity.getCityName());
			mCityTv.setTextSize(16f);
		}
		
    	// The default upper-price label; okBtn and cancelPriceImg compare against this text to
    	// detect that no upper limit was chosen.
    	mRightPrice = context.getResources().getString(R.string.hotel_price);
    }
    
	@Override
	protected int getInflateLayout() {
		return R.layout.fragment_interna_hotel;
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
		
		// init is called only after every findViewById above, because it may set text on mCityTv.
		init();
		mCityLyout.setOnClickListener(this);
		mTimeLyout.setOnClickListener(this);
		mKeyWordLyout.setOnClickListener(this);
		mEvaluateLyout.setOnClickListener(this);
		mMyLocLyout.setOnClickListener(this);
		mQueryBtn.setOnClickListener(this);
		mCancelNameImg.setOnClickListener(this);
		mCancelPriceImg.setOnClickListener(this);
		mDownPopupView = new DownPopupView();
		// The start date is today in yyyy-MM-dd form and the end date comes from
		// DateUtil.getAfterMonth(1). The nights label starts as a literal here, while after the
		// calendar returns it is computed from the two dates.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		mStartTime = simpleDateFormat.format(new Date());
		mEndTime = DateUtil.getAfterMonth(1);
		mInTv.setText(DateUtil.getDate2(mStartTime));
		mOutTv.setText(DateUtil.getDate2(mEndTime));
		mTimeTv.setText("共1晚");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Converts the price labels to integers, so "¥ 300" becomes 300 and the default upper
		// label becomes -1. A type-3 city contributes its coordinates, and any other city
		// contributes its id.
		case R.id.queryBtn:
			if(!TextUtils.isEmpty(mLeftPrice)) {
				lePr = getPrice(mLeftPrice);
			}
			if(!TextUtils.isEmpty(mRightPrice)) {
				rigPr = getPrice(mRightPrice);
			}
			if(mCity != null) {
				if(mCity.getType() != 3) {
					mCityId = mCity.getId();
				} else if(mCity.getType() == 3){
					mLongitude = mCity.getLongitude();
					mLatitude = mCity.getLatitude();
				}
			}
			// mStars stays empty until OK is pressed, or again after cancelPriceImg, and "-1" is
			// sent in that case.
			if(TextUtils.isEmpty(mStars)) {
				mStars = "-1";
			}
			IntentHelper.gotoJourneyHotelListAct(this.context,mHotelName,mStars,mCityId,lePr,rigPr,mType,mLongitude,mLatitude,mStartTime,mEndTime);
			break;
		//日历日期
		case R.id.timeLyout:
			IntentHelper.gotoJourneyHotelCalendarActivity(this.context, mStartTime, mEndTime, RequestCode.HOTEL_INT_TIME);
			break;
		//城市
		case R.id.cityLyout:
			IntentHelper.gotoJourneyCityListActivity(this.context, mCity, mCityType, RequestCode.HOME_INT_CITY);
			break;
		//我的位置
		case R.id.myLocLyout:
			// Restarts positioning and clears the city id, so the query depends only on the
			// coordinates the location callback stores.
			initCity();
			mCityId = -1;
			break;
		//宾馆名称
		case R.id.keyWordLyout:
			 IntentHelper.gotoJourneyHotelSearchActivity(this.context, RequestCode.HOTEL_INT_NAME);
			break;
		//宾馆名称删除
		case R.id.cancelNameImg:
			mHotelName = "";
			mKeyTv.setText(getResources().getString(R.string.hotel_gjz));
			mCancelNameImg.setVisibility(View.GONE);
			break;
		// Because the popup is inflated anew, the yellow highlights are reapplied here from the
		// saved flags.
		case R.id.evaluateLyout:
			showDownPopupWindow();
			if (isNoLimit) {
				mNoLimitLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			} 
			if(isTwo) {
				mTwoLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			}
			if(isThree) {
				mThreeLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			}
			if(isFour) {
				mFourLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			}
			if(isFive) {
				mFiveLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			}
			break;
		// Restores every price and star field to the same values as its initializer, hides the
		// clear icon and sets the label back to hotel_jg.
		case R.id.cancelPriceImg:
			isNoLimit = true;
			isTwo = false;
			isThree = false;
			isFour = false;
			isFive = false;
			mStars = "";
			lePr = 0;
			rigPr = -1;
			mLeftPrice = "¥ 0";
			mRightPrice = context.getResources().getString(R.string.hotel_price);
			mPriceTv.setText(getResources().getString(R.string.hotel_jg));
			mLeftSelection = 0;
			mRightSelection = 0;
			mCancelPriceImg.setVisibility(View.GONE);
			break;
		case R.id.cancelBtn:
			mDownPopupView.dismissDialog();
			break;
		// Each star row toggles its own flag and background, then setNoLimitBg brings the no-limit
		// option back into line.
		case R.id.twoLyout:
			if(!isTwo) {
				isTwo = true;
				mTwoLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			}else {
				isTwo = false;
				mTwoLyout.setBackgroundResource(R.drawable.hotel_stars_gary_bg);
			}
			setNoLimitBg();
			break;
		case R.id.threeLyout:
			if(!isThree) {
				isThree = true;
				mThreeLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			}else {
				isThree = false;
				mThreeLyout.setBackgroundResource(R.drawable.hotel_stars_gary_bg);
			}
			setNoLimitBg();
			break;
		case R.id.fourLyout:
			if(!isFour) {
				isFour = true;
				mFourLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			}else {
				isFour = false;
				mFourLyout.setBackgroundResource(R.drawable.hotel_stars_gary_bg);
			}
			setNoLimitBg();
			break;
		case R.id.fiveLyout:
			if(!isFive) {
				isFive = true;
				mFiveLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
			}else {
				isFive = false;
				mFiveLyout.setBackgroundResource(R.drawable.hotel_stars_gary_bg);
			}
			setNoLimitBg();
			break;
		// When no-limit is off, tapping it clears all four star flags. When it is already on, it
		// turns off only if some star is selected.
		case R.id.noLimitLyout:
			if(!isNoLimit) {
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
			} else {
				if(isTwo || isThree || isFour || isFive) {
					isNoLimit = false;
					mNoLimitLyout.setBackgroundResource(R.drawable.hotel_stars_gary_bg);
				}
			}
			break;
		// Appends a "label/" and a "n," for each set flag. For example, isThree and isFive give
		// mStars "3,5," and mStarsText "三星舒适/五星豪华/", and both are trimmed of their trailing
		// separator below. Since isNoLimit is true whenever no star is set, at least one entry is
		// always appended, so the trims never run on an empty string.
		case R.id.okBtn:
			mPriceTv.setText("");
			mStarsText = "";
			mStars = "";
			if (isTwo) {
				mStarsText += "二星及以下经济/";
				mStars += "2"+",";
			}
			if (isThree) {
				mStarsText += "三星舒适/";
				mStars += "3"+",";
			}
			if (isFour) {
				mStarsText += "四星高档/";
				mStars += "4"+",";
			}
			if (isFive) {
				mStarsText += "五星豪华/";
				mStars += "5"+",";
			}
			if (isNoLimit) {
				mStarsText += "星级/";
				mStars += "-1"+",";
			}
			// Four display cases: both bounds give "L~R", only a lower bound gives "L以上", only an
			// upper bound gives "R以下", and neither gives the plain label. The star text follows a
			// "/" unless no-limit is set.
			if(!TextUtils.isEmpty(mLeftPrice) && !"¥ 0".equals(mLeftPrice)) {
				if(!TextUtils.isEmpty(mRightPrice) && !getResources().getString(R.string.hotel_price).equals(mRightPrice)) {
					if(isNoLimit) {
						mPriceTv.setText(mLeftPrice+"~"+mRightPrice);
					} else {
						mPriceTv.setText(mLeftPrice+"~"+mRightPrice+"/"+mStarsText.substring(0,mStarsText.length()-1));
					}
				} else {
					if(isNoLimit) {
						mPriceTv.setText(mLeftPrice+"以上");
					} else {
						mPriceTv.setText(mLeftPrice+"以上"+"/"+mStarsText.substring(0,mStarsText.length()-1));
					}
				}
			} else {
				if(!TextUtils.isEmpty(mRightPrice) && !getResources().getString(R.string.hotel_price).equals(mRightPrice)) {
					if(isNoLimit) {
						mPriceTv.setText(mRightPrice+"以下");
					} else {
						mPriceTv.setText(mRightPrice+"以下"+"/"+mStarsText.substring(0,mStarsText.length()-1));
					}
				} else if(TextUtils.isEmpty(mRightPrice) && TextUtils.isEmpty(mLeftPrice) ||
						getResources().getString(R.string.hotel_price).equals(mRightPrice) && "¥ 0".equals(mLeftPrice)) {
					if(isNoLimit) {
						mPriceTv.setText("价格/星级");
					} else {
						mPriceTv.setText(mStarsText.substring(0,mStarsText.length()-1));
					}
				}
			}
			// This drops the trailing comma, so "3,5," becomes "3,5" for the query.
			mStars = mStars.substring(0, mStars.length() - 1);
			mDownPopupView.dismissDialog();
			// The clear icon is shown unless the resulting label equals the hotel_jg string.
			if(getResources().getString(R.string.hotel_jg).equals(mPriceTv.getText().toString())) {
				mCancelPriceImg.setVisibility(View.GONE);
			} else {
				mCancelPriceImg.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Any earlier client is stopped first, so only one lookup remains active. The callback stops
	 * its own client, stores the coordinates, shows the address or a failure text, and replaces
	 * mCity with a type-3 City carrying those coordinates, which the query then uses.
	 */
	private void initCity() {
		mCityTv.setText("定位中");
		mCityTv.setTextSize(16f);
		if(mLocationClient != null) {
			mLocationClient.stop();
		}
		mLocationClient = BDLocationUtil.getLocation(context, new BDLocationUtil.LocationSuccessListener() {
			
			@Override
			public void dealWithLocationData(BDLocation location) {
				mLocationClient.stop();
				String str = location.getCity();
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
				if(!TextUtils.isEmpty(str)) {
					mCityTv.setText(location.getAddrStr());
					mCityTv.setTextSize(11f);
				} else {
					str = "定位失败";
					mCityTv.setText(str);
					mCityTv.setTextSize(16f);
				}
				mCity = new City(3, "定位", 1, str);
				mCity.setLatitude(mLatitude);
				mCity.setLongitude(mLongitude);
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		// The location callback writes to mCityTv, so the client is stopped before the view goes
		// away.
		if(mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroyView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes match those passed in onClick: HOTEL_INT_TIME for dates, HOME_INT_CITY for city and HOTEL_INT_NAME
		// for hotel name.
		if(requestCode == RequestCode.HOTEL_INT_TIME) {
			mStartTime = data.getStringExtra("dateIn");
			mEndTime = data.getStringExtra("dateOut");
			mInTv.setText(DateUtil.getDate2(mStartTime));
			mOutTv.setText(DateUtil.getDate2(mEndTime));
			// The nights label is the DateUtil.getDistance between the returned check-in and
			// check-out dates.
			int day = DateUtil.getDistance(mStartTime, mEndTime);
			mTimeTv.setText("共"+day+"晚");
		} else if(requestCode == RequestCode.HOME_INT_CITY) {
			mCity = (City) data.getSerializableExtra("city");
			// The type defaults to 2 when absent, and it is handed back to the city list the next
			// time that list opens.
			mCityType = data.getIntExtra("type", 2);
			mCityTv.setTextSize(16f);
			mCityTv.setText(mCity.getCityName());
		} else if(requestCode == RequestCode.HOTEL_INT_NAME) {
			String name = data.getStringExtra("name");
			// An empty name leaves the previous keyword and the clear icon unchanged.
			if(!TextUtils.isEmpty(name)) {
				mHotelName = name;
				mKeyTv.setText(mHotelName);
				mCancelNameImg.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The popup is inflated from scratch each time, and every field and listener is rebound to
	 * this fragment. The seekbar cursors are restored only when a selection and the part length
	 * were both recorded earlier. The cursor listener keeps the label text, position and part
	 * length for OK and later reopening.
	 */
	private void showDownPopupWindow() {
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
		mDownPopupView.popUpMenu(mPopupWindowView, context);
		if(mLeftSelection != 0 && mSeek != 0) {
			mSeekbar.setLeftSelection(mLeftSelection,mSeek);
		}
		if(mRightSelection != 0 && mSeek != 0) {
			mSeekbar.setRightSelection(mRightSelection,mSeek);
		}
		mSeekbar.setOnCursorChangeListener(new RangeSeekbar.OnCursorChangeListener() {
			
			@Override
			public void onRightCursorChanged(int location, String textMark) {
				mRightSelection = location;
				mRightPrice = textMark;
				mSeek = mSeekbar.getPartLength();
			}
			
			@Override
			public void onLeftCursorChanged(int location, String textMark) {
				mLeftSelection = location;
				mLeftPrice = textMark;
				mSeek = mSeekbar.getPartLength();
			}
		});
	}
	
	/**
	 * This first clears no-limit, then turns it back on if no star remains. For example,
	 * deselecting the only selected star "3" leaves all four flags false, so no-limit becomes
	 * selected again.
	 */
	private void setNoLimitBg() {
		if (isNoLimit) {
			isNoLimit = false;
			mNoLimitLyout.setBackgroundResource(R.drawable.hotel_stars_gary_bg);
		} 
		if (!isTwo && !isThree && !isFour && !isFive && !isNoLimit) {
			isNoLimit = true;
			mNoLimitLyout.setBackgroundResource(R.drawable.hotel_stars_yellow_bg);
		}
	}
	
    /**
     * Only exact label matches map to the fixed steps 0, 150, 300, 450, 600 and 1000; any other
     * text, such as the default upper label, yields -1.
     */
    private int getPrice(String price) {
    	int pr = 0;
    	if("¥ 0".equals(price)) {
    		pr = 0;
    	} else if("¥ 150".equals(price)) {
    		pr = 150;
    	} else if("¥ 300".equals(price)) {
    		pr = 300;
    	} else if("¥ 450".equals(price)) {
    		pr = 450;
    	} else if("¥ 600".equals(price)) {
    		pr = 600;
    	} else if("¥ 1000".equals(price)) {
    		pr = 1000;
    	} else {
    		pr = -1;
    	}
    	return pr;
    }
}
