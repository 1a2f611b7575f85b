/*
 * Exercises ShareFactory, which maps a type name to a sharer, and checks what each sharer hands
 * off. SMS becomes an ACTION_SENDTO intent. WeChat, Moments, QQ, QZone and Weibo each append a
 * Bundle to the static ThirdPartySdk.shared list. That list outlives a single test, so tests that
 * count or index into it clear it first. Weibo runs through WBShareActivity. The last test reads
 * the SinaShareData serialized into that activity's intent to see which kind of share is chosen
 * for each combination of picture and link.
 */
package com.valleren.out.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valleren.out.journey.activity.RouteDetailActivity;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.share.myShare.ShareContent;
import com.valleren.out.journey.share.myShare.ShareFactory;
import com.valleren.out.journey.share.myShare.WBShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import signin.ThirdPartySdk;

/** Sharing through ShareFactory to each type it names: SMS as an Android intent, WeChat/QQ/Weibo to the SDK stand-in; a screen's share button opens their menu. */
public class ShareJobsTest extends AppTestBase {
    /**
     * Fully populated content: title, text, link, picture, and a fifth field that surfaces only as
     * Weibo's mediaDescription.
     */
    private final ShareContent note = new ShareContent("黄山三日", "云海日出", "http://app.tour-service.example/t/1", "http://pic.tour-service.example/a.jpg", "黄山");

    @Test
    public void shareFactoryHandsTheContentToEachTarget() {
        // Cleared first so that indices 0..4 below match this test's five shares in call order.
        ThirdPartySdk.shared.clear();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // The SMS body joins the text and the link with one space. The title is not sent.
        ShareFactory.createShare(screen, "ShortMessage").share(note);
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("云海日出 http://app.tour-service.example/t/1", sms.getStringExtra("sms_body"));

        for (String type : Arrays.asList("Wechat", "WechatMoments", "QQ", "QZone")) {
            ShareFactory.createShare(screen, type).share(note);
        }
        ShareFactory.createShare(screen, "Sinaweibo").share(note);
        // Weibo starts WBShareActivity. Opened from that intent, the activity finishes itself, and
        // its entry follows the four direct ones at index 4.
        WBShareActivity weibo = open(WBShareActivity.class);
        assertTrue(weibo.isFinishing());

        assertEquals(5, ThirdPartySdk.shared.size());
        // Each direct share records the same four content fields under the platform name it was
        // created with.
        for (int i = 0; i < 4; i++) {
            Bundle b = ThirdPartySdk.shared.get(i);
            assertEquals(Arrays.asList("Wechat", "WechatMoments", "QQ", "QZone").get(i), b.getString("platform"));
            assertEquals(Arrays.asList("黄山三日", "云海日出", note.getUrl(), note.getPicUrl()),
                    Arrays.asList(b.getString("title"), b.getString("text"), b.getString("url"), b.getString("imageUrl")));
        }
        Bundle b = ThirdPartySdk.shared.get(4);
        assertEquals(Arrays.asList("Sinaweibo", "黄山三日", "云海日出", note.getUrl(), note.getPicUrl()),
                Arrays.asList(b.getString("platform"), b.getString("title"), b.getString("text"), b.getString("url"), b.getString("imageUrl")));

        // Unknown names yield null, and matching is case-sensitive: lowercase "wechat" does not
        // match "Wechat".
        assertNull(ShareFactory.createShare(screen, "TencentWeibo"));
        assertNull(ShareFactory.createShare(screen, "Email"));
        assertNull(ShareFactory.createShare(screen, "wechat"));
    }

    /** A route's share icon lists the targets; the one picked shares the route's title, subtitle and first picture. */
    @Test
    public void routeShareIconSharesTheRouteToThePickedTarget() {
        ThirdPartySdk.shared.clear();
        // Route 1's detail is started from the main screen and then opened. Its list adapter
        // appears only after the route loads, hence the wait.
        IntentHelper.gotoRouteDetailActivity(main(), 1);
        RouteDetailActivity route = open(RouteDetailActivity.class);
        waitFor("the route", () -> ((ListView) route.findViewById(R.id.listview)).getAdapter() != null);
        route.findViewById(R.id.iv_share).performClick();
        idle();
        View menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        // The menu lists six targets in this fixed order. Tapping a label shares with that
        // platform.
        assertEquals(Arrays.asList("微信好友", "微信朋友圈", "QQ", "QQ空间", "短信", "新浪微博"), texts(menu));
        tap(menu, "QQ空间");
        Bundle b = ThirdPartySdk.shared.get(0);
        // The url field is null because the route supplies no link. The title and text come from
        // the route's name and subtitle.
        assertEquals(Arrays.asList("QZone", "北京深度五日游", "故宫长城经典五日游", null, "http://pic.tour-service.example/route-1.png"),
                Arrays.asList(b.getString("platform"), b.getString("title"), b.getString("text"), b.getString("url"), b.getString("imageUrl")));
    }

    /** SinaShare's Weibo kinds: picture and link (5), picture alone (2), text alone (1); the link goes only with a picture. */
    @Test
    public void weiboShareKindFollowsPictureAndLink() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContent[] contents = {
                note,
                new ShareContent("t", "c", null, "http://pic.tour-service.example/a.jpg", null),
                new ShareContent("t", "c", "http://app.tour-service.example/t/1", "", null) };
        // Expected kinds in order: link with picture gives 5, picture without link gives 2, link
        // with an empty picture gives 1.
        int[] kinds = { 5, 2, 1 };
        for (int i = 0; i < contents.length; i++) {
            ShareFactory.createShare(screen, "Sinaweibo").share(contents[i]);
            // Each Weibo share starts an intent carrying its data serialized under
            // "key_share_data". nextStarted() takes that intent before the next share runs.
            WBShareActivity.SinaShareData data = (WBShareActivity.SinaShareData) nextStarted().getSerializableExtra("key_share_data");
            assertEquals(kinds[i], data.shareDataType);
            // Only the first content keeps its link as actionUrl. The third content's link is
            // dropped along with its empty picture.
            assertEquals(i == 0 ? contents[i].getUrl() : null, data.actionUrl);
            // For the text-only case shareImageUrl is null, not the empty string the content held.
            assertEquals(i == 2 ? null : contents[i].getPicUrl(), data.shareImageUrl);
            // mediaDescription is the fifth field when one is given. When that field is null, it
            // becomes an empty string rather than null.
            assertEquals(i == 0 ? "黄山" : "", data.mediaDescription);
            // defaultText is the app name whatever the content.
            assertEquals(app.getString(R.string.app_name), data.defaultText);
        }
    }
}
