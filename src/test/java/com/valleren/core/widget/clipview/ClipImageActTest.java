package com.valleren.core.widget.clipview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.valleren.R;
import com.valleren.util.SelectMediaUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Avatar crop (J17): a picked picture goes through ClipImageAct and comes back square.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipImageActTest {

    @Test
    public void pickedPictureIsCroppedSquareAndHandedBack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File picked = new File(host.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        final ArrayList<String> result = new ArrayList<String>();
        SelectMediaUtil.OnActivityResultListener listener = new SelectMediaUtil.OnActivityResultListener() {
            public void onGetImage(ArrayList<String> images) {
                result.addAll(images);
            }
        };
        SelectMediaUtil.getInstance().selectSinglePic(host, true);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(picked.getPath());
        Intent picks = new Intent().putStringArrayListExtra("images_strlist", paths);
        SelectMediaUtil.getInstance().onActivityResult(host, SelectMediaUtil.PHOTO_WITH_DATA, Activity.RESULT_OK, picks, listener);

        // The last activity started: the crop screen, after the picker.
        Intent crop = shadowOf(host).getNextStartedActivity();
        ClipImageAct clip = Robolectric.buildActivity(ClipImageAct.class, crop).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        clip.findViewById(R.id.clip_ok).performClick();

        SelectMediaUtil.getInstance().onActivityResult(host, SelectMediaUtil.PHOTO_CROP, Activity.RESULT_OK,
                shadowOf(clip).getResultIntent(), listener);
        assertEquals(1, result.size());
        assertTrue(result.get(0).startsWith("file://"));
        Bitmap cropped = BitmapFactory.decodeFile(result.get(0).substring("file://".length()));
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertTrue(cropped.getHeight() < 300);
    }
}
