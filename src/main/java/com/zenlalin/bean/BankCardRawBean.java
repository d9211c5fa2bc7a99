/*
 * Read-only pair of a card name and its image name.
 */
package com.zenlalin.bean;

public class BankCardRawBean {
    private String name;
    // drawable 名称
    private String img;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
