package lite;

import go.Seq;

import java.util.Arrays;

/**
 * Handle to a Go node. Every getter, setter and call crosses into native code, and a failure on
 * the Go side reaches Java as a thrown Exception.
 */
public final class Node implements Seq.Proxy
{
    static { Lite.touch(); }

    /**
     * Handle of the Go object; fixed for the life of this proxy and never rebound.
     */
    private final int refnum;

    /**
     * Raises the Go-side reference count before the handle is passed back across, so the object
     * stays alive for the callee.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Creates a new Go node bound to listener and repoPath, then registers this proxy against the
     * handle it returns.
     */
    public Node(Listener listener, String repoPath) { this.refnum = __NewNode(listener, repoPath); Seq.trackGoRef(refnum, this); }

    private static native int __NewNode(Listener listener, String repoPath);

    /**
     * Wraps a node that already exists on the Go side without creating another.
     */
    Node(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Held as a string; its format is interpreted on the Go side.
     */
    public final native String getGracePeriod();
    public final native void setGracePeriod(String v);

    /*
     * LowWater indicates the minimum number of connections to maintain.
     */
    public final native long getLowWater();
    public final native void setLowWater(long v);

    /*
     * HighWater indicates the maximum number of connections to maintain.
     */
    public final native long getHighWater();
    public final native void setHighWater(long v);

    /*
     * Port selects the network port to listen on (0 means dynamic).
     */
    public final native long getPort();
    public final native void setPort(long v);

    /*
     * EnableProvideBitSwap tells the node to advertise files obtained via Bitswap.
     */
    public final native boolean getEnableProvideBitSwap();
    public final native void setEnableProvideBitSwap(boolean v);

    /*
     * EnableRoutingClient tells the node to use DHTClient for routing.
     */
    public final native boolean getEnableRoutingClient();
    public final native void setEnableRoutingClient(boolean v);

    /*
     * DisableNatPortMap tells the node not to open port mappings.
     */
    public final native boolean getDisableNatPortMap();
    public final native void setDisableNatPortMap(boolean v);

    /*
     * EnableRelayHop tells the node to act as a relay for other nodes.
     */
    public final native boolean getEnableRelayHop();
    public final native void setEnableRelayHop(boolean v);

    /*
     * PeerID is cryptographic hash of PublicKey.
     */
    public final native String getPeerID();
    public final native void setPeerID(String v);

    /*
     * PrivateKey ensures node authenticity and secrecy.
     */
    public final native String getPrivateKey();
    public final native void setPrivateKey(String v);

    /*
     * PublicKey ensures node authenticity and secrecy.
     */
    public final native String getPublicKey();
    public final native void setPublicKey(String v);

    /*
     * RepoPath is storage for the node.
     */
    public final native String getRepoPath();
    public final native void setRepoPath(String v);

    /*
     * Agent is the identifier that is provided during a handshake.
     */
    public final native String getAgent();
    public final native void setAgent(String v);

    /**
     * EnablePrivateNetwork and PrivateNetwork are separate fields, each compared, hashed and
     * printed on its own.
     */
    public final native boolean getEnablePrivateNetwork();
    public final native void setEnablePrivateNetwork(boolean v);

    public final native byte[] getSwarmKey();
    public final native void setSwarmKey(byte[] v);

    public final native boolean getRunning();
    public final native void setRunning(boolean v);

    public final native boolean getPrivateNetwork();
    public final native void setPrivateNetwork(boolean v);

    public final native Listener getListener();
    public final native void setListener(Listener v);

    // addFile copies file to underlying NameSystem.
    public native String addFile(String path) throws Exception;
    // addLinkToDir copies link to underlying NameSystem under given path.
    public native String addLinkToDir(String hash, String path, String link) throws Exception;
    // block adds a BlockListener to underlying DataSystem.
    public native void block(String cid) throws Exception;
    // checkSwarmKey checks if the Node is configured on current Swarm.
    public native void checkSwarmKey(String swarmKey) throws Exception;
    // cidCheck checks on CID is alive on the Node until timeout.
    public native void cidCheck(String cid) throws Exception;
    // createEmptyDir saves an empty dag-pb directory node to underlying NameSystem.
    public native String createEmptyDir() throws Exception;
    // daemon initializes and serves the Node as a deamon to underlying NameSystem.
    public native void daemon() throws Exception;
    // dhtFindProvs sends a request through DHT to find any other peers who have a file that this Node also has.
    public native void dhtFindProvs(String cid, Provider provider, long limit, DhtClose close) throws Exception;
    // dhtFindProvsTimeout sends a DhtFindProvs request with timeout parameter until timeout.
    public native void dhtFindProvsTimeout(String cid, Provider provider, long limit, int timeout) throws Exception;
    // dhtProvide sends a request through DHT to announce to other peers that this Node has the file represented by the CID.
    public native void dhtProvide(String cid, boolean off, DhtClose close) throws Exception;
    // dhtProvideTimeout sends a DhtProvide request with timeout parameter until timeout.
    public native void dhtProvideTimeout(String cid, boolean off, int timeout) throws Exception;
    public native Loader getLoader(String cid) throws Exception;
    // getRawPrivateKey returns private key as raw bytes, that could be marshaled.
    public native String getRawPrivateKey() throws Exception;
    // getReader provides a source for data related to the CID.
    public native Reader getReader(String cid) throws Exception;
    // getWriter assigns a channel to get bytes stored for Writer loaded CID. In other words it provides a sync between reader and writer.
    public native Writer getWriter() throws Exception;
    // id yields a Node's peer ID.
    public native String id() throws Exception;
    // idWithTimeout returns the entities id and send timeout duration to the invoker.
    public native String idWithTimeout(String pid, int timeout) throws Exception;
    // identity returns the entities public peer identity and sends timeout duration to the invoker.
    public native void identity() throws Exception;
    // isConnected checks if the Node is connected.
    public native boolean isConnected(String addr) throws Exception;
    // ls lists out objects on a given hash as LevelInfo.
    public native void ls(String path, LsInfoClose close) throws Exception;
    // openDatabase opens a database on default directory.
    public native void openDatabase() throws Exception;
    // pidCheck checks if a Peer ID is alive on the Node until timeout.
    public native void pidCheck(String pid) throws Exception;
    // pidInfo returns the URI of the entities peer info.
    public native String pidInfo(String peerId) throws Exception;
    // publishName publishes to underlying NameSystem with given lifetime duration.
    public native void publishName(String name, int lifetime) throws Exception;
    // removeLinkFromDir removes a link file from underlying NameSystem under given path.
    public native String removeLinkFromDir(String hash, String path) throws Exception;
    // repoGC runs a garbage collection on the underlying repository for the Node.
    public native void repoGC() throws Exception;
    // resolveName returns the path for the published data under given Peer ID.
    public native String resolveName(String peerId) throws Exception;
    // rm removes given path from the underlying NameSystem under given path and had option that expects boolean whether to remove children recursively if exists.
    public native void rm(String path, boolean listChild) throws Exception;
    // swarmConnect connects the Node to the given multiaddress and threshold timeout.
    public native boolean swarmConnect(String addr, int time) throws Exception;
    // swarmDisconnect disconnects the Node from the given multiaddress if already connected.
    public native boolean swarmDisconnect(String addr) throws Exception;
    // swarmPeer returns the peer information for given peer ID.
    public native String swarmPeer(String pid) throws Exception;
    // swarmPeers returns the peer list information.
    public native String swarmPeers() throws Exception;
    // unblock removes the BlockListener for given CID from underlying the DataSystem.
    public native void unblock(String cid) throws Exception;

    /**
     * Field-by-field comparison through the native getters. Strings and the Listener compare by
     * equals with two nulls equal; numbers and flags compare by value. Because every call reads
     * current state, a node changed through a setter after being put into a hash set or map no
     * longer matches the hash it was stored under.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Node)) {
            return false;
        }
        Node that = (Node)o;
        String v1 = this.getGracePeriod();
        String v2 = that.getGracePeriod();
        if (v1==null ? v2!=null : !v1.equals(v2)) { return false; }
        if (this.getLowWater() != that.getLowWater()) { return false; }
        if (this.getHighWater() != that.getHighWater()) { return false; }
        if (this.getPort() != that.getPort()) { return false; }
        if (this.getEnableProvideBitSwap() != that.getEnableProvideBitSwap()) { return false; }
        if (this.getEnableRoutingClient() != that.getEnableRoutingClient()) { return false; }
        if (this.getDisableNatPortMap() != that.getDisableNatPortMap()) { return false; }
        if (this.getEnableRelayHop() != that.getEnableRelayHop()) { return false; }
        v1 = this.getPeerID();
        v2 = that.getPeerID();
        if (v1==null ? v2!=null : !v1.equals(v2)) { return false; }
        v1 = this.getPrivateKey();
        v2 = that.getPrivateKey();
        if (v1==null ? v2!=null : !v1.equals(v2)) { return false; }
        v1 = this.getPublicKey();
        v2 = that.getPublicKey();
        if (v1==null ? v2!=null : !v1.equals(v2)) { return false; }
        v1 = this.getRepoPath();
        v2 = that.getRepoPath();
        if (v1==null ? v2!=null : !v1.equals(v2)) { return false; }
        v1 = this.getAgent();
        v2 = that.getAgent();
        if (v1==null ? v2!=null : !v1.equals(v2)) { return false; }
        if (this.getEnablePrivateNetwork() != that.getEnablePrivateNetwork()) { return false; }
        byte[] b1 = this.getSwarmKey();
        byte[] b2 = that.getSwarmKey();
        if (!Arrays.equals(b1, b2)) { return false; }
        if (this.getRunning() != that.getRunning()) { return false; }
        if (this.getPrivateNetwork() != that.getPrivateNetwork()) { return false; }
        Listener u1 = this.getListener();
        Listener u2 = that.getListener();
        if (u1==null ? u2!=null : !u1.equals(u2)) { return false; }
        return true;
    }

    /**
     * Covers the same eighteen fields that equals checks, in the same order. The long and boolean
     * values are boxed before hashing.
     */
    @Override public int hashCode() {
        return Arrays.deepHashCode(new Object[] {this.getGracePeriod(), this.getLowWater(), this.getHighWater(), this.getPort(), this.getEnableProvideBitSwap(), this.getEnableRoutingClient(), this.getDisableNatPortMap(), this.getEnableRelayHop(), this.getPeerID(), this.getPrivateKey(), this.getPublicKey(), this.getRepoPath(), this.getAgent(), this.getEnablePrivateNetwork(), this.getSwarmKey(), this.getRunning(), this.getPrivateNetwork(), this.getListener()});
    }

    /**
     * Lists every field in declaration order, each followed by a comma, so the text ends in ",}"
     * as in "Node{GracePeriod:...,Listener:null,}". The private key shows as "***".
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Node").append("{");
        b.append("GracePeriod:").append(this.getGracePeriod()).append(",");
        b.append("LowWater:").append(this.getLowWater()).append(",");
        b.append("HighWater:").append(this.getHighWater()).append(",");
        b.append("Port:").append(this.getPort()).append(",");
        b.append("EnableProvideBitSwap:").append(this.getEnableProvideBitSwap()).append(",");
        b.append("EnableRoutingClient:").append(this.getEnableRoutingClient()).append(",");
        b.append("DisableNatPortMap:").append(this.getDisableNatPortMap()).append(",");
        b.append("EnableRelayHop:").append(this.getEnableRelayHop()).append(",");
        b.append("PeerID:").append(this.getPeerID()).append(",");
        b.append("PrivateKey:").append("***").append(",");
        b.append("PublicKey:").append(this.getPublicKey()).append(",");
        b.append("RepoPath:").append(this.getRepoPath()).append(",");
        b.append("Agent:").append(this.getAgent()).append(",");
        b.append("EnablePrivateNetwork:").append(this.getEnablePrivateNetwork()).append(",");
        b.append("SwarmKey:").append(this.getSwarmKey()).append(",");
        b.append("Running:").append(this.getRunning()).append(",");
        b.append("PrivateNetwork:").append(this.getPrivateNetwork()).append(",");
        b.append("Listener:").append(this.getListener()).append(",");
        return b.append("}").toString();
    }
}
