// The README's start command: starts the backend stand-in on loopback, points the app's setting
// zenlalin.server at it and runs the app under Robolectric from its launcher activity. The steps in
// -Dsteps (separated by ";") are played as a user would: "type <id> <text>", "click <id or text>",
// "drag <id>" (a finger stroke, e.g. a signature), "scroll <id>" (swipes up a list to its end), "back", "wait <seconds>" (time passes on the device),
// "card <name> <number> <birth>" / "card back" (an ID card's portrait or emblem side is held to the scanner);
// in typed text, ${sms} stands for the last SMS code the backend sent. After each step it prints the screen's visible text; the last screen is
// written to target/screen.png. When the app closes (no activity is left), it says so and ends there.
package host;

import backend.Backend;
import backend.Store;

import com.bradero.scanner.ScannerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Backend backend = new Backend(Store.load()).start(0);
        System.setProperty("zenlalin.server", backend.url());
        try {
            Host host = Host.launch();
            show(host, "start");
            for (String step : System.getProperty("steps", "").split(";")) {
                String[] a = step.trim().split(" ", 3);
                if (a[0].isEmpty()) continue;
                switch (a[0]) {
                    case "type": host.type(a[1], a.length > 2 ? a[2].replace("${sms}", String.valueOf(backend.store.lastSms)) : ""); break;
                    case "click": host.click(step.trim().substring(6)); break;
                    case "back": host.back(); break;
                    case "drag": host.drag(a[1]); break;
                    case "scroll": host.scroll(a[1]); break;
                    case "wait": Thread.sleep((long) (Double.parseDouble(a[1]) * 1000)); host.pass(Double.parseDouble(a[1])); break;
                    case "card": String[] f = step.trim().split(" "); if (f.length < 4) ScannerUtils.showBack(); else ScannerUtils.showFront(f[1], f[2], f[3]); break;
                    default: throw new IllegalArgumentException("unknown step: " + step);
                }
                if (host.activity() == null) {
                    System.out.println("==== the app has closed");
                    return;
                }
                show(host, step.trim());
            }
            host.png(new File("target/screen.png"));
            System.out.println("screen written to target/screen.png");
        } finally {
            backend.stop();
        }
    }

    private static void show(Host host, String step) {
        System.out.println("==== " + step + " → " + host.activity().getClass().getSimpleName() + "\n" + host.text());
    }
}
