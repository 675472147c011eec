package lite;

/*
 * Provider returns peer id to the invoker.
 */
public interface Provider {
    /**
     * Callback that receives a peer ID as a string.
     */
    void pid(String peerId);
}
