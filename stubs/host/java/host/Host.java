// Stand-in for the device the app runs on, under Robolectric: it does what Android and the user's
// system dialogs do. It starts the launcher, starts each activity the app asks for, delivers results,
// resumes the activity below when one finishes, answers permission and Bluetooth prompts with
// "allow", lets a Bluetooth discovery find the devices in range, draws the screen as the display
// does, and lets the main looper and the network run until the screen settles.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class Host {
    /** One running activity, with the request code its caller gave (-1 for none). */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        int requestCode;
        Intent intent;
    }

    public final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<>();
    /** Intents the app sent outside itself (browser, dialer, mail…), newest last. */
    public final List<Intent> external = new ArrayList<>();
    private android.widget.Toast lastToast;
    private ShadowActivity.PermissionsRequest lastAsk;

    /** Where the device is: its GPS fix and the place Android's geocoder names for it. */
    public static double latitude = 22.5431, longitude = 113.9365;
    public static String city = "深圳市", district = "南山区";
    /** Classic Bluetooth devices in range, address to name, that a discovery finds: an MP100 reader. */
    public static final Map<String, String> nearby = new LinkedHashMap<>(
            Collections.singletonMap("AB:CD:EF:01:00:01", "MP100-8100000001"));
    private boolean discovering;
    /** The display's frame buffer, reused while the screen keeps its size. */
    private Bitmap display;

    /** Starts the app from its launcher activity, as a tap on its icon does. */
    public static Host launch() {
        Host host = new Host().moveTo(latitude, longitude, city, district);
        Intent intent = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        host.start(intent, -1);
        host.settle();
        return host;
    }

    /** The device is now here: its GPS fix, and the place Android's geocoder names for it. */
    public Host moveTo(double lat, double lon, String city, String district) {
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address place = new Address(Locale.CHINA);
        place.setLatitude(lat);
        place.setLongitude(lon);
        place.setLocality(city);
        place.setSubLocality(district);
        shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(place));
        return this;
    }

    /** Starts one activity of the app with the given intent, as another app would. */
    public Host start(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) top().controller.pause().stop();
            Entry e = new Entry();
            e.intent = intent;
            e.requestCode = requestCode;
            e.controller = Robolectric.buildActivity(cls, intent);
            stack.add(e);
            e.controller.setup();
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
        return this;
    }

    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    public Activity activity() {
        return stack.isEmpty() ? null : top().controller.get();
    }

    /** Runs the main looper, the network and the activity changes until nothing more happens. */
    public Host settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            frame();
            boolean busy = OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0;
            busy |= step();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 20 : 10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return this;
    }

    /** Draws the top screen once, as the display does each frame; scrolls that move on drawing (a pager's page change) go on. */
    private void frame() {
        View decor = stack.isEmpty() ? null : activity().getWindow().getDecorView();
        if (decor == null || decor.getWidth() == 0 || decor.getHeight() == 0) return;
        if (display == null || display.getWidth() != decor.getWidth() || display.getHeight() != decor.getHeight()) {
            display = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        decor.draw(new Canvas(display));
    }

    /** Lets time pass in steps of 0.1 s, up to 10 s, until this holds (work the app does on its own threads). */
    public Host waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) pass(0.1);
        return this;
    }

    /** Lets this much time pass on the device (its clock and the app's timers), then settles. */
    public Host pass(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
        return settle();
    }

    /** One round of what the system does; true when something changed. */
    private boolean step() {
        if (stack.isEmpty()) return false;
        Activity act = activity();
        ShadowActivity shadow = shadowOf(act);
        ShadowActivity.PermissionsRequest ask = shadow.getLastRequestedPermission();
        if (ask != null && ask != lastAsk) {
            lastAsk = ask;
            shadowOf(app).grantPermissions(ask.requestedPermissions);
            // Delivered as the system delivers the prompt's answer, which also lets the activity ask again.
            Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", ask.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[ask.requestedPermissions.length]);
            ReflectionHelpers.callInstanceMethod(act, "dispatchRequestPermissionsResult",
                    ReflectionHelpers.ClassParameter.from(int.class, ask.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class, answer));
            return true;
        }
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        if (next != null) {
            Intent intent = next.intent;
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
                shadow.receiveResult(intent, Activity.RESULT_OK, null);
            } else if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                return true;
            } else if (ownActivity(intent)) {
                start(intent, next.requestCode);
            } else {
                external.add(intent);
                System.out.println("[host] outside the app: " + intent);
            }
            return true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            Activity a = e.controller.get();
            if (!a.isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            ShadowActivity done = shadowOf(a);
            if (wasTop) e.controller.pause().stop();
            if (i > 0 && e.requestCode >= 0) {
                Activity parent = stack.get(i - 1).controller.get();
                shadowOf(parent).receiveResult(e.intent, done.getResultCode(), done.getResultIntent());
            }
            e.controller.destroy();
            if (wasTop && !stack.isEmpty()) top().controller.restart().resume();
            return true;
        }
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        if (bt.isDiscovering() != discovering) {
            discovering = bt.isDiscovering();
            for (Map.Entry<String, String> d : nearby.entrySet()) {
                if (!discovering) break;
                BluetoothDevice device = bt.getRemoteDevice(d.getKey());
                shadowOf(device).setName(d.getValue());
                app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            }
            return true;
        }
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("[host] toast: " + ShadowToast.getTextOfLatestToast());
        }
        return false;
    }

    private boolean ownActivity(Intent intent) {
        ComponentName c = intent.getComponent();
        if (c == null) {
            c = intent.resolveActivity(app.getPackageManager());
            if (c != null && c.getPackageName().equals(app.getPackageName())) intent.setComponent(c);
        }
        if (c == null) return false;
        try {
            app.getPackageManager().getActivityInfo(c, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The topmost showing dialog of the top activity (a dialog goes with its activity), or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            android.content.Context owner = d.getContext();
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (d.isShowing() && (!(owner instanceof Activity) || owner == activity())) return d;
        }
        return null;
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : activity().getWindow().getDecorView();
    }

    /** The view with this id on the screen, or on the dialog while one shows (a dialog is modal). */
    public <V extends View> V view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View v = root().findViewById(id);
        if (v == null) throw new IllegalStateException("no view " + idName + " on " + activity() + "\n" + text());
        @SuppressWarnings("unchecked") V cast = (V) v;
        return cast;
    }

    public Host type(String idName, String text) {
        EditText e = view(idName);
        e.setText(text);
        return settle();
    }

    /** Taps the view with this id, or else the shown view whose text is this. */
    public Host click(String idOrText) {
        View v;
        try {
            v = view(idOrText);
        } catch (RuntimeException notAnId) {
            v = find(root(), idOrText);
            if (v == null) throw new IllegalStateException("nothing to tap named " + idOrText + "\n" + text());
            while (!v.isClickable() && v.getParent() instanceof View) {
                if (v.getParent() instanceof AdapterView) {
                    // A tap on a list row: the list reports the item.
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return settle();
                }
                v = (View) v.getParent();
            }
        }
        v.performClick();
        return settle();
    }

    /** A finger stroke across the view on the touchscreen (a signature, for instance). */
    public Host drag(String idName) {
        View v = view(idName);
        long t = android.os.SystemClock.uptimeMillis();
        float w = v.getWidth(), h = v.getHeight();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.5f, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, w * (0.2f + 0.06f * i), h * (i % 2 == 0 ? 0.3f : 0.7f), 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, w * 0.8f, h * 0.5f, 0));
        return settle();
    }

    /** Finger swipes up the view until its content moves no more (a list scrolled to its end, loading as it goes). */
    public Host scroll(String idName) {
        View v = view(idName);
        for (int i = 0; i < 50 && v.canScrollVertically(1); i++) {
            long t = android.os.SystemClock.uptimeMillis();
            float x = v.getWidth() / 2f, h = v.getHeight();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * 0.9f, 0));
            for (int j = 1; j <= 8; j++) {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * j, MotionEvent.ACTION_MOVE, x, h * (0.9f - 0.1f * j), 0));
            }
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, h * 0.1f, 0));
            settle();
        }
        return this;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The web engine finishes loading the page of the web view with this id; the page's title is this. */
    public Host pageLoaded(String idName, String title) {
        View v = view(idName);
        while (!(v instanceof android.webkit.WebView)) v = ((ViewGroup) v).getChildAt(0);
        android.webkit.WebView web = (android.webkit.WebView) v;
        org.robolectric.shadows.ShadowWebView engine = shadowOf(web);
        engine.getWebChromeClient().onProgressChanged(web, 100);
        engine.getWebChromeClient().onReceivedTitle(web, title);
        engine.getWebViewClient().onPageFinished(web, engine.getLastLoadedUrl());
        return settle();
    }

    /** The back key: to the dialog when one shows, else to the activity. */
    public Host back() {
        Dialog d = dialog();
        if (d != null) d.onBackPressed();
        else {
            activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        return settle();
    }

    /** The text the user sees: the activity's, then the dialog's on top of it. */
    public String text() {
        StringBuilder sb = new StringBuilder();
        collect(activity().getWindow().getDecorView(), sb);
        Dialog d = dialog();
        if (d != null) {
            sb.append("\n[dialog]");
            collect(d.getWindow().getDecorView(), sb);
        }
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && v instanceof EditText) t = "[" + ((EditText) v).getHint() + "]";
            if (t != null && t.length() > 0) sb.append('\n').append(t);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Draws the screen (and a dialog on top, centred) into a PNG file. */
    public void png(File file) throws Exception {
        View decor = activity().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
