/*
 * Robolectric tests of booking a route through its price calendar, covering the day and head
 * counts, the contact form, the choice of travellers, the stored order and the new row in the
 * member's order list. A second test checks which calendar days carry prices. It also checks the
 * refusals for past days, an earlier month, a sold-out day, a missing day and a missing head
 * count, plus the total handed on to the order form. Both tests edit the backend's own sale-day
 * rows through date() before the calendar asks for them. The private helpers read the calendar's
 * month grid after laying it out in full, so every cell has a child view.
 */
package com.valleren.out.journey;

import static com.valleren.out.journey.RouteJobsTest.column;
import static com.valleren.out.journey.RouteJobsTest.filled;
import static com.valleren.out.journey.RouteJobsTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.out.journey.activity.OrderControlActivity;
import com.valleren.out.journey.activity.RouteDetailActivity;
import com.valleren.out.journey.activity.RouteEditOrderActivity;
import com.valleren.out.journey.activity.RouteSelectTimeActivity;
import com.valleren.out.journey.activity.TouristListActivity;
import com.valleren.out.journey.model.RouteOrderParam;
import com.valleren.out.journey.widget.CusCalendarView;
import com.valleren.util.DateUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** Booking a route on the price calendar; the calendar's stock, date and head-count rules. */
public class RouteBookingTest extends AppTestBase {

