/*
 * Robolectric tests for travel notes: the lists on the second MainActivity tab and on
 * JourneyStrategyActivity, the detail screen's favourite star, the comment screen, and publishing
 * with pictures. List, pick, picture and page helpers come from HomeJobsTest. Tests seed notes
 * through HttpHelper or read the backend's travels, collects and travelComments tables to confirm
 * what each screen sent.
 */
package com.valleren.out.journey;

import static com.valleren.out.journey.HomeJobsTest.pageList;
import static com.valleren.out.journey.HomeJobsTest.pick;
import static com.valleren.out.journey.HomeJobsTest.qrPicture;
import static com.valleren.out.journey.HomeJobsTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.IHttpResponseListener;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.view.previewphoto.widget.ImageBrowserAct;
import com.valleren.out.journey.HomeJobsTest.Pictures;
import com.valleren.out.journey.activity.JourneyCommentActivity;
import com.valleren.out.journey.activity.JourneyPublicActivity;
import com.valleren.out.journey.activity.JourneyStrategyActivity;
import com.valleren.out.journey.activity.JourneyStrategyDetailAct;
import com.valleren.out.journey.activity.MainActivity;
import com.valleren.out.journey.activity.MyCollectActivity;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.login.LoginDlg;
import com.valleren.util.SelectMediaUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import backend.Backend;

/** Travel notes from the 发现 tab and 首页 → 旅游攻略: lists, a note, its favourite and comments, publishing. */
public class NoteJobsTest extends AppTestBase {

    /** Pulls the shown page's list up from its end. */
    static void pullUp(ViewPager pager) {
        // Jumps to the last row and scrolls further down so the list sits at its end, then drags
        // the pull-to-refresh parent there. In the 最新 test this drag loads the second page, taking
        // the list from 10 to 12 rows.
        ListView list = pageList(pager, R.id.list);
        list.setSelection(list.getCount() - 1);
        pageList(pager, R.id.list);
        list.scrollListBy(1000);
        drag((PullToRefreshListView) list.getParent(), 300, 50);
    }

    @Test
    public void notesTabListsRecommendedAndNewestPageByPageAndOpensANote() {
        login(MOBILE, PASSWORD);
        for (int i = 5; i <= 12; i++) {
            // Notes 5 to 12 are published as the logged-in account; any error fails the test at
            // once.
            HttpHelper.publicTours(app.getAccountId(), "游记" + i, "内容" + i, "note-1.png", "", 0, 0, "", new IHttpResponseListener() {
                public void onComplete(Object tag, String result) {
                }

                public void onError(Object tag, HTTPException e) {
                    throw new AssertionError(e);
                }
            });
            final int stored = i;
            // Each publish waits until travels holds i rows; the first wait is for 5, so 4 notes
            // exist before and 12 after the loop.
            waitFor("note " + i, () -> backend.rows("travels").size() == stored);
        }
        MainActivity main = main();
        tab(main, 1);
        ViewPager pager = main.findViewById(R.id.viewPager);
        waitFor("推荐", count(pageList(pager, R.id.list), 2));
        assertTrue(rows(pageList(pager, R.id.list)).containsAll(Arrays.asList("北京三日漫游", "三亚看海")));

        // Leaving tab 1 and returning, then finding the pager again, checks that the 推荐 page loads
        // a second time.
        tab(main, 0);
        tab(main, 1);
        ViewPager pager2 = main.findViewById(R.id.viewPager);
        waitFor("推荐 after the tab came back", count(pageList(pager2, R.id.list), 2));
        find(main.findViewById(R.id.tabs), "最新").performClick();
        // The first page holds 10 of the 12 notes with the newest, 游记12, on top; pullUp brings in
        // the other 2.
        waitFor("最新's first page", count(pageList(pager2, R.id.list), 10));
        assertEquals("游记12", rows(pageList(pager2, R.id.list)).get(0));
        pullUp(pager2);
        waitFor("最新's second page", count(pageList(pager2, R.id.list), 12));
        ListView list = pageList(pager2, R.id.list);
        assertTrue(rows(list).contains("北京三日漫游"));

        // The click passes no view, and the detail screen must receive id 1.
        list.performItemClick(null, 12, 12);
        assertEquals(1, open(JourneyStrategyDetailAct.class).getIntent().getLongExtra("id", 0));
    }

