/*
 * Lets the user add or edit one frequent-traveller record. initData reads the Tourist passed under
 * "obj": an empty name means add mode, otherwise the form is prefilled from it. The ctype code
 * decides which sections ll_1, ll_2 and ll_3 show and which fields the save check requires.
 * Pickers and two CountryActivity results fill the birthday, idEndTime, issuePlace and nationality
 * fields. On save the form builds a new Tourist and sends it through HttpHelper.addContacts or
 * updateContacts, and a success sets result code 101 and finishes.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.model.City;
import com.valleren.out.journey.model.Tourist;
import com.valleren.out.journey.model.province.China;
import com.valleren.out.journey.util.IDValidator;
import com.valleren.util.DateUtil;
import com.valleren.util.PixelUtil;
import com.valleren.util.T;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class RouteEditTouristActivity extends AbsBaseFragmentActivity implements
        View.OnClickListener {
    private Topbar topbar;
    private EditText et_name;
    private TextView tv_id_type, tv_zj_time, tv_birthday, tv_country, tv_qfd, tv_hzqfd;
    private ImageView iv_arrow_type, iv_arrow_time, iv_arrow_birthday, iv_arrow_qfd;
    private RadioGroup rg_sex;
    private RadioButton rb_boy, rb_girl;
    private EditText et_id_number, et_phone, et_name_first, et_name_second;
    private Button bt_save;
    private LinearLayout ll_1, ll_2, ll_3, ll_country;

    private PopupWindow popup;
    /**
     * Labels for the drop-down built in showPopupWindow; their order differs from typeItems, and
     * picking one only changes the label text, not ctype.
     */
    private String[] mTitles = {"身份证", "护照", "军官证", "港澳台通行证"};
    private IDValidator validator = new IDValidator();
    private TimePickerView yxqOptions;
    private TimePickerView birthdayOptions;

    private String name;
    /**
     * Document type code as stored on the Tourist: 0 other, 1 ID card, 2 passport, 3 Hong
     * Kong/Macau/Taiwan pass, 4 officer card. The default 1 matches the add-mode layout, where all
     * three extra sections are hidden.
     */
    private int ctype = 1;
    private String contactsID;
    private String surname;
    private String enName;
    private String mobile;

    /**
     * These four values are set only by the edit-mode prefill, the date and city pickers, or
     * onActivityResult, and are saved as they stand; in add mode they stay null until chosen.
     */
    private String issuePlace;
    private String birthday;
    private String nationality;
    private String idEndTime;
    /**
     * 1 when the boy button is checked, 2 otherwise.
     */
    private int sex = 1;
    private OptionsPickerView pvOptions, cityOptions;
    /**
     * Parallel lists built by initAddress: options2Items.get(i) holds the cities of province i and
     * options3Items.get(i).get(j) holds the districts of that city. Placeholder "" entries keep
     * all three the same shape.
     */
    private ArrayList<String> options1Items = new ArrayList<String>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * The position of each entry is the index that setIdType receives, which is not the ctype
     * value.
     */
    private ArrayList<String> typeItems = new ArrayList<String>();

    /**
     * Must be non-null: initData and the save branch both call getName on it.
     */
    private Tourist tourist;

    @Override
    protected int getInflateLayout() {
        return R.layout.act_route_edit_tourist;
    }

    @Override
    protected void setUpView(View self) {
        // Every view is bound before initData runs, because initData writes to them straight away.
        topbar = (Topbar) $(R.id.top_bar);
        et_name = (EditText) $(R.id.et_name);
        tv_id_type = (TextView) $(R.id.tv_id_type);
        iv_arrow_type = (ImageView) $(R.id.iv_arrow_type);
        et_id_number = (EditText) $(R.id.et_id_number);
        tv_zj_time = (TextView) $(R.id.tv_zj_time);
        iv_arrow_time = (ImageView) $(R.id.iv_arrow_time);
        tv_hzqfd = (TextView) $(R.id.tv_hzqfd);
        tv_qfd = (TextView) $(R.id.tv_qfd);
        iv_arrow_qfd = (ImageView) $(R.id.iv_arrow_qfd);
        et_name_first = (EditText) $(R.id.et_name_first);
        et_name_second = (EditText) $(R.id.et_name_second);
        rg_sex = (RadioGroup) $(R.id.rg_sex);
        rb_boy = (RadioButton) $(R.id.rb_boy);
        rb_girl = (RadioButton) $(R.id.rb_girl);
        tv_birthday = (TextView) $(R.id.tv_birthday);
        iv_arrow_birthday = (ImageView) $(R.id.iv_arrow_birthday);
        tv_country = (TextView) $(R.id.tv_country);
        ll_country = (LinearLayout) $(R.id.ll_country);
        ll_1 = (LinearLayout) $(R.id.ll_1);
        ll_2 = (LinearLayout) $(R.id.ll_2);
        ll_3 = (LinearLayout) $(R.id.ll_3);
        et_phone = (EditText) $(R.id.et_phone);
        bt_save = (Button) $(R.id.bt_save);
        initData();
    }

    private void initData() {
        // Callers must pass a Tourist; add mode is signalled by a Tourist whose name is empty, not
        // by a missing extra.
        tourist = (Tourist) getIntent().getSerializableExtra("obj");
        if (TextUtils.isEmpty(tourist.getName())) {
            topbar.setTitle("添加常用游客");
            ll_1.setVisibility(View.GONE);
            ll_2.setVisibility(View.GONE);
            ll_3.setVisibility(View.GONE);
        } else {
            topbar.setTitle("修改常用游客");
            et_name.setText(tourist.getName());
            et_id_number.setText(tourist.getContactsID());
            et_phone.setText(tourist.getMobile());
            tv_zj_time.setText(tourist.getIdEndTime());
            tv_qfd.setText(tourist.getIssuePlace());
            et_name_first.setText(tourist.getSurname());
            et_name_second.setText(tourist.getEnName());
            tv_country.setText(tourist.getNationality());
            tv_birthday.setText(tourist.getBirthday());
            birthday = tourist.getBirthday();
            idEndTime = tourist.getIdEndTime();
            issuePlace = tourist.getIssuePlace();
            nationality = tourist.getNationality();
            // Only 1 selects the boy button; any other stored value selects girl and sets sex to
            // 2. The change listener is attached later, so this prefill has to set sex by hand.
            if (tourist.getSex() == 1) {
                rg_sex.check(rb_boy.getId());
            } else {
                rg_sex.check(rb_girl.getId());
                sex = 2;
            }

            // A stored code outside 0–4 matches no case, so ctype stays 1 and the sections keep
            // their layout visibility.
            switch (tourist.getCtype()) {
                case 0://其他
                    ctype = 0;
                    ll_1.setVisibility(View.GONE);
                    ll_2.setVisibility(View.VISIBLE);
                    ll_3.setVisibility(View.GONE);
                    tv_id_type.setText("其他");
                    break;
                case 1://身份证
                    ctype = 1;
                    ll_1.setVisibility(View.GONE);
                    ll_2.setVisibility(View.GONE);
                    ll_3.setVisibility(View.GONE);
                    tv_id_type.setText("身份证");
                    break;
                case 2://护照
                    ctype = 2;
                    ll_1.setVisibility(View.VISIBLE);
                    ll_2.setVisibility(View.VISIBLE);
                    ll_3.setVisibility(View.VISIBLE);
                    tv_hzqfd.setText("护照签发地");
                    tv_id_type.setText("护照");
                    break;
                case 3://港澳台通行证
                    ctype = 3;
                    ll_1.setVisibility(View.VISIBLE);
                    ll_2.setVisibility(View.VISIBLE);
                    ll_3.setVisibility(View.GONE);
                    tv_hzqfd.setText("港澳台签发地");
                    tv_id_type.setText("港澳台通行证");
                    break;
                case 4://军官证
                    ctype = 4;
                    ll_1.setVisibility(View.GONE);
                    ll_2.setVisibility(View.VISIBLE);
                    ll_3.setVisibility(View.GONE);
                    tv_id_type.setText("军官证");
                    break;
            }
        }

        topbar.showConfig(true, false, true);
        topbar.showButtonImage(R.mipmap.barcode, 4);
        topbar.setRightTextColor(getResources().getColor(R.color.white));
        topbar.setBackgroundColor(getResources().getColor(R.color.home_top_bule));
        // Button 1 closes the screen without saving; button 3 only shows a toast.
        topbar.setmListener(new Topbar.TopBarListener() {

            @Override
            public void onButton3Click(View button) {
                T.shortT(context, "二维码扫描");
            }

            @Override
            public void onButton2Click(View button) {

            }

            @Override
            public void onButton1Click(View button) {
                finish();
            }
        });
        tv_id_type.setOnClickListener(this);
        bt_save.setOnClickListener(this);
        tv_zj_time.setOnClickListener(this);
        tv_qfd.setOnClickListener(this);
        tv_birthday.setOnClickListener(this);
        ll_country.setOnClickListener(this);
        // Shared popup, 120dp wide, filled by showPopupWindow; dismissing it clears the arrow's
        // selected state.
        popup = new PopupWindow(PixelUtil.dp2px(context, 120), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_arrow_type.setSelected(false);
            }
        });
        // initAddress reads tourist's issue place to preselect the city picker, so it must run
        // after tourist is assigned above.
        initType();
        initBirthday();
        initYXQ();
        initAddress();
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_boy) {
                    sex = 1;
                } else {
                    sex = 2;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tv_qfd case depends on ctype: a passport (2) opens CountryActivity with request 101,
        // a pass (3) opens the province/city/district picker, and other types do nothing.
        // ll_country uses request 102, and onActivityResult tells the two apart by that code.
        switch (v.getId()) {
            case R.id.tv_id_type:
                pvOptions.show();
                break;
            case R.id.tv_zj_time:
                yxqOptions.show();
                break;
            case R.id.tv_qfd:
                if (ctype == 2) {//护照签发地
                    Intent intent = new Intent(context, CountryActivity.class);
                    startActivityForResult(intent, 101);
                } else if (ctype == 3) {
                    cityOptions.show();
                }
                break;
            case R.id.tv_birthday:
                birthdayOptions.show();
                break;
            case R.id.ll_country:
                Intent intent = new Intent(context, CountryActivity.class);
                startActivityForResult(intent, 102);
                break;
            case R.id.bt_save:
                // Validation stops at the first failure through break, so the user sees one
                // message at a time. The order is name, number, ID-card format, type-specific
                // fields, then mobile.
                name = et_name.getText().toString().trim();
                contactsID = et_id_number.getText().toString().trim();
                mobile = et_phone.getText().toString().trim();
                surname = et_name_first.getText().toString().trim();
                enName = et_name_second.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    et_name.requestFocus();
                    showToast("请填写姓名");
                    break;
                }
                if (TextUtils.isEmpty(contactsID)) {
                    et_id_number.requestFocus();
                    showToast("请填写证件号");
                    break;
                }
                // The ID-card format check keys on the label text, not on ctype.
                if (tv_id_type.getText().toString().equals("身份证")) {
                    if (!validator.isValidatedAllIdcard(contactsID)) {
                        showToast("身份证号码格式错误,请重新输入");
                        et_id_number.requestFocus();
                        break;
                    }
                }
                // Non-ID types need a birthday. Passports and passes also need an expiry date, an
                // issue place and both English name parts.
                if (ctype != 1) {
                    if (ctype == 2 || ctype == 3) {
                        // An unset choice is detected by the label still showing hint text. These
                        // checks rely on the layout's initial texts and on the placeholders that
                        // setIdType writes.
                        if (tv_zj_time.getText().toString().contains("有效期")) {
                            showToast("请选择证件有效期");
                            break;
                        }
                        if (tv_qfd.getText().toString().contains("请选择")) {
                            if (ctype == 2) {
                                showToast("请选择护照签发地");
                            } else {
                                showToast("请选择港澳台签发地");
                            }
                            break;
                        }

                        if (TextUtils.isEmpty(surname)) {
                            et_name_first.requestFocus();
                            showToast("请填写英文姓");
                            break;
                        }
                        if (TextUtils.isEmpty(enName)) {
                            et_name_second.requestFocus();
                            showToast("请填写英文名");
                            break;
                        }
                    }
                    if (tv_birthday.getText().toString().contains("请选择")) {
                        showToast("请选择您的出生日期");
                        break;
                    }
                }

                // A mobile number is required for every document type.
                if (TextUtils.isEmpty(mobile)) {
                    et_phone.requestFocus();
                    showToast("请填写手机号");
                    break;
                }

                // Birthday, expiry, issue place and nationality are taken from the member fields
                // (the stored traveller's, or those set by the pickers and activity results), not
                // from the label texts.
                Tourist temp = new Tourist();
                temp.setName(name);
                temp.setContactsID(contactsID);
                temp.setMobile(mobile);
                temp.setCtype(ctype);
                temp.setSex(sex);
                temp.setBirthday(birthday);
                temp.setIdEndTime(idEndTime);
                temp.setIssuePlace(issuePlace);
                temp.setSurname(surname);
                temp.setEnName(enName);
                temp.setNationality(nationality);
                // Same add/edit test as initData: the original record's name, not the edited one.
                if (TextUtils.isEmpty(tourist.getName())) {//添加
                    addTourist(temp);
                } else {
                    editTourist(temp, tourist.getId());
                }
                break;
        }
    }

    /**
     * 加载证件类型数据
     */
    private void initType() {
        // The order here defines the index passed to setIdType: index 0 maps to ctype 1, 1 to 2, 2
        // to 3, 3 to 4 and 4 to 0.
        typeItems.add("身份证");
        typeItems.add("护照");
        typeItems.add("港澳台通行证");
        typeItems.add("军官证");
        typeItems.add("其他");
        pvOptions = new OptionsPickerView(this);
        pvOptions.setPicker(typeItems);
        pvOptions.setTitle("选择类型");
        pvOptions.setCyclic(false);
        pvOptions.setSelectOptions(0);
        // Only options1 is used because this picker has one column; the label is updated first,
        // then ctype and the sections.
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                tv_id_type.setText(typeItems.get(options1));
                setIdType(options1);
            }
        });
    }

    /**
     * Converts a picker index into ctype and section visibility. For example, index 2 gives ctype
     * 3, shows ll_1 and ll_2 and hides ll_3. For passports and passes the issue-place label is
     * reset to a placeholder, so the save check asks for a place again after a type change.
     */
    private void setIdType(int id) {
        switch (id) {
            case 0://身份证
                ctype = 1;
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.GONE);
                ll_3.setVisibility(View.GONE);
                break;
            case 1://护照
                ctype = 2;
                ll_1.setVisibility(View.VISIBLE);
                ll_2.setVisibility(View.VISIBLE);
                ll_3.setVisibility(View.VISIBLE);
                tv_qfd.setText("请选择护照签发地");
                tv_hzqfd.setText("护照签发地");
                break;
            case 2://港澳台通行证
                ctype = 3;
                ll_1.setVisibility(View.VISIBLE);
                ll_2.setVisibility(View.VISIBLE);
                ll_3.setVisibility(View.GONE);
                tv_qfd.setText("请选择港澳台签发地");
                tv_hzqfd.setText("港澳台签发地");
                break;
            case 3://军官证
                ctype = 4;
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.VISIBLE);
                ll_3.setVisibility(View.GONE);
                break;
            case 4://其他
                ctype = 0;
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.VISIBLE);
                ll_3.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 加载证件有效期数据
     */
    private void initYXQ() {
        // Expiry dates run from the current year to 50 years ahead and start on today.
        yxqOptions = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        yxqOptions.setRange(year, year + 50);
        yxqOptions.setTime(new Date());
        yxqOptions.setCyclic(false);
        yxqOptions.setCancelable(true);//设置弹出框 是否可取消
        // 时间选择后回调
        yxqOptions.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Stored and shown as yyyy-MM-dd, so the saved idEndTime uses the same text as the
                // label.
                idEndTime = DateUtil.dateFormat(date, "yyyy-MM-dd");
                tv_zj_time.setText(DateUtil.dateFormat(date, "yyyy-MM-dd"));
            }
        });
    }

    /**
     * 出生日期
     */
    private void initBirthday() {
        // Birthdays run from 70 years back to the current year and start on today.
        birthdayOptions = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        birthdayOptions.setRange(year - 70, year);
        birthdayOptions.setTime(new Date());
        birthdayOptions.setCyclic(false);
        birthdayOptions.setCancelable(true);//设置弹出框 是否可取消
        // 时间选择后回调
        birthdayOptions.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                birthday = DateUtil.dateFormat(date, "yyyy-MM-dd");
                tv_birthday.setText(DateUtil.dateFormat(date, "yyyy-MM-dd"));
            }
        });
    }

    /**
     * 加载港澳台签发地数据
     */
    private void initAddress() {
        //解析省市县三级数据
        InputStream is = null;
        // The whole asset is read in one call into a buffer sized by available(), decoded as
        // UTF-8, and parsed by Gson into China. On an IOException the trace is printed and the
        // picker is still built from whatever lists were filled.
        try {
            is = getResources().getAssets().open("city.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String json = new String(buffer, "utf-8");
            Gson gson = new Gson();
            China china = gson.fromJson(json, China.class);
            ArrayList<China.Province> citylist = china.citylist;
            // For each province, one city list and one list of district lists are added. For
            // example, a province with areas A (streets s1, s2) and B (no streets) adds [A, B] and
            // [[s1, s2], [""]]. A province with no areas adds [""] and [[""]].
            for (China.Province provi : citylist) {
                ArrayList<China.Province.Area> areas = provi.c;
                options1Items.add(provi.p);
                ArrayList<ArrayList<String>> optionsItems2 = new ArrayList<>();
                ArrayList<String> optionsItems = new ArrayList<>();
                if (areas != null) {
                    for (China.Province.Area area : areas) {
                        optionsItems.add(area.n);
                        ArrayList<China.Province.Area.Street> streets = area.a;
                        ArrayList<String> streetss = new ArrayList<>();
                        if (streets != null) {
                            for (China.Province.Area.Street street : streets) {
                                streetss.add(street.s);
                            }
                            optionsItems2.add(streetss);
                        } else {
                            streetss.add("");
                            optionsItems2.add(streetss);
                        }
                    }
                } else {
                    optionsItems.add("");
                    ArrayList<String> streetss = new ArrayList<>();
                    streetss.add("");
                    optionsItems2.add(streetss);
                }
                options2Items.add(optionsItems);
                options3Items.add(optionsItems2);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        cityOptions = new OptionsPickerView(this);
        cityOptions.setPicker(options1Items, options2Items, options3Items, true);
        cityOptions.setTitle("选择城市");
        cityOptions.setCyclic(false, false, false);//设置是否循环滚动
        // A stored issue place such as "P-C-D" is split on "-" and each part is looked up within
        // the level above: P among provinces, C within P's cities, D within C's districts. Any
        // part that is missing or unmatched leaves its index at 0.
        if (tourist != null && !TextUtils.isEmpty(tourist.getIssuePlace())) {
            String[] sp = tourist.getIssuePlace().split("-");
            int op1 = 0;
            int op2 = 0;
            int op3 = 0;
            for (int i = 0; i < options1Items.size(); i++) {
                if (options1Items.get(i).equals(sp[0])) {
                    op1 = i;
                    break;
                }
            }
            if (sp.length > 1) {
                for (int j = 0; j < options2Items.get(op1).size(); j++) {
                    if (options2Items.get(op1).get(j).equals(sp[1])) {
                        op2 = j;
                        break;
                    }
                }
            }
            if (sp.length > 2) {
                for (int k = 0; k < options3Items.get(op1).get(op2).size(); k++) {
                    if (options3Items.get(op1).get(op2).get(k).equals(sp[2])) {
                        op3 = k;
                        break;
                    }
                }
            }
            cityOptions.setSelectOptions(op1, op2, op3);
        } else {
            cityOptions.setSelectOptions(0, 0, 0);//设置选择
        }

        // Builds the "province-city" or "province-city-district" text that the preselection above
        // splits again. A "" district placeholder gives the two-part form, for example "P-C".
        cityOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String tx;
                if (TextUtils.isEmpty(options3Items.get(options1).get(option2).get(options3))) {
                    tx = options1Items.get(options1)
                            + "-"
                            + options2Items.get(options1).get(option2);
                } else {
                    tx = options1Items.get(options1)
                            + "-"
                            + options2Items.get(options1).get(option2)
                            + "-"
                            + options3Items.get(options1).get(option2).get(options3);
                }
                issuePlace = tx;
                tv_qfd.setText(tx);
            }
        });
    }

    /**
     * 添加常用游客
     */
    private void addTourist(Tourist dto) {
        // The progress dialog is dismissed in both callbacks. Success returns result code 101 with
        // no data, so the caller can refresh its list. On error the server's reason is shown and
        // the screen stays open for another try.
        showProgressDialog();
        HttpHelper.addContacts(dto, new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject data) {
                dismissProgressDialog();
                showToast("添加成功");
                setResult(101, null);
                finish();
            }

            @Override
            public void onError(Object tag, String reason) {
                dismissProgressDialog();
                showToast(reason);
            }
        });
    }

    /**
     * 修改常用游客
     */
    private void editTourist(Tourist dto, Long id) {
        // Same flow as addTourist, but it sends the original record's id with the rebuilt Tourist,
        // so every field is replaced by the form values.
        showProgressDialog();
        HttpHelper.updateContacts(id, dto, new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject data) {
                dismissProgressDialog();
                showToast("修改成功");
                setResult(101, null);
                finish();
            }

            @Override
            public void onError(Object tag, String reason) {
                dismissProgressDialog();
                showToast(reason);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no returned Intent nothing changes. Otherwise the City under "city" fills the
        // passport issue place for request 101 or the nationality for request 102.
        if (data != null) {
            City city = (City) data.getSerializableExtra("city");
            if (requestCode == 101) {
                issuePlace = city.getCityName();
                tv_qfd.setText(city.getCityName());
            } else if (requestCode == 102) {
                nationality = city.getCityName();
                tv_country.setText(city.getCityName());
            }

        }
    }

    /**
     * Marks the arrow as selected while the list is open; the dismiss listener set in initData
     * clears it again.
     */
    private void showPopupWindow() {
        iv_arrow_type.setSelected(true);
        LinearLayout ll = new LinearLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(lp);
        ll.setBackgroundResource(R.drawable.white_color_empty);
        // Each title becomes a centred TextView, with a 2px divider added before every item except
        // the first. Four titles give four rows and three dividers.
        for (int i = 0; i < mTitles.length; i++) {
            View line = new View(context);
            LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    2);
            line.setBackgroundResource(R.color.line);
            line.setLayoutParams(lineLP);
            if (i > 0)
                ll.addView(line);
            TextView tv = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(layoutParams);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(0, 20, 0, 20);
            tv.setText(mTitles[i]);
            tv.setTextSize(16);
            ll.addView(tv);
            final int j = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_id_type.setText(mTitles[j]);
                    popup.dismiss();
                }
            });
        }
        // A background drawable is set together with outside touchability so that touches outside
        // the popup can dismiss it.
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setContentView(ll);
        //获取xoff
        int xpos = tv_id_type.getWidth() - PixelUtil.dp2px(context, 75);
        popup.showAsDropDown(tv_id_type, xpos / 2, 0);
    }
}
