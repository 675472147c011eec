package lite;

import go.Seq;

import java.util.Arrays;

/*
 * VerifBSGC is a blockstore verifies the hashes of incoming blocks.
 * If the hash of an incoming block does not match the CID claimed by
 * the peer, the block is discarded and not stored in the DataSystem.
 */
public final class VerifBSGC implements Seq.Proxy
{
    static { Lite.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    VerifBSGC(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public VerifBSGC() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();

    // gcRequested extends blockstore.GCLocker.
    public native boolean gcRequested();
    // hashOnRead implements DataSystem.
    public native void hashOnRead(boolean enabled);

    /**
     * No fields are compared, so all instances are equal and share hash 1. State behind
     * gcRequested and hashOnRead is ignored.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof VerifBSGC)) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("VerifBSGC").append("{");
        return b.append("}").toString();
    }
}
