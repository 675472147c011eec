/*
 * Proxy for a Go-side block verifier that holds a Listener and can switch hash checking on reads
 * through the native hashOnRead. Equality and hashing consider only the listener, so the
 * hash-on-read setting is not part of either.
 */
package lite;

import go.Seq;

import java.util.Arrays;

/*
 * VerifBS used by Listener to verifies blocks.
 */
public final class VerifBS implements Seq.Proxy
{
    static { Lite.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    VerifBS(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public VerifBS() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();

    /**
     * The listener is held on the Go side, and each getter call fetches it from there, since this
     * class keeps no Java field for it.
     */
    public final native Listener getListener();
    public final native void setListener(Listener v);

    // hashOnRead enables optional hash check on reading.
    public native void hashOnRead(boolean enabled);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof VerifBS)) {
            return false;
        }
        VerifBS that = (VerifBS)o;
        Listener u1 = this.getListener();
        Listener u2 = that.getListener();
        // Listeners are compared with their own equals, and two null listeners count as equal.
        if (u1==null ? u2!=null : !u1.equals(u2)) { return false; }
        return true;
    }

    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {this.getListener()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("VerifBS").append("{");
        b.append("Listener:").append(this.getListener()).append(",");
        return b.append("}").toString();
    }
}
