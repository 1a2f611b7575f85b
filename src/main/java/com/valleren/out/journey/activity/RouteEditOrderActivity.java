/*
 * Collects the booker's contact details and a list of tourists for a group-tour order, then
 * submits the order. The order parameter arrives from the caller as the serializable "param"
 * extra. Its totalPrice and number fill the header, and number later fixes how many tourists must
 * be picked. The tourist link opens TouristListActivity with request 101, and a result coded 101
 * replaces sList and rebuilds the tourist rows. On submit the fields are checked in order, login
 * is checked, and the contact data and comma-joined tourist ids are written into the same
 * parameter object before HttpHelper.addRouteOrder sends it.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshScrollView2;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.login.LoginDlg;
import com.valleren.out.journey.model.RouteOrderParam;
import com.valleren.out.journey.model.Tourist;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 功能描述：参团填写订单<br>
 */
public class RouteEditOrderActivity extends AbsBaseFragmentActivity implements View.OnClickListener {
    private Topbar topbar;
    private PullToRefreshScrollView2 scroll_view;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_email;
    private TextView tv_person_count;
    private TextView tv_tourist;
    private LinearLayout ll_tourist;
    private ImageView iv_commit;
    private LinearLayout ll_commit;
    private TextView tv_qz;
    private TextView tv_total_price;
    private TextView tv_price_list;
    private Button bt_submit;
    /**
     * Starts empty, so submitting before any tourists are picked fails the count check unless
     * number is zero.
     */
    private ArrayList<Tourist> sList = new ArrayList<>();//所选游客列表
    private RouteOrderParam orderParam;//上个页面的参数


    @Override
    protected int getInflateLayout() {
        return R.layout.act_route_edit_order;
    }

    @Override
    protected void setUpView(View arg0) {
        topbar = (Topbar) $(R.id.top_bar);
        scroll_view = (PullToRefreshScrollView2) $(R.id.scroll_view);
        et_name = (EditText) $(R.id.et_name);
        et_phone = (EditText) $(R.id.et_phone);
        et_email = (EditText) $(R.id.et_email);
        tv_person_count = (TextView) $(R.id.tv_person_count);
        tv_tourist = (TextView) $(R.id.tv_tourist);
        ll_tourist = (LinearLayout) $(R.id.ll_tourist);
        iv_commit = (ImageView) $(R.id.iv_commit);
        ll_commit = (LinearLayout) $(R.id.ll_commit);
        tv_qz = (TextView) $(R.id.tv_qz);
        tv_total_price = (TextView) $(R.id.tv_total_price);
        tv_price_list = (TextView) $(R.id.tv_price_list);
        bt_submit = (Button) $(R.id.bt_submit);

        initData();
    }

