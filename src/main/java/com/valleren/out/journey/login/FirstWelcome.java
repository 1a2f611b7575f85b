/*
 * Shows a swipeable welcome pager with one page for each entry in pageImg plus a final page, and a
 * row of dot indicators for the image pages only. Swiping onto the final page closes the screen;
 * if the user is not logged in it opens login first, after an 800 ms delay. The top bar's right
 * text skips straight to login, and the static showLoginAndRegBut flag decides whether register
 * and login buttons are shown. Every bitmap loaded for the pages is kept in bitmapList so
 * onDestroy can recycle them.
 */
package com.valleren.out.journey.login;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.application.Application;
import com.valleren.out.journey.R;
import com.valleren.util.ImageUtil;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;
import java.util.List;

public class FirstWelcome extends AbsBaseFragmentActivity {
	/**
	 * Read once by registrationLogin during setUpView, so it has to be set before this activity is
	 * created for the buttons to appear.
	 */
	public static boolean showLoginAndRegBut = false;

	private ViewPager pagerView;

	/**
	 * With three entries there are four pages (positions 0 to 3) and three indicator dots.
	 */
	private int[] pageImg = new int[] { R.drawable.loading_bg,R.drawable.loading_bg,R.drawable.loading_bg };

	//存放所有引导页Bitmap的集合，便于回收
	private ArrayList<Bitmap> bitmapList;
	//存放所有引导页View的集合，用于填充ViewPager
	private ArrayList<View> mListViews;
	//存放所有引导页ImageView的控件数组，用于显示当前显示引导页的位置
	private ImageView[] imageViews;
	//显示当前显示引导页位置的容器
	private ViewGroup group;
	private Handler handler = new Handler();

	@Override
	protected void setUpView(View view) {
		init();
	}

	@Override
	protected int getInflateLayout() {
		return R.layout.login_welcome;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		LoginTopbar topbar = (LoginTopbar) findViewById(R.id.cv_topbar);
		topbar.setmClickListener(new LoginTopbar.MClickListener() {

			@Override
			public void onLeftClick(View v) {
				finish();
			}

			@Override
			public void onRightClick(View v) {
				LoginHandler.goLoginAct(context);
				finish();
			}
		});
		topbar.getLeftImg().setVisibility(View.INVISIBLE);
		topbar.getRightText().setText(R.string.skip);
		pagerView = (ViewPager) $(R.id.pager);
		group = (ViewGroup) $(R.id.viewGroup);
		registrationLogin();
		bitmapList=new ArrayList<Bitmap>();
		mListViews = new ArrayList<View>();
		initData();
		PAdapter adapter = new PAdapter(mListViews);
		pagerView.setAdapter(adapter);
		pagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// For positions 0 to 2, the selected dot gets the focused image and all the others
				// get the plain one; position 3 has no dot.
				if (position < pageImg.length) {
					for (int i = 0; i < pageImg.length; i++) {
						imageViews[position].setImageResource(R.drawable.welcome_page_indicator_focused);
						if (position != i) {
							imageViews[i].setImageResource(R.drawable.welcome_page_indicator);
						}
					}
				}
				// Position 3 is the extra last page. Landing on it leaves the screen; the 800 ms
				// delay before opening login keeps that page visible briefly.
				if (position == pageImg.length) {
					if(!Application.getInstance().isLogin()){
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								LoginHandler.goLoginAct(context);
								finish();
						
							}
						}, 800);
						
					}else{
						finish();
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// 阻止父容器拦截滑动事件
				 pagerView.getParent().requestDisallowInterceptTouchEvent(true);
			}
		});
	}

	private void initData() {
		// The loop runs one step past pageImg.length; the extra page at i == 3 uses
		// bgd_welcom_last instead of a pageImg entry.
		for (int i = 0; i < pageImg.length + 1; i++) {
			RelativeLayout ll = new RelativeLayout(context);

			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			ll.addView(img);

			if (i < pageImg.length) {
				Bitmap myBitmap = ImageUtil.readBitMap(context, pageImg[i]);
				img.setImageBitmap(myBitmap);
				// Every loaded bitmap is tracked so it can be recycled in onDestroy.
				bitmapList.add(myBitmap);
			} else {
				Bitmap myBitmap = ImageUtil.readBitMap(context, R.drawable.bgd_welcom_last);
				img.setImageBitmap(myBitmap);
				bitmapList.add(myBitmap);
			}
			mListViews.add(ll);
		}

		imageViews = new ImageView[pageImg.length];
		for (int i = 0; i < pageImg.length; i++) {
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(PixelUtil.dp2px(context, 4), 0, PixelUtil.dp2px(context, 4), 0);
			imageView.setLayoutParams(llp);
			imageViews[i] = imageView;
			// The first dot starts focused because the pager opens on position 0.
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.welcome_page_indicator_focused);
			} else {
				imageViews[i].setImageResource(R.drawable.welcome_page_indicator);
			}
			group.addView(imageViews[i]);
		}

	}

	@Override
	protected void onDestroy() {
		// Bitmaps that are null or already recycled are skipped, and recycling runs before
		// super.onDestroy.
		if(bitmapList!=null && !bitmapList.isEmpty()){
			for(Bitmap myBitmap :bitmapList){
				if(myBitmap!=null && !myBitmap.isRecycled()){
					myBitmap.recycle();
				}
			}
		}
		super.onDestroy();
	}

	private void registrationLogin() {
		LinearLayout ll_registration_login = (LinearLayout) findViewById(R.id.ll_registration_login);
		Button btn_registration = (Button) findViewById(R.id.btn_registration);
		Button btn_login = (Button) findViewById(R.id.btn_login);
		if (showLoginAndRegBut) {
			ll_registration_login.setVisibility(View.VISIBLE);
			btn_registration.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					enterRegistration();
				}
			});
			btn_login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					enterLogin();
				}
			});
		} else {
			ll_registration_login.setVisibility(View.GONE);
		}
	}

	private void enterRegistration() {
		LoginHandler.startToReg(context);
		finish();
	}

	private void enterLogin() {
		LoginHandler.startToLogin(context);
		finish();
	}

	/**
	 * Serves the prebuilt page views in order. Each view is also its own key object, so
	 * isViewFromObject is an identity check.
	 */
	class PAdapter extends PagerAdapter {
		public List<View> mListViews;

		public PAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
