/*
 * Drives three screens by building each activity with Robolectric from an explicit intent: the
 * welcome pager, the picture-code login and the message dialog. Each test acts on views found by
 * id, then checks the next started intent, the latest toast, login state or isFinishing(). The
 * welcome test depends on call order. It runs as a guest first, then calls login before rebuilding
 * the screen, so the same swipe to the last page is checked in both states.
 */
package com.valleren.out.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.out.journey.activity.MainActivity;
import com.valleren.out.journey.login.FirstWelcome;
import com.valleren.out.journey.login.LoginAuthCodeAct;
import com.valleren.out.journey.login.LoginDlg;
import com.valleren.out.journey.login.LoginMsgDialogAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The screens nothing in the app starts yet, each opened from its own intent. */
public class ScreenJobsTest extends AppTestBase {

    @Test
    public void welcomePagerEndsInLoginForAGuestAndClosesForAMember() {
        // setup() takes the activity through create, start and resume, so the pager and its
        // adapter exist before they are read.
        FirstWelcome welcome = Robolectric.buildActivity(FirstWelcome.class, new Intent(app, FirstWelcome.class)).setup().get();
        ViewPager pager = welcome.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) welcome.findViewById(R.id.viewGroup)).getChildCount());
        assertEquals("跳过", ((TextView) welcome.findViewById(R.id.iv_login)).getText().toString());
        pager.setCurrentItem(2);
        // Idling the main looper for 900 ms lets work posted after the page change run. Page 2 of
        // 0..3 is not the last page, so nothing is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(nextStarted());
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // Only the last index, 3, ends the welcome screen, and for a guest that ending goes
        // through LoginDlg.
        assertEquals(LoginDlg.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // After login, a fresh welcome instance that reaches the same last page finishes without
        // starting anything.
        login(MOBILE, PASSWORD);
        welcome = Robolectric.buildActivity(FirstWelcome.class, new Intent(app, FirstWelcome.class)).setup().get();
        ((ViewPager) welcome.findViewById(R.id.pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(nextStarted());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void authCodeLoginShowsTheServersPictureAndLogsIn() {
        Intent intent = new Intent(app, LoginAuthCodeAct.class).putExtra(LoginDlg.BUNDLE_PARAM_MOBILE, MOBILE)
                .putExtra(LoginDlg.BUNDLE_PARAM_PASSWORD, PASSWORD);
        LoginAuthCodeAct screen = Robolectric.buildActivity(LoginAuthCodeAct.class, intent).setup().get();
        final ImageView image = screen.findViewById(R.id.image);
        // The picture code arrives asynchronously, so the test polls until the ImageView holds a
        // drawable before reading it.
        waitFor("picture code", new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        String code = backend.getPictureCode(MOBILE);
        // The bitmap width follows the code's length at 24 px per character plus 8, so a
        // 4-character code gives 24 × 4 + 8 = 104 px.
        assertEquals(24 * code.length() + 8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        View ok = screen.findViewById(R.id.topbar_button3);
        ok.performClick();
        // With the field empty, pressing confirm only shows a toast. The same view is clicked
        // again after the code read from the backend is filled in.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit)).setText(code);
        ok.performClick();
        waitFor("login", new Callable<Boolean>() {
            public Boolean call() {
                return app.isLogin();
            }
        });
        // Opening MainActivity consumes the intent started after login, and the auth screen is
        // then finishing.
        open(MainActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void messageDialogShowsItsMessageAndClosesOnOk() {
        // The message travels under the plain "msg" extra key.
        Intent intent = new Intent(app, LoginMsgDialogAct.class).putExtra("msg", "账号已在其他设备登录");
        LoginMsgDialogAct dialog = Robolectric.buildActivity(LoginMsgDialogAct.class, intent).setup().get();
        // The visible strings under the content root come in order: the title, the passed message,
        // then a single button label. The second button is gone.
        assertEquals(Arrays.asList("提示", "账号已在其他设备登录", "确定"), texts(dialog.findViewById(android.R.id.content)));
        assertEquals(View.GONE, dialog.findViewById(R.id.button2).getVisibility());
        dialog.findViewById(R.id.button1).performClick();
        assertTrue(dialog.isFinishing());
    }
}
