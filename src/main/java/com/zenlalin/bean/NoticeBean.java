/*
 * Holds one notice's title, content, image and URL as strings; the class never assigns these
 * fields, so each getter returns null until something fills them.
 */
package com.zenlalin.bean;

public class NoticeBean {
    private String noticeTitle;
    private String noticeContent;
    private String noticeImage;
    private String noticeUrl;

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getNoticeImage() {
        return noticeImage;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }
}
