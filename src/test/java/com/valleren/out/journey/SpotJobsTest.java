package com.valleren.out.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.out.journey.activity.JourneySpotSearchActivity;
import com.valleren.out.journey.activity.MainActivity;
import com.valleren.out.journey.activity.SpotDetailAct;
import com.valleren.out.journey.activity.SpotListAct;
import com.valleren.out.journey.adapter.MyPagerAdapter;
import com.valleren.out.journey.fragment.SpotGradeFragment;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.model.Comment;
import com.valleren.out.journey.model.Spot;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

/** J34–J36: spots, their detail, buying a ticket. A phone's screen, room for a review row under the summary. */
@Config(qualifiers = "w360dp-h740dp")
public class SpotJobsTest extends AppTestBase {

    /** Adds rows to a table of the stand-in (more than one page of spots). */
    @SuppressWarnings("unchecked")
    private void addRows(String table, JSONObject... rows) throws Exception {
        Field f = Backend.class.getDeclaredField("tables");
        f.setAccessible(true);
        ((Map<String, List<JSONObject>>) f.get(backend)).get(table).addAll(java.util.Arrays.asList(rows));
    }

    static void waitRows(final ListView list, final int n) {
        waitFor(n + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() - 1 == n;
            }
        });
    }

    /** The user's pull up at the list's end. */
    static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 700, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 100, 700 - 60 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    static Object row(ListView list, int i) {
        return list.getAdapter().getItem(i + 1);
    }

    @Test
    public void spotsPageSearchWithHistoryAndOpenTheDetail() throws Exception {
        JSONObject[] more = new JSONObject[18];
        for (int i = 0; i < more.length; i++) {
            more[i] = new JSONObject().put("id", 100 + i).put("name", "测试景点" + i).put("zone", "测试").put("img", "spot-1.png");
        }
        addRows("spots", more);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> shortcuts = main.findViewById(R.id.tourGridView);
        shortcuts.performItemClick(null, 1, 1);
        SpotListAct spots = open(SpotListAct.class);
        PullToRefreshListView pull = spots.findViewById(R.id.pull_to_refresh_list_view);
        ListView list = pull.getRefreshableView();
        waitRows(list, 20);
        assertEquals("测试景点17", ((Spot) row(list, 0)).getTitle());
        pullUp(pull);
        waitRows(list, 22);
        assertEquals("测试景点0", ((Spot) row(list, 17)).getTitle());
        assertEquals("八达岭长城", ((Spot) row(list, 20)).getTitle());
        assertEquals("故宫博物院", ((Spot) row(list, 21)).getTitle());

        // search: a typed word narrows the list and is kept in the history
        spots.findViewById(R.id.topbar_button3).performClick();
        Intent asked = shadowOf(spots).getNextStartedActivityForResult().intent;
        JourneySpotSearchActivity search = Robolectric.buildActivity(JourneySpotSearchActivity.class, asked).setup().get();
        search.onWindowFocusChanged(true);
        assertEquals("无搜索历史记录", ((TextView) search.findViewById(R.id.titleTv)).getText().toString());
        EditText word = search.findViewById(R.id.searchEdt);
        word.setText("北京");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(search.isFinishing());
        shadowOf(spots).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitRows(list, 2);
        assertEquals("故宫博物院", ((Spot) row(list, 1)).getTitle());

        search = Robolectric.buildActivity(JourneySpotSearchActivity.class, asked).setup().get();
        search.onWindowFocusChanged(true);
        ListView history = search.findViewById(R.id.listView);
        assertEquals("北京", history.getAdapter().getItem(0));
        history.performItemClick(null, 0, 0);
        assertEquals("北京", shadowOf(search).getResultIntent().getStringExtra("name"));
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
    public void spotDetailShowsPicturesTicketsDescriptionReviewsAndTogglesTheFavourite() throws Exception {
        JSONObject[] more = new JSONObject[20];
        for (int i = 0; i < more.length; i++) {
            more[i] = new JSONObject().put("id", 100 + i).put("attractionsId", 1).put("memberId", 3).put("sceneryScore", 5).put("accommodationScore", 4)
                    .put("trafficScore", 4).put("culturalScore", 5).put("content", "评论" + i).put("time", System.currentTimeMillis());
        }
        addRows("spotComments", more);
        login(MOBILE, PASSWORD);
        IntentHelper.gotoSpotDetailAct(Robolectric.buildActivity(Activity.class).setup().get(), 1, "北京市东城区景山前街4号");
        SpotDetailAct detail = open(SpotDetailAct.class);
        final TextView title = detail.findViewById(R.id.tv_title);
        final ListView tickets = detail.findViewById(R.id.listView);
        waitFor("the spot and its tickets", new Callable<Boolean>() {
            public Boolean call() {
                return title.getText().length() > 0 && tickets.getAdapter().getCount() == 2;
            }
        });
        assertEquals("<故宫博物院>", title.getText().toString());
        assertEquals("开放时间：08:30-17:00", ((TextView) detail.findViewById(R.id.openTimeTv)).getText().toString());
        assertTrue(texts(tickets).toString(), texts(tickets).containsAll(Arrays.asList("故宫成人票", "¥ 60.0 起", "故宫学生票", "¥ 20.0 起")));

        // the seeded member keeps this spot among the favourites: one tap removes it, the next adds it
        View collect = detail.findViewById(R.id.img_collect);
        collect.performClick();
        waitFor("removed", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, favourites(1));
        collect.performClick();
        waitFor("added", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, favourites(1));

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
        assertEquals(Arrays.asList("(22条)", "(21条)", "(1条)"), texts(tabs));
        assertEquals(Arrays.asList("4.9", "3.9", "5.0", "4.0"), Arrays.asList(scenery.getText().toString(),
                ((TextView) detail.findViewById(R.id.tv_lx)).getText().toString(), ((TextView) detail.findViewById(R.id.tv_jt)).getText().toString(),
                ((TextView) detail.findViewById(R.id.tv_cy)).getText().toString()));
        ViewPager pager = detail.findViewById(R.id.viewPager);
        PullToRefreshListView pull = ((SpotGradeFragment) ((MyPagerAdapter) pager.getAdapter()).getItem(0)).getView().findViewById(R.id.listView);
        ListView reviews = pull.getRefreshableView();
        waitRows(reviews, 20);
        assertEquals("评论19", ((Comment) row(reviews, 0)).getContent());
        pullUp(pull);
        waitRows(reviews, 22);
        assertEquals("人太多了。", ((Comment) row(reviews, 20)).getContent());
        assertEquals("震撼，值得一去。", ((Comment) row(reviews, 21)).getContent());
    }

    private int favourites(long spot) {
        int n = 0;
        for (JSONObject c : backend.rows("collects")) {
            n += c.optLong("memberId") == 1 && c.optInt("itemType") == 2 && c.optLong("itemId") == spot ? 1 : 0;
        }
        return n;
    }
}
