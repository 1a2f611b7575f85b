/*
 * Checks the rules the account screens enforce without a successful round trip: the password and
 * mobile patterns in LoginHandler, the order in which registration and password change report
 * empty or bad fields, and which incoming texts the SMS receiver turns into a code. Each step sets
 * every field, taps the button and reads the latest toast, so an earlier rule must pass before a
 * later one can show.
 */
package com.valleren.out.journey;

import static com.valleren.out.journey.AccountJobsTest.field;
import static com.valleren.out.journey.AccountJobsTest.sms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valleren.out.journey.login.LoginHandler;
import com.valleren.out.journey.login.ModifyPwd;
import com.valleren.out.journey.login.Reg1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The rules login and registration rest on: field checks, and which SMS text fills the code. */
public class AccountRulesTest extends AppTestBase {

    @Test
    public void passwordAndMobileFormats() {
        // The samples accept 6 to 18 characters of letters, digits or the listed symbols. A space,
        // 5 or 19 characters, Chinese characters and empty text all fail.
        for (String good : new String[] {"abc123", "A@!#$%^&*.~", "123456789012345678"}) {
            assertTrue(good, LoginHandler.verifyPassword(good));
        }
        for (String bad : new String[] {"abc12", "abc 123", "1234567890123456789", "密码密码密码", ""}) {
            assertFalse(bad, LoginHandler.verifyPassword(bad));
        }
        // The samples accept 11-digit numbers starting with 13, 14, 15, 17 or 18. They reject the
        // 12 and 16 prefixes, 10 or 12 digits, a country code and spaces.
        for (String good : new String[] {"13800138000", "14700000000", "15912345678", "17000000000", "18612345678"}) {
            assertTrue(good, LoginHandler.verifyPhone(good));
        }
        for (String bad : new String[] {"12800138000", "16800138000", "1380013800", "138001380001", "+8613800138000", "138 0013 8000"}) {
            assertFalse(bad, LoginHandler.verifyPhone(bad));
        }
    }

    @Test
    public void registrationRefusesFieldsInOrderWithoutAsking() {
        Reg1 reg = Robolectric.buildActivity(Reg1.class).setup().get();
        View root = reg.getWindow().getDecorView();
        EditText mobile = field(root, R.id.cv_single_mobile), picture = field(root, R.id.cv_single_image_code),
                code = field(root, R.id.cv_single_authcode), password = field(root, R.id.cv_single_password);
        View sendCode = root.findViewById(R.id.cv_single_authcode).findViewById(R.id.iv_right_button);
        // Each row holds the mobile, picture code, SMS code and password, followed by the expected
        // toast. Each row fixes the previous row's failure, so the next check is reached, and a
        // password of a single space counts as not set.
        String[][] steps = {
                {"", "", "", "", "请输入手机号"},
                {"12800138000", "", "", "", "手机号格式不正确"},
                {"13600136000", "", "", "", "请填写图片验证码"},
                {"13600136000", "1234", "", "", "请填写短信验证码"},
                {"13600136000", "1234", "123456", " ", "请设置密码"},
                {"13600136000", "1234", "123456", "abc", "密码不符合规范"}};
        for (String[] step : steps) {
            mobile.setText(step[0]);
            picture.setText(step[1]);
            code.setText(step[2]);
            password.setText(step[3]);
            reg.findViewById(R.id.regGoon).performClick();
            assertEquals(step[4], ShadowToast.getTextOfLatestToast());
        }
        mobile.setText("12800138000");
        // The send-code button checks the mobile format on its own, and no SMS code is created for
        // the bad number.
        sendCode.performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(backend.getSmsCode("12800138000"));
        // No member was added, so the count stays at the 3 rows backend already held.
        assertEquals(3, backend.rows("members").size());
    }

    @Test
    public void smsFillsTheCodeOnlyWhenAskedAndFromTheAppsText() throws Exception {
        Reg1 reg = Robolectric.buildActivity(Reg1.class).setup().get();
        EditText code = field(reg.getWindow().getDecorView(), R.id.cv_single_authcode);
        // A valid text that arrives before any code was requested must leave the field empty.
        app.sendBroadcast(sms("【Journey】您的验证码是111111"));
        settle();
        assertEquals("not asked for a code yet", "", code.getText().toString());

        field(reg.getWindow().getDecorView(), R.id.cv_single_mobile).setText("13600136000");
        reg.findViewById(R.id.cv_single_authcode).findViewById(R.id.iv_right_button).performClick();
        settle();
        // Each pair is the text and what the field should then hold. Another sender's tag, or a
        // text without 验证码, leaves the field empty. After an order number, the 4-digit code
        // following 验证码 is taken. An 8-digit run yields its first six digits.
        String[][] texts = {
                {"【别的应用】您的验证码是222222", ""},
                {"【Journey】您的密码是333333", ""},
                {"【Journey】订单5521的验证码是8391", "8391"},
                {"【Journey】验证码12345678", "123456"}};
        for (String[] text : texts) {
            code.setText("");
            app.sendBroadcast(sms(text[0]));
            settle();
            assertEquals(text[0], text[1], code.getText().toString());
        }
        // A long SMS comes in parts; the receiver joins them before the code is read.
        Intent first = sms("【Journey】您的验"), second = sms("证码是445566，10分钟内有效。");
        // Both PDUs go into the pdus array of one broadcast, so the receiver gets the two halves
        // of a single message.
        Object[] parts = {((Object[]) first.getSerializableExtra("pdus"))[0], ((Object[]) second.getSerializableExtra("pdus"))[0]};
        app.sendBroadcast(first.putExtra("pdus", parts));
        settle();
        assertEquals("445566", code.getText().toString());
    }

    @Test
    public void passwordChangeRefusesFieldsInOrder() {
        // Changing the password requires a logged-in account.
        login(MOBILE, PASSWORD);
        ModifyPwd pwd = Robolectric.buildActivity(ModifyPwd.class).setup().get();
        // Each row holds the old, new and repeated password, followed by the expected toast.
        String[][] steps = {
                {"", "", "", "请输入原密码"},
                {PASSWORD, "", "", "请输入新密码"},
                {PASSWORD, "abc", "", "密码不符合规范"},
                {PASSWORD, "next123", "", "请再输人一次密码"},
                {PASSWORD, "next123", "next124", "两次输入的密码不一样请重新输入！"}};
        for (String[] step : steps) {
            pwd.et_1.setText(step[0]);
            pwd.et_2.setText(step[1]);
            pwd.et_3.setText(step[2]);
            pwd.findViewById(R.id.topbar_button3).performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // After the mismatch, both new-password fields are cleared and the old password stays.
        assertEquals("", pwd.et_2.getText().toString());
        assertEquals("", pwd.et_3.getText().toString());
        assertEquals(PASSWORD, pwd.et_1.getText().toString());
        settle();
        // None of the refused attempts changed the stored password.
        assertEquals(PASSWORD, backend.rows("members").get(0).optString("password"));
    }
}
