package lite;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Makes the nodes the tests use: each in a fresh repository, on loopback, with a dynamic port. */
final class Nodes {
    static Node open() throws Exception {
        File repo = Files.createTempDirectory("lite").toFile();
        Node node = new Node(null, repo.getPath());
        node.setGracePeriod("1m");
        node.setLowWater(10);
        node.setHighWater(50);
        node.setDisableNatPortMap(true);
        node.identity();
        node.openDatabase();
        return node;
    }

    /** Runs the daemon on a thread of its own and waits until it serves. */
    static FutureTask<Void> start(Node node) throws Exception {
        FutureTask<Void> daemon = new FutureTask<>(() -> { node.daemon(); return null; });
        new Thread(daemon).start();
        for (int i = 0; i < 100 && !node.getRunning() && !daemon.isDone(); i++) Thread.sleep(100);
        if (!node.getRunning()) daemon.get(1, TimeUnit.SECONDS);
        return daemon;
    }

    /** Stops the daemon, and throws unless it returned cleanly. */
    static void stop(Node node, FutureTask<Void> daemon) throws Exception {
        node.setRunning(false);
        daemon.get(10, TimeUnit.SECONDS);
    }

    /** The node's first loopback address, as /ip4/127.0.0.1/tcp/PORT/p2p/ID. */
    static String loopback(Node node) throws Exception {
        for (String addr : node.pidInfo(node.id()).split("\n")) {
            if (addr.startsWith("/ip4/127.0.0.1/")) return addr;
        }
        throw new IllegalStateException("no loopback address");
    }
}
