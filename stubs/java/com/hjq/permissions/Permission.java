// Stand-in for the hjq Permissions library's Permission constants (the ones the app names).
package com.hjq.permissions;

public final class Permission {

    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";

    private Permission() {}
}
