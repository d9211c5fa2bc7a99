/*
 * Stores a login bean through UserDataUtil and reads it back to show how the merchant type is
 * mapped when saved.
 */
package com.zenlalin.user;

import static org.junit.Assert.assertEquals;

import com.zenlalin.bean.LoginBean;
import com.zenlalin.common.CommonGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDataUtilTest {

    /**
     * Saves a bean that carries only this merchant type and returns the type read back from
     * storage.
     */
    private static int storedType(int merchantType) {
        LoginBean user = new LoginBean();
        user.setMerchantType(merchantType);
        UserDataUtil.updateUserInfo(user);
        return UserDataUtil.getUserInfo().getMerchantType();
    }

    /** The stored merchant type is 10 for 10-19, 0 for no device, 20 for anything else. */
    @Test
    public void updateUserInfoStoresTheMerchantTypeLine() {
        // Storage needs the application context, so it is set before any save.
        CommonGlobal.setApplicationContext(RuntimeEnvironment.getApplication());

        assertEquals(10, storedType(10));
        assertEquals(10, storedType(19));
        assertEquals(0, storedType(0));
        assertEquals(20, storedType(20));
        // 9 lies below the 10 to 19 range and is not 0, so it is stored as 20.
        assertEquals(20, storedType(9));
    }
}
