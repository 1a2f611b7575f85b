/*
 * Describes one media file: where it comes from, name, path, size, time, type, image size, a page
 * JSON string and a thumbnail path. Instances come either from newInstanceWithStr, which fills a
 * blank object through JsonUtil, or from the implicit no-arg constructor followed by setters.
 * equals and hashCode use the same eight fields and leave out pageJSon, so two resources that
 * differ only in pageJSon are equal and hash alike.
 */
package com.valleren.out.journey.model;

import com.valleren.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class MediaResource implements Serializable {

    private int souecePathType;

    private String fileName;

    private String filePath;

    private long fileSize;

    private long fileTime;

    private int fileType;

    /**
     * Kept as a single string, not split into width and height.
     */
    private String imageSize;

    private String pageJSon;

    /**
     * 缩略图
     */
    private String fileImagePath;

    private static final long serialVersionUID = -4551790723562012016L;

    /**
     * Always returns a non-null object. A null argument yields one with every field at its
     * default, and any exception from JsonUtil.newInstaceFromJson is printed and swallowed, so the
     * caller gets the instance anyway and cannot tell that filling it failed.
     */
    public static MediaResource newInstanceWithStr(JSONObject jsObj) {
        MediaResource media = new MediaResource();
        try {
            if (jsObj != null) {
                JsonUtil.newInstaceFromJson(jsObj, media);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return media;
    }

    public int getSouecePathType() {
        return souecePathType;
    }

    public void setSouecePathType(int souecePathType) {
        this.souecePathType = souecePathType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileTime() {
        return fileTime;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getPageJSon() {
        return pageJSon;
    }

    public void setPageJSon(String pageJSon) {
        this.pageJSon = pageJSon;
    }

    public String getImageSize() {
        return imageSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public String getFileImagePath() {
        return fileImagePath;
    }

    public void setFileImagePath(String fileImagePath) {
        this.fileImagePath = fileImagePath;
    }

    /**
     * Compares the four numeric fields first, then the four string fields; pageJSon is not
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // MediaResource.
        if (o == null || getClass() != o.getClass())
            return false;
        final MediaResource that = (MediaResource) o;
        if (souecePathType != that.souecePathType)
            return false;
        if (fileSize != that.fileSize)
            return false;
        if (fileTime != that.fileTime)
            return false;
        if (fileType != that.fileType)
            return false;
        // These four string fields may be null on either side. Two nulls compare equal.
        if (fileName != null ? !fileName.equals(that.fileName) : that.fileName != null)
            return false;
        if (filePath != null ? !filePath.equals(that.filePath) : that.filePath != null)
            return false;
        if (imageSize != null ? !imageSize.equals(that.imageSize) : that.imageSize != null)
            return false;
        return fileImagePath != null ? fileImagePath.equals(that.fileImagePath) : that.fileImagePath == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals with the usual multiplier of 31. A null in any of the
        // four string fields hashes as 0.
        int result = souecePathType;
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
        // Folds the 64-bit size into 32 bits by xoring its high and low halves; for fileSize
        // 0x100000001 both halves are 1, so this term adds 0.
        result = 31 * result + (int) (fileSize ^ (fileSize >>> 32));
        // Same folding for fileTime.
        result = 31 * result + (int) (fileTime ^ (fileTime >>> 32));
        result = 31 * result + fileType;
        result = 31 * result + (imageSize != null ? imageSize.hashCode() : 0);
        result = 31 * result + (fileImagePath != null ? fileImagePath.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Unlike equals and hashCode, this output includes pageJSon.
        return "MediaResource{" +
                "souecePathType=" + souecePathType +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileSize=" + fileSize +
                ", fileTime=" + fileTime +
                ", fileType=" + fileType +
                ", imageSize='" + imageSize + '\'' +
                ", pageJSon='" + pageJSon + '\'' +
                ", fileImagePath='" + fileImagePath + '\'' +
                '}';
    }
}
