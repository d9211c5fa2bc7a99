/*
 * Holds birth date, name, ID number and image path, each with a setter only; the class offers no
 * getters.
 */
package com.zenlalin.bean;

/**
 * 身份证识别结果，转为 JSON 交给实名页
 */
public class IdCardBean {
    private String birt;
    private String name;
    private String num;
    private String imgPath;

    public void setBirt(String birt) {
        this.birt = birt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
