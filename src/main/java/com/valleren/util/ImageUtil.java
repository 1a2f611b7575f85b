/*
 * Helpers for showing bitmaps: one picks an ImageView scale type from the image's shape compared
 * with the screen's, the other decodes a raw resource at reduced colour depth.
 */
package com.valleren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片显示相关的工具
 */
public class ImageUtil {

    /**
     * 超过该边长的图片不能作为硬件纹理绘制
     */
    private static final int MAX_TEXTURE_SIZE = 4096;

    /**
     * 按图片宽高设置显示方式：长图（比屏幕更窄长）用 CENTER_CROP，其余 FIT_CENTER；
     * 过大的图片关闭该view的硬件加速。返回设置的 ScaleType
     */
    public static ImageView.ScaleType imageHwaAndScaleTypeAutoFix(Context context, ImageView imageView, int width, int height) {
        // If either side is over 4096, hardware acceleration is turned off for this one view. This
        // method never turns it back on, so a reused view stays in software mode.
        if (width > MAX_TEXTURE_SIZE || height > MAX_TEXTURE_SIZE) {
            AndroidSysUtil.openHardWareAccelerate(imageView, false);
        }
        ImageView.ScaleType type = ImageView.ScaleType.FIT_CENTER;
        // A zero or negative size skips the ratio test and keeps FIT_CENTER. Example: on a
        // 1080x1920 screen the ratio is about 1.78, so a 1000x3000 image (3.0) gets CENTER_CROP
        // and a 1000x1500 image (1.5) keeps FIT_CENTER.
        if (width > 0 && height > 0) {
            float screenRatio = (float) AndroidSysUtil.getDeviceHeight(context) / AndroidSysUtil.getDeviceWidth(context);
            if ((float) height / width > screenRatio) {
                type = ImageView.ScaleType.CENTER_CROP;
            }
        }
        imageView.setScaleType(type);
        return type;
    }

    /**
     * 以较省内存的方式读取资源图片
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four and has no alpha, so transparent areas
        // are lost.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }
}
