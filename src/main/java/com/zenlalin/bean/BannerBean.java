/*
 * Read-only banner entry: a title and the URL of its image.
 */
package com.zenlalin.bean;

public class BannerBean {
    private String imageTitle;
    private String imageUrl;

    public String getImageTitle() {
        return imageTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
