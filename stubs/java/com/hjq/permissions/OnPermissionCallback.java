// Stand-in for the hjq Permissions library's OnPermissionCallback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** all: every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: the user ticked "don't ask again" for at least one of them. */
    void onDenied(List<String> permissions, boolean never);
}
