/*
 * Robolectric tests of the member's orders: the order list's three tabs with paging and a detail
 * screen, reviewing a ticket order with ratings, text and photos, asking for a refund, the button
 * each order status shows, and the review form's checks. Every test but the refused-list one logs
 * in first. Each test drives the screens by clicks and started intents, then checks both the shown
 * texts and the backend's rows. addTicketOrders appends backend rows, so it has to run before any
 * list screen loads them. Most helpers come from AppTestBase, and the row lookup comes from
 * SpotJobsTest.
 */
package com.valleren.out.journey;

import static com.valleren.out.journey.SpotJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.view.selectphoto.activity.PicSelectAct;
import com.valleren.core.widget.view.selectphoto.bean.ImageBean;
import com.valleren.out.journey.activity.CommentEditActivity;
import com.valleren.out.journey.activity.JourneyOrderDetailActivity;
import com.valleren.out.journey.activity.MyCommentListActivity;
import com.valleren.out.journey.activity.OrderControlActivity;
import com.valleren.out.journey.activity.RefundManageListActivity;
import com.valleren.out.journey.activity.RefundTicketOrderActivity;
import com.valleren.out.journey.adapter.MyPagerAdapter;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.model.MemberOrder;
import com.valleren.out.journey.widget.CommentRatingView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My orders, reviewing an order, refunds. */
@Config(qualifiers = "w360dp-h740dp")
public class OrderJobsTest extends AppTestBase {

    /** The member centre's row (我的 tab) opens its screen. */
    static void memberRow(int position) {
        // The clicked view is null, so only the position reaches the item-click listener. The rows
        // used here are 1 for the order list, 2 for the refund list and 5 for my reviews.
        ListView menu = memberTab().findViewById(R.id.set_list);
        menu.performItemClick(null, position, position);
    }

    /** The member's ticket orders of these statuses, added to the stand-in's. */
    void addTicketOrders(int... statuses) throws Exception {
        // Ids count up from 100 and serials from P0 in argument order, so addTicketOrders(0, 1)
        // adds order 100 with status 0 and serial P0, then order 101 with status 1 and serial P1.
        // All of them belong to member 1: one ticket 41 of attraction 4, at 55, visiting now.
        for (int i = 0; i < statuses.length; i++) {
            table("ticketOrders").add(new JSONObject().put("id", 100 + i).put("memberId", 1).put("ticketId", 41).put("attractionsId", 4).put("num", 1)
                    .put("price", 55).put("status", statuses[i]).put("serialNumber", "P" + i).put("visit", System.currentTimeMillis()));
        }
    }

    /**
     * Cast to MemberOrder, the item type that the order and refund lists hold in these tests.
     */
    static String title(ListView list, int i) {
        return ((MemberOrder) row(list, i)).getTitle();
    }

