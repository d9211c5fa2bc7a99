/*
 * Checks the home screen: banners chosen by the user's receive status and merchant type, notices
 * paged into a list and reloaded by pull-to-refresh, notice taps, tab switching, leaving on a
 * second back press, and the points link. Each test logs in through AppTest against its backend
 * and changes the backend store or user fields before the next launch to steer what home shows.
 * pull() fakes the finger gesture and then runs the refresh layout's end-of-animation listener,
 * since the animation end is not reported under Robolectric.
 */
package com.zenlalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.Animation;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlalin.AppTest;
import com.zenlalin.bean.NoticeBean;
import com.zenlalin.ui.home.InputInfoActivity;
import com.zenlalin.ui.mine.WebViewActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.User;
import host.Host;

public class HomeTest extends AppTest {

    /**
     * A finger pulling the list down from its top past the trigger distance. The layout then
     * refreshes when its spinner animation ends; Robolectric runs the animation but does not report
     * its end to the view, so the test runs the layout's own end-of-animation listener.
     */
    private static void pull(Host host, SwipeRefreshLayout v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves from y 10 to 400 in 30-pixel steps, 14 events, each timed y ms after the down; the
        // up comes at 500 ms, after the last move at 400.
        for (int y = 10; y <= 400; y += 30) v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        // The layout must already be refreshing here, or the drag did not reach the trigger.
        assertTrue(v.isRefreshing());
        // The listener is read by its private field name in the library class, so the test depends
        // on that field existing.
        ReflectionHelpers.<Animation.AnimationListener>getField(v, "mRefreshListener").onAnimationEnd(null);
        host.settle();
    }

    @Test
    public void homeShowsBannersAndPagesNotices() {
        Host host = login();
        // The seed user has receiveStatus 10: the "receive" banner is left out.
        assertEquals(backend.store.banners.size() - 1, banners(host));
        RecyclerView list = host.view("recyclerview");
        BaseQuickAdapter<?, ?> notices = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page holds 15 notices.
        assertEquals(15, notices.getData().size());

        // Scrolling to the last item loads the next page, 3 more for 18; a second scroll finds
        // nothing new and the count stays 18.
        list.scrollToPosition(notices.getItemCount() - 1);
        host.settle();
        assertEquals(18, notices.getData().size());
        list.scrollToPosition(notices.getItemCount() - 1);
        host.settle();
        assertEquals(18, notices.getData().size());

        Map<String, Object> news = new LinkedHashMap<>();
        news.put("noticeTitle", "新公告");
        // The new notice goes to the head of the backend's list, so a reload from the first page
        // puts it first.
        backend.store.notices.add(0, news);
        // The pull only starts a refresh when the list is at its top.
        list.scrollToPosition(0);
        host.settle();
        pull(host, host.view("home_smartlayout"));
        // A refresh replaces the list with the first page again: back to 15, not 19.
        assertEquals(15, notices.getData().size());
        assertEquals("新公告", ((NoticeBean) notices.getData().get(0)).getNoticeTitle());
    }

    private int banners(Host host) {
        // getRealCount counts the banner's own items, not the extra pages it adds for looping.
        return ((Banner<?, ?>) host.view("home_banner")).getRealCount();
    }

    @Test
    public void receiveBannerAndDialogFollowTheReceiveStatus() {
        User u = user("13800138000");
        // Status 20 shows the receive banner and, on back from home, a dialog whose confirm opens
        // the delivery form.
        u.receiveStatus = 20;
        Host host = login();
        assertTrue(host.text().contains("免费领取POS机"));
        host.back();
        assertTrue(host.dialog() != null && host.dialog().isShowing());
        host.click("dialog_message_confirm");
        assertEquals(InputInfoActivity.class, host.activity().getClass());
        host.back();
        assertEquals(backend.store.banners.size(), banners(host));
        // The first banner is "receive"; tapping it opens the form too.
        Banner<?, ?> banner = host.view("home_banner");
        // Position 1 is the first real item of the looping banner; the test taps its view holder
        // on the inner RecyclerView directly.
        banner.setCurrentItem(1, false);
        host.settle();
        ((RecyclerView) banner.getViewPager2().getChildAt(0)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(InputInfoActivity.class, host.settle().activity().getClass());

        // Ordered (30): the banner stays only while no reader is bound.
        u.receiveStatus = 30;
        host = Host.launch();
        assertNull(host.dialog());
        assertEquals(backend.store.banners.size(), banners(host));
        // The same user with merchantType 10 loses the receive banner.
        u.merchantType = 10;
        host = Host.launch();
        assertEquals(backend.store.banners.size() - 1, banners(host));
    }

    @Test
    public void anHtmlPageForBannersIsShownAndNoticesLoadOnce() {
        // The banner route answers with an HTML page instead of data; its text reaches a toast
        // while notices still load one page of 15.
        backend.rawRoute("banner/getList", req -> "<html><body>系统维护中</body></html>");
        Host host = login();
        assertTrue(toast().contains("系统维护中"));
        RecyclerView list = host.view("recyclerview");
        assertEquals(15, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    @Test
    public void noticeWithAnAddressOpensIt() {
        // The first notice has an address and opens it in WebViewActivity; the second has none and
        // home stays.
        Host host = login().click("系统升级通知");
        assertEquals(WebViewActivity.class, host.activity().getClass());
        assertEquals("https://www.zenlalin.example/notice/1.html", host.activity().getIntent().getStringExtra(WebViewActivity.webViewKey));
        host.back().click("刷卡到账时间说明");
        assertEquals(HomeActivity.class, host.activity().getClass());
    }

    @Test
    public void tabsSwitchAndBackTwiceLeaves() {
        Host host = login();
        ViewPager pager = host.view("vp_home_pager");
        host.click("home_me");
        assertEquals(1, pager.getCurrentItem());
        host.click("menu_home");
        assertEquals(0, pager.getCurrentItem());

        // The first back only warns and the activity keeps running.
        host.back();
        assertEquals("再按一次退出", toast());
        assertTrue(!host.activity().isFinishing());
        host.back();
        // Idles the main looper 300 ms so the work posted by the second back runs before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(host.settle().activity());
    }

    @Test
    public void pointsOpenTheMallTheServerNames() {
        Host host = login().click("home_point");
        // The app starts a wrapping intent; the mall address with merchant code and score sits in
        // its EXTRA_INTENT.
        assertEquals("https://mall.zenlalin.example/duiyu/login?merchantCode=M80001&score=0&platform=android",
                host.external.get(host.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getDataString());
    }
}
