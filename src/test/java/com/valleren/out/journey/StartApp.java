package com.valleren.out.journey;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.valleren.out.journey.activity.MainActivity;
import com.valleren.out.journey.login.PreLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The start command (README): runs the app in its host, Robolectric, against the backend stand-in. It
 * launches the manifest's launcher, lets the splash move on to the main screen, waits for the home page's
 * content from the stand-in, prints the screen's visible texts and writes target/main-screen.png (drawn
 * only where the machine's graphics runtime is NATIVE). Not matched by the test run's name patterns.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name;
        System.out.println("launcher: " + launcher);
        Robolectric.buildActivity(PreLogin.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        final MainActivity main = open(MainActivity.class);
        final ListView news = main.findViewById(R.id.listView);
        waitFor("the home page's news from the stand-in", new Callable<Boolean>() {
            public Boolean call() {
                return news.getAdapter() != null && news.getAdapter().getCount() > 0;
            }
        });
        settle();
        View root = main.getWindow().getDecorView();
        System.out.println("main screen: " + main.getClass().getName());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        assertTrue(texts(root).contains("首页"));
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
