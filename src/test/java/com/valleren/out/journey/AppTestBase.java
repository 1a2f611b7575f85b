package com.valleren.out.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.IHttpResponseListener;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.application.Application;
import com.valleren.out.journey.activity.MainActivity;
import com.valleren.out.journey.activity.RouteDetailActivity;
import com.valleren.out.journey.adapter.MyPagerAdapter;
import com.valleren.out.journey.login.LoginHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import backend.Backend;

/**
 * Shared by the job tests: the backend stand-in with fresh seed data on a free port, reached through the
 * proxy setting as the app's hosts are, and the steps a user takes through the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.Place.class)
public abstract class AppTestBase {
    /** a seeded member of the stand-in */
    protected static final String MOBILE = "13800138000", PASSWORD = "abc123";

    protected Backend backend;
    protected Application app;

    @Before
    public void startBackend() {
        Backend.stop();
        backend = Backend.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        app = (Application) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        Backend.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper, where the replies arrive, until the condition holds; fails after 15 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** Lets the pending requests come back for a while (for screens that show nothing to wait on). */
    protected static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent the app started last, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen the app started last, as Android would (implicit intents resolved by the manifest). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Class<T> expected) {
        Intent intent = nextStarted();
        assertNotNull("no screen started, expected " + expected.getSimpleName(), intent);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("nothing handles " + intent, info);
            name = info.activityInfo.name;
        }
        assertEquals(expected.getName(), name);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs the member in through the app's own login call and account store, as the login screen does. */
    protected void login(final String mobile, final String password) {
        LoginHandler.login(mobile, password, new IHttpResponseListener() {
            @Override
            public void onComplete(Object tag, String result) {
                try {
                    LoginHandler.loginDB(app, mobile, password, new JSONObject(result));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onError(Object tag, HTTPException e) {
                throw new AssertionError(e);
            }
        });
        waitFor("login", new Callable<Boolean>() {
            public Boolean call() {
                return app.isLogin();
            }
        });
    }

    /** The texts of the visible TextViews (buttons too) under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            if (s != null && s.toString().trim().length() > 0) {
                out.add(s.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Android's geocoder: names any position as the last locate(...) did. */
    @Implements(Geocoder.class)
    public static class Place {
        static String city, address;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setLocality(city);
            a.setAddressLine(0, address);
            return Arrays.asList(a);
        }
    }

    /** Puts the device at the position, which the geocoder names city and address. */
    protected static void locate(double lat, double lng, String city, String address) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Place.city = city;
        Place.address = address;
    }

    /** Runs what the main looper holds now (layout, posted work); replies from the stand-in need waitFor. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The first visible view under root that passes the test, or null. */
    protected static View find(View root, Predicate<View> test) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), test);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The visible TextView under root that shows the text. */
    protected static TextView find(View root, String text) {
        View v = find(root, w -> w instanceof TextView && text.equals(((TextView) w).getText().toString()));
        assertNotNull("no text " + text + " in " + texts(root), v);
        return (TextView) v;
    }

    /** Taps the text as a finger would: on the nearest clickable view or list row holding it. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.isClickable()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        }
        idle();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    protected static void back(Activity caller, Intent started, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Taps a day (yyyy-MM-dd) on a calendar screen, turning to the next months as the user would. */
    protected static void pickDay(Activity calendar, String ymd) {
        for (int month = 0; month < 3; month++) {
            idle();
            GridView grid = (GridView) find(calendar.getWindow().getDecorView(), v -> v instanceof GridView && v.isShown());
            for (int i = 0; i < grid.getCount(); i++) {
                if (((String) grid.getItemAtPosition(i)).endsWith("." + ymd)) {
                    grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
                    idle();
                    return;
                }
            }
            calendar.findViewById(R.id.iv_pos).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        throw new AssertionError("no day " + ymd);
    }

    /** A finger dragged from fromY to toY over the view. */
    protected static void drag(View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Pulls the list down from its start (reload) or up from its end (next page), as a finger would. */
    protected static void pull(PullToRefreshListView view, boolean up) {
        ListView list = view.getRefreshableView();
        list.setSelection(up ? list.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(view, up ? 700 : 100, up ? 100 : 700);
    }

    protected static void waitForToast(final String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The list shows n rows (its header rows aside). */
    protected static Callable<Boolean> count(final ListView list, final int n) {
        return () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == n;
    }

    protected static void waitRows(ListView list, int n) {
        waitFor(n + " rows", count(list, n));
    }

    /** The main screen as LoginHandler.enterMainAct opens it. */
    protected static MainActivity main() {
        Intent intent = new Intent("com.valleren.action.view", Uri.parse("lianxi://journey/main"));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A route's detail screen, started with the route's id as the app's lists start it. */
    protected static RouteDetailActivity route(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteDetailActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(RouteDetailActivity.class, intent).setup().get();
    }

    /** Taps the main screen's bottom tab. */
    protected static void tab(MainActivity main, int index) {
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(index).performClick();
        settle();
    }

    /** The main screen on its 我的 tab. */
    protected static MainActivity memberTab() {
        MainActivity main = main();
        tab(main, 3);
        return main;
    }

    /** Shows the page of the screen's pager and returns its list. */
    protected static ListView tabList(Activity screen, int page) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        pager.setCurrentItem(page);
        settle();
        View shown = ((MyPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return ((PullToRefreshListView) shown.findViewById(R.id.listView)).getRefreshableView();
    }

    /** The class name of the screen the app started last, or null. */
    protected static String startedScreen() {
        Intent started = nextStarted();
        return started == null ? null : started.getComponent().getClassName();
    }

    /** The stand-in's live table, for seeding more rows than its data file holds. */
    @SuppressWarnings("unchecked")
    protected List<JSONObject> table(String name) throws Exception {
        Method t = backend.getClass().getDeclaredMethod("t", String.class);
        t.setAccessible(true);
        return (List<JSONObject>) t.invoke(backend, name);
    }

    /** How many of the member 13800138000's favourites are of the kind (1 route, 2 spot, 3 note) and item. */
    protected int favourites(int itemType, long itemId) {
        int n = 0;
        for (JSONObject c : backend.rows("collects")) {
            n += c.optLong("memberId") == 1 && c.optInt("itemType") == itemType && c.optLong("itemId") == itemId ? 1 : 0;
        }
        return n;
    }
}
