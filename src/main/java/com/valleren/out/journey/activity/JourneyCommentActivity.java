/*
 * Shows the comment list for one item, identified by the bundle's "id", loading it in pages from
 * the server, and lets a logged-in user post a new comment. setUpView wires the views and starts
 * the first load. Pull gestures call getTravelsList with a direction that picks the paging anchor
 * and decides whether results go to the front or the back of mArrayList. The comment bar and the
 * editor panel swap visibility through changeEdt. A layout listener sets two flags from the window
 * height, and onBackPressed reads them to decide whether back closes the editor or the screen.
 */
package com.valleren.out.journey.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.HttpResponseListener;
import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.Topbar;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.JourneyCommentAdapter;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.model.MemberComment;
import com.valleren.util.JsonUtil;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JourneyCommentActivity extends AbsBaseFragmentActivity implements
		View.OnClickListener {

	private Topbar topbar;
	private PullToRefreshListView mListView;
	private ArrayList<MemberComment> mArrayList;
	/**
	 * Id read from the bundle's "id" key and sent with every list and post request; it stays 0
	 * when no bundle is given.
	 */
	private long mId;
	/**
	 * Count sent with each list request.
	 */
	private int mNumber = 20;
	private JourneyCommentAdapter mAdapter;

	private RelativeLayout mRootLyout, commentRela;
	private EditText editText;
	private InputMethodManager inputManager;

	private LoadView mLoadView;

	/**
	 * Set by the layout listener when the keyboard looks open or closed; both flags are reset only
	 * in changeEdt(false).
	 */
	private boolean isEditOpen;
	private boolean isEditClose;
	private LinearLayout commentLin;
	private TextView numberTv;
	private ImageView cancelImg;

	@Override
	protected void setUpView(View view) {
		topbar = (Topbar) $(R.id.topbar);
		editText = (EditText) view.findViewById(R.id.edit);
		topbar.setVisibility(View.VISIBLE);
		topbar.showConfig("评论", 0, new Topbar.TopBarListener() {

			@Override
			public void onButton3Click(View v) {

			}

			@Override
			public void onButton2Click(View v) {

			}

			@Override
			public void onButton1Click(View v) {
				// Hides the keyboard through the decor view's window token before finishing.
				keyBoardCancleOrShow(false);
				finish();
			}
		});

		mLoadView = (LoadView) view.findViewById(R.id.loadView);
		mListView = (PullToRefreshListView) $(R.id.list);
		mRootLyout = (RelativeLayout) $(R.id.rootLyout);
		commentRela = (RelativeLayout) $(R.id.commentRela);
		commentLin = (LinearLayout) $(R.id.commentLin);
		cancelImg = (ImageView) $(R.id.cancelImg);
		numberTv = (TextView) $(R.id.numberTv);

		commentRela.setOnClickListener(this);
		cancelImg.setOnClickListener(this);

		// mArrayList holds all loaded comments, and the adapter is handed this same list after
		// each successful load.
		mArrayList = new ArrayList<MemberComment>();
		mAdapter = new JourneyCommentAdapter(context);
		mListView.setAdapter(mAdapter);

		// Fetched here, before any listener below can call keyBoardCancleOrShow.
		inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mRootLyout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					public void onGlobalLayout() {
						// The root view spans the window, so its height minus this layout's height
						// is the space the keyboard takes. If getScreenHeight returns 1920, the
						// threshold is 480: an 800 px gap sets isEditOpen and a 0 gap sets
						// isEditClose. Neither flag is cleared here, so after one open and one
						// close both stay true until changeEdt(false).
						int heightDiff = mRootLyout.getRootView().getHeight()
								- mRootLyout.getHeight();
						if (heightDiff > PixelUtil.getScreenHeight(context) / 4) {
							isEditOpen = true;
						} else {
							isEditClose = true;
						}
					}
				});

		editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		editText.setGravity(Gravity.START);
		editText.setSingleLine(false);
		editText.setHorizontallyScrolling(false);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against 150, for example "12/150"; clearing the text in
				// changeEdt resets it to "0/150".
				numberTv.setText(s.length() + "/150");
			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Done action posts, and returning false leaves the event unconsumed.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String str = editText.getText().toString();

					if (!TextUtils.isEmpty(str)) {
						// The dialog is dismissed when addTravelsComment's reply comes.
						showProgressDialog();
						addTravelsComment(str);
					} else {
						showToast("请输入评论内容");
					}
				}
				return false;
			}
		});

		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down asks for newer comments and pull-up for older ones.
						getTravelsList(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getTravelsList(0);
					}
				});

		mLoadView.loading();
		// Initial load: -1 sends anchor 0 and, on failure, shows the retry view instead of a
		// toast.
		getTravelsList(-1);

	}

	@Override
	protected void getBundle(Bundle bundle) {
		if (bundle != null) {
			mId = bundle.getLong("id");
		}
	}

	@Override
	protected int getInflateLayout() {
		return R.layout.act_strategy_comment_list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commentRela:
			// Users who are not logged in go to the login screen instead of the editor.
			if (!Application.getInstance().isLogin()) {
				IntentHelper.gotoLoginAct(context);
			} else {
				changeEdt(true);
				keyBoardCancleOrShow(true);
			}
			break;
		case R.id.cancelImg:
			changeEdt(false);
			keyBoardCancleOrShow(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 添加评论
	 */
	private void addTravelsComment(String comment) {

		HttpResponseListener listener = new HttpResponseListener() {

			@Override
			public void onComplete(Object o, String s) {
				try {
					// Any exception while reading the reply is caught below and shown as a network
					// error.
					int ok = JsonUtil.opt(s, "ok", Integer.class);
					if (ok == 1) {
						dismissProgressDialog();
						changeEdt(false);
						keyBoardCancleOrShow(false);
						// Direction 1 fetches items newer than the current first one and prepends
						// them, so the posted comment can be added at the top without reloading
						// the whole list.
						getTravelsList(1);
					} else {
						String msg = JsonUtil.opt(s, "msg", String.class);
						if (TextUtils.isEmpty(msg)) {
							showToast("数据异常");
						} else {
							showToast(msg);
						}
						dismissProgressDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.net_error));
					dismissProgressDialog();
				}
			}

			@Override
			public void onError(Object o, HTTPException e) {
				showToast(getString(R.string.net_error));
				dismissProgressDialog();
			}
		};

		HttpHelper.addTravelsComment(Application.getInstance().getAccountId(),
				mId, comment, listener);
	}

	/**
	 * 获取旅游圈评论列表
	 * 
	 * @param direct -1 初始化, 0 加载更早的, 1 刷新最新的
	 */
	private void getTravelsList(final int direct) {

		// Anchor id for the server: the first item for a refresh, the last item for loading more,
		// and 0 when the list is empty or on the initial load. With items whose first id is 50 and
		// last is 31, a pull-down sends 50 and a pull-up sends 31.
		long lastId = 0;
		if (direct == -1) {// 初始化进来
			lastId = 0;
		} else if (direct == 0) {// 上拉加载更多
			if (mArrayList != null && mArrayList.size() > 0) {
				lastId = mArrayList.get(mArrayList.size() - 1).getId();
			}
		} else if (direct == 1) {// 刷新最新
			if (mArrayList != null && mArrayList.size() > 0) {
				lastId = mArrayList.get(0).getId();
			}
		}
		HttpHelper.getTravelsList(direct, lastId, mNumber, mId,
				new HttpHelper.JourneyHttpResponseListener() {
					public void onSucceed(Object tag, JSONObject data) {
						// Ends the pull animation whether or not data came back.
						mListView.onRefreshComplete();
						JSONArray list = data.optJSONArray("list");
						if (list != null && list.length() > 0) {
							ArrayList<MemberComment> thisArrayList = new ArrayList<MemberComment>();
							for (int i = 0; i < list.length(); i++) {
								JSONObject object = list.optJSONObject(i);
								MemberComment comment = new MemberComment(
										object, 3);
								thisArrayList.add(comment);
							}

							// Refresh results go in front of the existing items, while initial and
							// older pages are appended.
							if (direct == 1) {
								mArrayList.addAll(0, thisArrayList);

							} else {
								mArrayList.addAll(thisArrayList);
							}

							mAdapter.setData(mArrayList);
							mAdapter.notifyDataSetChanged();
						} else if (direct != -1
								&& (list == null || list.length() == 0)) {
							// Only pulls report an empty page with a toast; the initial load
							// leaves that to the empty view below.
							showToast("无数据");
						}

						// The empty view shows whenever the list is empty. Once there are items,
						// the list is shown unless the editor is open; the loading view is closed.
						if (mArrayList.size() == 0) {
							mLoadView.noData();
						} else if (mArrayList.size() > 0
								&& commentLin.getVisibility() != View.VISIBLE) {
							mListView.setVisibility(View.VISIBLE);
							mLoadView.close();
						} else if (mArrayList.size() > 0
								&& direct == -1) {
							// With the editor open, only the initial load closes the loading view;
							// the list stays hidden until changeEdt(false) shows it.
							mLoadView.close();
						}
					};

					public void onError(Object tag, String errorMessage) {
						mListView.onRefreshComplete();
						if (direct == -1) {
							mLoadView.noNetWork(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									mLoadView.loading();
									// Retry clears the list so the fresh load starts from anchor 0
									// with nothing left over.
									mArrayList.clear();
									getTravelsList(-1);
								}
							});
						} else {
							showToast(getString(R.string.net_error));
						}
					};
				});
	}

	@Override
	public void onBackPressed() {
		// Back closes the editor only after the keyboard has been seen both open and closed since
		// the last changeEdt(false); otherwise the screen closes.
		if (isEditClose && isEditOpen) {
			changeEdt(false);
		} else {
			super.onBackPressed();
		}
	}

	private void changeEdt(boolean isEdt) {

		// Closing restores the comment bar and either the list or the empty view, resets both
		// keyboard flags and clears the typed text.
		if (!isEdt) {
			commentRela.setVisibility(View.VISIBLE);
			commentLin.setVisibility(View.GONE);
			if (mArrayList.size() > 0) {
				mListView.setVisibility(View.VISIBLE);
				mLoadView.close();
			} else {
				mLoadView.noData();
			}
			editText.clearFocus();
			isEditClose = false;
			isEditOpen = false;
			editText.setText("");
		} else {
			// Opening hides the bar and the list so the editor panel takes their place, then
			// focuses the field.
			commentRela.setVisibility(View.GONE);
			commentLin.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mLoadView.close();
			editText.requestFocus();
		}

	}

	/**
	 * 取消或者显示键盘
	 */
	public void keyBoardCancleOrShow(boolean isSHow) {
		View v = getWindow().peekDecorView();
		// Showing, or a missing decor view, goes through toggleSoftInput; hiding needs the decor
		// view's window token.
		if (isSHow || null == v) {
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
