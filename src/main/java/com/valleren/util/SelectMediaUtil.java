package com.valleren.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.valleren.core.widget.clipview.ClipImageAct;
import com.valleren.core.widget.view.selectphoto.activity.PicSelectAct;
import com.valleren.core.widget.view.selectphoto.tools.Config;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * <p>
 * 说明：选择图片的工具类
 */
public class SelectMediaUtil {
    /**
     * Created lazily by getInstance without synchronization. Request state lives in instance
     * fields, so one pick or capture should finish before the next starts, or its flags are
     * overwritten.
     */
    private static SelectMediaUtil getSelectMediaUtil;
    protected SelectMediaUtil() {
    }
    /**
     * 拍照图片的存放目录
     */
    private static final String DIC = FileUtil.ROOT_FOLDER + File.separator + "image" + File.separator + "camera" + File.separator;
    /**
     * Set just before the camera is launched and read back on the PHOTO_WITH_CAMERA result. The
     * camera writes the picture to this file through EXTRA_OUTPUT, so that result's Intent is not
     * used.
     */
    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    /**
     * These request codes route results in onActivityResult; the hosting Activity or Fragment must
     * not reuse these values for its other requests.
     */
    public final static int PHOTO_WITH_CAMERA = 7011;// 拍照
    public final static int PHOTO_WITH_DATA = 17012;// 相册
    public final static int PHOTO_CROP = 7013;//剪切
    private String tempFilePath;
    /**
     * Used by the overloads without a count. Overloads taking selectNum pass their parameter
     * instead and never change this field.
     */
    private int selectNum = 9;//默认9
    private int singleNum = 1;//默认1

    /**
     * Written by every select call and by getPhotoFromCamra, then read in onActivityResult to
     * choose between cropping and returning the list.
     */
    private Boolean isNeedCrop = false;//取回的图片是否需要剪切

    public static SelectMediaUtil getInstance() {
        if (getSelectMediaUtil == null) {
            getSelectMediaUtil = new SelectMediaUtil();
        }
        return getSelectMediaUtil;
    }

    public void selectSinglePic(Activity context, boolean isNeedCrop) {
        selectPic(context, (Fragment) null, singleNum, isNeedCrop);
    }

    public void selectPic(Activity context) {
        selectPic(context, (Fragment) null, selectNum, false);
    }

    public void selectPic(Activity context, int selectNum) {
        selectPic(context, (Fragment) null, selectNum, false);
    }

    public void selectSinglePic(Fragment frag, boolean isNeedCrop) {
        selectPic(null, frag, singleNum, isNeedCrop);
    }

    public void selectPic(Fragment frag) {
        selectPic(null, frag, selectNum, false);
    }

    public void selectPic(Fragment frag, int selectNum) {
        selectPic(null, frag, selectNum, false);
    }

    /**
     * @param isNeedCrop 最终返回的是否需要剪切
     */
    public void selectPic(Activity curActivity, Fragment frag, int selectNum, boolean isNeedCrop) {
        selectPic(curActivity, frag, selectNum, isNeedCrop, false);
    }

    /**
     * At least one of curActivity and frag must be non-null, since the Intent's context falls back
     * to frag.getActivity(). The limit travels through the static Config.setLimit rather than the
     * Intent. When frag is given, the result arrives in the Fragment's onActivityResult and must
     * be forwarded from there.
     */
    public void selectPic(Activity curActivity, Fragment frag, int selectNum, boolean isNeedCrop, boolean isShowGif) {
        this.isNeedCrop = isNeedCrop;
        Intent intent = new Intent(curActivity != null ? curActivity : frag.getActivity(), PicSelectAct.class);
        intent.putExtra("isShowGif", isShowGif);
        Config.setLimit(selectNum);
        if (frag != null) {
            frag.startActivityForResult(intent, PHOTO_WITH_DATA);
        } else {
            curActivity.startActivityForResult(intent, PHOTO_WITH_DATA);
        }
    }

    /**
     * 调用相机拍照，结果在onActivityResult中回调
     *
     * @param activity
     */
    public void getPhotoFromCamra(Activity activity) {
        getPhotoFromCamra(activity, false);
    }

