/*
 * Robolectric tests drive the hotel screens end to end: each test clicks views or dispatches touch
 * events, takes the Intent the screen started, builds the next activity from that Intent, then
 * checks texts, Intent extras, toasts and the rows stored by the backend. The helpers chain these
 * steps. openDetail goes from the form through the list to a hotel's detail, and orderForm logs in
 * and goes on to the order form. rooms and guests fill in that form, and priceAndStars drives the
 * price popup. Tests that need more data copy and extend table rows before any screen loads, and
 * then read stored orders and contacts back through backend.rows.
 */
package com.valleren.out.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.out.journey.activity.HotelDetailActivity;
import com.valleren.out.journey.activity.JourneyCityListActivity;
import com.valleren.out.journey.activity.JourneyHotelActivity;
import com.valleren.out.journey.activity.JourneyHotelAddCheckUserActivity;
import com.valleren.out.journey.activity.JourneyHotelCalendarActivity;
import com.valleren.out.journey.activity.JourneyHotelCompileUserActivity;
import com.valleren.out.journey.activity.JourneyHotelGradeActivity;
import com.valleren.out.journey.activity.JourneyHotelInfoActivity;
import com.valleren.out.journey.activity.JourneyHotelListActivity;
import com.valleren.out.journey.activity.JourneyHotelMapActivity;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.model.City;
import com.valleren.out.journey.model.Hotel;
import com.valleren.out.journey.model.HotelCheckUserInfo;
import com.valleren.out.journey.model.HotelGrade;
import com.valleren.out.journey.widget.GradeView;
import com.valleren.out.journey.widget.HotelSelectRoomDialog;
import com.valleren.util.DateUtil;
import com.valleren.out.journey.widget.CusHotelRoomInfoView;
import com.valleren.out.journey.activity.JourneyHotelSearchActivity;
import com.valleren.out.journey.activity.JourneyHotelOrderFormActivity;
import com.valleren.out.journey.activity.MainActivity;
import com.valleren.out.journey.activity.OrderControlActivity;
import com.valleren.out.journey.widget.RangeSeekbar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;


/** Hotel search, list and detail, map, reviews and facilities, booking, check-in guests. */
public class HotelJobsTest extends AppTestBase {

