package lite;

import go.Seq;

import java.util.Arrays;

// Reader is an option data system and his payload is a data in bytes to stream return to an invoker. Size is a length of a payload. Read is a number of bytes have read.
public final class Reader implements Seq.Proxy
{
    static { Lite.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    Reader(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Allocates a fresh Go-side reader and registers this proxy against its handle.
     */
    public Reader() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();

    public final native long getSize();
    public final native void setSize(long v);

    public final native byte[] getData();
    public final native void setData(byte[] v);

    public final native long getRead();
    public final native void setRead(long v);

    // close stops the reader, so that it cannot read further.
    public native void close() throws Exception;
    // load calls load and reads data coming out, loads from urgent.
    public native void load(long urgent) throws Exception;
    // readAt loads and cache until some bytes.
    public native void readAt(long size, long off) throws Exception;
    // seek sets file cursor(offset) to the given value.
    public native void seek(long offset) throws Exception;

    /**
     * Compares Size, Data and Read. Each value is fetched from native code on every call, so the
     * result reflects the state at that moment rather than at construction.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Reader)) {
            return false;
        }
        Reader that = (Reader)o;
        if (this.getSize() != that.getSize()) { return false; }
        byte[] b1 = this.getData();
        byte[] b2 = that.getData();
        if (!Arrays.equals(b1, b2)) { return false; }
        if (this.getRead() != that.getRead()) { return false; }
        return true;
    }

    /**
     * Hashes the same three fields as equals, with Size and Read boxed as Long.
     */
    @Override public int hashCode() {
        return Arrays.deepHashCode(new Object[] {this.getSize(), this.getData(), this.getRead()});
    }

    /**
     * Uses the same trailing-comma layout as the other proxies, e.g.
     * "Reader{Size:10,Data:...,Read:4,}".
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Reader").append("{");
        b.append("Size:").append(this.getSize()).append(",");
        b.append("Data:").append(this.getData()).append(",");
        b.append("Read:").append(this.getRead()).append(",");
        return b.append("}").toString();
    }
}