    /**
     * 调用相机拍照，结果在onActivityResult中回调
     *
     * @param activity
     * @param isNeedCrop 是否要剪切
     */
    public void getPhotoFromCamra(Activity activity,
                                  boolean isNeedCrop) {
        // The flag is stored before the storage check, so it changes even when the camera never
        // opens.
        this.isNeedCrop = isNeedCrop;
        // Unless external storage is reported present and not full, only AndroidSysUtil's warning
        // is shown and mCurrentPhotoFile keeps its previous value.
        if (AndroidSysUtil.isSDCardExistAndNotFull()) {
            try {
                Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (!new File(DIC).exists()) {
                    new File(DIC).mkdirs();
                }
                // File names follow IMG_yyyyMMdd_HHmmss.jpg, so two captures in the same second
                // share a name.
                String path = getPhotoFileName();
                mCurrentPhotoFile = new File(DIC, path);
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(mCurrentPhotoFile));
                activity.startActivityForResult(getImageByCamera, PHOTO_WITH_CAMERA);
            } catch (Exception e) {
                AndroidSysUtil.showSimplyToastMakeSureOnUIThread(activity, "系统相机不可用", Toast.LENGTH_SHORT);
            }
        } else {
            AndroidSysUtil.showSDCardUnavailableWarning();
        }
    }

    private String getPhotoFileName() {// 文件名称
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 剪切照片
     */
    private void startToCrop(Activity context, Fragment frag, String filePath, int requestCode) {
        // ClipImageAct gets the source path under "image-path" with a 1:1 aspect. The PHOTO_CROP
        // branch of onActivityResult reads the edited path back under the same key.
        Intent intent = new Intent(context, ClipImageAct.class);
        intent.putExtra("image-path", filePath);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        if (frag != null) {
            frag.startActivityForResult(intent, requestCode);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * activity的结果回调
     */
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data, OnActivityResultListener listener) {
        // Results other than RESULT_OK, and request codes other than the three above, are ignored
        // and the listener is not called.
        if (resultCode == Activity.RESULT_OK) {
            //拍拍照后的回调
            if (requestCode == PHOTO_WITH_CAMERA) {
                // If the capture file is missing, a retry toast is shown instead of calling the
                // listener.
                if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
                    String tempPath = mCurrentPhotoFile.getPath();
                    if (isNeedCrop) {
                        // Cropping is always started from the Activity with no Fragment, so the
                        // PHOTO_CROP result comes back to the Activity.
                        startToCrop(context, null, tempPath, PHOTO_CROP);
                    } else {
                        ArrayList<String> tempList = new ArrayList<>();
                        if (StrUtil.isNotEmpty(tempPath)) {
                            if (!tempPath.startsWith("file://")) {
                                tempList.add("file://" + tempPath);
                            } else
                                tempList.add(tempPath);
                        }
                        listener.onGetImage(tempList);
                    }
                } else {
                    Toast.makeText(context, "拍照错误，请重试", Toast.LENGTH_SHORT).show();
                }
            }
            //相册获取后的回调
            else if (requestCode == PHOTO_WITH_DATA) {
                if (data != null) {
                    // The picker returns its selection as a string list under "images_strlist"; a
                    // null data Intent ends here without calling the listener.
                    ArrayList<String> picList = data.getStringArrayListExtra("images_strlist");
                    ArrayList<String> tempList = new ArrayList<>();
                    // An empty selection still calls the listener with an empty list.
                    if (picList == null || picList.isEmpty()) {
                        listener.onGetImage(tempList);
                        return;
                    }
                    if (isNeedCrop) {
                        // Only the first picked image is cropped; any others are dropped.
                        String filePath = picList.get(0);
                        startToCrop(context, null, filePath, PHOTO_CROP);
                    } else {
                        //返回的list进行增加"file://"操作
                        for (int i = 0; i < picList.size(); i++) {
                            String pic = picList.get(i);
                            // StrUtil.isEmpty also skips blank entries and the text "null", so the
                            // returned list can be shorter than picList.
                            if (StrUtil.isEmpty(pic)) {
                                continue;
                            }
                            if (!pic.startsWith("file://")) {
                                tempList.add("file://" + pic);
                            } else
                                tempList.add(pic);
                        }
                        listener.onGetImage(tempList);
                    }
                }
            }
            //剪切后的回调
            else if (requestCode == PHOTO_CROP) {
                if (data != null) {
                    String tempPath = data.getStringExtra("image-path");
                    ArrayList<String> tempList = new ArrayList<>();
                    // An empty or missing crop path gives the listener an empty list.
                    if (StrUtil.isNotEmpty(tempPath)) {
                        if (!tempPath.startsWith("file://")) {
                            tempList.add("file://" + tempPath);
                        } else
                            tempList.add(tempPath);
                    }
                    listener.onGetImage(tempList);
                } else {
                    // This is com.valleren.core.log.LoggerUtil, not the class in this package.
                    com.valleren.core.log.LoggerUtil.show(context, "参数异常");
                }

            }
        }

    }

    public interface OnActivityResultListener {
        public void onGetImage(ArrayList<String> images);
    }
}
