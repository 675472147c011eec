/*
 * Proxy for a Go resolver object that exposes no fields, so equality depends only on type: any two
 * ProquintResolver instances are equal.
 */
package lite;

import go.Seq;

import java.util.Arrays;

/*
 * ProquintResolver implements a Resolver for ipfs:// paths with Proquint identifiers.
 */
public final class ProquintResolver implements Seq.Proxy
{
    static { Lite.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    ProquintResolver(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public ProquintResolver() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ProquintResolver)) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // Hashing an empty array always yields 1, which matches equals, since every instance
        // equals every other.
        return Arrays.hashCode(new Object[] {});
    }

    /**
     * Always produces "ProquintResolver{}".
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ProquintResolver").append("{");
        return b.append("}").toString();
    }
}
