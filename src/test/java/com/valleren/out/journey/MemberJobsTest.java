/*
 * Robolectric tests that drive the member tab of MainActivity, first as a guest and then after
 * login. They click rows of its set_list, follow the screens each click starts, and check both the
 * views and the rows the backend tables hold. Static helpers turn list positions and row texts
 * into the views and touches a user would produce, so each test reads as one path through the app.
 * An inherited settle, wait or open call always comes between an action and the assertions on its
 * result. Tests read tables such as members, travels and collects to confirm that a change reached
 * storage.
 */
package com.valleren.out.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.valleren.core.widget.clipview.ClipImageAct;
import com.valleren.core.widget.view.selectphoto.activity.PicSelectAct;
import com.valleren.core.widget.view.selectphoto.bean.ImageBean;
import com.valleren.out.journey.activity.EditNameActivity;
import com.valleren.out.journey.activity.JourneyManageActivity;
import com.valleren.out.journey.activity.JourneySetting;
import com.valleren.out.journey.activity.MainActivity;
import com.valleren.out.journey.activity.MyCollectActivity;
import com.valleren.out.journey.activity.JourneyStrategyDetailAct;
import com.valleren.out.journey.activity.MyCommentListActivity;
import com.valleren.out.journey.activity.OrderControlActivity;
import com.valleren.out.journey.activity.RefundManageListActivity;
import com.valleren.out.journey.activity.RouteDetailActivity;
import com.valleren.out.journey.activity.SpotDetailAct;
import com.valleren.out.journey.login.LoginDlg;
import com.valleren.out.journey.login.ModifyPwd;
import com.valleren.out.journey.login.Reg1;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The member centre, its settings, avatar, notes, favourites and reviews. */
public class MemberJobsTest extends AppTestBase {

