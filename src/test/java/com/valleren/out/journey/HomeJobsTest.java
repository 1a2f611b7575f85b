/*
 * Exercises the main screen's home tab, the city picker, the QR scan from an album picture, the 地点
 * tab and the travel-info pages against the backend's seed data. Before each test the device is
 * placed in 杭州, so the city label and the picker's location row read that city unless a test
 * changes it. Helpers read lists two ways: from every adapter position (filled, rows) or from the
 * rows actually laid out (shown, pageList). Other helpers touch the side bar at a computed letter,
 * serve MediaStore pictures from a small provider, draw QR PNGs and fetch pages through the proxy.
 * Screens started for a result hand it back through back or receiveResult.
 */
package com.valleren.out.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.widget.GridView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valleren.core.widget.view.selectphoto.activity.PicSelectAct;
import com.valleren.out.journey.qrcode.CaptureActivity;
import org.robolectric.shadows.ShadowActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.core.pulltorefresh.PullToRefreshScrollView2;
import com.valleren.core.widget.view.SideBar;
import com.valleren.out.journey.activity.JourneyCityListActivity;
import com.valleren.out.journey.activity.MainActivity;
import com.valleren.out.journey.activity.RouteDetailActivity;
import com.valleren.out.journey.activity.InfoDetailsActivity;
import com.valleren.out.journey.activity.TourInfoActvity;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import java.io.InputStream;
import java.net.URL;
import com.valleren.out.journey.activity.RouteSearchActivity;
import com.valleren.out.journey.activity.SearchRouteActivity;
import com.valleren.out.journey.widget.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The home page, the city picker, the QR scan and the 地点 tab, from the main screen's tabs. */
public class HomeJobsTest extends AppTestBase {

    @Before
    public void placeDevice() {
        // place is static so a test can put the device back later, as the location retry test does
        // after clearing the last known location.
        place();
    }

    /** The device's place. */
    static void place() {
        // The coordinates only need to exist; the shadowed geocoder names any position with this
        // city and address.
        locate(30.27, 120.15, "杭州", "杭州市西湖区");
    }

