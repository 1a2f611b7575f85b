/*
 * Robolectric tests of the route screens. They cover routes by region and by theme with paging,
 * hot destinations, hot routes by departure city and kind, and keyword, hot-word and history
 * search. They also cover the route detail with its itinerary, section tabs, favourite and call
 * button, the three review tabs with averages and paging, and the gallery opened from an itinerary
 * photo. Each test drives the app through clicks and started intents, then compares shown texts
 * with the backend's rows. The static helpers at the end are also used by other test classes, and
 * most of them lay a list out tall enough that every row has a child view before reading it.
 */
package com.valleren.out.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.pulltorefresh.PullToRefreshScrollView2;
import com.valleren.out.journey.activity.JourneyCityListActivity;
import com.valleren.out.journey.activity.MainActivity;
import com.valleren.out.journey.activity.RouteActivity;
import com.valleren.out.journey.activity.RouteCommentActivity;
import com.valleren.out.journey.activity.RouteDetailActivity;
import com.valleren.out.journey.activity.RouteHotActivity;
import com.valleren.out.journey.activity.RouteSearchActivity;
import com.valleren.out.journey.activity.RouteXCDetailActivity;
import com.valleren.out.journey.activity.SearchRouteActivity;
import com.valleren.out.journey.activity.TouchGalleryActivity;
import com.valleren.out.journey.helper.IntentHelper;

import org.json.JSONObject;
import org.junit.Test;
import com.valleren.util.SharedPreferencesUtils;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Routes by region and theme, hot routes, route search, route detail, route reviews. */
public class RouteJobsTest extends AppTestBase {

    @Test
    public void routesByRegionAndThemeWithHotDestinations() {
        MainActivity main = main();
        // jnLyout opens the domestic route list, whose titles come wrapped in angle brackets.
        main.findViewById(R.id.jnLyout).performClick();
        RouteActivity routes = open(RouteActivity.class);
        final ListView list = routes.findViewById(R.id.list);
        waitFor("domestic routes", filled(list));
        assertEquals(Arrays.asList("<丽江大理六日游>", "<桂林阳朔三日游>", "<三亚四日自由行>", "<北京深度五日游>"), column(list, R.id.titleTv));
        assertEquals("国内旅游", column(list, R.id.typeTv).get(0));
        // the next page after the last route: none, the list stays
        PullToRefreshScrollView2 scroll = routes.findViewById(R.id.myScrollView);
        // Scrolling the inner view to its bottom and then dragging asks for the next page. With
        // all 4 routes already shown, the screen toasts and the list keeps 4 items.
        scroll.getScr().scrollTo(0, 100000);
        drag(scroll, 700, 100);
        waitForToast("没有更多数据了");
        assertEquals(4, list.getAdapter().getCount());

        View grid = routes.findViewById(R.id.grid_view);
        // Eight hot destinations. Tapping one starts a search with its name as the keyword.
        assertEquals(Arrays.asList("北京", "上海", "成都", "西安", "三亚", "丽江", "首尔", "东京"), column((ViewGroup) grid, R.id.tv_name));
        tap(grid, "三亚");
        assertEquals("三亚", nextStarted().getStringExtra("keyword"));
        // Tapping list position 2 opens the detail with id 2.
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals(2, open(RouteDetailActivity.class).getIntent().getIntExtra("id", 0));

        AdapterView<?> themes = main.findViewById(R.id.lineGridView);
        // Theme item 1 on the main screen opens a route list that holds a single route.
        themes.performItemClick(themes.getChildAt(1), 1, 1);
        final ListView byTheme = open(RouteActivity.class).findViewById(R.id.list);
        waitFor("古镇游 routes", filled(byTheme));
        assertEquals(Arrays.asList("<古北水镇两日游>"), column(byTheme, R.id.titleTv));
    }

