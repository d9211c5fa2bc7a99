/*
 * Checks the profile tab: the name, masked phone, merchant code, real-name and VIP state shown
 * from the server, a reload when the tab is resumed, and the avatar taken, cropped and uploaded,
 * then replaced from the album. User fields are changed in the backend between steps to see the
 * screen follow them.
 */
package com.zenlalin.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zenlalin.AppTest;
import com.zenlalin.ui.mine.SettingActivity;

import org.junit.Test;

import java.io.File;

import backend.User;
import host.Host;

public class MeTest extends AppTest {

    @Test
    public void profileComesFromTheServerAndRefreshesOnResume() {
        User u = user("13800138000");
        u.realName = "张三";
        u.authStatus = "30";
        u.isVip = true;
        u.merchantType = 20;
        Host host = login().click("home_me");
        String shown = host.text();
        // The phone is masked to the first three and last two digits: 13800138000 becomes
        // 138******00.
        assertTrue(shown, shown.contains("张三") && shown.contains("手机号码：138******00") && shown.contains("商户编号：M80001"));
        assertTrue(shown, shown.contains("认证成功") && shown.contains("VIP"));
        // With merchantType 20 the deposit row is hidden.
        assertEquals(View.GONE, host.view("sb_deposit").getVisibility());

        // Changed on the server while the tab shows; only returning from Settings brings the new
        // values.
        u.realName = "李四";
        u.authStatus = "20";
        host.click("设置");
        assertEquals(SettingActivity.class, host.activity().getClass());
        shown = host.back().text();
        assertTrue(shown, shown.contains("李四") && shown.contains("认证中"));
    }

    @Test
    public void avatarIsTakenCroppedAndUploaded() throws Exception {
        Host host = login().click("home_me").click("head_iv").click("拍照");
        assertEquals("上传成功", toast());
        User u = user("13800138000");
        // The backend keeps the uploaded avatar as a path under api/file/.
        assertTrue(u.avatar, u.avatar.startsWith("api/file/"));
        File[] taken = host.app.getCacheDir().listFiles((dir, name) -> name.endsWith(".jpg"));
        // Exactly one jpg in the cache: the photo that was taken.
        assertEquals(1, taken.length);
        // The new picture is shown: the one taken, not the placeholder.
        Bitmap taken0 = BitmapFactory.decodeFile(taken[0].getPath());
        ImageView head = host.view("head_iv");
        host.waitFor(() -> head.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
        // Only the centre pixel is compared, which holds even if the shown bitmap is scaled.
        assertEquals(taken0.getPixel(taken0.getWidth() / 2, taken0.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        String first = u.avatar;
        host.click("head_iv").click("从相册中选择");
        // Picking from the album uploads again and the stored path changes.
        assertFalse(first.equals(u.avatar));
    }
}
