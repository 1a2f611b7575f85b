/*
 * Drives a hotel's photo gallery from start to finish. A QR picture is uploaded through the app's
 * own upload call, and its returned path becomes the first name in the first hotel row of the
 * backend's table. The test then opens the hotel detail and, from it, the gallery. touch and menu
 * build raw touch sequences, so swipes, taps and long presses go through the views' own gesture
 * handling. The order matters: the header toggle and both menu actions act on page 0, so the pager
 * is set back to it after the swipe.
 */
package com.valleren.out.journey;

import static com.valleren.out.journey.HomeJobsTest.qrPicture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.core.http.OkHttpUtil;
import com.valleren.core.widget.view.CusListMenuDialog;
import com.valleren.out.journey.activity.HotelDetailActivity;
import com.valleren.out.journey.activity.TouchGalleryActivity;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.util.ImageUrlUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** A hotel's photo gallery: swipe, tap for the header, the menu's save and QR decode. */
public class GalleryJobsTest extends AppTestBase {

    /**
     * Every event has downTime 0 and y 200, so a run of calls forms one gesture; only the action,
     * x and the event time change.
     */
    static void touch(View view, int action, float x, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 200, 0));
    }

    /** A long press on the pager's page, the menu with that many entries, then the entry at the position, if any. */
    static void menu(TouchGalleryActivity gallery, int page, int entries, int position) {
        View photo = ((ViewPager) gallery.findViewById(R.id.gallery_viewer)).getChildAt(page);
        // A long press is a down, 700 ms of looper time and then an up at the same point, so the
        // long-press timeout passes with no movement.
        touch(photo, MotionEvent.ACTION_DOWN, 100, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        touch(photo, MotionEvent.ACTION_UP, 100, 700);
        // The dialog only appears once the looper has run the long-press callback, so this polls
        // for it instead of checking once.
        waitFor("the menu", () -> ShadowDialog.getLatestDialog() instanceof CusListMenuDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView list = menu.findViewById(R.id.dialog_listview);
        assertEquals(entries, list.getAdapter().getCount());
        // A negative position only checks the entry count and leaves the menu open; the caller
        // then dismisses it.
        if (position >= 0) {
            list.performItemClick(null, position, position);
        }
    }

    @Test
    public void hotelGallerySwipesTogglesItsHeaderSavesAPictureAndDecodesAQrPicture() throws Exception {
        File qr = qrPicture("前台电话 010-12345678");
        // The upload reply is JSON whose data.path is the name under which the backend stored the
        // file.
        String path = new JSONObject(OkHttpUtil.getInstance().uploadSync(ImageUrlUtil.uploadFile(0), qr.getPath())).getJSONObject("data").getString("path");
        // the hotel's first picture is that QR code (the stand-in's row, as an upload would leave it)
        backend.rows("hotels").get(0).put("hotelImg", path + ",hotel-2.png,room-1.png");

        IntentHelper.gotoJourneyHotelDetailAct(main(), 1, "2030-05-01", "2030-05-02");
        HotelDetailActivity hotel = open(HotelDetailActivity.class);
        final TextView count = hotel.findViewById(R.id.hotel_pics_cover);
        // The cover shows 3张 once the hotel reply is shown, which takes three comma-separated
        // names in hotelImg.
        waitFor("the hotel", () -> "3张".equals(count.getText().toString()));
        hotel.findViewById(R.id.hotel_pics).performClick();
        TouchGalleryActivity gallery = open(TouchGalleryActivity.class);
        TextView number = gallery.findViewById(R.id.images_num);
        assertEquals("1/3", number.getText().toString());

        ViewPager pager = gallery.findViewById(R.id.gallery_viewer);
        // The swipe goes down at x 300, then moves left 50 px every 10 ms (250, 200 … 50), then
        // lifts at 50: a 250 px leftward fling to the second page.
        touch(pager, MotionEvent.ACTION_DOWN, 300, 0);
        for (int i = 1; i <= 5; i++) {
            touch(pager, MotionEvent.ACTION_MOVE, 300 - 50 * i, 10 * i);
        }
        touch(pager, MotionEvent.ACTION_UP, 50, 60);
        assertEquals("2/3", number.getText().toString());
        // On page 1 the menu has a single entry, against two on page 0 below; it is only counted,
        // then closed.
        menu(gallery, 1, 1, -1);
        ShadowDialog.getLatestDialog().dismiss();
        pager.setCurrentItem(0, false);

        View header = gallery.findViewById(R.id.top_bar);
        View photo = pager.getChildAt(0);
        // This is a quick tap with no movement; the 400 ms idle lets delayed tap handling run
        // before the header is expected to be hidden.
        touch(photo, MotionEvent.ACTION_DOWN, 100, 0);
        touch(photo, MotionEvent.ACTION_UP, 100, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, header.getVisibility());

        // Entry 0 saves the picture; the toast is the prefix followed by the saved file's path,
        // which is cut out to compare its bytes with the QR file.
        menu(gallery, 0, 2, 0);
        waitFor("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存于"));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片保存于".length()));
        assertArrayEquals(Files.readAllBytes(qr.toPath()), Files.readAllBytes(saved.toPath()));

        // Entry 1 decodes the shown picture, and its text becomes the message of the latest alert
        // dialog.
        menu(gallery, 0, 2, 1);
        AlertDialog result = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("前台电话 010-12345678", shadowOf(result).getMessage().toString());
    }
}
