/*
 * Holds one boolean flag behind a getter and setter; it is false until set.
 */
package com.zenlalin.bean;

public class AuthMagicBean {
    boolean auth;

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }
}