    @Test
    public void bookRouteOnThePriceCalendarWithContactAndTravellers() throws Exception {
        login(MOBILE, PASSWORD);
        // Day 10 of next month, so the booking doesn't depend on how far into this month today is.
        String day = nextMonth(10);
        JSONObject stock = date(1, day);
        // Prices are set on the backend's sale-day row before the calendar loads it: adults 2500,
        // children 1500.
        stock.put("discountPrice", 2500).put("childDiscountPrice", 1500);
        RouteDetailActivity detail = route(1);
        detail.findViewById(R.id.bt_order).performClick();
        RouteSelectTimeActivity calendar = open(RouteSelectTimeActivity.class);
        settle();
        // iv_pos moves the calendar on one month. The test then waits until both the title and the
        // priced cells show that month.
        calendar.findViewById(R.id.iv_pos).performClick();
        waitFor("next month's prices", priced(calendar));
        pickDay(calendar, day);
        assertEquals("￥2500.0", text(calendar, R.id.tv_big_price));
        assertEquals("￥1500.0", text(calendar, R.id.tv_baby_price));
        // Two adults and one child give 2 × 2500 + 1500 = 6500, the total the order form shows.
        calendar.findViewById(R.id.iv_big_add).performClick();
        calendar.findViewById(R.id.iv_big_add).performClick();
        calendar.findViewById(R.id.iv_baby_add).performClick();
        calendar.findViewById(R.id.bt_next).performClick();
        final RouteEditOrderActivity order = open(RouteEditOrderActivity.class);
        assertEquals("6500.0", text(order, R.id.tv_total_price));

        ((EditText) order.findViewById(R.id.et_name)).setText("张三");
        ((EditText) order.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) order.findViewById(R.id.et_email)).setText("zhangsan.example.com");
        order.findViewById(R.id.ll_commit).performClick();
        // An email without @ is refused first.
        order.findViewById(R.id.bt_submit).performClick();
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.et_email)).setText("zhangsan@example.com");
        // With valid contact fields, the form refuses next because no travellers are chosen yet.
        order.findViewById(R.id.bt_submit).performClick();
        assertEquals("所选游客数量小于之前所选数量", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.tv_tourist).performClick();
        TouristListActivity travellers = open(TouristListActivity.class);
        final ListView rows = travellers.findViewById(R.id.recycle_view);
        waitFor("the travellers", filled(rows));
        // The list is laid out in full so rows below the fold can be tapped. Two travellers fill
        // the 2 adult places, so the count reads 2/2 and the child is not counted.
        tap(laidOut(rows), "张三");
        tap(rows, "李四");
        assertEquals("已选择2/2位游客", text(travellers, R.id.tv_select_count));
        tap(travellers.findViewById(R.id.top_bar), "确定");
        // The traveller screen's result goes back to the order form.
        back(order, travellers.getIntent(), travellers);
        // Counted before submitting, so the new order sits at this index afterwards.
        final int before = backend.rows("tourOrders").size();
        order.findViewById(R.id.bt_submit).performClick();
        waitFor("the order's reply", new Callable<Boolean>() {
            public Boolean call() {
                return order.isFinishing();
            }
        });
        JSONObject stored = backend.rows("tourOrders").get(before);
        assertEquals(2 * 2500 + 1500, stored.getDouble("price"), 0);
        assertEquals(2, stored.getInt("number"));
        assertEquals(1, stored.getInt("childNumber"));
        // travelTime is stored as epoch milliseconds and must format back to the chosen day.
        assertEquals(day, new SimpleDateFormat("yyyy-MM-dd").format(stored.getLong("travelTime")));
        assertEquals("[{\"contactsName\":\"张三\",\"phone\":\"13800138000\"},{\"contactsName\":\"李四\",\"phone\":\"13900000001\"}]",
                stored.getJSONArray("contacts").toString());
        assertEquals("zhangsan@example.com", stored.getString("email"));
        // Read from the same row object that date() returned before booking.
        assertEquals(17, stock.getInt("stock"));
        // The order form ends with result code 101, and the calendar finishes when it receives
        // that code.
        assertEquals(101, shadowOf(order).getResultCode());
        shadowOf(calendar).receiveResult(order.getIntent(), 101, null);
        assertTrue(calendar.isFinishing());

        // The new order leads the route tab of 我的订单, with 立即付款 as its button.
        tap(laidOut(memberTab().findViewById(R.id.set_list)), "我的订单");
        final ListView mine = tabList(open(OrderControlActivity.class), 0);
        waitFor("my route orders", filled(mine));
        assertEquals("北京深度五日游", column(mine, R.id.title).get(0));
        assertEquals("立即付款", column(mine, R.id.tv_play).get(0));
    }

    @Test
    public void calendarOffersOnlyDaysInStockFromTodayAndNeedsDayAndAdults() throws Exception {
        login(MOBILE, PASSWORD);
        // Today in yyyy-MM-dd, the same form day() returns, so the string comparisons below order
        // cells by date.
        String today = DateUtil.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd");
        // The sale on day 4 of next month is moved to today's yyyyMMdd number and priced at 100,
        // so today's cell has a known price.
        date(1, nextMonth(4)).put("sellDate", Integer.parseInt(today.replace("-", ""))).put("discountPrice", 100);
        // Day 16 of next month is sold out.
        date(1, nextMonth(16)).put("stock", 0);
        Intent intent = new Intent(app, RouteSelectTimeActivity.class).putExtra("id", 1);
        RouteSelectTimeActivity calendar = Robolectric.buildActivity(RouteSelectTimeActivity.class, intent).setup().get();
        waitFor("this month's prices", priced(calendar));
        GridView days = days(calendar);
        // A cell of this month's grid is priced exactly when it is today or later and falls in
        // today's month. Earlier days and cells from neighbouring months show no price.
        for (int i = 0; i < days.getCount(); i++) {
            boolean open = day(days, i).compareTo(today) >= 0 && day(days, i).substring(0, 7).equals(today.substring(0, 7));
            assertEquals(day(days, i), open, price(days, i).startsWith("¥"));
        }
        assertEquals("¥100.0", price(days, cell(days, today)));
        // A past day can only be tapped when the grid starts before today; otherwise this check is
        // skipped.
        if (day(days, 0).compareTo(today) < 0) {
            pickDay(calendar, day(days, 0));
            assertEquals("选择的日期请大于当前日期", ShadowToast.getTextOfLatestToast());
        }
        // Next is refused when no day is chosen.
        calendar.findViewById(R.id.bt_next).performClick();
        assertEquals("请选择出游时间", ShadowToast.getTextOfLatestToast());
        // The calendar won't go back before the current month.
        calendar.findViewById(R.id.iv_prev).performClick();
        assertEquals("不能选择小于当前月", ShadowToast.getTextOfLatestToast());

        calendar.findViewById(R.id.iv_pos).performClick();
        waitFor("next month's prices", priced(calendar));
        // The sold-out day shows no price, and tapping it leaves the bottom date as it was.
        assertEquals("", price(days(calendar), cell(days(calendar), nextMonth(16))));
        String none = text(calendar, R.id.tv_bottom_date);
        pickDay(calendar, nextMonth(16));
        assertEquals(none, text(calendar, R.id.tv_bottom_date));
        pickDay(calendar, nextMonth(17));
        // A chosen day shows as MM/dd: yyyy-MM-17 drops its first five characters and becomes
        // MM/17.
        assertEquals("日期: " + nextMonth(17).substring(5).replace("-", "/"), text(calendar, R.id.tv_bottom_date));
        calendar.findViewById(R.id.bt_next).performClick();
        // With a day chosen but no head count, next is refused.
        assertEquals("请选择人数数量", ShadowToast.getTextOfLatestToast());
        calendar.findViewById(R.id.iv_baby_add).performClick();
        calendar.findViewById(R.id.iv_big_add).performClick();
        calendar.findViewById(R.id.bt_next).performClick();
        // The order form's parameters travel as a serialised RouteOrderParam on the started
        // intent. One adult and one child at this day's prices give 2999 + 1799 = 4798.
        RouteOrderParam param = (RouteOrderParam) nextStarted().getSerializableExtra("param");
        assertEquals(2999 + 1799, param.totalPrice, 0);
        assertEquals(1, param.number);
        assertEquals(1, param.childNumber);
    }

    /** The stand-in's sale day of the route (the live row). */
    private JSONObject date(int route, String day) throws Exception {
        // Matches the route id, and the day as a yyyyMMdd number, so yyyy-MM-10 matches a sellDate
        // of yyyyMM10. It returns the backend's own object, so any change made to it is what the
        // app later receives.
        for (JSONObject d : backend.rows("routeDates")) {
            if (d.getInt("tourid") == route && String.valueOf(d.getInt("sellDate")).equals(day.replace("-", ""))) {
                return d;
            }
        }
        throw new AssertionError("no sale on " + day);
    }

    private static String nextMonth(int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // The day is pinned to 1 before the month is added, so a late day in this month can't
        // carry the result past next month. The requested day is then set inside that month; the
        // tests use days 4 to 17.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static GridView days(Activity calendar) {
        // The month grid is the flipper's first child, laid out so that every cell has a child
        // view.
        return laidOut((GridView) ((ViewGroup) calendar.findViewById(R.id.flipper)).getChildAt(0));
    }

    private static String day(GridView days, int position) {
        // Each adapter item is split on dots, and its third part is the cell's date in yyyy-MM-dd.
        return ((String) days.getAdapter().getItem(position)).split("\\.")[2];
    }

    private static String price(GridView days, int position) {
        // Child index equals adapter position only because the grid was laid out in full from its
        // top.
        return ((TextView) days.getChildAt(position).findViewById(R.id.lunar)).getText().toString();
    }

    private static int cell(GridView days, String date) {
        // Returns the first cell showing the date, or throws an AssertionError if the grid lacks
        // it.
        for (int i = 0; i < days.getCount(); i++) {
            if (day(days, i).equals(date)) {
                return i;
            }
        }
        throw new AssertionError("no " + date + " on the calendar");
    }

    /** The calendar shows the month in its title and prices on some of its days. */
    private static Callable<Boolean> priced(final RouteSelectTimeActivity calendar) {
        return new Callable<Boolean>() {
            public Boolean call() {
                GridView days = days(calendar);
                String shown = text(calendar, R.id.tv_date);
                // The title must match the calendar view's current month first, so a grid still
                // showing the previous month can't pass.
                if (!shown.equals(((CusCalendarView<?>) calendar.findViewById(R.id.cusCalendarView)).getCurrentDate())) {
                    return false;
                }
                for (int i = 0; i < days.getCount(); i++) {
                    // The month is parsed to an int so 03 becomes 3, matching a title of the form
                    // yyyy年M月.
                    String[] ymd = day(days, i).split("-");
                    if (price(days, i).startsWith("¥") && shown.equals(ymd[0] + "年" + Integer.parseInt(ymd[1]) + "月")) {
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