    /**
     * Returns the date fromToday days after now as yyyy-MM-dd, the same form the tests compare
     * with the startTime and endTime extras. Calendar.add rolls over month and year ends, so
     * day(2) on the last day of a month gives the 2nd of the next month.
     */
    static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        // Locale.US keeps the digits ASCII, so the string matches the extras and texts it is
        // compared with.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /**
     * Builds one MotionEvent whose down time and event time are both the current uptime, with
     * metaState 0, and dispatches it straight to the view without going through the window. The
     * event comes from MotionEvent's pool, so it is recycled once dispatch returns.
     */
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags across the view horizontally from x to x2. */
    static void dragAcross(View v, float x, float x2) {
        // A quarter of the height keeps every event inside the view. The drag is a down, one move
        // at the midpoint and an up: for x = 0 and x2 = 200, the move lands at 100.
        float y = v.getHeight() / 4f;
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, (x + x2) / 2, y);
        touch(v, MotionEvent.ACTION_UP, x2, y);
    }

    /**
     * Index 0 is the domestic search form and index 1 the overseas one, in the order the fragment
     * manager lists them. The view is read from the fragment, not from the activity's own layout.
     */
    static Fragment tab(JourneyHotelActivity hotels, int index) {
        return hotels.getSupportFragmentManager().getFragments().get(index);
    }

    /** 首页 → 酒店, my location, a city from the picker, dates, keyword with history, price and stars → 查询. */
    @Test
    public void searchFormSendsItsConditionsToTheList() {
        // The latitude given here is the one the 我的位置 search later sends as its latitude extra,
        // and the district is the one the form shows first.
        locate(39.91, 116.41, "北京市", "北京市东城区");
        MainActivity main = main();
        idle();
        AdapterView<?> grid = main.findViewById(R.id.tourGridView);
        // The first cell of the home grid is the one that leads to JourneyHotelActivity, which
        // open then picks up.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        JourneyHotelActivity hotels = open(JourneyHotelActivity.class);
        idle();
        View form = tab(hotels, 0).getView();
        TextView city = form.findViewById(R.id.cityTv);
        assertEquals("北京市东城区", city.getText().toString());

        // a city from the picker
        form.findViewById(R.id.cityLyout).performClick();
        // The picker is built from the exact Intent the click started, so it gets the form's
        // extras. back(...) is what carries the chosen city into the form, as the assertion after
        // it shows.
        Intent started = nextStarted();
        JourneyCityListActivity cities = Robolectric.buildActivity(JourneyCityListActivity.class, started).setup().get();
        waitFor("cities", () -> texts(cities.findViewById(R.id.list)).contains("上海"));
        tap(cities.findViewById(R.id.list), "上海");
        back(hotels, started, cities);
        assertEquals("上海", city.getText().toString());

        // dates: a day before check-in starts over, then check-out two nights later
        form.findViewById(R.id.timeLyout).performClick();
        started = nextStarted();
        JourneyHotelCalendarActivity cal = Robolectric.buildActivity(JourneyHotelCalendarActivity.class, started).setup().get();
        // Picking day 3 and then day 2 makes day 2 the new check-in instead of a check-out, so the
        // screen must stay open. Day 4 then closes it with 4 − 2 = 2 nights.
        pickDay(cal, day(3));
        pickDay(cal, day(2));
        assertTrue(!cal.isFinishing());
        pickDay(cal, day(4));
        back(hotels, started, cal);
        assertEquals("共2晚", ((TextView) form.findViewById(R.id.timeTv)).getText().toString());

        // keyword typed, then taken from the history
        form.findViewById(R.id.keyWordLyout).performClick();
        started = nextStarted();
        JourneyHotelSearchActivity search = Robolectric.buildActivity(JourneyHotelSearchActivity.class, started).setup().get();
        EditText edt = search.findViewById(R.id.searchEdt);
        edt.setText("外滩");
        // The search action submits the keyword and records it, so the second opening can take it
        // from the history rows.
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        back(hotels, started, search);
        form.findViewById(R.id.keyWordLyout).performClick();
        started = nextStarted();
        search = Robolectric.buildActivity(JourneyHotelSearchActivity.class, started).setup().get();
        // The window is given focus and the looper is idled before the history row is tapped. The
        // keyword history test does the same before it counts rows.
        search.onWindowFocusChanged(true);
        idle();
        tap(search.findViewById(R.id.listView), "外滩");
        back(hotels, started, search);
        assertEquals("外滩", ((TextView) form.findViewById(R.id.keyTv)).getText().toString());

        // price from ¥ 300 and four or five stars
        priceAndStars(form, 2, 6, R.id.fourLyout, R.id.fiveLyout);
        assertEquals("¥ 300以上/四星高档/五星豪华", ((TextView) form.findViewById(R.id.priceTv)).getText().toString());

        form.findViewById(R.id.queryBtn).performClick();
        Intent list = nextStarted();
        assertEquals(JourneyHotelListActivity.class.getName(), list.getComponent().getClassName());
        // 上海 from the picker is sent as city id 2. A maxPrice of -1 stands for no upper limit, and
        // the chosen stars are sent joined by commas.
        assertEquals(2, list.getIntExtra("cityID", 0));
        assertEquals(300, list.getIntExtra("minPrice", 0));
        assertEquals(-1, list.getIntExtra("maxPrice", 0));
        assertEquals("4,5", list.getStringExtra("starts"));
        assertEquals("外滩", list.getStringExtra("hotelName"));
        assertEquals(day(2), list.getStringExtra("startTime"));
        assertEquals(day(4), list.getStringExtra("endTime"));
        JourneyHotelListActivity hotelList = Robolectric.buildActivity(JourneyHotelListActivity.class, list).setup().get();
        waitFor("hotel list", () -> texts(hotelList.findViewById(R.id.listView)).contains("外滩江景酒店"));

        // 我的位置 searches by the position instead of a city id
        form.findViewById(R.id.myLocLyout).performClick();
        idle();
        assertEquals("北京市东城区", city.getText().toString());
        form.findViewById(R.id.queryBtn).performClick();
        list = nextStarted();
        assertEquals(-1, list.getIntExtra("cityID", 0));
        assertEquals(39.91, list.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(1, list.getIntExtra("cityType", 0));

        // the overseas tab searches the city it shows, 首尔
        tap(hotels.findViewById(R.id.ta), "海外酒店");
        View overseas = tab(hotels, 1).getView();
        assertEquals("首尔", ((TextView) overseas.findViewById(R.id.cityTv)).getText().toString());
        overseas.findViewById(R.id.queryBtn).performClick();
        list = nextStarted();
        assertEquals(2, list.getIntExtra("cityType", 0));
        JourneyHotelListActivity seoul = Robolectric.buildActivity(JourneyHotelListActivity.class, list).setup().get();
        waitFor("overseas list", () -> texts(seoul.findViewById(R.id.listView)).contains("明洞首尔酒店"));
        assertTrue(!texts(seoul.findViewById(R.id.listView)).contains("新宿东京酒店"));
    }

    /** Opens the list for the form's conditions (北京, any price and stars) and the detail of a row. */
    HotelDetailActivity openDetail(String hotel, String in, String out) {
        // The form activity serves only as the context for the IntentHelper call. The list
        // arguments are the same ones hotelListPagesAndOpensTheDetail uses, with in and out as the
        // check-in and check-out dates.
        JourneyHotelActivity form = Robolectric.buildActivity(JourneyHotelActivity.class).setup().get();
        IntentHelper.gotoJourneyHotelListAct(form, "", "-1", 1, 0, -1, 1, 0, 0, in, out);
        final JourneyHotelListActivity list = open(JourneyHotelListActivity.class);
        // Rows arrive after the activity is set up, so the tap waits until the wanted hotel's text
        // is in the list.
        waitFor("hotel list", () -> texts(list.findViewById(R.id.listView)).contains(hotel));
        tap(list.findViewById(R.id.listView), hotel);
        final HotelDetailActivity detail = open(HotelDetailActivity.class);
        // The detail is ready for clicks only once parent_frame is shown. Callers may then click
        // its rows directly.
        waitFor("hotel detail", () -> detail.findViewById(R.id.parent_frame).isShown());
        return detail;
    }

    /** The list pages on pull-up; a row opens the detail with photos, score, facilities and rooms by stock. */
    @Test
    public void hotelListPagesAndOpensTheDetail() throws Exception {
        // Each copy is parsed from row 0's text, so putting the new id (1001 to 1021) and name
        // changes the copy and leaves row 0 as it was.
        for (int i = 1; i <= 21; i++) {
            table("hotels").add(new JSONObject(table("hotels").get(0).toString()).put("hotelID", 1000 + i).put("hotelName", "北京酒店" + i));
        }
        JourneyHotelActivity form = Robolectric.buildActivity(JourneyHotelActivity.class).setup().get();
        IntentHelper.gotoJourneyHotelListAct(form, "", "-1", 1, 0, -1, 1, 0, 0, day(0), day(2));
        JourneyHotelListActivity list = open(JourneyHotelListActivity.class);
        PullToRefreshListView rows = list.findViewById(R.id.listView);
        // the list's count holds its one header row
        waitFor("first page", () -> rows.getRefreshableView().getCount() == 21);
        // Position 1 is the first hotel after the header. The last copy added leads the list, and
        // 京华大酒店 ends page two at position 24.
        assertEquals("北京酒店21", ((Hotel) rows.getRefreshableView().getItemAtPosition(1)).getHotelName());
        pull(rows, true);
        waitFor("next page", () -> rows.getRefreshableView().getCount() == 25);
        assertEquals("京华大酒店", ((Hotel) rows.getRefreshableView().getItemAtPosition(24)).getHotelName());
        // Scrolling to the last row lays it out, so its texts are present for texts(rows) to read.
        rows.getRefreshableView().setSelection(24);
        idle();
        assertTrue(texts(rows).toString(), texts(rows).containsAll(Arrays.asList("京华大酒店", "3.8分", "2条点评", "680.0", "5星级酒店", "王府井商圈")));

        tap(rows, "京华大酒店");
        HotelDetailActivity detail = open(HotelDetailActivity.class);
        waitFor("hotel detail", () -> detail.findViewById(R.id.parent_frame).isShown());
        List<String> shown = texts(detail.findViewById(R.id.parent_frame));
        // The message of the assertion is the full list of shown texts, so a failure shows what
        // the detail actually displayed.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("京华大酒店", "3张", "3.8", "分  共2人点评", "北京市东城区王府井大街88号")));
        assertEquals(4, ((RecyclerView) detail.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        ViewGroup rooms = detail.findViewById(R.id.container);
        String[] names = {"豪华大床房", "行政双床房", "总统套房"};
        int cards = 0;
        // The container also holds views that are not room cards, so only CusHotelRoomInfoView
        // children are counted. cards is both the index into names and the count checked after the
        // loop.
        for (int i = 0; i < rooms.getChildCount(); i++) {
            if (rooms.getChildAt(i) instanceof CusHotelRoomInfoView) {
                View card = rooms.getChildAt(i);
                assertEquals(names[cards], ((TextView) card.findViewById(R.id.name)).getText().toString());
                // Only the third card, 总统套房, may show the sold-out flag. The first two must hide
                // it.
                assertEquals(cards == 2, card.findViewById(R.id.sell_out_flag).isShown());
                cards++;
            }
        }
        assertEquals(3, cards);
        // The photo row starts the gallery with a serializable mediaList, three items for this
        // hotel.
        detail.findViewById(R.id.hotel_pics).performClick();
        Intent gallery = nextStarted();
        assertEquals(3, ((List<?>) gallery.getSerializableExtra("mediaList")).size());
    }

    /** The detail's address row shows the hotel on the map screen. */
    @Test
    public void addressRowOpensTheMap() {
        HotelDetailActivity detail = openDetail("颐和园宾馆", day(0), day(1));
        detail.findViewById(R.id.location_frame).performClick();
        JourneyHotelMapActivity map = open(JourneyHotelMapActivity.class);
        List<String> shown = texts(map.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("颐和园宾馆"));
        // The map screen shows latitude and longitude as two lines of one text, joined by a
        // newline.
        assertTrue(shown.toString(), shown.contains("纬度 39.9999\n经度 116.2755"));
    }

    /** The score row opens the reviews (dial, sub-scores, tab counts, paging); the facilities row the hotel info. */
    @Test
    public void reviewsPageOnPullUpAndInfoShowsFacilities() throws Exception {
        for (int i = 1; i <= 21; i++) {
            // The copies come from row 1, not row 0, and get ids 101 to 121 and numbered contents.
            // With the rows already there, 23 reviews result: the first page is the header plus
            // 20, and 24 after the pull means 23, which matches the "(23条)" tab.
            table("hotelComments").add(new JSONObject(table("hotelComments").get(1).toString()).put("commentID", 100 + i).put("content", "点评" + i));
        }
        HotelDetailActivity detail = openDetail("京华大酒店", day(0), day(1));
        detail.findViewById(R.id.hotel_score_re).performClick();
        JourneyHotelGradeActivity grade = open(JourneyHotelGradeActivity.class);
        // The review list lives in the first fragment of the grade screen, so it is found through
        // that fragment's view.
        PullToRefreshListView rows = grade.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView);
        waitFor("first page", () -> rows.getRefreshableView().getCount() == 21);
        // getCenterStr is the text in the middle of the score dial. The sub-scores such as
        // healthTv are plain TextViews.
        assertEquals("3.1分", ((GradeView) grade.findViewById(R.id.cityStaMv)).getCenterStr());
        assertEquals("3.0", ((TextView) grade.findViewById(R.id.healthTv)).getText().toString());
        List<String> tabs = texts(grade.findViewById(R.id.ta));
        // The three tab counts are 23 in all, then 1 and 22, and 1 + 22 = 23.
        assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("(23条)", "(1条)", "(22条)")));
        pull(rows, true);
        waitFor("next page", () -> rows.getRefreshableView().getCount() == 24);
        // The newest copy, 点评21, comes first after the header. The copied-from review, 位置很好，服务周到。,
        // ends the list at position 23.
        assertEquals("点评21", ((HotelGrade) rows.getRefreshableView().getItemAtPosition(1)).getContent());
        assertEquals("位置很好，服务周到。", ((HotelGrade) rows.getRefreshableView().getItemAtPosition(23)).getContent());

        // The detail built earlier is still live, so its facilities row can be clicked after the
        // reviews were opened.
        detail.findViewById(R.id.available_items_frame).performClick();
        JourneyHotelInfoActivity info = open(JourneyHotelInfoActivity.class);
        // The facilities grid loads after the screen is set up. Waiting for its four cells makes
        // sure the texts checked next are present.
        waitFor("hotel info", () -> ((GridView) info.findViewById(R.id.gridView)).getCount() == 4);
        List<String> shown = texts(info.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("WiFi", "健身房", "银联,VISA,万事达", "京华大酒店位于王府井，交通便利。")));
    }

    /** Opens the order form from the detail's first room card, as a logged-in member taps 预订. */
    JourneyHotelOrderFormActivity orderForm(String in, String out) {
        // Logging in comes before the detail, so the booking button leads on to the order form
        // rather than elsewhere.
        login(MOBILE, PASSWORD);
        HotelDetailActivity detail = openDetail("京华大酒店", in, out);
        // findViewById returns the first item_main_frame under the container, which is the first
        // room card, 豪华大床房.
        View card = detail.findViewById(R.id.container).findViewById(R.id.item_main_frame);
        // The card is clicked before the booking button is looked up. The button is found in the
        // card's parent, not in the card itself.
        card.performClick();
        ((View) card.getParent()).findViewById(R.id.detail_pre_order).performClick();
        JourneyHotelOrderFormActivity form = open(JourneyHotelOrderFormActivity.class);
        idle();
        return form;
    }

    /** Picks the room count in the stock dialog the room row opens. */
    static void rooms(JourneyHotelOrderFormActivity form, String count) {
        form.findViewById(R.id.roomNumberLyout).performClick();
        // The room row's click does not show the dialog at once, so the wait lasts until the
        // latest dialog is the room dialog and is showing.
        waitFor("stock", () -> ShadowDialog.getLatestDialog() instanceof HotelSelectRoomDialog && ShadowDialog.getLatestDialog().isShowing());
        // Counts are tapped by their label, such as "2间". Callers tap further labels on the same
        // dialog when a count is refused.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.gridView), count);
    }

    /** Chooses the guests by name in the guest picker the form's guest list opens. */
    static JourneyHotelAddCheckUserActivity guests(JourneyHotelOrderFormActivity form, String... names) {
        ListView rows = form.findViewById(R.id.listView);
        // The first row of the form's guest list is what opens the picker.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent started = nextStarted();
        JourneyHotelAddCheckUserActivity picker = Robolectric.buildActivity(JourneyHotelAddCheckUserActivity.class, started).setup().get();
        // Only the first name is waited for. The rest are expected to be on the same loaded page.
        waitFor("guests", () -> texts(picker.findViewById(R.id.listView)).contains(names[0]));
        for (String name : names) {
            tap(picker.findViewById(R.id.listView), name);
        }
        // 确定 in the top bar confirms the choices, and back hands them to the form.
        tap(picker.findViewById(R.id.topbar), "确定");
        back(form, started, picker);
        return picker;
    }

    /** 预订 → rooms within the stock, one guest a room, phone, arrival time → the stored order, shown in 我的订单. */
    @Test
    public void bookingStoresTheOrderWithItsTotal() {
        // Check-in on day 1 and check-out on day 3 make 2 nights. The room's 680.0 times 2 nights
        // gives the 1360.0 total for one room.
        JourneyHotelOrderFormActivity form = orderForm(day(1), day(3));
        assertEquals("共2晚", text(form, R.id.timeTv));
        assertEquals("¥680.0", text(form, R.id.roomChargeTv));
        assertEquals("¥1360.0", text(form, R.id.allPirTv));

        // Six rooms exceed the stock, so a toast refuses them and the dialog stays open for the
        // next tap. Two rooms double the total: 680 × 2 nights × 2 rooms = 2720.
        rooms(form, "6间");
        assertEquals("没有库存", ShadowToast.getTextOfLatestToast());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.gridView), "2间");
        assertEquals("2间", text(form, R.id.roomNumberTv));
        assertEquals("¥2720.0", text(form, R.id.allPirTv));

        ((EditText) form.findViewById(R.id.phoneEdt)).setText("13900001111");
        // An order with a valid phone but no guests is stopped by the guest check first.
        form.findViewById(R.id.orderBtn).performClick();
        assertEquals("请选择入住人", ShadowToast.getTextOfLatestToast());
        // Two rooms allow two guests, one per room, and the form lists them in the order they were
        // chosen.
        guests(form, "张三", "李四");
        assertEquals(Arrays.asList("张三", "李四"), texts(form.findViewById(R.id.listView)));

        ((EditText) form.findViewById(R.id.phoneEdt)).setText("12345678");
        form.findViewById(R.id.orderBtn).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.phoneEdt)).setText("13900001111");

        // the arrival-time wheel, confirmed without scrolling
        form.findViewById(R.id.maxLateLyout).performClick();
        idle();
        // Confirming the wheel without scrolling keeps its first value, 14:00 on the check-in day.
        ShadowDialog.getLatestDialog().findViewById(R.id.okTv).performClick();
        assertEquals(day(1) + "  14:00", text(form, R.id.maxLateTv));

        // The size taken before the order is the index of the row the order adds.
        int before = backend.rows("hotelOrders").size();
        form.findViewById(R.id.orderBtn).performClick();
        // The form finishes only when the order succeeds, so waiting on isFinishing waits for the
        // backend's answer.
        waitFor("order", () -> form.isFinishing());
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        JSONObject order = backend.rows("hotelOrders").get(before);
        assertEquals(2, order.optInt("num"));
        assertEquals(2, order.optInt("nights"));
        assertEquals(2720, order.optDouble("price"), 0.001);
        assertEquals("[\"张三\",\"李四\"]", order.optJSONArray("guests").toString());
        assertEquals("13900001111", order.optString("phone"));
        // latArriveTime is stored as epoch milliseconds of the arrival time that DateUtil parses
        // from the same text the form shows.
        assertEquals(DateUtil.getDate(day(1) + " 14:00", "yyyy-MM-dd HH:mm").getTime(), order.optLong("latArriveTime"));

        // A new 我的订单 screen reads the stored order back. Its 酒店 tab shows the hotel and room names
        // joined by a space.
        OrderControlActivity orders = Robolectric.buildActivity(OrderControlActivity.class).setup().get();
        tap(orders.findViewById(R.id.tabLyout), "酒店");
        waitFor("my hotel orders", () -> texts(orders.getWindow().getDecorView()).contains("京华大酒店 豪华大床房"));
    }

    /** The row of the list that shows the text. */
    static View row(View list, String text) {
        // Climbs from the view holding the text to the child directly under an AdapterView, which
        // is the row itself. If the text has no AdapterView ancestor, the climb reaches a parent
        // that is not a View and the cast fails.
        View v = find(list, text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** From the order form, add a guest (≥ 2 characters), rename one, choose no more than the rooms. */
    @Test
    public void guestsAreAddedRenamedAndChosen() {
        // With one night and the default room count, only one guest can be chosen in this test.
        JourneyHotelOrderFormActivity form = orderForm(day(1), day(2));
        ListView formRows = form.findViewById(R.id.listView);
        formRows.performItemClick(formRows.getChildAt(0), 0, 0);
        Intent started = nextStarted();
        JourneyHotelAddCheckUserActivity picker = Robolectric.buildActivity(JourneyHotelAddCheckUserActivity.class, started).setup().get();
        View list = picker.findViewById(R.id.listView);
        waitFor("guests", () -> texts(list).contains("李四"));

        EditText name = picker.findViewById(R.id.nameEdt);
        // A one-character name is refused with a toast. 王五 is added, and the name field is then
        // emptied.
        name.setText("王");
        picker.findViewById(R.id.addBtn).performClick();
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        name.setText("王五");
        picker.findViewById(R.id.addBtn).performClick();
        waitFor("added guest", () -> texts(list).contains("王五"));
        assertEquals("", name.getText().toString());

        // The cancelImg of 张三's row starts the edit screen for that guest, not a removal.
        row(list, "张三").findViewById(R.id.cancelImg).performClick();
        Intent edit = nextStarted();
        JourneyHotelCompileUserActivity compile = Robolectric.buildActivity(JourneyHotelCompileUserActivity.class, edit).setup().get();
        ((EditText) compile.findViewById(R.id.nameEdt)).setText("张三丰");
        // 完成 saves the name. The screen finishes only after the save, so the wait comes before
        // back returns to the picker.
        tap(compile.findViewById(R.id.topbar), "完成");
        waitFor("renamed", () -> compile.isFinishing());
        back(picker, edit, compile);
        assertTrue(texts(list).contains("张三丰"));

        // One room allows one guest, so the second tap is refused with 房间已经选满 and only 张三丰 reaches
        // the form.
        tap(list, "张三丰");
        tap(list, "王五");
        assertEquals("房间已经选满", ShadowToast.getTextOfLatestToast());
        tap(picker.findViewById(R.id.topbar), "确定");
        back(form, started, picker);
        assertEquals(Arrays.asList("张三丰"), texts(formRows));
        List<String> stored = new ArrayList<>();
        // Each entry is memberId followed by name, so "1张三丰" is member 1's contact. The rename
        // changed 张三 in place, and 王五 was appended after the existing rows.
        for (JSONObject c : backend.rows("hotelContacts")) {
            stored.add(c.optLong("memberId") + c.optString("contactsName"));
        }
        assertEquals(Arrays.asList("1张三丰", "1李四", "1王五"), stored);
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    /** The guest picker appends older pages and, after paging, keeps one choice per guest. */
    @Test
    public void guestPickerPagesWithoutRepeatingChoices() throws Exception {
        // 21 contacts of member 1 are added, with ids 101 to 121. With 张三 and 李四 that makes 23:
        // the header plus 20, then 24 after the pull.
        for (int i = 1; i <= 21; i++) {
            table("hotelContacts").add(new JSONObject().put("id", 100 + i).put("memberId", 1).put("contactsName", "客人" + i));
        }
        JourneyHotelOrderFormActivity form = orderForm(day(1), day(2));
        ListView formRows = form.findViewById(R.id.listView);
        formRows.performItemClick(formRows.getChildAt(0), 0, 0);
        Intent started = nextStarted();
        JourneyHotelAddCheckUserActivity picker = Robolectric.buildActivity(JourneyHotelAddCheckUserActivity.class, started).setup().get();
        PullToRefreshListView rows = picker.findViewById(R.id.listView);
        waitFor("first page", () -> rows.getRefreshableView().getCount() == 21);
        pull(rows, true);
        waitFor("next page", () -> rows.getRefreshableView().getCount() == 24);
        // The last contact added comes first, and 张三 ends page two at position 23, so it must be
        // scrolled to before it can be tapped.
        assertEquals("客人21", ((HotelCheckUserInfo) rows.getRefreshableView().getItemAtPosition(1)).getContactsName());
        assertEquals("张三", ((HotelCheckUserInfo) rows.getRefreshableView().getItemAtPosition(23)).getContactsName());
        rows.getRefreshableView().setSelection(23);
        idle();
        tap(rows, "张三");
        tap(picker.findViewById(R.id.topbar), "确定");
        back(form, started, picker);

        // chosen again: the earlier guest comes back chosen, and a page pulled in does not choose it twice
        formRows.performItemClick(formRows.getChildAt(0), 0, 0);
        started = nextStarted();
        JourneyHotelAddCheckUserActivity again = Robolectric.buildActivity(JourneyHotelAddCheckUserActivity.class, started).setup().get();
        PullToRefreshListView rows2 = again.findViewById(R.id.listView);
        waitFor("first page", () -> rows2.getRefreshableView().getCount() == 21);
        pull(rows2, true);
        waitFor("next page", () -> rows2.getRefreshableView().getCount() == 24);
        pull(rows2, false);
        // The pull-down sets refreshing at once, and the wait that follows lasts until the reload
        // has finished.
        assertTrue(rows2.isRefreshing());
        waitFor("refreshed", () -> !rows2.isRefreshing());
        rows2.getRefreshableView().setSelection(23);
        idle();
        tap(rows2, "张三");
        tap(rows2, "李四");
        tap(again.findViewById(R.id.topbar), "确定");
        back(form, started, again);
        assertEquals(Arrays.asList("李四"), texts(formRows));
    }

    /** The search form as the home grid opens it for a city. */
    static JourneyHotelActivity hotelForm(City city) {
        // A bare Activity serves as the context, as the home grid does when it opens the form for
        // a city.
        IntentHelper.gotoJourneyHotelAct(Robolectric.buildActivity(Activity.class).setup().get(), city);
        JourneyHotelActivity hotels = open(JourneyHotelActivity.class);
        idle();
        return hotels;
    }

    /** Sets the popup's price cursors by mark index (0 = ¥ 0 … 6 = no limit) and taps the star chips. */
    static void priceAndStars(View form, int left, int right, int... chips) {
        // The price row opens the popup as a dialog, and the looper is idled so the seek bar gets
        // its size.
        form.findViewById(R.id.evaluateLyout).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        idle();
        RangeSeekbar bar = popup.findViewById(R.id.seekbar);
        // The bar has six parts of length p, centred in its width, so x0 is the left margin. For a
        // width of 700 and p = 100, x0 is 50 and mark 2 sits at 250. The left cursor's drag starts
        // at the left edge and the right cursor's at the right edge.
        int p = bar.getPartLength();
        // A part length of zero means the bar has no size yet, and every drag would land at x0.
        assertTrue("seek bar laid out", p > 0);
        float x0 = (bar.getWidth() - 6 * p) / 2f;
        dragAcross(bar, 0, x0 + left * p);
        dragAcross(bar, bar.getWidth(), x0 + right * p);
        // Chips are clicked in the given order, so a chip given twice is clicked twice.
        for (int chip : chips) {
            popup.findViewById(chip).performClick();
        }
        popup.findViewById(R.id.okBtn).performClick();
    }

    /**
     * Presses 查询 and folds minPrice, maxPrice and starts into one string, such as "450,-1,3", to
     * keep each assertion to one line.
     */
    static String query(View form) {
        form.findViewById(R.id.queryBtn).performClick();
        Intent list = nextStarted();
        return list.getIntExtra("minPrice", 0) + "," + list.getIntExtra("maxPrice", 0) + "," + list.getStringExtra("starts");
    }

    /** Price range and stars: the label, the conditions sent, "不限" and the clear icon; the hotel found shows its one facility. */
    @Test
    public void priceAndStarsSetTheConditionsSent() {
        View form = tab(hotelForm(new City(2, "BJ", 1, "北京")), 0).getView();
        TextView label = form.findViewById(R.id.priceTv);
        // Marks 1 and 4 are ¥ 150 and ¥ 600. The two-star chip sends starts "2".
        priceAndStars(form, 1, 4, R.id.twoLyout);
        assertEquals("¥ 150~¥ 600/二星及以下经济", label.getText().toString());
        form.findViewById(R.id.queryBtn).performClick();
        Intent started = nextStarted();
        assertEquals("150,600,2", started.getIntExtra("minPrice", 0) + "," + started.getIntExtra("maxPrice", 0) + "," + started.getStringExtra("starts"));
        JourneyHotelListActivity list = Robolectric.buildActivity(JourneyHotelListActivity.class, started).setup().get();
        // Only hotels within ¥ 150 to ¥ 600 and two stars remain, so 胡同客栈 is listed and 颐和园宾馆 is
        // not.
        waitFor("hotel list", () -> list.findViewById(R.id.listView).isShown() && texts(list.findViewById(R.id.listView)).contains("胡同客栈"));
        assertTrue(!texts(list.findViewById(R.id.listView)).contains("颐和园宾馆"));

        // Marks 0 and 5 are ¥ 0 and ¥ 1000, so the label shows only the upper bound. The 不限 chip
        // sends starts -1 and adds no star text.
        priceAndStars(form, 0, 5, R.id.noLimitLyout);
        assertEquals("¥ 1000以下", label.getText().toString());
        assertEquals("0,1000,-1", query(form));
        // Five, then three, then five again leaves only three stars chosen, so starts is "3".
        priceAndStars(form, 3, 6, R.id.fiveLyout, R.id.threeLyout, R.id.fiveLyout);
        assertEquals("¥ 450以上/三星舒适", label.getText().toString());
        assertEquals("450,-1,3", query(form));
        // The clear icon resets both conditions to 0, -1 and -1, restores the label and hides
        // itself.
        form.findViewById(R.id.cancelPriceImg).performClick();
        assertEquals("价格/星级", label.getText().toString());
        assertTrue(!form.findViewById(R.id.cancelPriceImg).isShown());
        assertEquals("0,-1,-1", query(form));

        // The list built earlier in this test is still live, so its row opens the detail of 胡同客栈.
        tap(list.findViewById(R.id.listView), "胡同客栈");
        HotelDetailActivity detail = open(HotelDetailActivity.class);
        waitFor("hotel detail", () -> detail.findViewById(R.id.parent_frame).isShown());
        detail.findViewById(R.id.available_items_frame).performClick();
        JourneyHotelInfoActivity info = open(JourneyHotelInfoActivity.class);
        // The wait lasts until paymentTv has text, the sign that the info has loaded. This hotel's
        // grid then holds WiFi alone.
        waitFor("hotel info", () -> texts(info.findViewById(R.id.paymentTv)).size() > 0);
        assertEquals(Arrays.asList("WiFi"), texts(info.findViewById(R.id.gridView)));
    }

    /** Calendar: past days are refused, check-out must follow check-in, nights count across months, back keeps the dates. */
    @Test
    public void calendarKeepsCheckOutAfterCheckIn() {
        // The form opened for a city starts with a one-night stay.
        JourneyHotelActivity hotels = hotelForm(new City(2, "BJ", 1, "北京"));
        View form = tab(hotels, 0).getView();
        assertEquals("共1晚", ((TextView) form.findViewById(R.id.timeTv)).getText().toString());
        form.findViewById(R.id.timeLyout).performClick();
        Intent started = nextStarted();
        JourneyHotelCalendarActivity cal = Robolectric.buildActivity(JourneyHotelCalendarActivity.class, started).setup().get();
        GridView grid = (GridView) find(cal.getWindow().getDecorView(), v -> v instanceof GridView);
        // Each cell's item holds its date as the third dot-separated part. In yyyy-MM-dd form,
        // comparing the strings orders the dates, so a value below day(0) means the page starts
        // with a past day.
        String first = ((String) grid.getAdapter().getItem(0)).split("\\.")[2];
        if (first.compareTo(day(0)) < 0) {
            // the month's page starts with days already past (unless the 1st is today and a Sunday)
            pickDay(cal, first);
            assertEquals("选择的日期请大于当前日期", ShadowToast.getTextOfLatestToast());
            assertEquals("请选择入住日期", text(cal, R.id.tv_tip));
        }
        // Picking the same day twice must not close the screen. Day 40 then closes it with 40 − 25
        // = 15 nights.
        pickDay(cal, day(25));
        pickDay(cal, day(25));
        assertTrue(!cal.isFinishing());
        pickDay(cal, day(40));
        back(hotels, started, cal);
        assertEquals("共15晚", ((TextView) form.findViewById(R.id.timeTv)).getText().toString());
        assertEquals(DateUtil.getDate2(day(40)), ((TextView) form.findViewById(R.id.outTv)).getText().toString());

        form.findViewById(R.id.timeLyout).performClick();
        started = nextStarted();
        cal = Robolectric.buildActivity(JourneyHotelCalendarActivity.class, started).setup().get();
        // Going back without picking keeps the 15 nights chosen before.
        cal.onBackPressed();
        back(hotels, started, cal);
        assertEquals("共15晚", ((TextView) form.findViewById(R.id.timeTv)).getText().toString());
    }

    /** Keyword history: newest first, a repeated keyword moves to the top once, 清除记录 empties it. */
    @Test
    public void keywordHistoryKeepsEachKeywordOnce() {
        View form = tab(hotelForm(new City(2, "BJ", 1, "北京")), 0).getView();
        // "京" is searched twice, the first time and the last.
        for (String keyword : new String[] {"京", "北京", "外滩", "京"}) {
            form.findViewById(R.id.keyWordLyout).performClick();
            JourneyHotelSearchActivity search = Robolectric.buildActivity(JourneyHotelSearchActivity.class, nextStarted()).setup().get();
            ((EditText) search.findViewById(R.id.searchEdt)).setText(keyword);
            ((EditText) search.findViewById(R.id.searchEdt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        form.findViewById(R.id.keyWordLyout).performClick();
        JourneyHotelSearchActivity search = Robolectric.buildActivity(JourneyHotelSearchActivity.class, nextStarted()).setup().get();
        search.onWindowFocusChanged(true);
        idle();
        assertEquals(3, ((ListView) search.findViewById(R.id.listView)).getCount());
        // Newest first, with the repeated 京 moved to the top: 京 comes first, then 外滩, then 北京, so
        // only three rows remain.
        assertEquals(Arrays.asList("京", "外滩", "北京"), texts(search.findViewById(R.id.listView)));
        // 清除记录 clears the history, which shows both in the title and in the empty list.
        tap(search.getWindow().getDecorView(), "清除记录");
        assertEquals("无搜索历史记录", text(search, R.id.titleTv));
        assertEquals(0, ((ListView) search.findViewById(R.id.listView)).getCount());
    }

    /** Stock: counts above the stand-in's stock for the nights can't be picked, and an order the stock no longer covers fails. */
    @Test
    public void roomCountStaysWithinTheStock() throws Exception {
        // booked is the date-keyed booked count of the first room of the first hotel. It is
        // changed in place on the row the backend serves.
        JSONObject booked = table("hotels").get(0).getJSONArray("rooms").getJSONObject(0).getJSONObject("booked");
        booked.put(day(2), 4);
        JourneyHotelOrderFormActivity form = orderForm(day(1), day(3));
        // Four rooms booked on day 2 leave too few for two rooms across days 1 to 3, so two are
        // refused and one is taken.
        rooms(form, "2间");
        assertEquals("没有库存", ShadowToast.getTextOfLatestToast());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.gridView), "1间");
        guests(form, "李四");
        ((EditText) form.findViewById(R.id.phoneEdt)).setText("13900001111");
        // Day 1's booked count is raised after the form and the dialog have loaded. The order must
        // then fail without adding a row, and the form must stay open.
        booked.put(day(1), 5);
        int before = backend.rows("hotelOrders").size();
        form.findViewById(R.id.orderBtn).performClick();
        waitForToast("下单失败");
        assertEquals(before, backend.rows("hotelOrders").size());
        assertTrue(!form.isFinishing());
    }
}
