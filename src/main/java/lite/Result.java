/*
 * Proxy holding one Go-side error value, exposed as an Exception through native getErr and setErr.
 * Equality, hashing and text all derive from that single value.
 */
package lite;

import go.Seq;

import java.util.Arrays;

/*
 * Result is an option error that appears when provider finds a peer.
 */
public final class Result implements Seq.Proxy
{
    static { Lite.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    Result(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Asks Go for a fresh object and registers this proxy for it before the proxy is used.
     */
    public Result() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();

    public final native Exception getErr();
    public final native void setErr(Exception v);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Result)) {
            return false;
        }
        Result that = (Result)o;
        Exception u1 = this.getErr();
        Exception u2 = that.getErr();
        // A null error equals only a null error; otherwise the exception's own equals decides.
        if (u1==null ? u2!=null : !u1.equals(u2)) { return false; }
        return true;
    }

    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {this.getErr()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Result").append("{");
        // A result with no error prints as "Result{Err:null,}".
        b.append("Err:").append(this.getErr()).append(",");
        return b.append("}").toString();
    }
}
