/*
 * Proxy for Go-held ref-printing options: a uniqueness flag, a maximum depth and a print format,
 * each read and written through native accessors keyed by refnum. The values live on the Go side,
 * so two proxies compare equal whenever those three settings match at the moment of the call.
 */
package lite;

import go.Seq;

import java.util.Arrays;

/*
 * RefWriter holds the options for printing Refs.
 */
public final class RefWriter implements Seq.Proxy
{
    static { Lite.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * The package-private constructor adopts a refnum that already exists on the Go side, while
     * the public one first asks Go to allocate a new object.
     */
    RefWriter(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public RefWriter() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();

    public final native boolean getUnique();
    public final native void setUnique(boolean v);

    public final native long getMaxDepth();
    public final native void setMaxDepth(long v);

    public final native String getPrintFmt();
    public final native void setPrintFmt(String v);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof RefWriter)) {
            return false;
        }
        RefWriter that = (RefWriter)o;
        if (this.getUnique() != that.getUnique()) { return false; }
        if (this.getMaxDepth() != that.getMaxDepth()) { return false; }
        String v1 = this.getPrintFmt();
        String v2 = that.getPrintFmt();
        if (v1==null ? v2!=null : !v1.equals(v2)) { return false; }
        return true;
    }

    @Override public int hashCode() {
        // The boolean and the long are boxed into the array, so the hash follows the same three
        // values that equals compares.
        return Arrays.hashCode(new Object[] {this.getUnique(), this.getMaxDepth(), this.getPrintFmt()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("RefWriter").append("{");
        b.append("Unique:").append(this.getUnique()).append(",");
        b.append("MaxDepth:").append(this.getMaxDepth()).append(",");
        b.append("PrintFmt:").append(this.getPrintFmt()).append(",");
        return b.append("}").toString();
    }
}
