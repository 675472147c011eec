/*
 * Drives one node from a single main method: setters, identity and openDatabase run first, then
 * the daemon blocks on a second thread while main polls getRunning every 50 ms. Once the node
 * serves, main adds the file, streams it back, links it into a new folder and lists that folder.
 * Clearing the running flag and then joining the thread ends the run.
 */
import java.io.File;
import java.nio.file.Files;
import lite.LsInfoClose;
import lite.LsLink;
import lite.Node;
import lite.Reader;

/**
 * Starts a node in a fresh repository, adds the file named on the command line, reads it back,
 * lists a folder that holds it, and stops the node.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        Node node = new Node(null, Files.createTempDirectory("lite").toString());
        node.setGracePeriod("1m");
        node.setLowWater(10);
        node.setHighWater(50);
        node.setDisableNatPortMap(true);
        node.identity();
        node.openDatabase();
        Thread daemon = new Thread(() -> {
            try { node.daemon(); } catch (Exception e) { e.printStackTrace(); }
        });
        daemon.start();
        while (!node.getRunning() && daemon.isAlive()) Thread.sleep(50);
        System.out.println("peer " + node.id());

        String cid = node.addFile(args[0]);
        System.out.println("added " + cid);
        Reader reader = node.getReader(cid);
        long read = 0;
        // Reads in 64 KiB loads until getData turns null at the end.
        for (reader.load(65536); reader.getData() != null; reader.load(65536)) read += reader.getData().length;
        System.out.println("read " + read + " of " + reader.getSize() + " bytes");

        String dir = node.addLinkToDir(node.createEmptyDir(), new File(args[0]).getName(), cid);
        System.out.println("folder " + dir);
        node.ls(dir, new LsInfoClose() {
            // Returning false lets the listing run to its last link.
            public boolean close() { return false; }
            public void lsInfo(LsLink link) { System.out.println("  " + link.getName() + " " + link.getHash()); }
        });
        node.setRunning(false);
        daemon.join();
    }
}
