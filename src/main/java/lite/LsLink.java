/*
 * Wraps a Go-side link record (name, hash and target) reached through a reference number. Every
 * accessor is native, so equals, hashCode and toString read the current values across the boundary
 * each time they run.
 */
package lite;

import go.Seq;

import java.util.Arrays;

public final class LsLink implements Seq.Proxy
{
    static { Lite.touch(); }

    /**
     * Handle of the Go object, fixed at construction and registered with Seq's reference tracking
     * so the Go side knows this proxy holds it.
     */
    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    LsLink(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public LsLink() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();

    public final native String getName();
    public final native void setName(String v);

    public final native String getHash();
    public final native void setHash(String v);

    public final native String getTarget();
    public final native void setTarget(String v);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof LsLink)) {
            return false;
        }
        LsLink that = (LsLink)o;
        String v1 = this.getName();
        String v2 = that.getName();
        // Null-safe comparison: two null names match, while one null and one non-null name differ;
        // the same pattern repeats for hash and target.
        if (v1==null ? v2!=null : !v1.equals(v2)) { return false; }
        v1 = this.getHash();
        v2 = that.getHash();
        if (v1==null ? v2!=null : !v1.equals(v2)) { return false; }
        v1 = this.getTarget();
        v2 = that.getTarget();
        if (v1==null ? v2!=null : !v1.equals(v2)) { return false; }
        return true;
    }

    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {this.getName(), this.getHash(), this.getTarget()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("LsLink").append("{");
        // Output ends in a trailing comma, e.g. "LsLink{Name:a,Hash:b,Target:c,}".
        b.append("Name:").append(this.getName()).append(",");
        b.append("Hash:").append(this.getHash()).append(",");
        b.append("Target:").append(this.getTarget()).append(",");
        return b.append("}").toString();
    }
}
