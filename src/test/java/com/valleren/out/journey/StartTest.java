/*
 * Drives the splash under Robolectric and follows the hand-off through the clock and through
 * started intents. Advancing the main looper by 1600 ms lets the splash's delayed step run.
 * nextStarted gives the next intent the app started, or null.
 */
package com.valleren.out.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TabWidget;

import com.valleren.out.journey.activity.MainActivity;
import com.valleren.out.journey.login.PreLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The launcher's splash moves on to the main screen and its four tabs; back twice leaves. Back on the splash leaves at once. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensMainTabsAndBackTwiceLeaves() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // The launcher intent, limited to this package, must resolve to the splash class.
        assertEquals(PreLogin.class.getName(), launcher.activityInfo.name);

        PreLogin splash = Robolectric.buildActivity(PreLogin.class, launch).setup().get();
        // Setup alone starts nothing; the move to the main screen waits for the clock.
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(splash.isFinishing());
        MainActivity main = open(MainActivity.class);

        TabWidget tabs = main.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        List<String> labels = texts(tabs);
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("首页", "发现", "地点", "我的")));

        // The first back press only shows a toast. The second starts an intent with the home
        // category while the main screen stays unfinished, so leaving sends the user home rather
        // than closing the activity.
        main.onBackPressed();
        assertNull(nextStarted());
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        Intent home = nextStarted();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(!main.isFinishing());
    }

    @Test
    public void backOnTheSplashLeavesWithoutOpeningTheMainScreen() {
        ActivityController<PreLogin> splash = Robolectric.buildActivity(PreLogin.class).setup();
        splash.get().onBackPressed();
        // The splash is destroyed before the clock runs on, so the null below shows its delay does
        // not open the main screen afterwards.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertNull(nextStarted());
    }
}
