package com.valleren.out.journey;

import static com.valleren.out.journey.AccountJobsTest.memberTab;
import static com.valleren.out.journey.AccountJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.valleren.out.journey.activity.EditNameActivity;
import com.valleren.out.journey.activity.JourneyManageActivity;
import com.valleren.out.journey.activity.JourneySetting;
import com.valleren.out.journey.activity.MainActivity;
import com.valleren.out.journey.activity.MyCollectActivity;
import com.valleren.out.journey.activity.MyCommentListActivity;
import com.valleren.out.journey.activity.OrderControlActivity;
import com.valleren.out.journey.activity.RefundManageListActivity;
import com.valleren.out.journey.login.LoginDlg;
import com.valleren.out.journey.login.ModifyPwd;
import com.valleren.out.journey.login.Reg1;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J16–J20: the member centre, its settings, avatar, notes, favourites and reviews. */
public class MemberJobsTest extends AppTestBase {

    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String startedScreen() {
        Intent started = nextStarted();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void memberCentreAsGuestAndMemberWithSettings() {
        MainActivity main = memberTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        clickRow((ListView) main.findViewById(R.id.set_list), 1);
        assertEquals(LoginDlg.class.getName(), startedScreen());
        main.findViewById(R.id.tv_reg).performClick();
        assertEquals(Reg1.class.getName(), startedScreen());

        login(MOBILE, PASSWORD);
        main = memberTab();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(0);
        tabs.setCurrentTab(3);
        settle();
        assertEquals("小旅", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        ListView rows = main.findViewById(R.id.set_list);
        int[] positions = {1, 2, 4, 5, 6};
        Class<?>[] screens = {OrderControlActivity.class, RefundManageListActivity.class, JourneyManageActivity.class,
                MyCommentListActivity.class, MyCollectActivity.class};
        for (int i = 0; i < positions.length; i++) {
            clickRow(rows, positions[i]);
            assertEquals(screens[i].getName(), startedScreen());
        }

        main.findViewById(R.id.ll_set).performClick();
        JourneySetting setting = open(JourneySetting.class);
        ListView settings = setting.findViewById(R.id.set_list);
        clickRow(settings, 1);
        EditNameActivity name = open(EditNameActivity.class);
        assertEquals("小旅", ((EditText) name.findViewById(R.id.et_content)).getText().toString());
        ((EditText) name.findViewById(R.id.et_content)).setText("大旅");
        name.findViewById(R.id.topbar_button3).performClick();
        waitForToast("修改成功");
        assertEquals("大旅", backend.rows("members").get(0).optString("name"));
        assertEquals("大旅", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());

        clickRow(settings, 2);
        ModifyPwd pwd = open(ModifyPwd.class);
        pwd.et_1.setText("wrong1");
        pwd.et_2.setText("next123");
        pwd.et_3.setText("next123");
        pwd.findViewById(R.id.topbar_button3).performClick();
        waitForToast("原密码错误");
        pwd.et_1.setText(PASSWORD);
        pwd.findViewById(R.id.topbar_button3).performClick();
        waitForToast("修改成功");
        assertEquals("next123", backend.rows("members").get(0).optString("password"));

        clickRow(settings, 4);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.button1).performClick();
        settle();
        assertFalse(app.isLogin());
        assertEquals(0, app.getAccountInfoFromFile().getUserInfo().getId());
        assertEquals(LoginDlg.class.getName(), startedScreen());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_logo).getVisibility());
    }
}
