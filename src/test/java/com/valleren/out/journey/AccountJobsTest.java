/*
 * Drives the account screens end to end, starting from the member tab. It covers password login
 * with its field checks, registration with a picture code and an SMS code filled in from an
 * incoming text, password reset, and one sign-in through each of three third-party buttons. Each
 * test clicks real views, waits on app or backend for the asynchronous replies, and checks both
 * the screen and the rows backend keeps. An interceptor records every request address between
 * @Before and @After, so assertNoSecretInUrls can check that passwords and SMS codes never appear
 * in a query string.
 */
package com.valleren.out.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.squareup.okhttp.Interceptor;
import com.valleren.core.http.OkHttpUtil;
import com.valleren.core.widget.application.Application;
import com.valleren.out.journey.activity.MainActivity;
import com.valleren.out.journey.login.FindPwd1;
import com.valleren.out.journey.login.FindPwd2;
import com.valleren.out.journey.login.LoginDlg;
import com.valleren.out.journey.login.LoginHandler;
import com.valleren.out.journey.login.Reg1;
import com.valleren.out.journey.login.thirdLogin.QQCallBackAct;
import com.valleren.out.journey.login.thirdLogin.WBAuthActivity;
import com.valleren.util.AndroidSysUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Password login, registration, forgotten password and third-party sign-in, from the 我的 tab. */
public class AccountJobsTest extends AppTestBase {

    /** The addresses the app's requests go to, query included, while a test runs. */
    final List<String> sentUrls = new ArrayList<>();
    /**
     * Records the address and passes the request on unchanged, so recording never alters what the
     * app receives.
     */
    final Interceptor recorder = chain -> {
        sentUrls.add(chain.request().urlString());
        return chain.proceed(chain.request());
    };

    @Before
    public void recordUrls() {
        // The interceptor is added to the shared client before each test and removed after it, so
        // recorders do not pile up on the singleton across tests.
        OkHttpUtil.getInstance().getmOkHttpClient().interceptors().add(recorder);
    }

    @After
    public void stopRecording() {
        OkHttpUtil.getInstance().getmOkHttpClient().interceptors().remove(recorder);
    }

    /** Fails if a password or SMS code went out in an address, where servers and proxies log it. */
    void assertNoSecretInUrls() {
        // (?s) lets .* cross the line breaks in the joined list. The pattern matches a password or
        // mobileCode parameter that follows ? or & anywhere in any recorded address.
        assertFalse(sentUrls.toString(), sentUrls.toString().matches("(?s).*[?&](password|mobileCode)=.*"));
    }

    static EditText field(View screen, int layoutId) {
        // Each labelled input is a compound layout, and its EditText sits under R.id.et_center
        // inside that layout.
        return (EditText) screen.findViewById(layoutId).findViewById(R.id.et_center);
    }

    @Test
    public void passwordLoginShowsMemberAndSurvivesRestart() {
        MainActivity main = memberTab();
        main.findViewById(R.id.tv_login).performClick();
        LoginDlg login = open(LoginDlg.class);
        View root = login.getWindow().getDecorView();
        EditText mobile = field(root, R.id.cv_single_mobile), password = field(root, R.id.cv_single_authcode);
        View go = login.findViewById(R.id.btn_goon);

        // The checks fire in order: an empty mobile is flagged on its field, then an empty
        // password on its field, then a too-short password by toast.
        go.performClick();
        assertEquals("手机号不能为空", String.valueOf(mobile.getError()));
        mobile.setText(MOBILE);
        go.performClick();
        assertNull(mobile.getError());
        assertEquals("密码不能为空", String.valueOf(password.getError()));
        password.setText("abc");
        go.performClick();
        assertEquals("密码为6-18位字母或数字", ShadowToast.getTextOfLatestToast());
        password.setText("abc999");
        go.performClick();
        // A well-formed but wrong password is refused with the server's message, and the app stays
        // logged out.
        waitFor("refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "登录失败:用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(app.isLogin());

        password.setText(PASSWORD);
        go.performClick();
        waitFor("login", new Callable<Boolean>() {
            public Boolean call() {
                return app.isLogin();
            }
        });
        // A successful login closes the login screen.
        assertTrue(login.isFinishing());
        // Opens a new MainActivity and switches it to tab index 3, so the member header is built
        // after the login and must show the name and avatar instead of the login links.
        MainActivity again = open(MainActivity.class);
        tab(again, 3);
        assertEquals("小旅", ((TextView) again.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_logo).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ll_login).getVisibility());
        assertEquals("http://pic.tour-service.example/avatar-1.png", app.getLogo());
        final ImageView logo = again.findViewById(R.id.iv_logo);
        // Waits until the image loader has put its drawable into the avatar view.
        waitFor("avatar", new Callable<Boolean>() {
            public Boolean call() {
                return logo.getDrawable() instanceof GlideDrawable;
            }
        });

        // What a restart reads: the account file.
        assertTrue(new File(app.getFilesDir(), Application.LOCAL_ACCOUNTINFO_NAME).exists());
        // The name and id are read from the file, not from memory, because the file is what a
        // restart sees; both come from the server's login reply.
        assertEquals("小旅", app.getAccountInfoFromFile().getUserInfo().getName());
        assertEquals(1, app.getAccountInfoFromFile().getUserInfo().getId());
    }

