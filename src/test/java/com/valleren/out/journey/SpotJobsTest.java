/*
 * Walks the spot flows against the backend AppTestBase seeds. They cover the paged spot list with
 * search and history, how the history store orders entries, and a spot's detail tabs with
 * favourites and reviews. They also cover ticket purchase with its calendar and form checks. Tests
 * add rows with table(...) before opening screens, so list sizes and order come from the seed plus
 * those rows. Each test sets the default time zone to UTC before the backend starts and restores
 * it afterwards. DAY is rebuilt under that zone, so formatted days match what the screens show and
 * the orders store.
 */
package com.valleren.out.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.out.journey.activity.JourneySpotSearchActivity;
import com.valleren.out.journey.activity.MainActivity;
import com.valleren.out.journey.activity.SpotDetailAct;
import com.valleren.out.journey.activity.OrderControlActivity;
import com.valleren.out.journey.activity.SpotListAct;
import com.valleren.out.journey.activity.SpotSelectTimeActivity;
import com.valleren.out.journey.activity.SpotTicketNoticeAct;
import com.valleren.out.journey.activity.SpotTicketPurchaseAct;
import com.valleren.out.journey.adapter.MyPagerAdapter;
import com.valleren.out.journey.fragment.SpotGradeFragment;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.model.Comment;
import com.valleren.out.journey.model.MemberOrder;
import com.valleren.out.journey.model.Spot;
import com.valleren.out.journey.model.Tickets;
import com.valleren.out.journey.login.LoginDlg;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.valleren.util.DateUtil;
import com.valleren.util.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;


/** Spots, their detail, buying a ticket. A phone's screen, room for a review row under the summary. */
@Config(qualifiers = "w360dp-h740dp")
public class SpotJobsTest extends AppTestBase {
    /**
     * Formats a day as yyyy-MM-dd. SimpleDateFormat takes the default zone when constructed, so it
     * is created only after the zone is switched to UTC.
     */
    static SimpleDateFormat DAY;
    /**
     * The JVM's default zone before the test, restored by back().
     */
    private TimeZone zone;

    /** The device and the stand-in run in UTC, not the GMT+8 of DateUtil.getDate(day, format): a day must stay the picked day. */
    @Before
    @Override
    public void startBackend() {
        zone = TimeZone.getDefault();
        // This must run before super.startBackend() so the backend also starts under UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        DAY = new SimpleDateFormat("yyyy-MM-dd");
        super.startBackend();
    }

    @After
    public void back() {
        // TimeZone.setDefault is JVM-wide, so without this restore, later tests in the same JVM
        // would keep running in UTC.
        TimeZone.setDefault(zone);
    }

    static Object row(ListView list, int i) {
        // Adapter positions are shifted by one, so row(list, 0) reads position 1, the first data
        // row.
        return list.getAdapter().getItem(i + 1);
    }

