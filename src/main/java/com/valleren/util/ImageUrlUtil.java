package com.valleren.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.valleren.core.config.Constants;
import com.valleren.core.http.HttpParameters;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlUtil {
    public static final String UPLOAD_FILE = Constants.webDomain + "pub/uploadFile";

    public static final String DEFAULT_BOY_URL = "default1.png";
    public static final String DEFAULT_GIRL_URL = "default2.png";
    public static final String DEFAULT_NOGENDER_URL = "default.jpg";
    public static final String DEFAULT_NOGENDER_URL_2 = "default3.png";

    public static final String DEFAULT_LOGO_COMMON = "DefaultLogo.png";//'缺省头像的名称'

    /**
     * Width bands used by parsePhotoThumbnailPic: up to 120 maps to code _2, up to 240 to _3, up
     * to 360 to _4, and above 360 to _1.
     */
    public static final int SIZE_WIDTH_SMALL_PIC = 120;
    public static final int SIZE_WIDTH_MID_PIC = 240;
    public static final int SIZE_WIDTH_BIG_PIC = 360;

    public static final int PIC_SIZE_SMALL = 0;
    public static final int PIC_SIZE_MIDDLE = 1;
    public static final int PIC_SIZE_BIG = 2;
    public static final int PIC_SIZE_EQUIDIMENSION = 4;
    public static final int PIC_SIZE_ORINAL = 5;

    /**
     * 用来标示是否使用新的IMAGESIZE来设置图片的大小<br>
     */
    public static boolean USER_NEW_IMAGESIZE_REGULATION = true;

    /**
     * 格式化图片连接Url<br>
     * <p/>
     * 本地路径加上file://前缀，网络相对路径去掉opt/并加上图片域名
     *
     * @param url
     */
    public static String formatPictureUrl(String url) {
        // Empty or null input is returned as is. Example: "opt/img/a_1.jpg" is neither local nor
        // http, so it becomes Constants.DOMAIN_PIC + "img/a_1.jpg"; every "opt/" is removed, not
        // only a leading one, and https addresses also pass through untouched.
        if (!TextUtils.isEmpty(url)) {
            if (isLocalPath(url) && !url.startsWith("file://")) {
                url = "file://" + url;
            } else if (!isLocalPath(url) && !url.startsWith("http")) {
                url = url.replace("opt/", "");
                url = Constants.DOMAIN_PIC + url;
            }
        }
        return url;
    }

    public static boolean isLocalPath(String url) {
        if (!StrUtil.isEmpty(url)) {
            File file = new File(url);
            return file.exists() || url.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) || url.startsWith("file://");
        } else {
            return false;
        }
    }

    /**
     * 格式化图片url,去除opt/，加上域名
     *
     * @param logoPath
     * @return
     */
    @Deprecated
    public static String formatLogo(String logoPath) {
        return formatLogo(logoPath, 0);
    }

    /**
     * 转换为图片的类型<br>
     * <p/>
     * 1使用大图，其余使用小图<br>
     *
     * @param logoPath
     * @param picSize
     * @return
     */
    @Deprecated
    public static String formatLogo(String logoPath, int picSize) {
        // Only 1 selects the 360 width; every other value gets 120.
        if (picSize == 1) {
            // big
            return parsePhotoThumbnailPic(logoPath, SIZE_WIDTH_BIG_PIC);
        } else {
            // default
            return parsePhotoThumbnailPic(logoPath, SIZE_WIDTH_SMALL_PIC);
        }
    }

    /**
     * 格式化图片url,去除opt/，加上域名
     */
    @Deprecated
    public static String formatMiddleLogo(String logoPath) {
        return parsePhotoThumbnailPic(logoPath, SIZE_WIDTH_MID_PIC);
    }

    public static String parseLogo(String logoPath) {
        return parseLogo(logoPath, PIC_SIZE_SMALL, "");
    }
    
    public static String parseLogo(String logoPath, int picSize){
    	return parseLogo(logoPath, picSize, "");
    }

    /**
     * 转换为图片的类型<br>
     * <p/>
     * 1使用大图，其余使用小图<br>
     *
     * @param logoPath
     * @param picSize
     * @return
     */
    public static String parseLogo(String logoPath, int picSize, String defaultLogo) {
        // As in formatLogo, only 1 gives 360, while PIC_SIZE_BIG (2) and all other values give
        // 120.
        if (picSize == 1) {
            // big
            return parsePhotoThumbnailPic(logoPath, SIZE_WIDTH_BIG_PIC, defaultLogo);
        } else {
            // default
            return parsePhotoThumbnailPic(logoPath, SIZE_WIDTH_SMALL_PIC, defaultLogo);
        }
    }
    
    public static String parsePhotoThumbnailPic(String picUrl, int width) {
    	return parsePhotoThumbnailPic(picUrl, width, "");
    }
    
    /**
     * 转化为缩略图（<_2.>代表小图，<_1.>代表大图）
     *
     * @param picUrl
     * @return
     */
    public static String parsePhotoThumbnailPic(String picUrl, int width, String defaultLogo) {
        String logo = "";
        try {
            // Default avatars skip formatting: a non-empty defaultLogo replaces them, otherwise
            // picUrl is kept, and either may still have its marker rewritten below.
            if (isDefaultLogo(picUrl)) {// 是默认头像
            	if(StrUtil.isNotEmpty(defaultLogo))
            		logo = defaultLogo;
            	else
            		logo = picUrl;
            } else {
                logo = formatPictureUrl(picUrl);
            }
            // Matches an underscore, one digit and a dot, as "_1." in "p_1.jpg", and only the
            // first match is replaced; width 240 turns that into "p_3.jpg", while 0 or anything up
            // to 120 gives "_2.".
            String regxStr = "_\\d\\.";
            Pattern p = Pattern.compile(regxStr);
            Matcher m = p.matcher(logo);
            if (USER_NEW_IMAGESIZE_REGULATION && m.find()) {
            	if(width > SIZE_WIDTH_SMALL_PIC && width <= SIZE_WIDTH_MID_PIC){
            		logo = logo.replaceFirst(regxStr, "_3.");
            	}else if(width >SIZE_WIDTH_MID_PIC && width <=SIZE_WIDTH_BIG_PIC){
					logo = logo.replaceFirst(regxStr, "_4.");
				}else if(width > SIZE_WIDTH_BIG_PIC){
            		logo = logo.replaceFirst(regxStr, "_1.");
            	}else{
            		logo = logo.replaceFirst(regxStr, "_2.");
            	}
            }
        } catch (Exception e) {
            LoggerUtil.e("img", "error parse image url " + picUrl);
        }
        return logo;
    }

    /**
     * 转化为原始图
     *
     * @param PhotoPicUrl
     * @return
     */
    public static String parsePhotoOriginalPic(String PhotoPicUrl) {
        String logo = "";
        try {
            // Default avatars, empty input included, give an empty string instead of an address.
            if (isDefaultLogo(PhotoPicUrl)) {
                return logo;
            }
            logo = PhotoPicUrl.replace("/opt", "");
            if (needAddUrlPrefix(logo)) {
                logo = Constants.DOMAIN + logo;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logo = "";
        }
        return logo;
    }

    public static boolean needAddUrlPrefix(String url) {
        // Empty input returns false, so callers never prefix an empty string.
        return !StrUtil.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://");
    }

    /**
     * 判断是否为默认头像
     *
     * @param url
     * @return
     */
    public static boolean isDefaultLogo(String url) {
        // Empty counts as a default. Matching is by substring, so any address containing one of
        // these names anywhere in its path is treated as a default.
        return StrUtil.isEmpty(url) || url.contains(DEFAULT_BOY_URL) || url.contains(DEFAULT_GIRL_URL) ||
                url.contains(DEFAULT_NOGENDER_URL) || url.contains(DEFAULT_NOGENDER_URL_2) ||
                url.contains(DEFAULT_LOGO_COMMON);
    }

    /**
     * 得到图片地址的小图
     *
     * @param url
     * @return
     */
    public static String getSmallLogo(String url) {
        return ImageUrlUtil.parsePhotoThumbnailPic(url, SIZE_WIDTH_SMALL_PIC);
    }

    /**
     * 得到图片地址的中图
     *
     * @param url
     * @return
     */
    public static String getMiddleLogo(String url) {
        return ImageUrlUtil.parsePhotoThumbnailPic(url, SIZE_WIDTH_MID_PIC);
    }

    /**
     * 获得图片地址的大图
     *
     * @param url
     * @return
     */
    public static String getBigestLogo(String url) {
        return ImageUrlUtil.parsePhotoThumbnailPic(url, SIZE_WIDTH_BIG_PIC);
    }

    /**
     * view 中的图片大小要根据我的屏幕密度进行设置
     *
     * @param context
     * @param imagePath
     */
    public static String formatPicSize(Context context, String imagePath, int width) {
        String formatStr = imagePath;
        try {
            // Existing width parameters are renamed by replacing every "&width" with "&1" before a
            // new one is appended, e.g. "...showImageBySize.jsp?url=u&width=50" becomes
            // "...&1=50&width=" plus the pixel value. Other paths are GBK-encoded into the url
            // parameter of the resize page on webDomain, and width is converted from dp with
            // dp2px.
            if (imagePath.contains("showImageBySize.jsp")) {
                formatStr = imagePath.replace("&width", "&1");
                formatStr = formatStr + "&width=" + PixelUtil.dp2px(context, width);
            } else {
                formatStr = Constants.webDomain + "image/showImageBySize.jsp?url="
                        + URLEncoder.encode(imagePath, "GBK") + "&width="
                        + PixelUtil.dp2px(context, width);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return formatStr;
    }

    /**
     * 美化连接地址<br/>
     *
     * @param string
     * @param domin
     * @return url
     */
    public static String formatPic(String string, String domin) {
        String url = "";
        if (StrUtil.isEmpty(string)) {
            return url;
        } else if (string.equals(domin)) {
            return url;
        } else if (string.equals("null")) {
            return url;
        } else if (string.equals("http")) {
            return url;
        } else if (string.equals("http://")) {
            return url;
        } else {
            String[] urlStrings = string.split(",");
            for (int i = 0; i < urlStrings.length; i++) {
                String temp = urlStrings[i];
                if (StrUtil.isEmpty(temp)) {
                    continue;
                }
                if (needAddUrlPrefix(temp)) {
                    temp = domin + temp;
                }
                url += "," + temp;
            }
            url = StrUtil.cutFirstLyComma(url);
            url = url.replace("/opt", "");
            return url;
        }
    }

    public static String uploadFile(int type) {
        HttpParameters hp = new HttpParameters();
        hp.append("type", type);
        // The query string comes from HttpParameters.fromMap holding the single type entry.
        return UPLOAD_FILE + "?" + hp.fromMap();
    }

}