    /**
     * The row view is built from getAdapter() at the given position, not taken from the on-screen
     * children, so it also works for rows scrolled out of view; for a list with header views that
     * adapter wraps the headers, so positions count them, and the position is passed again as the
     * item id.
     */
    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void memberCentreAsGuestAndMemberWithSettings() {
        MainActivity main = memberTab();
        // As a guest the login block is visible, and row 1 leads to LoginDlg instead of the screen
        // it opens after login.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        clickRow((ListView) main.findViewById(R.id.set_list), 1);
        assertEquals(LoginDlg.class.getName(), startedScreen());
        main.findViewById(R.id.tv_reg).performClick();
        assertEquals(Reg1.class.getName(), startedScreen());

        login(MOBILE, PASSWORD);
        main = memberTab();
        // Switching away and back shows the member tab again after login before its name is read.
        tab(main, 0);
        tab(main, 3);
        assertEquals("小旅", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        ListView rows = main.findViewById(R.id.set_list);
        // positions[i] pairs with screens[i]; for example, row 4 must start JourneyManageActivity
        // and row 6 MyCollectActivity.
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
        // The member tab opened before the edit shows the new name without being reopened.
        assertEquals("大旅", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());

        clickRow(settings, 2);
        ModifyPwd pwd = open(ModifyPwd.class);
        // The first attempt gives a wrong old password and must be refused with a toast; the retry
        // then changes only et_1, so et_2 and et_3 still hold next123.
        pwd.et_1.setText("wrong1");
        pwd.et_2.setText("next123");
        pwd.et_3.setText("next123");
        pwd.findViewById(R.id.topbar_button3).performClick();
        waitForToast("原密码错误");
        pwd.et_1.setText(PASSWORD);
        pwd.findViewById(R.id.topbar_button3).performClick();
        waitForToast("修改成功");
        assertEquals("next123", backend.rows("members").get(0).optString("password"));

        // Settings row 4 raises a confirmation dialog, and its button1 confirms the logout.
        clickRow(settings, 4);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.button1).performClick();
        settle();
        assertFalse(app.isLogin());
        // After logout the account read back from file carries user id 0.
        assertEquals(0, app.getAccountInfoFromFile().getUserInfo().getId());
        assertEquals(LoginDlg.class.getName(), startedScreen());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_logo).getVisibility());
    }

    @Test
    public void avatarIsPickedCroppedSquareAndUploaded() throws Exception {
        login(MOBILE, PASSWORD);
        MainActivity main = memberTab();
        final ImageView logo = main.findViewById(R.id.iv_logo);
        final Drawable before = logo.getDrawable();
        // Tapping the avatar starts PicSelectAct for a result, which is answered by hand below.
        logo.performClick();

        // The picker's answer (PicSelectAct reads the gallery, which Robolectric has not): one picture.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PicSelectAct.class.getName(), pick.intent.getComponent().getClassName());
        File picked = new File(app.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        // The picture is 400 by 300, so the square check on the upload later shows that the crop
        // step ran.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<ImageBean> images = new ArrayList<ImageBean>();
        images.add(new ImageBean(picked.getPath()));
        // The result carries the path twice, as the string list images_strlist and as the
        // ImageBean list images.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("images_strlist", new ArrayList<String>(Arrays.asList(picked.getPath())))
                .putExtra("images", images));

        // Handling the pick starts the crop screen for a result; its intent is used to build
        // ClipImageAct directly.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        ClipImageAct clip = Robolectric.buildActivity(ClipImageAct.class, crop.intent).setup().get();
        settle();
        clip.findViewById(com.valleren.R.id.clip_ok).performClick();
        // Hands the crop result back to main, which then uploads the picture.
        back(main, crop.intent, clip);

        waitForToast("修改成功");
        String photo = backend.rows("members").get(0).optString("photo");
        assertTrue(photo, photo.startsWith("upload"));
        // The logo address is the picture host followed by the stored photo value, which must
        // begin with upload.
        assertEquals("http://pic.tour-service.example/" + photo, app.getLogo());
        Bitmap uploaded = BitmapFactory.decodeStream(new URL(app.getLogo()).openStream());
        // The stored picture is square although the picked one was 400 by 300.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
        waitFor("new avatar shown", new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the image loader has put a different drawable, of GlideDrawable
                // type, into the logo view.
                return logo.getDrawable() instanceof GlideDrawable && logo.getDrawable() != before;
            }
        });
    }

    /** The texts of each row the list's adapter holds. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // Starts after the header views and stops before the footer views; for example, an adapter
        // count of 22 with one header and one footer reads indices 1 to 20, which gives 20 texts.
        // A null adapter gives an empty list.
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(texts(adapter.getView(i, null, list)).toString());
        }
        return out;
    }

    static ListView list(View screen) {
        // Screens wrap their list in a PullToRefreshListView with id listView, and the tests read
        // the inner ListView.
        return ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
    }

    /** Drags the row's surface to the left, as a finger does, and lets it settle open. */
    static void swipeOpen(View row) {
        SwipeLayout swipe = row.findViewById(R.id.swipe_layout);
        // The touch starts 10 px inside the right edge at mid-height; for a width of 500, from is
        // 490 and the ten moves step 49 px left each (441, 392, down to 0), 20 ms apart, then the
        // finger lifts at x 10 at 400 ms.
        float y = swipe.getHeight() / 2f, from = swipe.getWidth() - 10;
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, from - i * from / 10, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 10, y, 0));
        // One second of main-looper time lets the open animation finish before the delete button
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_delete).getVisibility());
    }

    static void scrollToEnd(ListView list) {
        // Selecting the last position and idling 100 ms lays out the final rows as children, which
        // shownRow needs.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The shown row whose texts contain the text. */
    static View shownRow(ListView list, String text) {
        // Only rows laid out as children are searched, not every adapter row, so call scrollToEnd
        // first for rows near the end.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not shown");
    }

    @Test
    public void myNotesArePagedAndSwipeDeleted() throws Exception {
        login(MOBILE, PASSWORD);
        // Twenty notes are added through the backend's HTTP endpoint for member 1 before the
        // screen opens.
        for (int i = 1; i <= 20; i++) {
            new URL("http://app.tour-service.example/memberAPI/addMemberTravels?memberid=1&contentBytes=c&title=note" + i)
                    .openStream().close();
        }
        MainActivity main = memberTab();
        clickRow((ListView) main.findViewById(R.id.set_list), 4);
        JourneyManageActivity notes = open(JourneyManageActivity.class);
        final ListView list = list(notes.getWindow().getDecorView());
        waitRows(list, 20);
        // Newest first: note20 heads the first page.
        assertTrue(rows(list).get(0).startsWith("[note20"));

        pull((PullToRefreshListView) notes.findViewById(R.id.listView), true);
        // After the pull, one more row appears, at position 20.
        waitRows(list, 21);
        assertTrue(rows(list).get(20).startsWith("[成都吃吃吃"));

        scrollToEnd(list);
        View row = shownRow(list, "成都吃吃吃");
        swipeOpen(row);
        row.findViewById(R.id.btn_delete).performClick();
        waitRows(list, 20);
        assertFalse(rows(list).toString().contains("成都吃吃吃"));
        // The deleted note had id 3, and no travels row may keep it.
        for (JSONObject note : backend.rows("travels")) {
            assertTrue(note.optLong("id") != 3);
        }
    }

    @Test
    public void myFavouritesOpenAndSwipeDelete() {
        login(MOBILE, PASSWORD);
        MainActivity main = memberTab();
        clickRow((ListView) main.findViewById(R.id.set_list), 6);
        MyCollectActivity collect = open(MyCollectActivity.class);
        ViewGroup tabs = collect.findViewById(R.id.tabLyout);
        List<Fragment> pages = collect.getSupportFragmentManager().getFragments();
        // Index i pairs a tab with the title its first row holds, the detail screen it opens and
        // the id that screen receives.
        String[] titles = {"三亚四日自由行", "故宫博物院", "北京三日漫游"};
        Class<?>[] details = {RouteDetailActivity.class, SpotDetailAct.class, JourneyStrategyDetailAct.class};
        long[] ids = {2, 1, 1};
        for (int i = 0; i < 3; i++) {
            tabs.getChildAt(i).performClick();
            settle();
            // Fragments from the manager follow the tab order, so page i belongs to tab i.
            assertTrue(pages.get(i).isVisible());
            ListView list = list(pages.get(i).getView());
            waitRows(list, 1);
            assertTrue(rows(list).get(0), rows(list).get(0).contains(titles[i]));
            clickRow(list, 1);
            Intent detail = nextStarted();
            assertEquals(details[i].getName(), detail.getComponent().getClassName());
            // The id extra is read as a Number, so both int and long extras pass.
            assertEquals(ids[i], ((Number) detail.getExtras().get("id")).longValue());
        }

        // The count is taken before the delete so the check after it is relative.
        int favourites = backend.rows("collects").size();
        ListView notes = list(pages.get(2).getView());
        View row = shownRow(notes, "北京三日漫游");
        swipeOpen(row);
        row.findViewById(R.id.btn_delete).performClick();
        waitRows(notes, 0);
        // Extra main-looper time after the row disappears, before the backend and the dialog are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(favourites - 1, backend.rows("collects").size());
        for (JSONObject c : backend.rows("collects")) {
            // No favourite with itemType 3 remains.
            assertTrue(c.optInt("itemType") != 3);
        }
        // The delete must not leave its progress dialog showing.
        assertFalse("no progress left up", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myReviewsInFourTabs() {
        // A second member, whose rows are matched below by id 3.
        login("13700137000", "walk123");
        MainActivity main = memberTab();
        clickRow((ListView) main.findViewById(R.id.set_list), 5);
        MyCommentListActivity reviews = open(MyCommentListActivity.class);
        // The member's reviews of each kind as the stand-in stores them, newest first.
        String[] tables = {"routeComments", "hotelComments", "spotComments", "travelComments"};
        // Tab 0 is visited again last to check that returning to it still shows its rows.
        for (int i : new int[] {0, 1, 2, 3, 0}) {
            List<String> expected = new ArrayList<String>();
            for (JSONObject c : backend.rows(tables[i])) {
                // The member column is read as memberid and, when that is absent, as memberId.
                if (c.optLong("memberid", c.optLong("memberId")) == 3) {
                    // Inserting at index 0 reverses the table order; stored a, b, c become c, b,
                    // a.
                    expected.add(0, c.optString("content"));
                }
            }
            // Guards against a pass with nothing to compare.
            assertFalse(tables[i], expected.isEmpty());
            ListView list = tabList(reviews, i);
            waitRows(list, expected.size());
            for (int j = 0; j < expected.size(); j++) {
                // Checks contains rather than equals because a row's text holds more than the
                // content.
                assertTrue(rows(list).get(j), rows(list).get(j).contains(expected.get(j)));
            }
        }
    }
}