    @Test
    public void spotsPageSearchWithHistoryAndOpenTheDetail() throws Exception {
        // Eighteen extra spots, ids 100..117, are added before the screen opens. They list ahead
        // of the seeded spots, highest id first: row 0 is 测试景点17 and row 17 is 测试景点0.
        JSONObject[] more = new JSONObject[18];
        for (int i = 0; i < more.length; i++) {
            more[i] = new JSONObject().put("id", 100 + i).put("name", "测试景点" + i).put("zone", "测试").put("img", "spot-1.png");
        }
        table("spots").addAll(Arrays.asList(more));
        MainActivity main = main();
        AdapterView<?> shortcuts = main.findViewById(R.id.tourGridView);
        // Grid position 1 is the shortcut that opens SpotListAct.
        shortcuts.performItemClick(null, 1, 1);
        SpotListAct spots = open(SpotListAct.class);
        PullToRefreshListView pull = spots.findViewById(R.id.pull_to_refresh_list_view);
        ListView list = pull.getRefreshableView();
        waitRows(list, 20);
        assertEquals("测试景点17", ((Spot) row(list, 0)).getTitle());
        // The first page shows 20 rows. The pull loads two more, the seeded 八达岭长城 and 故宫博物院.
        pull(pull, true);
        waitRows(list, 22);
        assertEquals("测试景点0", ((Spot) row(list, 17)).getTitle());
        assertEquals("八达岭长城", ((Spot) row(list, 20)).getTitle());
        assertEquals("故宫博物院", ((Spot) row(list, 21)).getTitle());

        // search: a typed word narrows the list and is kept in the history
        spots.findViewById(R.id.topbar_button3).performClick();
        // The search screen is started for a result. It is built from that exact intent so back()
        // can deliver its result to the spot list.
        Intent asked = shadowOf(spots).getNextStartedActivityForResult().intent;
        JourneySpotSearchActivity search = Robolectric.buildActivity(JourneySpotSearchActivity.class, asked).setup().get();
        // Focus is given by hand, as a shown window would get it, before the history label is
        // read.
        search.onWindowFocusChanged(true);
        assertEquals("无搜索历史记录", ((TextView) search.findViewById(R.id.titleTv)).getText().toString());
        EditText word = search.findViewById(R.id.searchEdt);
        word.setText("北京");
        // The search runs through the editor action, as the keyboard's search key would trigger
        // it, not through a button.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        back(spots, asked, search);
        // The list reloads for the returned word, and only two rows remain.
        waitRows(list, 2);
        assertEquals("故宫博物院", ((Spot) row(list, 1)).getTitle());

        // A new instance reads the stored history, so the typed word outlives the earlier
        // activity.
        search = Robolectric.buildActivity(JourneySpotSearchActivity.class, asked).setup().get();
        search.onWindowFocusChanged(true);
        ListView history = search.findViewById(R.id.listView);
        assertEquals("北京", history.getAdapter().getItem(0));
        // Tapping a history entry returns it as the "name" extra without any typing.
        history.performItemClick(null, 0, 0);
        assertEquals("北京", shadowOf(search).getResultIntent().getStringExtra("name"));
        // Clearing empties the stored history, so a third instance shows the empty label again.
        search.findViewById(R.id.clearRecordTv).performClick();
        search = Robolectric.buildActivity(JourneySpotSearchActivity.class, asked).setup().get();
        search.onWindowFocusChanged(true);
        assertEquals("无搜索历史记录", ((TextView) search.findViewById(R.id.titleTv)).getText().toString());

        // a row opens its detail
        list.performItemClick(null, 2, 0);
        Intent detail = nextStarted();
        assertEquals(SpotDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(1L, detail.getLongExtra("id", 0));
        assertEquals("北京市东城区景山前街4号", detail.getStringExtra("ticketsAddress"));
    }

    @Test
    public void searchingAWordAgainMovesOnlyItsWholeEntryUp() {
        // History is one stored string with "##" after each entry, newest first, so 北京故宫 is older
        // here than 故宫.
        SharedPreferencesUtils.put(app, "history_search_list", "history_search_key", "北京故宫##故宫##");
        JourneySpotSearchActivity search = Robolectric.buildActivity(JourneySpotSearchActivity.class).setup().get();
        EditText word = search.findViewById(R.id.searchEdt);
        // 故宫 is both a substring of 北京故宫 and an entry of its own. Only the exact entry moves to
        // the front, so there are 2 entries, not 1 or 3.
        word.setText("故宫");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search = Robolectric.buildActivity(JourneySpotSearchActivity.class).setup().get();
        search.onWindowFocusChanged(true);
        ListView history = search.findViewById(R.id.listView);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("故宫", history.getAdapter().getItem(0));
        assertEquals("北京故宫", history.getAdapter().getItem(1));
    }

    @Test
    public void spotDetailShowsPicturesTicketsDescriptionReviewsAndTogglesTheFavourite() throws Exception {
        // Twenty reviews of spot 1, ids 100..119, all scored 5, 4, 4 and 5 and timed now. They
        // list ahead of the seeded reviews, with 评论19 first.
        JSONObject[] more = new JSONObject[20];
        for (int i = 0; i < more.length; i++) {
            more[i] = new JSONObject().put("id", 100 + i).put("attractionsId", 1).put("memberId", 3).put("sceneryScore", 5).put("accommodationScore", 4)
                    .put("trafficScore", 4).put("culturalScore", 5).put("content", "评论" + i).put("time", System.currentTimeMillis());
        }
        table("spotComments").addAll(Arrays.asList(more));
        login(MOBILE, PASSWORD);
        IntentHelper.gotoSpotDetailAct(Robolectric.buildActivity(Activity.class).setup().get(), 1, "北京市东城区景山前街4号");
        SpotDetailAct detail = open(SpotDetailAct.class);
        final TextView title = detail.findViewById(R.id.tv_title);
        final ListView tickets = detail.findViewById(R.id.listView);
        // The title and the tickets load separately, so the wait needs both: text in the title and
        // exactly two ticket rows.
        waitFor("the spot and its tickets", () -> title.getText().length() > 0 && tickets.getAdapter().getCount() == 2);
        assertEquals("<故宫博物院>", title.getText().toString());
        assertEquals("开放时间：08:30-17:00", ((TextView) detail.findViewById(R.id.openTimeTv)).getText().toString());
        assertTrue(texts(tickets).toString(), texts(tickets).containsAll(Arrays.asList("故宫成人票", "¥ 60.0 起", "故宫学生票", "¥ 20.0 起")));

        // the seeded member keeps this spot among the favourites: one tap removes it, the next adds it
        View collect = detail.findViewById(R.id.img_collect);
        // Each tap flips the stored state. The toast is awaited before the count is read.
        collect.performClick();
        waitForToast("取消收藏");
        assertEquals(0, favourites(2, 1));
        collect.performClick();
        waitForToast("收藏成功");
        assertEquals(1, favourites(2, 1));

        // right_layout2 switches to the description tab. Its text and the two pictures in ll_img
        // arrive after a load, hence settle and the wait.
        detail.findViewById(R.id.right_layout2).performClick();
        settle();
        final TextView description = detail.findViewById(R.id.contentTv);
        waitFor("the description", () -> description.getText().length() > 0);
        assertEquals("需实名预约。", description.getText().toString());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_img)).getChildCount());

        detail.findViewById(R.id.right_layout3).performClick();
        settle();
        final TextView scenery = detail.findViewById(R.id.tv_dy);
        final View tabs = detail.findViewById(R.id.ta);
        waitFor("the review summary and counts", () -> scenery.getText().length() > 0 && texts(tabs).contains("(22条)"));
        // The first count is the total, and the next two add up to it: 21 + 1 = 22. That is the 20
        // added reviews plus two seeded ones.
        assertEquals(Arrays.asList("(22条)", "(21条)", "(1条)"), texts(tabs));
        // Averages over all 22 reviews, each shown with one decimal.
        assertEquals(Arrays.asList("4.9", "3.9", "5.0", "4.0"), Arrays.asList(scenery.getText().toString(),
                ((TextView) detail.findViewById(R.id.tv_lx)).getText().toString(), ((TextView) detail.findViewById(R.id.tv_jt)).getText().toString(),
                ((TextView) detail.findViewById(R.id.tv_cy)).getText().toString()));
        // each orange bar is its score's share of 50dp (1px a dp here)
        idle();
        // idle() lets layout run so getWidth() returns measured widths. For example, 3.9 out of 5
        // gives 39.
        assertEquals(Arrays.asList(49, 39, 50, 40), Arrays.asList(detail.findViewById(R.id.view_dy).getWidth(),
                detail.findViewById(R.id.view_lx).getWidth(), detail.findViewById(R.id.view_jt).getWidth(), detail.findViewById(R.id.view_cy).getWidth()));
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // The review list is looked up inside the view of the pager adapter's first fragment, not
        // through the activity.
        PullToRefreshListView pull = ((SpotGradeFragment) ((MyPagerAdapter) pager.getAdapter()).getItem(0)).getView().findViewById(R.id.listView);
        ListView reviews = pull.getRefreshableView();
        waitRows(reviews, 20);
        assertEquals("评论19", ((Comment) row(reviews, 0)).getContent());
        pull(pull, true);
        waitRows(reviews, 22);
        // The pull appends the two seeded reviews after the twenty added ones.
        assertEquals("人太多了。", ((Comment) row(reviews, 20)).getContent());
        assertEquals("震撼，值得一去。", ((Comment) row(reviews, 21)).getContent());
    }

    @Test
    public void buyingATicketStoresThePickedDayAndTheTotalAndListsTheOrder() throws Exception {
        login(MOBILE, PASSWORD);
        IntentHelper.gotoSpotDetailAct(Robolectric.buildActivity(Activity.class).setup().get(), 1, "北京市东城区景山前街4号");
        SpotDetailAct detail = open(SpotDetailAct.class);
        final ListView tickets = detail.findViewById(R.id.listView);
        waitFor("the tickets", () -> tickets.getAdapter().getCount() == 2);
        // The book button is reached through the adapter's getView for row 0, the adult ticket.
        tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.bookTv).performClick();
        SpotTicketPurchaseAct buy = open(SpotTicketPurchaseAct.class);
        assertEquals("故宫成人票", text(buy, R.id.tv_ticket_title));
        // The visit day defaults to today in DAY's format, followed by the 今天 tag.
        assertEquals(DAY.format(new Date()) + "  (今天)", text(buy, R.id.tv_tour_time));

        buy.findViewById(R.id.tv_correct_time).performClick();
        Intent asked = shadowOf(buy).getNextStartedActivityForResult().intent;
        SpotSelectTimeActivity calendar = Robolectric.buildActivity(SpotSelectTimeActivity.class, asked).setup().get();
        // Three days ahead in UTC, where 86400000 ms is one day.
        String day = DAY.format(new Date(System.currentTimeMillis() + 3 * 86400000L));
        pickDay(calendar, day);
        back(buy, asked, calendar);
        // The label pairs the day with DateUtil's relative name for it. The test computes that
        // name the same way instead of hard-coding it.
        assertEquals(day + "  (" + DateUtil.getReletativeDay(DAY.parse(day).getTime()) + ")", text(buy, R.id.tv_tour_time));
        buy.findViewById(R.id.btn_add).performClick();
        buy.findViewById(R.id.btn_add).performClick();
        // Two taps from the starting count of 1 give 3, and at 60.0 each the total shows 180.0.
        assertEquals("3", text(buy, R.id.tv_ticket_count));
        assertEquals("180.0", text(buy, R.id.tv_totle_spend));
        ((EditText) buy.findViewById(R.id.et_name)).setText("王五");
        ((EditText) buy.findViewById(R.id.et_phone)).setText("13600136000");
        buy.findViewById(R.id.tv_notice).performClick();
        assertEquals("预定须知", text(open(SpotTicketNoticeAct.class), R.id.topbar_title));
        buy.findViewById(R.id.cb_agree).performClick();
        buy.findViewById(R.id.tv_sub).performClick();
        // The screen finishes once the order is placed. That happens after the order call, so it
        // is polled.
        waitFor("the order", () -> buy.isFinishing());
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        // Index 2: the new order follows the two rows that purchaseFormRules shows exist before
        // any purchase.
        JSONObject order = backend.rows("ticketOrders").get(2);
        // visit is stored as epoch millis. Formatting it in UTC must give back the picked day,
        // which is why the zone is pinned.
        assertEquals(day, DAY.format(new Date(order.getLong("visit"))));
        assertEquals(3, order.getInt("num"));
        assertEquals(180.0, order.getDouble("price"), 0);
        assertEquals("王五", order.getString("name"));

        // In tab 2 of the order screen, row 0 is the new order, titled with the spot and ticket
        // names joined by a space.
        ListView list = tabList(Robolectric.buildActivity(OrderControlActivity.class).setup().get(), 2);
        waitRows(list, 3);
        assertEquals("故宫博物院 故宫成人票", ((MemberOrder) row(list, 0)).getTitle());
        assertTrue(texts(list).containsAll(Arrays.asList("￥180.0起", "立即付款")));
    }

    /** The calendar offers only the ticket's days; the count never drops below one; the form asks for login, agreement, name, phone. */
    @Test
    public void purchaseFormRules() throws Exception {
        // Scans every ticket row for id 31. ticket keeps the last match and stays null if no row
        // has that id.
        Tickets ticket = null;
        for (JSONObject t : backend.rows("tickets")) {
            ticket = t.getLong("id") == 31 ? new Tickets(t) : ticket;
        }
        // This ticket is opened directly with its own address, not from a spot detail.
        IntentHelper.goToTicketPurchaseAct(Robolectric.buildActivity(Activity.class).setup().get(), ticket, "上海市浦东新区川沙新镇");
        SpotTicketPurchaseAct buy = open(SpotTicketPurchaseAct.class);
        // Decreasing from 1 leaves 1, so the total is one ticket's price, 475.0.
        buy.findViewById(R.id.btn_desend).performClick();
        assertEquals("1", text(buy, R.id.tv_ticket_count));
        assertEquals("475.0", text(buy, R.id.tv_totle_spend));
        buy.findViewById(R.id.tv_sub).performClick();
        // As a guest, submitting starts LoginDlg before any other check.
        assertEquals(LoginDlg.class.getName(), nextStarted().getComponent().getClassName());

        buy.findViewById(R.id.tv_correct_time).performClick();
        Intent asked = shadowOf(buy).getNextStartedActivityForResult().intent;
        SpotSelectTimeActivity calendar = Robolectric.buildActivity(SpotSelectTimeActivity.class, asked).setup().get();
        GridView grid = (GridView) ((ViewGroup) calendar.findViewById(R.id.flipper)).getChildAt(0);
        // The first grid cell is a day before today only when the shown month starts earlier. Only
        // then can the past-day toast be checked.
        if (((String) grid.getItemAtPosition(0)).compareTo(DAY.format(new Date())) < 0) {
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            assertEquals("选择的日期请大于当前日期", ShadowToast.getTextOfLatestToast());
        }
        // A day 30 days ahead is refused while one 28 days ahead is taken, so the limit lies
        // between them.
        pickDay(calendar, DAY.format(new Date(System.currentTimeMillis() + 30 * 86400000L)));
        assertTrue("a day past the ticket's validity is not offered", !calendar.isFinishing());
        // A fresh calendar is built from the same intent for the second pick.
        calendar = Robolectric.buildActivity(SpotSelectTimeActivity.class, asked).setup().get();
        pickDay(calendar, DAY.format(new Date(System.currentTimeMillis() + 28 * 86400000L)));
        // The result's "content" extra carries that day's price as a string.
        assertEquals("475.0", shadowOf(calendar).getResultIntent().getStringExtra("content"));

        // Logging in here changes the outcome of the next submit without reopening the form.
        login(MOBILE, PASSWORD);
        buy.findViewById(R.id.btn_add).performClick();
        // Adding one from 1 gives 2 × 475.0 = 950.0.
        assertEquals("950.0", text(buy, R.id.tv_totle_spend));
        buy.findViewById(R.id.tv_sub).performClick();
        // Each submit stops at its first failing check, in order: agreement, then name, then
        // phone.
        assertEquals("还未同意门票预定须知", ShadowToast.getTextOfLatestToast());
        buy.findViewById(R.id.cb_agree).performClick();
        buy.findViewById(R.id.tv_sub).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) buy.findViewById(R.id.et_name)).setText("王五");
        buy.findViewById(R.id.tv_sub).performClick();
        assertEquals("请填写电话号码", ShadowToast.getTextOfLatestToast());
        // settle lets pending work finish. The order table must still hold only its two seeded
        // rows, so no failed submit stored an order.
        settle();
        assertEquals(2, backend.rows("ticketOrders").size());
    }
}
