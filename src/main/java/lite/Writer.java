/*
 * Proxy for a Go-side writer whose adder, data buffer, written count and stream are all held
 * natively and reached through the refnum. read takes a byte array and returns a long, and stream
 * takes a WriterStream and returns a string; both declare Exception. equals and hashCode compare
 * all four fields as read at the moment of the call.
 */
package lite;

import go.Seq;

import java.util.Arrays;

// Writer collects readable bytes and uses Jet buffer count to allow read/write, even in parallel (becomes queue).
public final class Writer implements Seq.Proxy
{
    static { Lite.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    Writer(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public Writer() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();

    public final native Adder getAdder();
    public final native void setAdder(Adder v);

    public final native byte[] getData();
    public final native void setData(byte[] v);

    public final native long getWritten();
    public final native void setWritten(long v);

    public final native WriterStream getWriter();
    public final native void setWriter(WriterStream v);

    public native long read(byte[] out) throws Exception;
    public native String stream(WriterStream wait) throws Exception;

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Writer)) {
            return false;
        }
        Writer that = (Writer)o;
        Adder v1 = this.getAdder();
        Adder v2 = that.getAdder();
        if (v1==null ? v2!=null : !v1.equals(v2)) { return false; }
        byte[] b1 = this.getData();
        byte[] b2 = that.getData();
        // Buffers match by content, so equal byte sequences in different arrays count as equal.
        // deepHashCode below also hashes them by content, which keeps the two methods consistent.
        if (!Arrays.equals(b1, b2)) { return false; }
        if (this.getWritten() != that.getWritten()) { return false; }
        WriterStream v3 = this.getWriter();
        WriterStream v4 = that.getWriter();
        if (v3==null ? v4!=null : !v3.equals(v4)) { return false; }
        return true;
    }

    @Override public int hashCode() {
        return Arrays.deepHashCode(new Object[] {this.getAdder(), this.getData(), this.getWritten(), this.getWriter()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Writer").append("{");
        b.append("Adder:").append(this.getAdder()).append(",");
        // Appending a byte array prints its type and identity hash, not the bytes themselves.
        b.append("Data:").append(this.getData()).append(",");
        b.append("Written:").append(this.getWritten()).append(",");
        b.append("Writer:").append(this.getWriter()).append(",");
        return b.append("}").toString();
    }
}
