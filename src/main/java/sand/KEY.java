/*
 * Java proxy for a native object identified by refnum and registered with Seq. Loading this class
 * first initializes Sand through touch().
 */
package sand;

import go.Seq;

import java.util.Arrays;

public final class KEY implements Seq.Proxy {
    static {
        // Calling the empty touch() forces Sand's static initializer, and its native setup, to run
        // before any KEY is used.
        Sand.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() {
        // Adds a Seq reference for this proxy and returns the same refnum.
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    KEY(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public KEY() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof KEY)) {
            return false;
        }
        KEY that = (KEY)o;
        // No fields are compared, so any two KEY objects are equal; hashCode is likewise constant.
        return true;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("KEY").append("{");
        b.append("}");
        return b.toString();
    }

    private static native int __New();
}