    @Test
    public void myOrdersListEachKindWithStatusesPagedAndOpenTheDetail() throws Exception {
        // Twenty reviewed orders (status 3) fill the ticket tab's first page on their own, so it
        // shows 20 rows. Pulling up then loads the backend's 2 earlier orders as rows 20 and 21,
        // making 22 in all.
        int[] reviewed = new int[20];
        Arrays.fill(reviewed, 3);
        addTicketOrders(reviewed);
        login(MOBILE, PASSWORD);
        memberRow(1);
        OrderControlActivity orders = open(OrderControlActivity.class);
        // The order screen's tabs run route, hotel, ticket, and tabList indexes follow that order:
        // 0 routes, 1 hotels, 2 tickets.
        assertTrue(texts(orders.findViewById(R.id.tabLyout)).containsAll(Arrays.asList("线路", "酒店", "景点")));
        ListView tours = tabList(orders, 0);
        waitRows(tours, 2);
        assertEquals("古北水镇两日游", title(tours, 0));
        // Between them the route rows show 待使用 and 评价, the buttons of statuses 1 and 2 in
        // statusButtonsPerStatus.
        assertTrue(texts(tours).containsAll(Arrays.asList("待使用", "评价")));
        ListView hotels = tabList(orders, 1);
        waitRows(hotels, 2);
        assertEquals("亚龙湾海景度假酒店 海景大床房", title(hotels, 0));
        ListView tickets = tabList(orders, 2);
        waitRows(tickets, 20);
        assertEquals("西湖 游船票", title(tickets, 0));
        assertTrue(texts(tickets).contains("已评论"));
        // The refreshable list's parent is the PullToRefreshListView, and pulling it asks for the
        // next page.
        pull((PullToRefreshListView) tickets.getParent(), true);
        waitRows(tickets, 22);
        assertEquals("八达岭长城 长城门票", title(tickets, 20));
        assertEquals("故宫博物院 故宫成人票", title(tickets, 21));

        // a row opens its detail with the stored figures
        JSONObject stored = backend.rows("hotelOrders").get(0);
        // Adapter views run one position ahead of order rows (getView(i + 1) is row i below), so
        // position 2 is the second hotel row. Its detail is checked against the backend's first
        // hotel order.
        hotels.performItemClick(null, 2, 0);
        JourneyOrderDetailActivity detail = open(JourneyOrderDetailActivity.class);
        final View figures = detail.findViewById(R.id.ll_content_container);
        // The figures fill in only after the detail's request returns, so the test waits until the
        // container shows any text.
        waitFor("the order's figures", () -> texts(figures).size() > 0);
        List<String> shown = texts(figures);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(stored.getString("serialNumber"), "2天", "1", "待评价",
                "￥" + stored.getDouble("price"), "张三", "13800138000")));
        // The room count is read as the text right after its label in view order, so the label and
        // value must stay adjacent in the layout.
        assertEquals("1", shown.get(shown.indexOf("房间数    ：") + 1));
    }

    @Test
    public void reviewingATicketOrderWithRatingsTextAndPhotos() throws Exception {
        login(MOBILE, PASSWORD);
        // Built directly after login. Tab 2 holds the backend's two ticket orders, and the second
        // one has status 2, whose button is 评价.
        OrderControlActivity orders = Robolectric.buildActivity(OrderControlActivity.class).setup().get();
        ListView tickets = tabList(orders, 2);
        waitRows(tickets, 2);
        assertEquals(2, ((MemberOrder) row(tickets, 1)).getStatus());
        // Adapter view 2 is order row 1. Its button starts the review screen for a result, and
        // that same intent builds the review screen so the order travels with it.
        tickets.getAdapter().getView(2, null, tickets).findViewById(R.id.tv_play).performClick();
        Intent asked = shadowOf(orders).getNextStartedActivityForResult().intent;
        CommentEditActivity review = Robolectric.buildActivity(CommentEditActivity.class, asked).setup().get();
        assertEquals("故宫博物院 故宫成人票", ((TextView) review.findViewById(R.id.tv_title)).getText().toString());
        // Ratings 5, 4, 3 and 2 go to the four bars in order. They come back below as
        // sceneryScore, accommodationScore, trafficScore and culturalScore.
        int[] ids = {R.id.view_score_1, R.id.view_score_2, R.id.view_score_3, R.id.view_score_4};
        for (int i = 0; i < 4; i++) {
            CommentRatingView rating = review.findViewById(ids[i]);
            assertEquals(new String[]{"风景评分", "食宿评分", "交通评分", "人文评分"}[i], rating.getTitleView().getText().toString());
            rating.getRatingBar().setRating(5 - i);
        }
        ((EditText) review.findViewById(R.id.et_content)).setText("人少，讲解好。");

        // two photos from the picker, handed back as it does
        GridView photos = review.findViewById(R.id.picGridView);
        // Grid position 0 starts the photo picker for a result.
        photos.performItemClick(null, 0, 0);
        Intent pick = shadowOf(review).getNextStartedActivityForResult().intent;
        assertEquals(PicSelectAct.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<ImageBean> beans = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Real image files are copied to temp files so the review has files to send. The
            // result carries both the path list and the ImageBean list extras.
            File f = File.createTempFile("photo", ".png");
            Files.copy(new File("stubs/backend/pic/spot-" + (i + 1) + ".png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            paths.add(f.getPath());
            beans.add(new ImageBean(f.getPath()));
        }
        shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images_strlist", paths).putExtra("images", beans));
        // Two photos make three grid cells, one more than the photos.
        assertEquals(3, photos.getAdapter().getCount());

        review.findViewById(R.id.tv_ok).performClick();
        waitFor("the review", () -> review.isFinishing());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The backend starts with 3 ticket reviews (reviewFormRules still finds 3 after refused
        // submits), so index 3 is the review just sent.
        JSONObject stored = backend.rows("spotComments").get(3);
        assertEquals("人少，讲解好。", stored.getString("content"));
        assertEquals(Arrays.asList(5, 4, 3, 2), Arrays.asList(stored.getInt("sceneryScore"), stored.getInt("accommodationScore"),
                stored.getInt("trafficScore"), stored.getInt("culturalScore")));
        // commentImgs holds the photos as one comma-joined string, so two photos split into two
        // parts.
        assertEquals(2, stored.getString("commentImgs").split(",").length);
        // The backend's first ticket order now has status 3, which the list shows as 已评论.
        assertEquals(3, backend.rows("ticketOrders").get(0).getInt("status"));

        // The review's result is handed back to the order list, and the test then waits for the
        // row to show 已评论.
        back(orders, asked, review);
        waitFor("the order shown reviewed", () -> texts(tickets).contains("已评论"));

        memberRow(5);
        MyCommentListActivity mine = open(MyCommentListActivity.class);
        // Tab 2 of my reviews lists the ticket reviews, where the new text has to appear.
        ListView reviews = tabList(mine, 2);
        waitFor("the review in my reviews", () -> texts(reviews).contains("人少，讲解好。"));
    }

    @Test
    public void refundingAnOrderWithAReasonMovesItToRefunding() throws Exception {
        login(MOBILE, PASSWORD);
        memberRow(2);
        // Built from the intent that memberRow(2) started, so the screen gets the extras the
        // member centre passes.
        ActivityController<RefundManageListActivity> screen = Robolectric.buildActivity(RefundManageListActivity.class, nextStarted()).setup();
        RefundManageListActivity refunds = screen.get();
        // The refund screen's tabs run hotel, route, ticket, unlike the order screen. Tab 0 is
        // therefore hotels here, while tab 2 is still tickets.
        assertEquals(Arrays.asList("酒店", "线路", "景点"), texts(refunds.findViewById(R.id.tabLyout)));
        ListView hotels = tabList(refunds, 0);
        waitRows(hotels, 1);
        assertEquals("亚龙湾海景度假酒店 海景大床房", title(hotels, 0));
        ListView tickets = tabList(refunds, 2);
        waitRows(tickets, 1);
        assertEquals("八达岭长城 长城门票", title(tickets, 0));
        // 立即退款 is the button of status 1 in refundButtons below.
        assertTrue(texts(tickets).contains("立即退款"));

        // Adapter view 1 is the single ticket row, and its button opens the refund request.
        tickets.getAdapter().getView(1, null, tickets).findViewById(R.id.tv_play).performClick();
        RefundTicketOrderActivity ask = open(RefundTicketOrderActivity.class);
        // Submitting without a reason is refused with a toast.
        ask.findViewById(R.id.topbar_button3).performClick();
        assertEquals("请输入退款理由", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.edit)).setText("行程有变");
        ask.findViewById(R.id.topbar_button3).performClick();
        waitFor("the refund request", () -> ask.isFinishing());
        JSONObject order = backend.rows("ticketOrders").get(1);
        // Status -1 is what the refund list shows as 等待处理, since refundButtons[-1 + 2] is that
        // text.
        assertEquals(-1, order.getInt("status"));
        assertEquals("行程有变", order.getString("refundReason"));

        // Pausing and resuming the refund screen gets it to show the order's new status.
        screen.pause().resume();
        waitFor("the order shown refunding", () -> texts(tickets).contains("等待处理"));
    }

    /** Each status shows its button and does its own thing: pay (a toast), review, refund; the others nothing. */
    @Test
    public void statusButtonsPerStatus() throws Exception {
        // Six new orders, one for each status from -2 to 3, join the backend's 2, so the ticket
        // tab shows 8 rows.
        addTicketOrders(0, 1, 2, 3, -1, -2);
        login(MOBILE, PASSWORD);
        // Indexed by status + 2, so status -2 reads index 0 (退款成功) and status 3 reads index 5
        // (已评论).
        String[] orderButtons = {"退款成功", "退款处理中", "立即付款", "待使用", "评价", "已评论"};
        ListView orders = tabList(Robolectric.buildActivity(OrderControlActivity.class).setup().get(), 2);
        waitRows(orders, 8);
        for (int i = 0; i < 8; i++) {
            int status = ((MemberOrder) row(orders, i)).getStatus();
            // getView(i + 1) skips the adapter's leading position, so this is the view of order
            // row i.
            TextView button = orders.getAdapter().getView(i + 1, null, orders).findViewById(R.id.tv_play);
            assertEquals(orderButtons[status + 2], button.getText().toString());
            // Reset before each click so a toast left by an earlier row can't satisfy this row's
            // check.
            ShadowToast.reset();
            button.performClick();
            // Only status 2 starts a screen (the review form) and only status 0 shows a toast;
            // every other button does neither.
            assertEquals(status == 2 ? CommentEditActivity.class.getName() : null, startedScreen());
            assertEquals(status == 0 ? "支付" : null, ShadowToast.getTextOfLatestToast());
        }
        // Also indexed by status + 2, covering statuses -2 to 1. The refund tab's 4 rows must all
        // fall in that range, because status 2 or 3 would index past the array.
        String[] refundButtons = {"退款成功", "等待处理", "", "立即退款"};
        ListView refunds = tabList(Robolectric.buildActivity(RefundManageListActivity.class).setup().get(), 2);
        waitRows(refunds, 4);
        for (int i = 0; i < 4; i++) {
            int status = ((MemberOrder) row(refunds, i)).getStatus();
            TextView button = refunds.getAdapter().getView(i + 1, null, refunds).findViewById(R.id.tv_play);
            assertEquals(refundButtons[status + 2], button.getText().toString());
            button.performClick();
            // Only status 1 opens the refund request screen.
            assertEquals(status == 1 ? RefundTicketOrderActivity.class.getName() : null, startedScreen());
        }
    }

    /** A refused list (no member) shows the retry page, not a spinner. */
    @Test
    public void aRefusedOrderListShowsTheRetryPage() {
        // No one logs in here, so the order request is refused and page 0 ends on the load view's
        // retry text.
        OrderControlActivity orders = Robolectric.buildActivity(OrderControlActivity.class).setup().get();
        tabList(orders, 0);
        // Page 0's view is reached through the pager adapter's fragment for that tab.
        final View page = ((MyPagerAdapter) ((ViewPager) orders.findViewById(R.id.viewPager)).getAdapter()).getItem(0).getView();
        waitFor("the retry page", () -> texts(page.findViewById(R.id.loadView)).contains("网络不给力"));
    }

    /** A review needs its text, and a ticket review its order's serial number: refused at once, no dialog left up. */
    @Test
    public void reviewFormRules() throws Exception {
        login(MOBILE, PASSWORD);
        // The order has status 2 and a title but no serialNumber field.
        MemberOrder order = new MemberOrder(new JSONObject().put("id", 1).put("itemId", 1).put("status", 2).put("title", "故宫博物院 故宫成人票"), 2);
        IntentHelper.gotoCommentEditActivity(Robolectric.buildActivity(Activity.class).setup().get(), 2, order, 1013, "");
        CommentEditActivity review = open(CommentEditActivity.class);
        review.findViewById(R.id.tv_ok).performClick();
        // With no text, the form is refused with 点评内容不能为空.
        assertEquals("点评内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) review.findViewById(R.id.et_content)).setText("好");
        review.findViewById(R.id.tv_ok).performClick();
        // With text but no serial number, the form stops at 订单出错 and no progress dialog is left
        // showing.
        assertEquals("订单出错", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // Once the looper settles, the backend still holds its 3 reviews, so neither refused
        // submit reached it.
        settle();
        assertEquals(3, backend.rows("spotComments").size());
    }
}
