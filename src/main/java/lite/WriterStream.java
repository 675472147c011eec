package lite;

/*
 * WriterStream groups cache files.
 */
public interface WriterStream {
    /**
     * Single callback; urgent is a long, as in Reader.load.
     */
    void load(long urgent);
}
