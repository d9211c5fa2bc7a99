/*
 * Walks the real-name flow: scanning the ID card, bank card binding, the credit card check and
 * binding a reader. It follows the backend auth status from "20" to "30". It also covers the age
 * limit of 18 to 60 on the older camera path and the My Card page, which shows and replaces the
 * settlement card. Scanned or photographed cards come from the simulated ScannerUtils, and a card
 * photo with nothing recognised makes the user type in the bank and number.
 */
package com.zenlalin.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradero.scanner.ScannerUtils;
import com.zenlalin.AppTest;
import com.zenlalin.ui.HomeActivity;
import com.zenlalin.ui.mine.card.BindCardActivity;
import com.zenlalin.ui.mine.realname.RealNameThreeActivity;
import com.zenlalin.ui.mine.realname.RealNameTwoActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.HashMap;

import backend.User;
import host.Host;

public class RealNameTest extends AppTest {

    private static String text(Host host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** The card's bank icon shows this drawable (the icons differ in colour). */
    private static void assertIcon(Host host, String drawable) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) host.view("iv_bank_list_type")).getDrawable()).getBitmap();
        Bitmap icon = BitmapFactory.decodeResource(host.app.getResources(), host.app.getResources().getIdentifier(drawable, "drawable", host.app.getPackageName()));
        // Only the centre pixel is compared, enough to tell the bank icons apart by colour.
        assertEquals(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    /** Opens the real-name screen from the Me tab and scans both sides of this card. */
    private Host scan(String name, String number, String birth) {
        Host host = login().click("home_me").click("sb_realname");
        ScannerUtils.showFront(name, number, birth);
        // Each side of the card is scanned after its image view is tapped, front first.
        host.click("realname_idcard_imageview1").pass(1);
        ScannerUtils.showBack();
        return host.click("realname_idcard_imageview2").pass(1);
    }

    /** Photographs a card; nothing is recognised, so the number and bank are typed into the confirm dialog. */
    private static Host photographCard(Host host, String bank, String number) {
        host.click("layout_takephoto");
        assertTrue(host.text().contains("[dialog]\n请核对银行卡信息\n[银行名称]\n[银行卡号]"));
        return host.type("dialog_bank_card_name", bank).type("dialog_bank_card_number", number).click("dialog_bank_card_confirm");
    }

    @Test
    public void realNameStepsFromTheMeTabToTheReaderBinding() {
        User me = user("13800138000");
        Host host = scan("张三", "110105199003071239", "1990-03-07");
        assertEquals("张三", text(host, "realname_name_et"));
        assertEquals("110105199003071239", text(host, "realname_idcard_et"));
        host.click("btn_realname_tolive");
        assertEquals(BindCardActivity.class, host.activity().getClass());
        // Passing step one stores the ID number and sets the status to "20".
        assertEquals("20", me.authStatus);
        assertEquals("110105199003071239", me.identityNo);

        photographCard(host, "中国建设银行", "6217001234567890122").type("bindcard_phone_et", "13900001111").click("btn_commit");
        assertEquals(RealNameTwoActivity.class, host.activity().getClass());
        // The bound debit card is stored on the user as its card number.
        assertEquals("6217001234567890122", me.debitCard.get("cardNo"));

        host.type("realname_credit_et", "6225880123456784").click("btn_realname_next");
        // The two credit numbers differ only in the last digit; the first is refused and the
        // status stays "20".
        assertEquals("认证不通过", toast());
        assertEquals("20", me.authStatus);
        host.type("realname_credit_et", "6225880123456783").click("btn_realname_next");
        assertEquals(RealNameThreeActivity.class, host.activity().getClass());
        // An accepted credit card moves the status to "30" and opens step three.
        assertEquals("30", me.authStatus);

        // Step 3: the reader type, then the simulated M35 is bound; every real-name screen closes.
        host.click("btn_realname_next").click("dialog_select_confirm").click("bluetooth_list_ok").click("notice_dialog_btn");
        assertEquals(me.id, backend.store.devices.get(0).merchantId);
        assertEquals(HomeActivity.class, host.activity().getClass());
        assertEquals("认证成功", ((TextView) ((ViewGroup) host.view("sb_realname")).getChildAt(1)).getText().toString());
        // No photo is left as a .jpg in the external cache once the flow ends.
        assertEquals(0, host.activity().getExternalCacheDir().listFiles((dir, n) -> n.endsWith(".jpg")).length);
    }

    @Test
    public void stepOneEndsForAnAgeOutsideTheRange() {
        // Android 10 and below scan with the camera screen.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is forced for this case and restored in finally;
        // otherwise every later test in the process would see 29.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            Host host = login().click("home_me").click("sb_realname");
            ScannerUtils.showFront("李四", "110101196001011233", "1960-01-01");
            host.click("realname_idcard_imageview1").click("scan_idcard_take");
            // Born 1960-01-01, the holder is past 60, so a notice about the 18 to 60 range ends
            // step one.
            assertTrue(host.text().contains("李四\n110101196001011233\n下一步：人脸识别\n[dialog]\n提示\n认证年龄18-60岁"));
            host.click("notice_dialog_btn");
            assertEquals(HomeActivity.class, host.activity().getClass());

            // 59 is within 18-60: step one goes on.
            ScannerUtils.showFront("王五", "110101196701011234", (Calendar.getInstance().get(Calendar.YEAR) - 59) + "-01-01");
            host.click("sb_realname").click("realname_idcard_imageview1").click("scan_idcard_take");
            assertTrue(host.text().endsWith("王五\n110101196701011234\n下一步：人脸识别"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void myCardShowsTheBoundCardAndChangesIt() {
        User me = user("13800138000");
        me.realName = "张三";
        me.identityNo = "110105199003071239";
        me.authStatus = "30";
        Host host = login().click("home_me").click("me_mycard");
        // With no debit card on record, My Card shows a notice and returns to home.
        assertTrue(host.text().contains("[dialog]\n提示\n还未绑定结算卡"));
        host.click("notice_dialog_btn");
        assertEquals(HomeActivity.class, host.activity().getClass());

        me.debitCard = new HashMap<>();
        me.debitCard.put("realName", "张三");
        me.debitCard.put("identityNo", "110105199003071239");
        me.debitCard.put("bankName", "中国建设银行");
        me.debitCard.put("cardNo", "6217001234567890122");
        // An empty card type is still shown as a debit card.
        me.debitCard.put("cardType", "");
        host.click("me_mycard");
        // The number is masked down to its last four digits, 0122.
        assertTrue(host.text().contains("中国建设银行\n借记卡\n**** **** **** 0122\n修改结算卡"));
        assertIcon(host, "icon_bank_ccb");

        photographCard(host.click("btn_card"), "招商银行", "622848001234567811").type("bindcard_phone_et", "13900002222").click("btn_commit");
        assertTrue(host.text().contains("修改成功"));
        host.click("notice_dialog_btn");
        assertTrue(host.text().contains("招商银行\n借记卡\n**** **** **** 7811"));
        assertIcon(host, "icon_bank_cmb");
        // Changing the card also stores the phone number typed for it.
        assertEquals("13900002222", me.debitCard.get("bankPhone"));
    }
}