    private void initData() {
        // The starting intent must carry a RouteOrderParam under "param", because totalPrice and
        // number are read from it a few lines below and again on submit.
        orderParam = (RouteOrderParam) getIntent().getSerializableExtra("param");
        // Pull-to-refresh is turned off, so the wrapper acts only as a plain scroll container for
        // the form.
        scroll_view.setMode(PullToRefreshBase.Mode.DISABLED);

        topbar.setTitle("填写订单");
        topbar.setBackgroundColor(getResources().getColor(R.color.home_top_bule));
        topbar.showConfig(true, false, false);
        topbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton1Click(View view) {
                finish();
            }

            @Override
            public void onButton2Click(View view) {

            }

            @Override
            public void onButton3Click(View view) {

            }
        });

        tv_tourist.setOnClickListener(this);
        ll_commit.setOnClickListener(this);
        tv_price_list.setOnClickListener(this);
        bt_submit.setOnClickListener(this);

        tv_tourist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_price_list.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tv_total_price.setText(orderParam.totalPrice + "");
        tv_person_count.setText(orderParam.number + "成人");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tourist:
                // The tourist picker opens only for a logged-in user; otherwise the login dialog
                // opens.
                if (Application.getInstance().isLogin()) {
                    Intent touristIntent = new Intent(context, TouristListActivity.class);
                    startActivityForResult(touristIntent, 101);
                } else {
                    startActivity(new Intent(context, LoginDlg.class));
                }

                break;
            case R.id.ll_commit:
                // Toggles the confirmation checkbox; bt_submit reads this selected state as its
                // last check before sending.
                if (iv_commit.isSelected()) {
                    iv_commit.setSelected(false);
                } else {
                    iv_commit.setSelected(true);
                }
                break;

            case R.id.bt_submit:
                // Trimming makes whitespace-only input count as empty in the checks below.
                String name = et_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                String email = et_email.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    et_name.requestFocus();
                    showToast("请填写预定人名字");
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    et_phone.requestFocus();
                    showToast("请填写预定人电话");
                    return;
                }

                if (TextUtils.isEmpty(email)) {
                    et_email.requestFocus();
                    showToast("请填写预定人邮箱");
                    return;
                }

                // Only the presence of an "@" is checked, so for example "a@b" is accepted.
                if (!email.contains("@")) {
                    et_email.requestFocus();
                    showToast("邮箱格式错误");
                    return;
                }
                // The picked count must equal orderParam.number exactly; with number 2, three
                // picks stop here and one pick stops at the next check.
                if (sList.size() > orderParam.number) {
                    showToast("所选游客数量大于之前所选数量");
                    return;
                }

                if (sList.size() < orderParam.number) {
                    showToast("所选游客数量小于之前所选数量");
                    return;
                }


                if (!iv_commit.isSelected()) {
                    showToast("请确认出游条件");
                    return;
                }

                // If the user is not logged in, the login dialog opens and nothing is sent; the
                // typed fields stay in place for the next try.
                if (Application.getInstance().isLogin()) {
                    orderParam.memberid = Application.getInstance().getAccountId();
                    orderParam.linkman = name;
                    orderParam.mobile = phone;
                    orderParam.email = email;
                    // Joins tourist ids with commas and no trailing separator, for example ids 7,
                    // 9 and 12 give "7,9,12".
                    String str = "";
                    for (int i = 0; i < sList.size(); i++) {
                        if (i == 0) {
                            str = str + sList.get(i).getId();
                        } else {
                            str = str + "," + sList.get(i).getId();
                        }
                    }
                    orderParam.contactsIds = str;
                    commitOrder(orderParam);
                } else {
                    startActivity(new Intent(context, LoginDlg.class));
                }


                break;
        }
    }

    /**
     * 初始化所选的游客列表
     */
    private void initTourist(ArrayList<Tourist> sList) {
        // Clearing first keeps rows from piling up when the picker returns more than once; rows
        // are titled with a 1-based index.
        ll_tourist.removeAllViews();
        for (int i = 0; i < sList.size(); i++) {
            View view = View.inflate(context, R.layout.act_edit_order_item, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_title.setText("游客" + (i + 1));
            tv_name.setText(sList.get(i).getName());
            ll_tourist.addView(view);
        }

    }


    /**
     * 提交订单
     */
    private void commitOrder(RouteOrderParam param) {
        // The dialog is dismissed in both the success and the error callback.
        showProgressDialog();
        HttpHelper.addRouteOrder(param, new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject result) {
                dismissProgressDialog();
                showToast("订单提交成功");

                // Result code 101 with no data tells the calling screen the order was placed.
                setResult(101, null);
                finish();

            }

            @Override
            public void onError(Object tag, String errorMessage) {
                dismissProgressDialog();
                showToast(errorMessage);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == 101) {
                // 101 here is this screen's own result code, not RESULT_OK; the returned list
                // replaces sList wholesale.
                sList = (ArrayList<Tourist>) data.getSerializableExtra("list");
                initTourist(sList);
            }
        }
    }
}
