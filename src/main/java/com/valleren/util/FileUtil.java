/*
 * Saves and loads single objects with Java serialization, builds per-account folders under the
 * app's private files directory, and copies files. saveFile creates the folder and then writes one
 * object. getFile reads that object back and turns any failure into null after logging it.
 * saveFileByAccountId builds its folder with getFileDicByAccountId, so objects saved that way sit
 * in a folder named after the account id. Every stream is closed through close, which ignores
 * errors on close.
 */
package com.valleren.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 文件读写：对象序列化保存、按账号分目录、文件复制
 */
public class FileUtil {

    /**
     * 存储卡上的应用目录
     */
    public static final String ROOT_FOLDER = Environment.getExternalStorageDirectory().getPath() + File.separator + "valleren";

    /**
     * 读取序列化保存的对象，文件不存在或不可读时返回null
     */
    public static Object getFile(String path) {
        File file = new File(path);
        // isFile is false both for a missing path and for a directory, so both cases return null
        // before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            LoggerUtil.e("FileUtil", "getFile " + path + " failed: " + e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 序列化保存对象，obj 可为null
     */
    public static void saveFile(String dir, String name, Object obj) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, the
            // FileOutputStream below throws and the IOException is only logged.
            folder.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            // An existing file with the same name is truncated and replaced by the new object.
            out = new ObjectOutputStream(new FileOutputStream(new File(folder, name)));
            out.writeObject(obj);
        } catch (IOException e) {
            LoggerUtil.e("FileUtil", "saveFile " + name + " failed: " + e);
        } finally {
            close(out);
        }
    }

    /**
     * 账号的私有目录，以分隔符结尾
     */
    public static String getFileDicByAccountId(Context context, long accountId) {
        // For account 42 this gives <filesDir>/42/, so callers can append a file name directly.
        return context.getFilesDir().getPath() + File.separator + accountId + File.separator;
    }

    public static void saveFileByAccountId(Context context, String name, long accountId, Object obj) {
        saveFile(getFileDicByAccountId(context, accountId), name, obj);
    }

    /**
     * 图片地址的扩展名（含"."），没有时为 .jpg
     */
    public static String getFileImageEndName(String url) {
        String name = url == null ? "" : url;
        // Example: for .../p/a.png?x=1 the query is cut, the part after the last slash is a.png,
        // and the result is .png. A name with no dot, or one ending in a dot such as a., falls
        // back to .jpg.
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot) : ".jpg";
    }

    /**
     * @param rewrite 目标已存在时是否覆盖
     */
    public static void copyfile(File fromFile, File toFile, boolean rewrite) throws IOException {
        if (!fromFile.isFile()) {
            throw new IOException("no file " + fromFile);
        }
        // An existing target with rewrite false is left untouched, and the method returns without
        // reading the source.
        if (toFile.exists() && !rewrite) {
            return;
        }
        if (toFile.getParentFile() != null && !toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        // The input is opened outside the try, so a failure there leaves nothing to close; if
        // opening the output fails, the finally block still closes the input.
        InputStream in = new FileInputStream(fromFile);
        OutputStream out = null;
        try {
            out = new FileOutputStream(toFile);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Accepts null so the finally blocks can pass a stream that was never opened.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
