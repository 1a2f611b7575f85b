package com.valleren.out.journey;

import static com.valleren.out.journey.SpotJobsTest.row;
import static com.valleren.out.journey.SpotJobsTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.out.journey.activity.JourneyOrderDetailActivity;
import com.valleren.out.journey.activity.MainActivity;
import com.valleren.out.journey.activity.OrderControlActivity;
import com.valleren.out.journey.adapter.MyPagerAdapter;
import com.valleren.out.journey.model.MemberOrder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** J37–J39: my orders, reviewing an order, refunds. */
@Config(qualifiers = "w360dp-h740dp")
public class OrderJobsTest extends AppTestBase {

    /** The member centre's row (我的 tab) opens its screen. */
    static void memberRow(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        settle();
        ListView menu = main.findViewById(R.id.set_list);
        menu.performItemClick(null, position, position);
    }

    /** The list of a tab of the order or refund screen, shown. */
    static ListView tab(Activity screen, int i) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        pager.setCurrentItem(i);
        settle();
        View page = ((MyPagerAdapter) pager.getAdapter()).getItem(i).getView();
        return ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
    }

    static String title(ListView list, int i) {
        return ((MemberOrder) row(list, i)).getTitle();
    }

    @Test
    public void myOrdersListEachKindWithStatusesPagedAndOpenTheDetail() throws Exception {
        JSONObject[] more = new JSONObject[20];
        for (int i = 0; i < more.length; i++) {
            more[i] = new JSONObject().put("id", 100 + i).put("memberId", 1).put("ticketId", 41).put("attractionsId", 4).put("num", 1)
                    .put("price", 55).put("status", 3).put("serialNumber", "P" + i).put("visit", System.currentTimeMillis());
        }
        SpotJobsTest.addRows(backend, "ticketOrders", more);
        login(MOBILE, PASSWORD);
        memberRow(1);
        OrderControlActivity orders = open(OrderControlActivity.class);
        assertTrue(texts(orders.findViewById(R.id.tabLyout)).containsAll(Arrays.asList("线路", "酒店", "景点")));
        ListView tours = tab(orders, 0);
        waitRows(tours, 2);
        assertEquals("古北水镇两日游", title(tours, 0));
        assertTrue(texts(tours).containsAll(Arrays.asList("待使用", "评价")));
        ListView hotels = tab(orders, 1);
        waitRows(hotels, 2);
        assertEquals("亚龙湾海景度假酒店 海景大床房", title(hotels, 0));
        ListView tickets = tab(orders, 2);
        waitRows(tickets, 20);
        assertEquals("西湖 游船票", title(tickets, 0));
        assertTrue(texts(tickets).contains("已评论"));
        SpotJobsTest.pullUp((PullToRefreshListView) tickets.getParent());
        waitRows(tickets, 22);
        assertEquals("八达岭长城 长城门票", title(tickets, 20));
        assertEquals("故宫博物院 故宫成人票", title(tickets, 21));

        // a row opens its detail with the stored figures
        JSONObject stored = backend.rows("hotelOrders").get(0);
        hotels.performItemClick(null, 2, 0);
        JourneyOrderDetailActivity detail = open(JourneyOrderDetailActivity.class);
        final View figures = detail.findViewById(R.id.ll_content_container);
        waitFor("the order's figures", () -> texts(figures).size() > 0);
        List<String> shown = texts(figures);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(stored.getString("serialNumber"), "2天", "1", "待评价",
                "￥" + stored.getDouble("price"), "张三", "13800138000")));
        assertEquals("1", shown.get(shown.indexOf("房间数    ：") + 1));
    }
}