    /**
     * This counts every adapter row, header rows included, unlike count, which subtracts them; a
     * null adapter means the reply has not arrived yet.
     */
    static Callable<Boolean> filled(final ListView list, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= count;
            }
        };
    }

    /**
     * A fresh view is built for each adapter position, so rows that are not laid out are read too;
     * each row's visible texts are appended in layout order.
     */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    @Test
    public void homePageShowsTheStandInsContentByTypeWithPagingAndTheLocatedCity() {
        MainActivity main = main();
        final ListView news = main.findViewById(R.id.listView);
        final ListView tours = main.findViewById(R.id.noScrollListView);
        // The two lists fill from separate replies, so each is awaited on its own.
        waitFor("news and tours", filled(news, 5));
        waitFor("tours", filled(tours, 6));
        final TextView city = main.findViewById(R.id.cityTv);
        assertEquals("杭州", city.getText().toString());
        assertTrue(((ViewGroup) main.findViewById(R.id.bannerLyout)).getChildAt(0) instanceof BannerView);
        assertTrue(rows(news).contains("西安回民街美食地图"));
        // The counts of the two grids come from the seed data: 4 in the tour grid and 8 in the
        // line grid.
        assertEquals(4, ((AbsListView) main.findViewById(R.id.tourGridView)).getAdapter().getCount());
        assertEquals(8, ((AbsListView) main.findViewById(R.id.lineGridView)).getAdapter().getCount());
        assertTrue(rows(tours).toString(), rows(tours).contains("<东京迪士尼乐园亲子游>"));

        // tab 境外 (type 4): only the two abroad routes
        main.findViewById(R.id.tb).findViewById(R.id.r2).performClick();
        // This uses the raw adapter count: exactly the two abroad routes must remain once the 境外
        // reply replaces the list.
        waitFor("abroad tours", new Callable<Boolean>() {
            public Boolean call() {
                return tours.getAdapter().getCount() == 2;
            }
        });
        assertTrue(rows(tours).containsAll(Arrays.asList("<首尔购物蜜月五日游>", "<东京迪士尼乐园亲子游>")));
        // The second tab bar is tapped in turn, with the row counts expected per tab; it ends on
        // r2, whose 2 rows the paging step relies on.
        int[] tabs = {R.id.r3, R.id.r4, R.id.r2};
        int[] counts = {4, 2, 2};
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.ta).findViewById(tabs[i]).performClick();
            waitFor("tours of tab " + i, count(tours, counts[i]));
        }

        // pull up at the end asks for the page after the last row: there is none
        PullToRefreshScrollView2 scroll = main.findViewById(R.id.myScrollView);
        // Scrolling far past the end puts the view at its bottom, so dragging from 700 up to 100
        // pulls up for the next page; the 无数据 toast means it was empty and the 2 rows stay.
        scroll.getScr().scrollTo(0, 100000);
        drag(scroll, 700, 100);
        waitForToast("无数据");
        assertEquals(2, tours.getAdapter().getCount());

        // Only the started intent is checked here; the route screen itself is not built.
        tours.performItemClick(tours.getChildAt(0), 0, 0);
        assertEquals(RouteDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

        // After going to tab 1 and back, the lists are looked up again and must reload to the same
        // counts, city and abroad filter.
        tab(main, 1);
        tab(main, 0);
        final ListView news2 = main.findViewById(R.id.listView);
        final ListView tours2 = main.findViewById(R.id.noScrollListView);
        waitFor("news again", filled(news2, 5));
        waitFor("tours again", filled(tours2, 6));
        assertEquals("杭州", ((TextView) main.findViewById(R.id.cityTv)).getText().toString());
        main.findViewById(R.id.tb).findViewById(R.id.r2).performClick();
        waitFor("abroad tours again", new Callable<Boolean>() {
            public Boolean call() {
                return tours2.getAdapter().getCount() == 2;
            }
        });
    }

    /** The names shown in the list's rows (the 热门 row shows its grid's names). */
    static List<String> shown(ListView list) {
        // Idling 100 ms lets layout run, so only rows actually laid out are read. Each must hold
        // an R.id.name TextView; the 热门 row's name is empty, hence the "" expected below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    /**
     * letters must be the bar's entries in order. For example, with a height of 1100, 11 letters
     * and density 1, row = min(100, 20) = 20, the top margin is (1100 − 220) / 2 = 440, and X at
     * index 10 is touched at y = 440 + 200 + 10 = 650.
     */
    static void touchLetter(SideBar bar, String letter, List<String> letters) {
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        int row = Math.min(bar.getHeight() / letters.size(), (int) (20 * bar.getResources().getDisplayMetrics().density + 0.5f));
        float y = (bar.getHeight() - row * letters.size()) / 2 + row * letters.indexOf(letter) + row / 2;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, y, 0));
    }

    @Test
    public void cityPickerFiltersJumpsAndReturnsAHotCityOrAListedCity() {
        MainActivity main = main();
        waitFor("located city", new Callable<Boolean>() {
            public Boolean call() {
                return "杭州".equals(((TextView) main.findViewById(R.id.cityTv)).getText().toString());
            }
        });
        main.findViewById(R.id.cityLyout).performClick();
        // The next started intent is peeked, not taken, so open can still take it; the picker is
        // started with request code 1009.
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(1009, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        JourneyCityListActivity picker = open(JourneyCityListActivity.class);
        final ListView list = picker.findViewById(R.id.list);
        // 18 is the picker's whole list, including the location row and the 热门 row.
        waitFor("the stand-in's cities", filled(list, 18));
        settle();
        // The first three rows are the located city, the 热门 row with an empty name, and 北京.
        assertEquals(Arrays.asList("杭州", "", "北京"), shown(list).subList(0, 3));

        SideBar bar = picker.findViewById(R.id.sideBar);
        touchLetter(bar, "X", Arrays.asList("定位", "热门", "B", "C", "D", "G", "H", "L", "M", "S", "X"));
        // count leaves header rows out, so exactly four X cities must remain.
        waitFor("cities with X", count(list, 4));
        assertEquals(Arrays.asList("西安", "厦门", "香港", "新加坡"), shown(list));
        picker.findViewById(R.id.btn_del_search_side).performClick();
        waitFor("all cities", count(list, 18));

        EditText search = picker.findViewById(R.id.searchEdt);
        search.setText("州");
        waitFor("cities with 州", count(list, 3));
        // 杭州 shows twice, once in the location row and once as a listed city; tapping row 1 picks
        // 广州.
        assertEquals(Arrays.asList("杭州", "广州", "杭州"), shown(list));
        list.getChildAt(1).findViewById(R.id.nameLyout).performClick();
        // back requires the picker to be finishing, then hands its result to main, whose label
        // must now show the picked city.
        back(main, started, picker);
        assertEquals("广州", ((TextView) main.findViewById(R.id.cityTv)).getText().toString());

        main.findViewById(R.id.cityLyout).performClick();
        started = shadowOf(main).peekNextStartedActivityForResult().intent;
        picker = open(JourneyCityListActivity.class);
        final ListView list2 = picker.findViewById(R.id.list);
        waitFor("the cities again", filled(list2, 18));
        shown(list2);
        // The hot-city grid lives in the second laid-out row, and its fourth item (index 3) is 西安.
        AbsListView hot = list2.getChildAt(1).findViewById(R.id.gridView);
        assertEquals("西安", texts(hot.getChildAt(3)).get(0));
        hot.performItemClick(hot.getChildAt(3), 3, 3);
        back(main, started, picker);
        assertEquals("西安", ((TextView) main.findViewById(R.id.cityTv)).getText().toString());
    }

    /** The device's pictures as MediaStore lists them (PicSelectAct reads DATA and MIME_TYPE). */
    public static class Pictures extends ContentProvider {
        /**
         * FILES is static and shared by all queries; put clears it first, so a test only sees the
         * files it passes.
         */
        static final List<String> FILES = new ArrayList<String>();

        public static void put(File... files) {
            // The provider is registered under the MediaStore authority, so the picker's
            // MediaStore queries reach it.
            Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
            FILES.clear();
            for (File f : files) {
                FILES.add(f.getPath());
            }
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Each row holds just a path and "image/png", so the projection asked for must be
            // exactly those two columns in that order, or addRow rejects the row.
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String f : FILES) {
                cursor.addRow(new Object[]{f, "image/png"});
            }
            return cursor;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider supports no writes: insert returns no Uri, and delete and update report
         * zero rows.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /** A PNG file of a QR code holding the text. */
    static File qrPicture(String text) throws Exception {
        // A 240 × 240 matrix with UTF-8 as the character set, so non-ASCII text encodes; each
        // module is painted black (0) or white (0xffffff).
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("code", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Picks the pictures at the positions in PicSelectAct and taps 完成; gives back its result. */
    static Intent pick(int... positions) {
        // The positions index the rows served by Pictures. Tapping topbar_button3 must finish the
        // picker, and its result intent is returned for the caller to deliver.
        PicSelectAct picker = open(PicSelectAct.class);
        GridView grid = picker.findViewById(R.id.pic_select_grid);
        for (int p : positions) {
            grid.performItemClick(null, p, p);
        }
        picker.findViewById(R.id.topbar_button3).performClick();
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void scanPicksAQrPictureAndOpensItsAddress() throws Exception {
        Pictures.put(qrPicture("http://www.example.com/tour?id=7"));
        MainActivity main = main();
        main.findViewById(R.id.barcodeImg).performClick();
        CaptureActivity capture = open(CaptureActivity.class);
        capture.findViewById(R.id.btn_album).performClick();
        // The album button starts the picker for a result; receiveResult delivers pick's result
        // back to the capture screen.
        ShadowActivity.IntentForResult started = shadowOf(capture).peekNextStartedActivityForResult();
        shadowOf(capture).receiveResult(started.intent, Activity.RESULT_OK, pick(0));
        waitFor("the decoded address opened", new Callable<Boolean>() {
            public Boolean call() {
                // The intent is peeked so that nextStarted can still read its data after the wait.
                Intent view = shadowOf(app).peekNextStartedActivity();
                return view != null && Intent.ACTION_VIEW.equals(view.getAction());
            }
        });
        assertEquals("http://www.example.com/tour?id=7", nextStarted().getDataString());
    }

    @Test
    public void placesTabSearchesRoutesByTabSpotRegionOrSearchBox() {
        MainActivity main = main();
        tab(main, 2);
        View tabs = main.findViewById(R.id.tab);
        assertEquals(Arrays.asList("热门", "香港", "澳门", "海南", "云南"), texts(tabs));
        AbsListView spots = main.findViewById(R.id.grid_nearby_hot_spot);
        AbsListView regions = main.findViewById(R.id.grid_nearby_hot_city);
        assertEquals(4, spots.getAdapter().getCount());
        assertEquals(12, regions.getAdapter().getCount());

        find(tabs, "海南").performClick();
        // Tabs, spots and regions each start the route search with their own name as the keyword;
        // open takes each started screen in turn.
        assertEquals("海南", open(SearchRouteActivity.class).getIntent().getStringExtra("keyword"));
        spots.performItemClick(null, 1, 1);
        assertEquals("丽江古城", open(SearchRouteActivity.class).getIntent().getStringExtra("keyword"));
        regions.performItemClick(null, 2, 2);
        final SearchRouteActivity search = open(SearchRouteActivity.class);
        assertEquals("日本", search.getIntent().getStringExtra("keyword"));
        // The seed data has no route for 日本, so the search shows its empty view.
        waitFor("the stand-in's answer: no route to 日本", new Callable<Boolean>() {
            public Boolean call() {
                return texts(search.findViewById(R.id.loadView)).contains("暂时没有数据");
            }
        });
        main.findViewById(R.id.search_edittext).performClick();
        open(RouteSearchActivity.class);
    }

    /** The page at the address, fetched as the app's web view would, through the proxy setting. */
    static String page(String address) throws Exception {
        return new String(bytes(address), "UTF-8");
    }

    static byte[] bytes(String address) throws Exception {
        // URL.openStream follows the http.proxyHost and http.proxyPort properties set before each
        // test, so the request reaches the backend.
        InputStream in = new URL(address).openStream();
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    /** The list of the pager's current page (its scroll runs on frames drawn, none here). */
    static ListView pageList(ViewPager pager, int listId) {
        // The pager lays pages side by side at multiples of its width, and its child order need
        // not follow position, so the shown page is the child whose left edge is currentItem ×
        // width.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return ((PullToRefreshListView) page.findViewById(listId)).getRefreshableView();
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void travelInfoShowsEachCategorysListAndOpensAnArticle() throws Exception {
        MainActivity main = main();
        AbsListView grid = main.findViewById(R.id.tourGridView);
        // Item 3 of the tour grid opens the travel-info screen.
        grid.performItemClick(null, 3, 3);
        TourInfoActvity info = open(TourInfoActvity.class);
        final ViewPager pager = info.findViewById(R.id.viewPager);
        waitFor("the categories", new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        View tabs = info.findViewById(R.id.tabLyout);
        assertEquals(Arrays.asList("旅游资讯", "出行指南", "美食"), texts(tabs));
        // The list is looked up again on each check, since the shown page changes as tabs are
        // tapped.
        waitFor("旅游资讯's articles", count(pageList(pager, R.id.listView), 2));
        assertEquals(Arrays.asList("故宫延长夏季开放时间", "旅游资讯", "三亚开通多条新航线", "旅游资讯"), rows(pageList(pager, R.id.listView)));

        // 出行指南 lies between 旅游资讯 and 美食; the test passes through it on the way to 美食 and on the
        // way back.
        find(tabs, "出行指南").performClick();
        find(tabs, "美食").performClick();
        waitFor("美食's articles", count(pageList(pager, R.id.listView), 2));
        assertTrue(rows(pageList(pager, R.id.listView)).contains("成都必吃的十种小吃"));
        find(tabs, "出行指南").performClick();
        find(tabs, "旅游资讯").performClick();
        waitFor("旅游资讯 again", count(pageList(pager, R.id.listView), 2));
        settle();
        // The adapter holds 3 items while count sees 2 rows, so the list has one header row.
        assertEquals(3, pageList(pager, R.id.listView).getAdapter().getCount());

        ListView list = pageList(pager, R.id.listView);
        // With the header at position 0, position 2 is the second article, 三亚开通多条新航线.
        list.performItemClick(list.getChildAt(2), 2, 2);
        InfoDetailsActivity detail = open(InfoDetailsActivity.class);
        // The web view's last loaded address is fetched through the proxy, and the page must carry
        // the article's title.
        String address = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(page(address).contains("三亚开通多条新航线"));
    }

    @Test
    public void cityPickerLocationRowRetriesUntilLocatedThenReturnsTheLocatedCity() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With no last known location, the picker's location row shows 定位失败.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        MainActivity main = main();
        main.findViewById(R.id.cityLyout).performClick();
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        JourneyCityListActivity picker = open(JourneyCityListActivity.class);
        ListView list = picker.findViewById(R.id.list);
        waitFor("the cities", filled(list, 18));
        assertEquals("定位失败", shown(list).get(0));
        place();
        // Tapping the failed row retries locating instead of returning a result; after place() it
        // shows 杭州, and a second tap returns that city.
        list.getChildAt(0).findViewById(R.id.nameLyout).performClick();
        assertTrue("a retry, no result", !picker.isFinishing());
        assertEquals("杭州", shown(list).get(0));
        list.getChildAt(0).findViewById(R.id.nameLyout).performClick();
        back(main, started, picker);
        assertEquals("杭州", ((TextView) main.findViewById(R.id.cityTv)).getText().toString());
    }

    @Test
    public void homeTypeTabsShowOnlyTheLastTappedTypeAndAPullDownLetsGo() {
        MainActivity main = main();
        ListView tours = main.findViewById(R.id.noScrollListView);
        waitFor("tours", filled(tours, 6));
        View bar = main.findViewById(R.id.tb);
        bar.findViewById(R.id.r1).performClick();
        // Tapping the tab already shown must not bring up the loading dialog.
        assertFalse("no spinner for the tab already shown", ShadowDialog.getLatestDialog().isShowing());
        // r3 is followed at once by r2; only the type tapped last, the two abroad routes, may end
        // up shown.
        bar.findViewById(R.id.r3).performClick();
        bar.findViewById(R.id.r2).performClick();
        waitFor("abroad tours", count(tours, 2));
        settle();
        // rows flattens each row's texts, so index 4 is the second row's first text when each row
        // shows four texts.
        assertEquals(Arrays.asList("<东京迪士尼乐园亲子游>", "<首尔购物蜜月五日游>"), Arrays.asList(rows(tours).get(0), rows(tours).get(4)));
        assertEquals(2, tours.getAdapter().getCount());

        PullToRefreshScrollView2 scroll = main.findViewById(R.id.myScrollView);
        // A drag from 100 down to 700 pulls down from the top; once the finger lifts, the scroll
        // view must not be left refreshing.
        drag(scroll, 100, 700);
        assertFalse(scroll.isRefreshing());
    }
}
