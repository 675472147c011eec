/*
 * Proxy for a Go-side record holding one protocol string, read and written natively through its
 * refnum. Equality, hash and text all follow that string alone.
 */
package lite;

import go.Seq;

import java.util.Arrays;

public final class StreamInfo implements Seq.Proxy
{
    static { Lite.touch(); }

    private final int refnum;

    /**
     * Registers one more Go-side reference for this proxy before returning its handle.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    StreamInfo(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public StreamInfo() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();

    public final native String getProtocol();
    public final native void setProtocol(String v);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof StreamInfo)) {
            return false;
        }
        StreamInfo that = (StreamInfo)o;
        String v1 = this.getProtocol();
        String v2 = that.getProtocol();
        // Null-safe: two null protocols count as equal.
        if (v1==null ? v2!=null : !v1.equals(v2)) { return false; }
        return true;
    }

    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {this.getProtocol()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("StreamInfo").append("{");
        // For example, protocol "x" prints "StreamInfo{Protocol:x,}".
        b.append("Protocol:").append(this.getProtocol()).append(",");
        return b.append("}").toString();
    }
}
