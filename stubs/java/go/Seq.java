// Stand-in for the gomobile runtime's go.Seq: there is no Go side here, so there are no references to count.
package go;

public class Seq {
    public interface Proxy {
        int incRefnum();
    }

    public static void touch() {
    }

    public static void incGoRef(int refnum, Proxy proxy) {
    }

    public static void trackGoRef(int refnum, Proxy proxy) {
    }
}
