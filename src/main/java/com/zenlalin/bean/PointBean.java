/*
 * Read-only record of one points entry: a creation time kept as a long, plus a status string and a
 * score number string.
 */
package com.zenlalin.bean;

public class PointBean {
    private long createTime;
    // 10 新增
    private String scoreStatus;
    private String scoreNo;

    public long getCreateTime() {
        return createTime;
    }

    public String getScoreStatus() {
        return scoreStatus;
    }

    public String getScoreNo() {
        return scoreNo;
    }
}