    @Test
    public void hotRoutesFromTheLocatedOrPickedCityByKind() {
        // The located city becomes the hot list's departure city.
        locate(31.23, 121.47, "上海市", "上海市黄浦区");
        Intent domestic = new Intent(app, RouteActivity.class).putExtra("type", 3);
        RouteActivity routes = Robolectric.buildActivity(RouteActivity.class, domestic).setup().get();
        routes.findViewById(R.id.ll_hot).performClick();
        RouteHotActivity hot = open(RouteHotActivity.class);
        final ListView list = ((PullToRefreshListView) hot.findViewById(R.id.lv_route)).getRefreshableView();
        waitFor("routes from Shanghai", filled(list));
        assertEquals("上海出发", ((TextView) hot.findViewById(R.id.tv_city)).getText().toString());
        assertEquals(Arrays.asList("北京深度五日游"), column(list, R.id.tv_title));

        // From Shanghai, r3's kind has no routes, so the adapter count falls to 1. Routes start
        // after one leading position; child 1 is the first route further down.
        hot.findViewById(R.id.r3).performClick();
        waitFor("no 自由行 from Shanghai", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        hot.findViewById(R.id.ll_city).performClick();
        JourneyCityListActivity cities = open(JourneyCityListActivity.class);
        final View cityList = cities.findViewById(R.id.list);
        waitFor("the city list", new Callable<Boolean>() {
            public Boolean call() {
                // The city list is laid out in full, and the test waits until a city further down
                // the list appears.
                return texts(laidOut(cityList)).contains("广州");
            }
        });
        tap(cityList, "北京");
        // The picked city comes back as a result. The kind chosen earlier still applies, giving
        // 北京出发 with only the 自由行 route.
        back(hot, cities.getIntent(), cities);
        waitFor("自由行 from Beijing", filled(list));
        assertEquals("北京出发", ((TextView) hot.findViewById(R.id.tv_city)).getText().toString());
        assertEquals(Arrays.asList("三亚四日自由行"), column(list, R.id.tv_title));
        // Child 1 is the first route, and it opens the detail with id 2.
        list.getChildAt(1).performClick();
        assertEquals(2, open(RouteDetailActivity.class).getIntent().getIntExtra("id", 0));
    }

    @Test
    public void routeSearchByKeywordHotWordAndHistory() {
        MainActivity main = main();
        main.findViewById(R.id.searchLyout).performClick();
        RouteSearchActivity search = open(RouteSearchActivity.class);
        EditText box = search.findViewById(R.id.searchEdt);
        box.setText("桂林");
        // The keyboard's search action starts the keyword search and also records 桂林 in the
        // history.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchRouteActivity found = open(SearchRouteActivity.class);
        final ListView list = ((PullToRefreshListView) found.findViewById(R.id.lv_search)).getRefreshableView();
        waitFor("routes to Guilin", filled(list));
        assertEquals(Arrays.asList("桂林阳朔三日游"), column(list, R.id.tv_title));
        // Position 1 is the first result, route 5.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(5, open(RouteDetailActivity.class).getIntent().getIntExtra("id", 0));

        // Tapping a hot word starts its own search.
        tap(search.findViewById(R.id.gv_hot_spot), "三亚");
        final ListView hotWord = ((PullToRefreshListView) open(SearchRouteActivity.class).findViewById(R.id.lv_search)).getRefreshableView();
        waitFor("routes to Sanya", filled(hotWord));
        assertEquals(Arrays.asList("三亚四日自由行"), column(hotWord, R.id.tv_title));

        // history: kept for the next visit, opens its search, clearable
        RouteSearchActivity again = Robolectric.buildActivity(RouteSearchActivity.class).setup().windowFocusChanged(true).get();
        View history = again.findViewById(R.id.listView);
        assertEquals(Arrays.asList("桂林"), texts(history));
        tap(history, "桂林");
        assertEquals("桂林", nextStarted().getStringExtra("keyword"));
        // Clearing hides the clear button and empties the stored history, since a fresh screen
        // afterwards shows none.
        again.findViewById(R.id.tv_clear_search_record).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.tv_clear_search_record).getVisibility());
        assertEquals(0, texts(Robolectric.buildActivity(RouteSearchActivity.class).setup().windowFocusChanged(true).get()
                .findViewById(R.id.listView)).size());
        // the 地点 tab's search box opens the same search
        tab(main, 2);
        main.findViewById(R.id.search_edittext).performClick();
        open(RouteSearchActivity.class);
    }

    @Test
    public void searchingAWordAgainMovesOnlyItsWholeEntryUp() {
        // The history is one preference string with each entry ended by ##, newest first: here
        // 阳朔桂林, then 桂林.
        SharedPreferencesUtils.put(app, "route_search_list", "route_search_key", "阳朔桂林##桂林##");
        EditText box = Robolectric.buildActivity(RouteSearchActivity.class).setup().get().findViewById(R.id.searchEdt);
        box.setText("桂林");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching 桂林 again moves that whole entry to the front. 阳朔桂林 is kept intact even though
        // it contains 桂林.
        assertEquals(Arrays.asList("桂林", "阳朔桂林"), texts(Robolectric.buildActivity(RouteSearchActivity.class).setup()
                .windowFocusChanged(true).get().findViewById(R.id.listView)));
    }

    @Test
    public void routeDetailItineraryAndFavourite() throws Exception {
        login(MOBILE, PASSWORD);
        // The detail for route 6 is opened through IntentHelper from a search result screen.
        SearchRouteActivity found = Robolectric.buildActivity(SearchRouteActivity.class,
                new Intent(app, SearchRouteActivity.class).putExtra("keyword", "东京")).setup().get();
        IntentHelper.gotoRouteDetailActivity(found, 6);
        RouteDetailActivity detail = open(RouteDetailActivity.class);
        final ListView rows = detail.findViewById(R.id.listview);
        waitFor("the route", filled(rows));
        List<String> head = texts(rows.getChildAt(0));
        // Route 6 has no reviews and one banner image. Its departure text is followed by a text of
        // two digits, a dash and two digits.
        assertTrue(head.toString(), head.containsAll(Arrays.asList("自由行", "产品编号:R1006", "东京乐园六日游", "7599.0", "上海出发", "共0个点评")));
        assertEquals(1, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.ll_banner)).getChildCount());
        assertTrue(head.toString(), head.get(head.indexOf("上海出发") + 1).matches("\\d\\d-\\d\\d"));
        // the plan in day order
        assertEquals(Arrays.asList("1", "2", "6"), column((ViewGroup) rows.getAdapter().getView(2, null, rows).findViewById(R.id.ll_content), R.id.tv_num));
        // a section tab jumps to its section and stays highlighted
        rows.setSelection(1);
        // The list is moved to row 1 and the looper advanced before a section tab is tapped.
        frames();
        RecyclerView tabs = detail.findViewById(R.id.ll_top).findViewById(R.id.recycle_view_middle);
        tabs.getChildAt(1).performClick();
        frames();
        // Tab 1 scrolls the list so that row 3 is the first visible row.
        assertEquals(3, rows.getFirstVisiblePosition());
        // The strip is measured and laid out again at its own size before the pressed states are
        // read. Only the tapped tab is pressed.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(tabs.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(tabs.getHeight(), View.MeasureSpec.EXACTLY));
        tabs.layout(tabs.getLeft(), tabs.getTop(), tabs.getRight(), tabs.getBottom());
        assertTrue(tabs.getChildAt(1).findViewById(R.id.tv_name).isPressed());
        assertFalse(tabs.getChildAt(2).findViewById(R.id.tv_name).isPressed());

        // The favourite toggles: the star becomes selected and favourites(1, 6) reads 1, then a
        // second tap clears both.
        detail.findViewById(R.id.ll_collect).performClick();
        final View star = detail.findViewById(R.id.iv_collect);
        waitFor("favourite added", new Callable<Boolean>() {
            public Boolean call() {
                return star.isSelected();
            }
        });
        assertEquals(1, favourites(1, 6));
        detail.findViewById(R.id.ll_collect).performClick();
        waitFor("favourite removed", new Callable<Boolean>() {
            public Boolean call() {
                return !star.isSelected();
            }
        });
        assertEquals(0, favourites(1, 6));

        // the phone button asks for the call permission, and calls once it is granted
        detail.findViewById(R.id.ll_phone).performClick();
        // The first tap only asks for CALL_PHONE. After the grant, the same tap starts an
        // ACTION_CALL intent.
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(shadowOf(detail).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.ll_phone).performClick();
        assertEquals(Intent.ACTION_CALL, nextStarted().getAction());

        detail.findViewById(R.id.ll_detail).performClick();
        RouteXCDetailActivity plan = open(RouteXCDetailActivity.class);
        final ListView days = ((PullToRefreshListView) plan.findViewById(R.id.list_view)).getRefreshableView();
        waitFor("the itinerary", filled(days));
        // The itinerary screen lists the same day numbers as the detail: 1, 2 and 6.
        assertEquals(Arrays.asList("1", "2", "6"), column(days, R.id.tv_num));
        // Child 1 is the first day, and its first photo opens the gallery with a non-empty media
        // list.
        ViewGroup photos = days.getChildAt(1).findViewById(R.id.ll_img);
        assertTrue(photos.getChildCount() > 0);
        photos.getChildAt(0).performClick();
        Intent gallery = nextStarted();
        assertEquals(TouchGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertFalse(((ArrayList<?>) gallery.getSerializableExtra("mediaList")).isEmpty());
    }

    @Test
    public void routeReviewsInThreeTabsPaged() throws Exception {
        RouteDetailActivity detail = route(5);
        detail.findViewById(R.id.iv_message).performClick();
        final RouteCommentActivity reviews = open(RouteCommentActivity.class);
        final ViewPager pager = reviews.findViewById(R.id.viewPager);
        waitFor("the tab counts", new Callable<Boolean>() {
            public Boolean call() {
                // The tab counts are 11 in all, 8 good and 3 medium.
                return texts(reviews.findViewById(R.id.ta)).equals(Arrays.asList("(11条)", "(8条)", "(3条)"));
            }
        });
        // the summary is the route's averages over all its reviews
        double[] sum = new double[4];
        // Each score is summed over route 5's backend reviews, divided by 11 (the all-tab count)
        // and rounded to one decimal. A sum of 47 gives 47 / 11 = 4.27, shown as 4.3.
        for (JSONObject c : backend.rows("routeComments")) {
            if (c.getInt("tourid") == 5) {
                sum[0] += c.getInt("guide");
                sum[1] += c.getInt("tour");
                sum[2] += c.getInt("traffic");
                sum[3] += c.getInt("hotel");
            }
        }
        int[] bars = {R.id.tv_dy, R.id.tv_lx, R.id.tv_jt, R.id.tv_cy};
        for (int i = 0; i < 4; i++) {
            assertEquals(Math.round(sum[i] / 11 * 10) / 10.0, Double.parseDouble(((TextView) reviews.findViewById(bars[i])).getText().toString()), 1e-9);
        }
        // The all tab's first page holds 10 reviews, and pulling loads the 11th. Eleven distinct
        // texts show that the two pages share no review.
        final ListView all = list(pager, 0);
        waitFor("the first page", count(all, 10));
        pull((PullToRefreshListView) all.getParent(), true);
        waitFor("the next page", count(all, 11));
        assertEquals(11, new java.util.HashSet<String>(column(all, R.id.tv_content)).size());
        pager.setCurrentItem(2);
        waitFor("medium reviews", count(list(pager, 2), 3));
        // Tab 2 holds the 3 medium reviews in this order, and tab 1 the 8 good ones.
        assertEquals(Arrays.asList("饭菜一般。", "人太多了。", "车有点旧。"), column(list(pager, 2), R.id.tv_content));
        waitFor("good reviews", count(list(pager, 1), 8));
    }

    @Test
    public void reviewPicturesAreAThirdOfTheirStrip() {
        RouteDetailActivity detail = route(1);
        detail.findViewById(R.id.iv_message).performClick();
        ViewPager pager = open(RouteCommentActivity.class).findViewById(R.id.viewPager);
        // The pager has no adapter until the route has loaded.
        waitFor("the route", () -> pager.getAdapter() != null);
        ListView all = list(pager, 0);
        waitFor("the reviews", count(all, 2));
        idle();
        ViewGroup strip = (ViewGroup) find(all, v -> v.getId() == R.id.ll_image);
        View picture = strip.getChildAt(0);
        // A picture is a third of the strip, less 10 px in width. A 1020 px strip gives 330 wide
        // and 340 high, both by integer division.
        assertEquals(Arrays.asList((strip.getWidth() - 30) / 3, strip.getWidth() / 3), Arrays.asList(picture.getWidth(), picture.getHeight()));
    }

    @Test
    public void itineraryPhotoOpensTheGalleryAtThatPhoto() throws Exception {
        // route 1's third day gets a photo too: one on each of its first three days
        backend.rows("routes").get(0).getJSONArray("plans").getJSONObject(2).put("img", "route-3.png");
        // The backend row is edited before route(1) loads, so the app receives the added photo.
        RouteDetailActivity detail = route(1);
        detail.findViewById(R.id.ll_detail).performClick();
        ListView days = ((PullToRefreshListView) open(RouteXCDetailActivity.class).findViewById(R.id.list_view)).getRefreshableView();
        waitFor("the itinerary", filled(days));
        // The day's row is two parents up from the text 3. Its first photo is the third photo in
        // the gallery, which therefore opens at 3/3.
        View day3 = (View) find(laidOut(days), "3").getParent().getParent();
        ((ViewGroup) day3.findViewById(R.id.ll_img)).getChildAt(0).performClick();
        assertEquals("3/3", text(open(TouchGalleryActivity.class), R.id.images_num));
    }

    /**
     * Pager children aren't kept in page order, so each one is matched against the page fragment's
     * view. An AssertionError here means that page has no view among them.
     */
    static ListView list(ViewPager pager, int page) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView() == v) {
                return ((PullToRefreshListView) v.findViewById(R.id.listView)).getRefreshableView();
            }
        }
        throw new AssertionError("no page " + page);
    }

    static Callable<Boolean> filled(final AdapterView<?> list) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // A ListView's adapter count includes header positions, so the list counts as
                // filled only once it has an item beyond them.
                return list.getAdapter() != null && list.getAdapter().getCount() > (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
            }
        };
    }

    /** The texts of one view id in each row, in row order. */
    static List<String> column(ViewGroup rows, int id) {
        // The rows are laid out first so each one exists as a child. Rows without a TextView of
        // that id are skipped, so header rows add nothing.
        laidOut(rows);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View v = rows.getChildAt(i).findViewById(id);
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** Lets the screen lay itself out and draw. */
    static void frames() {
        // Advances the main looper's clock by 200 ms, running whatever was posted for that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Lays the view out tall enough for all its rows. */
    static <V extends View> V laidOut(V v) {
        // The view is laid out 1080 px wide and at least 20000 px tall, so a list creates a child
        // view for every row rather than only the ones on screen.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, 1080, Math.max(v.getMeasuredHeight(), 20000));
        return v;
    }
}
