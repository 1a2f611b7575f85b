package com.valleren.out.journey;

import static com.valleren.out.journey.RouteJobsTest.column;
import static com.valleren.out.journey.RouteJobsTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.valleren.out.journey.activity.CountryActivity;
import com.valleren.out.journey.activity.RouteEditOrderActivity;
import com.valleren.out.journey.activity.RouteEditTouristActivity;
import com.valleren.out.journey.activity.TouristListActivity;
import com.valleren.out.journey.model.RouteOrderParam;
import com.valleren.out.journey.model.Tourist;
import com.valleren.out.journey.util.ComparatorDay;
import com.valleren.out.journey.util.IDValidator;
import com.valleren.out.journey.model.XCDetail;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Frequent travellers added, edited, deleted and selected; the ID-card check and day order. */
public class TravellerJobsTest extends AppTestBase {

    @Test
    public void addEditDeleteAndSelectTravellers() throws Exception {
        login(MOBILE, PASSWORD);
        // The order screen needs a RouteOrderParam extra: tour 1, two people, 5998.0 in total.
        RouteOrderParam param = new RouteOrderParam();
        param.tourid = 1;
        param.number = 2;
        param.totalPrice = 5998.0;
        RouteEditOrderActivity order = Robolectric.buildActivity(RouteEditOrderActivity.class,
                new Intent(app, RouteEditOrderActivity.class).putExtra("param", param)).setup().get();
        order.findViewById(R.id.tv_tourist).performClick();
        TouristListActivity list = open(TouristListActivity.class);
        final ListView rows = list.findViewById(R.id.recycle_view);
        // The logged-in member starts with two stored travellers, and every later count builds on
        // this.
        waitFor("the travellers", count(rows, 2));

        // an ID card, checked
        list.findViewById(R.id.bt_add).performClick();
        RouteEditTouristActivity add = open(RouteEditTouristActivity.class);
        type(add, R.id.et_name, "王五");
        type(add, R.id.et_id_number, "440304198808081239");
        type(add, R.id.et_phone, "13600000001");
        // This number differs from the accepted one only in its last character. The toast appears,
        // the form stays open, and the number can be retyped.
        add.findViewById(R.id.bt_save).performClick();
        assertEquals("身份证号码格式错误,请重新输入", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_id_number, "440304198808081238");
        JSONObject wang = save(add, list, rows, 3);
        assertEquals("440304198808081238", wang.getString("contactsID"));
        assertEquals(1, wang.getInt("ctype"));

        // a Hong Kong/Macao/Taiwan pass: expiry, issue place from the province/city picker, a woman
        list.findViewById(R.id.bt_add).performClick();
        RouteEditTouristActivity pass = open(RouteEditTouristActivity.class);
        type(pass, R.id.et_name, "赵六");
        pass.findViewById(R.id.tv_id_type).performClick();
        // Wheel index 2 of the ID type picker gives the pass, whose expiry, issue place and
        // English name fields are filled next.
        pick(2);
        assertEquals("港澳台通行证", text(pass, R.id.tv_id_type));
        type(pass, R.id.et_id_number, "H12345678");
        pass.findViewById(R.id.tv_zj_time).performClick();
        // Date wheels go year, month, day, with the month as shown, so 2035, 3, 31 is stored as
        // 2035-03-31.
        pick(2035, 3, 31);
        pass.findViewById(R.id.tv_qfd).performClick();
        // The wheel indices select a province, a city and a district, and the stored issuePlace
        // joins their names with hyphens.
        pick(8, 0, 2);
        type(pass, R.id.et_name_first, "ZHAO");
        type(pass, R.id.et_name_second, "LIU");
        pass.findViewById(R.id.rb_girl).performClick();
        pass.findViewById(R.id.tv_birthday).performClick();
        pick(1990, 6, 15);
        pass.findViewById(R.id.ll_country).performClick();
        country(pass, "英国");
        type(pass, R.id.et_phone, "13600000002");
        JSONObject zhao = save(pass, list, rows, 4);
        assertEquals(Arrays.asList(3, 2, "2035-03-31", "广东-广州-天河区", "1990-06-15", "英国", "ZHAO", "LIU"), Arrays.asList(zhao.getInt("ctype"),
                zhao.getInt("sex"), zhao.getString("idEndTime"), zhao.getString("issuePlace"), zhao.getString("birthday"),
                zhao.getString("nationality"), zhao.getString("surname"), zhao.getString("enName")));

        // edit: a new mobile and passport issue place from the country picker; the rest kept
        JSONObject li = row("李四");
        // rows returns the backend's own JSONObjects, which the edit changes in place, so the old
        // row is kept as text.
        String before = li.toString();
        laidOut(rows);
        // After laidOut, the child index equals the name's position in the tv_name column, so this
        // clicks that traveller's edit icon.
        rows.getChildAt(column(rows, R.id.tv_name).indexOf("李四")).findViewById(R.id.iv_edit).performClick();
        RouteEditTouristActivity edit = open(RouteEditTouristActivity.class);
        assertEquals("护照", text(edit, R.id.tv_id_type));
        type(edit, R.id.et_phone, "13900000009");
        edit.findViewById(R.id.tv_qfd).performClick();
        country(edit, "法国");
        save(edit, list, rows, 4);
        JSONObject was = new JSONObject(before);
        was.put("mobile", "13900000009").put("issuePlace", "法国");
        // Only mobile and issuePlace may change. Any other field dropped or rewritten by the edit
        // fails this.
        assertEquals(was.toString(), row("李四").toString());

        // delete by a long press, confirmed
        laidOut(rows);
        rows.getChildAt(column(rows, R.id.tv_name).indexOf("赵六")).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the traveller deleted", count(rows, 3));
        assertEquals(null, row("赵六"));

        // select two for the order
        tap(laidOut(rows), "张三");
        tap(rows, "王五");
        assertEquals("已选择2/3位游客", text(list, R.id.tv_select_count));
        // The rows are in list order: 王五, then 李四's passport, then 张三.
        assertEquals(Arrays.asList("身份证:440304198808081238", "护照:E12345678", "身份证:11010519491231002X"), column(rows, R.id.tv_id));
        tap(list.findViewById(R.id.top_bar), "确定");
        back(order, list.getIntent(), list);
        // The order lists the chosen travellers in the order they were tapped, 张三 before 王五,
        // although the list shows 王五 first.
        assertEquals(Arrays.asList("张三", "王五"), column((ViewGroup) order.findViewById(R.id.ll_tourist), R.id.tv_name));
    }