    /** The SMS_RECEIVED broadcast a phone gets for this text (one GSM deliver PDU, UCS-2). */
    static Intent sms(String text) throws Exception {
        // The body's byte length goes into the final header byte, so the text must fit in what
        // that byte can count; the other header bytes are fixed.
        byte[] body = text.getBytes("UTF-16BE");
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] {0x00, 0x04, 0x08, (byte) 0x81, 0x01, 0x60, 0x09, 0x00, 0x00, 0x08,
                0x52, 0x10, 0x11, 0x21, 0x43, 0x00, 0x00, (byte) body.length});
        pdu.write(body);
        // The intent carries the pdus array and the 3gpp format extra, which is where the
        // platform's SMS parsing reads the message from.
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp")
                .putExtra("pdus", new Object[] {pdu.toByteArray()});
    }

    /** Waits for the picture code the stand-in drew for this device. */
    String pictureCode() {
        // The picture code is kept per device id, so it is looked up with the same id the app
        // uses.
        final String imei = AndroidSysUtil.getMobileId(app);
        waitFor("picture code", new Callable<Boolean>() {
            public Boolean call() {
                return backend.getPictureCode(imei) != null;
            }
        });
        settle();
        return backend.getPictureCode(imei);
    }

    /**
     * Waits until backend holds an SMS code for this number and returns it, much as a user would
     * read it off the phone.
     */
    String smsSentTo(final String mobile) {
        waitFor("SMS code", new Callable<Boolean>() {
            public Boolean call() {
                return backend.getSmsCode(mobile) != null;
            }
        });
        settle();
        return backend.getSmsCode(mobile);
    }

    @Test
    public void registerWithPictureAndAutoFilledSmsCode() throws Exception {
        memberTab().findViewById(R.id.tv_reg).performClick();
        Reg1 reg = open(Reg1.class);
        View root = reg.getWindow().getDecorView();
        EditText mobile = field(root, R.id.cv_single_mobile), picture = field(root, R.id.cv_single_image_code),
                code = field(root, R.id.cv_single_authcode), password = field(root, R.id.cv_single_password);
        picture.setText(pictureCode());
        final ImageView shown = root.findViewById(R.id.cv_single_image_code).findViewById(R.id.image_code);
        waitFor("picture shown", new Callable<Boolean>() {
            public Boolean call() {
                return shown.getDrawable() != null;
            }
        });
        // The drawable must not be the failure image, which shows that the picture code really
        // loaded.
        assertNotEquals(R.drawable.login_authocode_image_fail, shadowOf(shown.getDrawable()).getCreatedFromResId());
        mobile.setText("13600136000");
        // The right-hand button of the SMS field asks for a code to be sent to the typed number.
        root.findViewById(R.id.cv_single_authcode).findViewById(R.id.iv_right_button).performClick();
        String sent = smsSentTo("13600136000");
        waitForToast("验证码已发送");

        password.setText("new123");
        // A wrong SMS code is refused by the server, and no account is logged in.
        code.setText("000000");
        reg.findViewById(R.id.regGoon).performClick();
        waitForToast("短信验证码错误或已过期");
        assertFalse(app.isLogin());

        // The incoming text carries the real code, and the SMS receiver copies it into the code
        // field.
        app.sendBroadcast(sms("【Journey】您的验证码是" + sent + "，10分钟内有效。"));
        settle();
        assertEquals(sent, code.getText().toString());
        // Filling in the code must not leave a progress dialog on screen.
        assertFalse("no progress left up", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        reg.findViewById(R.id.regGoon).performClick();
        waitFor("registered", new Callable<Boolean>() {
            public Boolean call() {
                return app.isLogin();
            }
        });
        assertEquals("13600136000", app.getAccountInfo().getUserInfo().getUsername());
        // The expected default name ends in the mobile's last four digits, 6000.
        assertEquals("旅友6000", app.getName());
        boolean stored = false;
        // Scans every member row for one holding this mobile and the chosen password.
        for (JSONObject m : backend.rows("members")) {
            stored |= m.optString("username").equals("13600136000") && m.optString("password").equals("new123");
        }
        assertTrue(stored);
        assertNoSecretInUrls();
        assertTrue(reg.isFinishing());
        open(MainActivity.class);
    }

    /** Types into the login screen and taps 登录; returns the screen. */
    static LoginDlg tryLogin(LoginDlg login, String mobile, String password) {
        View root = login.getWindow().getDecorView();
        field(root, R.id.cv_single_mobile).setText(mobile);
        field(root, R.id.cv_single_authcode).setText(password);
        login.findViewById(R.id.btn_goon).performClick();
        return login;
    }

    @Test
    public void forgottenPasswordSetsANewOne() throws Exception {
        memberTab().findViewById(R.id.tv_login).performClick();
        LoginDlg login = open(LoginDlg.class);
        // The forgotten-password link opens the first reset step, which checks the picture code
        // and the SMS code.
        login.findViewById(R.id.tv_forget_pwd).performClick();
        FindPwd1 find = open(FindPwd1.class);
        View root = find.getWindow().getDecorView();
        field(root, R.id.cv_single_image_code).setText(pictureCode());
        field(root, R.id.cv_single_mobile).setText(MOBILE);
        root.findViewById(R.id.cv_single_authcode).findViewById(R.id.iv_right_button).performClick();
        field(root, R.id.cv_single_authcode).setText(smsSentTo(MOBILE));
        // Once both codes are accepted, the first step finishes itself and the second step is
        // opened next.
        find.findViewById(R.id.btn_goon).performClick();
        waitFor("codes checked", new Callable<Boolean>() {
            public Boolean call() {
                return find.isFinishing();
            }
        });

        FindPwd2 reset = open(FindPwd2.class);
        EditText first = field(reset.getWindow().getDecorView(), R.id.cvEditLayout_1);
        EditText again = field(reset.getWindow().getDecorView(), R.id.cvEditLayout_2);
        first.setText("fresh123");
        // Two different new passwords are refused with a toast before anything is saved.
        again.setText("fresh124");
        reset.findViewById(R.id.btn_goon).performClick();
        assertEquals("两次输入的密码不一样请重新输入！", ShadowToast.getTextOfLatestToast());
        first.setText("fresh123");
        again.setText("fresh123");
        reset.findViewById(R.id.btn_goon).performClick();
        waitForToast("密码修改成功");
        assertTrue(reset.isFinishing());
        // The first member row must now hold the new password.
        assertEquals("fresh123", backend.rows("members").get(0).optString("password"));
        assertNoSecretInUrls();

        // The old password now fails and the new one logs in, both through the same login screen.
        tryLogin(login, MOBILE, PASSWORD);
        waitForToast("登录失败:用户名或密码错误");
        tryLogin(login, MOBILE, "fresh123");
        waitFor("login", new Callable<Boolean>() {
            public Boolean call() {
                return app.isLogin();
            }
        });
    }

    @Test
    public void qqWeiboWeChatSignInOnceEach() {
        // Registering a package under the name in weChat makes the app find the third button's app
        // installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        int[] buttons = {R.id.tv_qq, R.id.tv_weibo, R.id.tv_wx};
        // A null entry means no SDK screen is opened for that button; the first two need their
        // screen opened on a second tap.
        Class<?>[] sdkScreens = {QQCallBackAct.class, WBAuthActivity.class, null};
        // The expected start of each new member's oauth field, in the same order as buttons.
        String[] types = {"2:", "1:", "11:"};
        for (int i = 0; i < buttons.length; i++) {
            memberTab().findViewById(R.id.tv_login).performClick();
            LoginDlg login = open(LoginDlg.class);
            login.findViewById(buttons[i]).performClick();
            if (sdkScreens[i] != null) {
                nextStarted(); // the user came back from the first try without signing in
                login.findViewById(buttons[i]).performClick();
                open((Class<? extends Activity>) sdkScreens[i]);
            }
            waitFor("signed in", new Callable<Boolean>() {
                public Boolean call() {
                    return app.isLogin();
                }
            });
            settle();
            assertTrue(login.isFinishing());
            int mains = 0;
            // Drains every started intent and counts the ones with the main view action; exactly
            // one means the sign-in opened the main screen only once.
            for (Intent started; (started = nextStarted()) != null; ) {
                mains += "com.valleren.action.view".equals(started.getAction()) ? 1 : 0;
            }
            assertEquals("logged in once", 1, mains);
            assertEquals("旅行者", app.getName());
            JSONObject member = backend.rows("members").get(backend.rows("members").size() - 1);
            assertTrue(member.optString("oauth").startsWith(types[i]));
            assertEquals(member.optLong("id"), app.getAccountId());
            // Logging out resets the app, so the next pass through the loop starts logged out
            // again.
            LoginHandler.logout(app);
        }
        // Each sign-in adds one member row, so the three buttons take the table to 6.
        assertEquals(6, backend.rows("members").size());
    }
}
