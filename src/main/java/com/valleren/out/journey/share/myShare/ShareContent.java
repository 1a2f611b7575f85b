/*
 * Carries what a sharer sends; every field is set once in the constructor and only read through
 * the getters.
 */
package com.valleren.out.journey.share.myShare;

/**
 * 分享的内容：标题、正文、链接、图片地址和关键词
 */
public class ShareContent {

    private String title;
    private String content;
    private String url;
    private String picUrl;
    private String keyword;

    /**
     * Any field may be null or empty; each sharer picks what it uses, as SmsShare appends url only
     * when it isn't empty.
     */
    public ShareContent(String title, String content, String url, String picUrl, String keyword) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.picUrl = picUrl;
        this.keyword = keyword;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getKeyword() {
        return keyword;
    }
}