    @Test
    public void countrySearchFindsACountryAndClearingBringsAllBack() {
        RouteEditTouristActivity form = Robolectric.buildActivity(RouteEditTouristActivity.class,
                new Intent(app, RouteEditTouristActivity.class).putExtra("obj", new Tourist())).setup().get();
        form.findViewById(R.id.tv_id_type).performClick();
        // ID type index 1 makes the issue place field open the country screen.
        pick(1);
        form.findViewById(R.id.tv_qfd).performClick();
        CountryActivity countries = open(CountryActivity.class);
        ListView list = countries.findViewById(R.id.list);
        // The unfiltered count is taken before searching, because clearing the search must restore
        // it.
        int all = list.getCount();
        type(countries, R.id.searchEdt, "德");
        waitFor("德国 alone", () -> column(list, R.id.name).equals(Arrays.asList("德国")));
        type(countries, R.id.searchEdt, "");
        waitFor("all " + all + " countries", count(list, all));
    }

    @Test
    public void idCardChecksumAndDates() {
        IDValidator validator = new IDValidator();
        // The valid numbers are 18 characters with a correct last character (upper or lower case x
        // allowed) or 15 digits. The invalid ones have a changed last character, 17 or 19
        // characters, a letter at the end, or altered digits inside the number.
        for (String valid : new String[]{"440304198808081238", "11010119900307723X", "11010119900307723x", "440304880808123"}) {
            assertTrue(valid, validator.isValidatedAllIdcard(valid));
        }
        for (String invalid : new String[]{"440304198808081239", "110101199003077230", "440304198813081238", "990304198808081238",
                "440304881308123", "44030419880808123", "4403041988080812381", "44030419880808123A"}) {
            assertTrue(invalid, !validator.isValidatedAllIdcard(invalid));
        }
    }

    @Test
    public void itineraryDaysSortByNumber() throws Exception {
        List<XCDetail> days = new ArrayList<XCDetail>();
        for (int day : new int[]{10, 2, 1, 12}) {
            days.add(new XCDetail(new JSONObject().put("days", day)));
        }
        Collections.sort(days, new ComparatorDay());
        List<Integer> order = new ArrayList<Integer>();
        for (XCDetail d : days) {
            order.add(d.getDays());
        }
        // This is numeric order; sorting the days as text would give 1, 10, 12, 2.
        assertEquals(Arrays.asList(1, 2, 10, 12), order);
    }

    /** Saves the form; the list reloads with n travellers; returns the stored one of that name. */
    private JSONObject save(final RouteEditTouristActivity form, TouristListActivity list, ListView rows, int n) throws Exception {
        // The name is read before saving because the stored row is looked up by it afterwards.
        String name = text(form, R.id.et_name);
        form.findViewById(R.id.bt_save).performClick();
        waitFor("saved", new Callable<Boolean>() {
            public Boolean call() {
                return form.isFinishing();
            }
        });
        // The finished form's result does not reach the list automatically here. Its result code
        // is passed by hand, with the form's intent and no data.
        shadowOf(list).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
        waitFor(n + " travellers", count(rows, n));
        return row(name);
    }

    private JSONObject row(String name) throws Exception {
        // Returns the first stored row with the name, or null. A duplicate name would hide the
        // later rows.
        for (JSONObject c : backend.rows("tourContacts")) {
            if (c.getString("name").equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** Turns the wheels of the picker shown last and confirms. */
    private static void pick(int... values) {
        // Only the latest dialog is searched, so the picker must be the last one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<NumberPicker>();
        wheels(dialog.getWindow().getDecorView(), wheels);
        // Values go to the first wheels in depth-first order. Extra wheels keep their values, and
        // more values than wheels throws IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        tap(dialog.getWindow().getDecorView(), "确定");
    }

    private static void wheels(View v, List<NumberPicker> out) {
        // A NumberPicker is itself a ViewGroup, so it is tested first and its inner views are not
        // collected.
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Picks the country on the country screen the form opened, and hands it back to the form. */
    private static void country(Activity form, String name) {
        // The form's click must already have opened the country screen. The name is tapped in its
        // laid-out list and the result is handed back to the form.
        CountryActivity countries = open(CountryActivity.class);
        tap(laidOut(countries.findViewById(R.id.list)), name);
        back(form, countries.getIntent(), countries);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
