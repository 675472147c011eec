package lite;

/*
 * NameSystem is a publishable by this node data store.
 */
public interface NameSystem {
}
