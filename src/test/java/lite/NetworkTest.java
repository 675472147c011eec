/*
 * Tests two daemons, a and b, that every test shares; they start once per class and b reconnects
 * to a before each test. Tests cover connecting and disconnecting, peer info, moving content, DHT
 * provider records, name publishing and private networks. Tests that need more peers open and stop
 * their own nodes.
 */
package lite;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class NetworkTest {
    static Node a, b;
    static FutureTask<Void> da, db;

    @BeforeClass public static void start() throws Exception {
        a = Nodes.open();
        // Set before start, so peersAnswerForTheirInfo can find it in the identify answer.
        a.setAgent("lite-a");
        da = Nodes.start(a);
        b = Nodes.open();
        db = Nodes.start(b);
    }

    @AfterClass public static void stop() throws Exception {
        Nodes.stop(a, da);
        Nodes.stop(b, db);
    }

    @Before public void connect() throws Exception {
        // Redone before each test because swarmConnectsListsAndDisconnects drops the connection.
        assertTrue(b.swarmConnect(Nodes.loopback(a), 10));
    }

    /** Retries a DHT call while the peers' routing tables fill, for ten seconds at most. */
    static <T> T eventually(Callable<T> call) throws Exception {
        // Attempts 0 to 40 make 41 calls with 40 sleeps of 250 ms between them, ten seconds in
        // all; only the last failure is rethrown.
        for (int i = 0; ; i++) {
            try { return call.call(); } catch (Exception e) { if (i == 40) throw e; }
            Thread.sleep(250);
        }
    }

    @Test public void swarmConnectsListsAndDisconnects() throws Exception {
        String addr = Nodes.loopback(a);
        // isConnected takes either a peer ID or a full address.
        assertTrue(b.isConnected(a.id()));
        assertTrue(b.isConnected(addr));
        assertTrue(a.isConnected(b.id()));
        assertTrue(b.swarmPeer(a.id()).startsWith("/ip4/127.0.0.1/tcp/"));
        // swarmPeers gives a single string with one ID per line.
        assertTrue(b.swarmPeers().contains(a.id() + "\n"));
        assertTrue(b.swarmDisconnect(addr));
        assertFalse(b.isConnected(a.id()));
        // After a disconnect, swarmPeer returns an empty string rather than throwing.
        assertEquals("", b.swarmPeer(a.id()));
        // An unparsable address throws, while a valid but unreachable one returns false.
        assertThrows(Exception.class, () -> b.swarmConnect("/ip4/127.0.0.1/tcp/x", 1));
        int port;
        // The socket closes right away, leaving a port on which nothing listens.
        try (ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
        // The node is given an identity only, for its ID; it opens no database and starts no
        // daemon.
        Node nobody = new Node(null, "unused");
        nobody.identity();
        assertFalse(b.swarmConnect("/ip4/127.0.0.1/tcp/" + port + "/p2p/" + nobody.id(), 2));
    }

    @Test public void peersAnswerForTheirInfo() throws Exception {
        assertTrue(b.pidInfo(a.id()).contains(Nodes.loopback(a)));
        b.pidCheck(a.id());
        assertTrue(b.idWithTimeout(a.id(), 10).contains("\"AgentVersion\":\"lite-a\""));
        Node nobody = new Node(null, "unused");
        nobody.identity();
        assertThrows(Exception.class, () -> b.pidCheck(nobody.id()));
    }

    @Test public void contentCrossesToThePeer() throws Exception {
        String cid = a.addFile(ContentTest.file(ContentTest.DATA));
        // Connected to a, b passes the check for a's content.
        b.cidCheck(cid);
        assertArrayEquals(ContentTest.DATA, ContentTest.readAll(b.getReader(cid)));
    }

    @Test public void dhtFindsProvidersUpToTheLimit() throws Exception {
        Node p = Nodes.open();
        FutureTask<Void> dp = Nodes.start(p);
        assertTrue(b.swarmConnect(Nodes.loopback(p), 10));
        String cid = p.addFile(ContentTest.file(new byte[] {3})), local = p.addFile(ContentTest.file(new byte[] {4}));
        // Retried until the routing tables hold peers to announce to.
        eventually(() -> { p.dhtProvide(cid, false, () -> false); return null; });
        // The true flag keeps this record local, which the lookups after p stops rely on.
        p.dhtProvideTimeout(local, true, 10);
        b.dhtProvideTimeout(cid, true, 10);
        List<String> found = new ArrayList<>();
        // A limit of 1 stops the search after the first provider.
        b.dhtFindProvs(cid, found::add, 1, () -> false);
        assertEquals(1, found.size());
        found.clear();
        b.dhtFindProvsTimeout(cid, found::add, 5, 5);
        // Both p and b answer, since b also provided the CID.
        assertEquals(Set.of(p.id(), b.id()), Set.copyOf(found));
        // Once p is gone, b still holds the record p announced, and not the one p kept local.
        Nodes.stop(p, dp);
        found.clear();
        b.dhtFindProvsTimeout(local, found::add, 5, 2);
        assertEquals(List.of(), found);
        b.dhtFindProvsTimeout(cid, found::add, 5, 2);
        assertTrue(found.contains(p.id()));
    }

    @Test public void namesResolveOnTheNodeAndThePeer() throws Exception {
        String cid = a.createEmptyDir();
        eventually(() -> { a.publishName(cid, 1); return null; });
        assertEquals("/ipfs/" + cid, a.resolveName(a.id()));
        assertEquals("/ipfs/" + cid, b.resolveName(a.id()));
    }

    @Test public void privateNetworkAdmitsOnlyTheSameKey() throws Exception {
        // A well-formed key passes checkSwarmKey; one with a malformed body throws.
        String key = "/key/swarm/psk/1.0.0/\n/base16/\n" + "0123456789abcdef".repeat(4);
        a.checkSwarmKey(key);
        assertThrows(Exception.class, () -> a.checkSwarmKey("/key/swarm/psk/1.0.0/\n/base16/\nxyz"));
        Node p = Nodes.open(), q = Nodes.open();
        for (Node n : new Node[] {p, q}) {
            // The private network settings are set before the daemons start.
            n.setEnablePrivateNetwork(true);
            n.setSwarmKey(key.getBytes());
        }
        FutureTask<Void> dp = Nodes.start(p), dq = Nodes.start(q);
        assertTrue(p.getPrivateNetwork());
        assertTrue(q.swarmConnect(Nodes.loopback(p), 10));
        // b lacks the key, so its connection to p fails and returns false.
        assertFalse(b.swarmConnect(Nodes.loopback(p), 3));
        Nodes.stop(p, dp);
        Nodes.stop(q, dq);
    }
}