    static int shownRes(ImageView view) {
        // Robolectric's shadow drawable keeps the resource it was created from, which is how the
        // star's state is read.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void noteDetailLoadsAndItsFavouriteIsAddedShownInMyFavouritesAndRemoved() throws Exception {
        login(MOBILE, PASSWORD);
        MainActivity main = main();
        IntentHelper.gotoJourneyStrategyDetailAct(main, 2);
        JourneyStrategyDetailAct detail = open(JourneyStrategyDetailAct.class);
        final ImageView star = detail.findViewById(R.id.collectImg);
        // The star stays hidden until the favourite state has arrived.
        waitFor("the favourite state", () -> star.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.icon_travels_collect_normal, shownRes(star));
        String address = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        // The web view's last address is fetched through HomeJobsTest.page to check the note body.
        assertTrue(HomeJobsTest.page(address).contains("亚龙湾的海水很清。"));

        star.performClick();
        waitForToast("收藏成功");
        // Exactly one favourite row for (3, 2) after the first click and none after the second,
        // with the drawable switching between press and normal.
        assertEquals(1, favourites(3, 2));
        assertEquals(R.drawable.icon_travels_collect_press, shownRes(star));

        // A separate MyCollectActivity is built while the detail screen stays open; its third
        // fragment lists note favourites, now 2 with the new one.
        MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class, new Intent(app, MyCollectActivity.class)).setup().get();
        find(mine.findViewById(R.id.tabLyout), "游记").performClick();
        settle();
        final ListView list = ((PullToRefreshListView) mine.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.listView)).getRefreshableView();
        waitFor("my noted favourites", count(list, 2));
        assertTrue(rows(list).containsAll(Arrays.asList("北京三日漫游", "三亚看海")));

        star.performClick();
        waitForToast("取消收藏");
        assertEquals(0, favourites(3, 2));
        assertEquals(R.drawable.icon_travels_collect_normal, shownRes(star));
    }

    @Test
    public void noteCommentsListAndALoggedInUserSendsOne() {
        login(MOBILE, PASSWORD);
        MainActivity main = main();
        IntentHelper.gotoJourneyStrategyDetailAct(main, 1);
        open(JourneyStrategyDetailAct.class).findViewById(R.id.replyLyout).performClick();
        JourneyCommentActivity comments = open(JourneyCommentActivity.class);
        final ListView list = ((PullToRefreshListView) comments.findViewById(R.id.list)).getRefreshableView();
        waitFor("the note's comments", count(list, 2));
        assertEquals(Arrays.asList("小旅", "收藏了，下次去。"), Arrays.asList(rows(list).get(0), rows(list).get(2)));

        comments.findViewById(R.id.commentRela).performClick();
        EditText edit = comments.findViewById(R.id.edit);
        EditorInfo keyboard = new EditorInfo();
        edit.onCreateInputConnection(keyboard);
        // onCreateInputConnection fills in the EditorInfo; under the action mask and the no-enter
        // flag, only IME_ACTION_DONE may remain.
        assertEquals("the keyboard offers Done", EditorInfo.IME_ACTION_DONE, keyboard.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION));
        edit.setText("跟着游记走了一趟");
        // The counter shows the length of the text, 8 characters out of 150.
        assertEquals("8/150", ((TextView) comments.findViewById(R.id.numberTv)).getText().toString());
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the new comment first", () -> list.getAdapter().getCount() == 4);
        assertEquals("跟着游记走了一趟", rows(list).get(2));
        // The new comment is the fourth travelComments row, so the table held three before.
        JSONObject stored = backend.rows("travelComments").get(3);
        assertEquals("跟着游记走了一趟", stored.optString("content"));
        assertEquals(1, stored.optLong("travelsId"));
        assertEquals(app.getAccountId(), stored.optLong("memberid"));
        assertFalse("no progress dialog left", ShadowDialog.getLatestDialog().isShowing());

        IntentHelper.gotoJourneyCommentAct(main, 3);
        JourneyCommentActivity none = open(JourneyCommentActivity.class);
        // Note 3 has no comments, so the load view shows the no-data text; after the first comment
        // the list shows and the load view is gone.
        waitFor("the no-data view", () -> texts(none.findViewById(R.id.loadView)).contains("暂时没有数据"));
        none.findViewById(R.id.commentRela).performClick();
        ((EditText) none.findViewById(R.id.edit)).setText("第一条评论");
        ((EditText) none.findViewById(R.id.edit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitRows(((PullToRefreshListView) none.findViewById(R.id.list)).getRefreshableView(), 1);
        assertEquals("the first comment is shown", View.VISIBLE, none.findViewById(R.id.list).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.loadView).getVisibility());
    }

    static JSONObject note(Backend backend, String title) {
        // Returns the first travels row whose title matches exactly, or null; the publish test
        // dereferences the result, so a missing note fails there.
        for (JSONObject t : backend.rows("travels")) {
            if (title.equals(t.optString("title"))) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void publishNoteWithPhotosOneRemovedUploadsStoresAndShowsItNewest() throws Exception {
        HomeJobsTest.place();
        Pictures.put(qrPicture("一"), qrPicture("二"), qrPicture("三"));
        login(MOBILE, PASSWORD);
        MainActivity main = main();
        ((AbsListView) main.findViewById(R.id.tourGridView)).performItemClick(null, 2, 2);
        JourneyStrategyActivity notes = open(JourneyStrategyActivity.class);
        ViewPager pager = notes.findViewById(R.id.viewPager);
        find(notes.findViewById(R.id.tabs), "最新").performClick();
        waitFor("最新", count(pageList(pager, R.id.list), 4));
        notes.findViewById(R.id.topbar_button3).performClick();
        // The intent is peeked so that back() can later return the editor's result to the notes
        // screen.
        Intent publishing = shadowOf(notes).peekNextStartedActivityForResult().intent;
        JourneyPublicActivity publish = open(JourneyPublicActivity.class);
        View send = publish.findViewById(R.id.topbar_button3);
        // Checks come in a fixed order, title then content then picture, each refused with its own
        // toast before anything is uploaded.
        send.performClick();
        assertEquals("请填写标题！", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_title)).setText("西湖晨跑");
        send.performClick();
        assertEquals("请填写内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_content)).setText("湖边走了一圈");
        send.performClick();
        assertEquals("请添加图片！", ShadowToast.getTextOfLatestToast());

        GridView grid = publish.findViewById(R.id.gridView);
        grid.getAdapter().getView(0, null, grid).performClick();
        shadowOf(publish).receiveResult(shadowOf(publish).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, pick(0, 1, 2));
        // Three photos plus the add tile make 4 grid items.
        assertEquals("three photos and the add tile", 4, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent browsing = shadowOf(publish).peekNextStartedActivityForResult().intent;
        ImageBrowserAct browser = open(ImageBrowserAct.class);
        browser.findViewById(R.id.delete).performClick();
        // Deleting the shown photo leaves two, and the browser shows 1/2.
        assertEquals("1/2", text(browser, R.id.tv_index));
        browser.onBackPressed();
        back(publish, browsing, browser);
        // Two photos plus the add tile.
        assertEquals(3, grid.getAdapter().getCount());

        send.performClick();
        waitFor("the note stored", () -> publish.isFinishing());
        JSONObject stored = note(backend, "西湖晨跑");
        assertEquals("湖边走了一圈", stored.optString("contentBytes"));
        assertEquals("杭州市西湖区", stored.optString("positionDescription"));
        String[] images = stored.optString("images").split(",");
        assertEquals(2, images.length);
        // With the first photo removed, pictures 1 and 2 remain in order, so the second stored
        // image must equal picture 2 byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(Pictures.FILES.get(2)).toPath()), HomeJobsTest.bytes("http://pic.tour-service.example/" + images[1]));

        back(notes, publishing, publish);
        // Once the result reaches the notes screen, the new note heads 最新.
        waitFor("the new note first in 最新", () -> "西湖晨跑".equals(rows(pageList(pager, R.id.list)).get(0)));
    }

    @Test
    public void guestIsSentToLoginToPublishFavouriteOrComment() {
        // Without login, the publish button, the star and the comment bar each open LoginDlg.
        MainActivity main = main();
        IntentHelper.gotoJourneyStrategyAct(main);
        open(JourneyStrategyActivity.class).findViewById(R.id.topbar_button3).performClick();
        open(LoginDlg.class);
        IntentHelper.gotoJourneyStrategyDetailAct(main, 1);
        JourneyStrategyDetailAct detail = open(JourneyStrategyDetailAct.class);
        detail.findViewById(R.id.collectImg).performClick();
        open(LoginDlg.class);
        detail.findViewById(R.id.replyLyout).performClick();
        open(JourneyCommentActivity.class).findViewById(R.id.commentRela).performClick();
        open(LoginDlg.class);
    }

    @Test
    public void noteEditorTakesUpToNinePhotosAfterASinglePicturePick() throws Exception {
        Pictures.put(qrPicture("1"), qrPicture("2"), qrPicture("3"));
        login(MOBILE, PASSWORD);
        MainActivity main = main();
        // A single-picture pick is started and its intent is consumed first; the editor then still
        // accepts three picked photos.
        SelectMediaUtil.getInstance().selectSinglePic(main, false);
        nextStarted();
        // Opens the editor with request code 1012.
        IntentHelper.goToJourneyPublicAct(main, 1012);
        JourneyPublicActivity publish = open(JourneyPublicActivity.class);
        GridView grid = publish.findViewById(R.id.gridView);
        grid.getAdapter().getView(0, null, grid).performClick();
        shadowOf(publish).receiveResult(shadowOf(publish).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, pick(0, 1, 2));
        assertEquals("three photos and the add tile", 4, grid.getAdapter().getCount());
    }
}
