package lite;

/*
 * Resolver serves router paths.
 */
public interface Resolver {
}
