/*
 * Covers a node's identity and the daemon's lifecycle. identity either makes a key pair or derives
 * the peer ID from a key set beforehand. daemon serves on a set port until setRunning(false), and
 * throws without ever running when the grace period cannot be parsed.
 */
package lite;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.concurrent.FutureTask;
import org.junit.Test;

public class NodeTest {
    @Test public void identityMakesAKeyPairAndKeepsAGivenOne() throws Exception {
        // identity works with no database, so the repository path is never used.
        Node a = new Node(null, "unused");
        a.identity();
        assertTrue(a.getPeerID().startsWith("12D3Koo"));
        assertEquals(a.getPeerID(), a.id());
        assertFalse(a.getPublicKey().isEmpty());
        // The private key and its raw form differ, and toString does not show the private key.
        assertNotEquals(a.getPrivateKey(), a.getRawPrivateKey());
        assertFalse(a.toString().contains(a.getPrivateKey()));

        Node b = new Node(null, "unused");
        // A key set before identity is kept, so both nodes get the same peer ID and public key.
        b.setPrivateKey(a.getPrivateKey());
        b.identity();
        assertEquals(a.getPeerID(), b.getPeerID());
        assertEquals(a.getPublicKey(), b.getPublicKey());
    }

    @Test public void daemonServesOnThePortUntilRunningIsFalse() throws Exception {
        int port;
        // Binding port 0 finds a free port, which is released again for the node.
        try (ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
        Node node = Nodes.open();
        node.setPort(port);
        node.setAgent("lite-test");
        FutureTask<Void> daemon = Nodes.start(node);
        assertTrue(Nodes.loopback(node).startsWith("/ip4/127.0.0.1/tcp/" + port + "/p2p/" + node.id()));
        Nodes.stop(node, daemon);
        assertFalse(node.getRunning());
    }

    @Test public void daemonThrowsOnAnUnparsableGracePeriod() throws Exception {
        Node node = Nodes.open();
        node.setGracePeriod("soon");
        try {
            // Called on the test thread itself, since it throws instead of serving, and the
            // running flag stays false.
            node.daemon();
            fail("daemon ran");
        } catch (Exception expected) {
            assertFalse(node.getRunning());
        }
    }
}
