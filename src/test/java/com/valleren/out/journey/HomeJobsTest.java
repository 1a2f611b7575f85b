package com.valleren.out.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.valleren.core.pulltorefresh.PullToRefreshScrollView2;
import com.valleren.core.widget.view.SideBar;
import com.valleren.out.journey.activity.JourneyCityListActivity;
import com.valleren.out.journey.activity.MainActivity;
import com.valleren.out.journey.activity.RouteDetailActivity;
import com.valleren.out.journey.widget.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/** J02–J05: the home page, the city picker, the QR scan and the 地点 tab, from the main screen's tabs. */
@Config(shadows = HomeJobsTest.CityGeocoder.class)
public class HomeJobsTest extends AppTestBase {

    /** The device's place, as Android's geocoder names it. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("杭州");
            a.setAddressLine(0, "杭州市西湖区");
            return Arrays.asList(a);
        }
    }

    @Before
    public void placeDevice() {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** The main screen as LoginHandler.enterMainAct opens it. */
    static MainActivity main() {
        Intent intent = new Intent("com.valleren.action.view", Uri.parse("lianxi://journey/main"));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static void tab(MainActivity main, int index) {
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(index).performClick();
        settle();
    }

    static Callable<Boolean> filled(final ListView list, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= count;
            }
        };
    }

    static Callable<Boolean> count(final ListView list, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        };
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** A finger dragged from fromY to toY over the view. */
    static void drag(View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void homePageShowsTheStandInsContentByTypeWithPagingAndTheLocatedCity() {
        MainActivity main = main();
        final ListView news = main.findViewById(R.id.listView);
        final ListView tours = main.findViewById(R.id.noScrollListView);
        waitFor("news and tours", filled(news, 5));
        waitFor("tours", filled(tours, 6));
        final TextView city = main.findViewById(R.id.cityTv);
        assertEquals("杭州", city.getText().toString());
        assertTrue(((ViewGroup) main.findViewById(R.id.bannerLyout)).getChildAt(0) instanceof BannerView);
        assertTrue(rows(news).contains("西安回民街美食地图"));
        assertEquals(4, ((AbsListView) main.findViewById(R.id.tourGridView)).getAdapter().getCount());
        assertEquals(8, ((AbsListView) main.findViewById(R.id.lineGridView)).getAdapter().getCount());
        assertTrue(rows(tours).toString(), rows(tours).contains("<东京迪士尼乐园亲子游>"));

        // tab 境外 (type 4): only the two abroad routes
        main.findViewById(R.id.tb).findViewById(R.id.r2).performClick();
        waitFor("abroad tours", new Callable<Boolean>() {
            public Boolean call() {
                return tours.getAdapter().getCount() == 2;
            }
        });
        assertTrue(rows(tours).containsAll(Arrays.asList("<首尔购物蜜月五日游>", "<东京迪士尼乐园亲子游>")));

        // pull up at the end asks for the page after the last row: there is none
        PullToRefreshScrollView2 scroll = main.findViewById(R.id.myScrollView);
        scroll.getScr().scrollTo(0, 100000);
        drag(scroll, 700, 100);
        waitFor("the next page", new Callable<Boolean>() {
            public Boolean call() {
                return "无数据".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(2, tours.getAdapter().getCount());

        tours.performItemClick(tours.getChildAt(0), 0, 0);
        assertEquals(RouteDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    static void touchLetter(SideBar bar, String letter, List<String> letters) {
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        int row = Math.min(bar.getHeight() / letters.size(), (int) (20 * bar.getResources().getDisplayMetrics().density + 0.5f));
        float y = (bar.getHeight() - row * letters.size()) / 2 + row * letters.indexOf(letter) + row / 2;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, y, 0));
    }

    /** Hands the picker's result back to the home page, as Android does when the picker finishes. */
    static void back(MainActivity main, Intent started, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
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
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(1009, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        JourneyCityListActivity picker = open(JourneyCityListActivity.class);
        final ListView list = picker.findViewById(R.id.list);
        waitFor("the stand-in's cities", filled(list, 18));
        settle();
        assertEquals(Arrays.asList("杭州", "", "北京"), shown(list).subList(0, 3));

        SideBar bar = picker.findViewById(R.id.sideBar);
        touchLetter(bar, "X", Arrays.asList("定位", "热门", "B", "C", "D", "G", "H", "L", "M", "S", "X"));
        waitFor("cities with X", count(list, 4));
        assertEquals(Arrays.asList("西安", "厦门", "香港", "新加坡"), shown(list));
        picker.findViewById(R.id.btn_del_search_side).performClick();
        waitFor("all cities", count(list, 18));

        EditText search = picker.findViewById(R.id.searchEdt);
        search.setText("州");
        waitFor("cities with 州", count(list, 3));
        assertEquals(Arrays.asList("杭州", "广州", "杭州"), shown(list));
        list.getChildAt(1).findViewById(R.id.nameLyout).performClick();
        back(main, started, picker);
        assertEquals("广州", ((TextView) main.findViewById(R.id.cityTv)).getText().toString());

        main.findViewById(R.id.cityLyout).performClick();
        started = shadowOf(main).peekNextStartedActivityForResult().intent;
        picker = open(JourneyCityListActivity.class);
        final ListView list2 = picker.findViewById(R.id.list);
        waitFor("the cities again", filled(list2, 18));
        shown(list2);
        AbsListView hot = list2.getChildAt(1).findViewById(R.id.gridView);
        assertEquals("西安", texts(hot.getChildAt(3)).get(0));
        hot.performItemClick(hot.getChildAt(3), 3, 3);
        back(main, started, picker);
        assertEquals("西安", ((TextView) main.findViewById(R.id.cityTv)).getText().toString());
    }
}
