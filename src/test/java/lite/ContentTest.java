/*
 * Exercises the node's content calls on repositories of their own: adding and reading files,
 * streaming through a Writer, building folders, removing, collecting, blocking and checking
 * blocks. Each test opens a fresh node with Nodes.open. Only the first test starts a daemon; the
 * rest work on the repository directly. The helpers file, readAll and DATA are shared with
 * NetworkTest.
 */
package lite;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.FutureTask;
import org.junit.Test;

public class ContentTest {
    /** Three chunks of the importer's 256 KiB. */
    static final byte[] DATA = new byte[600_000];
    static { new Random(1).nextBytes(DATA); }

    /**
     * The temporary file is left in place after the test.
     */
    static String file(byte[] data) throws Exception {
        File f = File.createTempFile("lite", ".bin");
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    /** Loads the reader to its end; gobind hands an empty slice to Java as null. */
    static byte[] readAll(Reader reader) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (reader.load(100_000); reader.getData() != null; reader.load(100_000)) out.write(reader.getData());
        return out.toByteArray();
    }

    static List<String> ls(Node node, String path, int most) throws Exception {
        List<String> seen = new ArrayList<>();
        node.ls(path, new LsInfoClose() {
            // Asked after each link, so ls(node, dir, 1) stops once one link has been seen.
            public boolean close() { return seen.size() >= most; }
            public void lsInfo(LsLink link) { seen.add(link.getName() + " " + link.getHash()); }
        });
        return seen;
    }

    @Test public void addFileIsReadAgainByANewNodeOnTheRepo() throws Exception {
        Node first = Nodes.open();
        FutureTask<Void> daemon = Nodes.start(first);
        String cid = first.addFile(file(DATA));
        assertThrows(Exception.class, () -> first.addFile("/no/such/file"));
        // The daemon is stopped before a second Node opens the same repository path, so the read
        // below comes from what was stored on disk.
        Nodes.stop(first, daemon);

        // The reopened node reads without identity or a daemon.
        Node again = new Node(null, first.getRepoPath());
        again.openDatabase();
        assertArrayEquals(DATA, readAll(again.getReader(cid)));
    }

    @Test public void streamPinsWhatTheCallerFeedsUnderAddFilesCid() throws Exception {
        Node node = Nodes.open();
        Writer writer = node.getWriter();
        // A one-element array lets the callback advance the position it shares with the test.
        int[] at = {0};
        // Each callback hands over at most urgent bytes from the current position; once the
        // position reaches the end, copyOfRange yields an empty array.
        String cid = writer.stream(urgent -> {
            int end = (int) Math.min(DATA.length, at[0] + urgent);
            writer.setData(Arrays.copyOfRange(DATA, at[0], end));
            at[0] = end;
        });
        assertEquals(DATA.length, writer.getWritten());
        writer.setData(DATA);
        assertTrue(writer.equals(writer));
        assertEquals(writer.hashCode(), writer.hashCode());
        // Streaming and addFile give the same CID for the same bytes.
        assertEquals(node.addFile(file(DATA)), cid);
        // The stream is read back after repoGC, which shows that a collection keeps it.
        node.repoGC();
        assertArrayEquals(DATA, readAll(node.getReader(cid)));
    }

    @Test public void loaderAndReaderGiveTheBytesBack() throws Exception {
        Node node = Nodes.open();
        String cid = node.addFile(file(DATA));
        Loader loader = node.getLoader(cid);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Unlike Reader, Loader returns each piece directly and null at the end.
        for (byte[] b = loader.load(70_000); b != null; b = loader.load(70_000)) out.write(b);
        assertArrayEquals(DATA, out.toByteArray());

        Reader reader = node.getReader(cid);
        assertEquals(DATA.length, reader.getSize());
        // The size comes first, then the offset: 10 bytes from 300 000, which lies in the second
        // chunk (262 144 to 524 287).
        reader.readAt(10, 300_000);
        assertArrayEquals(Arrays.copyOfRange(DATA, 300_000, 300_010), reader.getData());
        reader.seek(2);
        reader.load(5);
        assertArrayEquals(Arrays.copyOfRange(DATA, 2, 7), reader.getData());
        // 10 bytes from readAt plus 5 from load make 15, so readAt counts towards getRead and seek
        // does not reset it.
        assertEquals(15, reader.getRead());
        assertTrue(reader.equals(reader));
        assertEquals(reader.hashCode(), reader.hashCode());
        reader.close();

        // Neither node runs a daemon, so a CID held only in another repository cannot be fetched
        // and both getters throw.
        String elsewhere = Nodes.open().addFile(file(new byte[] {1}));
        assertThrows(Exception.class, () -> node.getReader(elsewhere));
        assertThrows(Exception.class, () -> node.getLoader(elsewhere));
    }

    @Test public void foldersTakeAndDropLinksThatLsLists() throws Exception {
        Node node = Nodes.open();
        String f = node.addFile(file(DATA));
        // Every addLinkToDir returns a new folder CID, which the next call builds on.
        String dir = node.addLinkToDir(node.addLinkToDir(node.createEmptyDir(), "a", f), "b", f);
        assertEquals(List.of("a " + f, "b " + f), ls(node, dir, 9));
        assertEquals(List.of("a " + f), ls(node, dir, 1));
        assertEquals(List.of("b " + f), ls(node, node.removeLinkFromDir(dir, "a"), 9));
        assertArrayEquals(DATA, readAll(node.getReader("/ipfs/" + dir + "/b")));
        // Listing a file's CID, not a folder's, throws.
        assertThrows(Exception.class, () -> ls(node, f, 9));
    }

    @Test public void rmDeletesTheBlockOrAllAndGcWhatNoPinReaches() throws Exception {
        // The first chunk added alone is the same block as the first leaf of DATA.
        String leaf = Nodes.open().addFile(file(Arrays.copyOf(DATA, 256 * 1024)));
        Node node = Nodes.open();
        String kept = node.addFile(file(new byte[] {7}));
        String whole = node.addFile(file(DATA));
        // Without the second flag only the root block goes: whole fails its check while the shared
        // leaf is still stored.
        node.rm(whole, false);
        assertThrows(Exception.class, () -> node.cidCheck(whole));
        node.cidCheck(leaf);
        // The collection removes the leaf, which nothing pins any more, but keeps the pinned
        // one-byte file.
        node.repoGC();
        assertThrows(Exception.class, () -> node.cidCheck(leaf));
        node.cidCheck(kept);

        // With the flag set, rm removes the leaves as well, with no collection needed.
        node.rm(node.addFile(file(DATA)), true);
        assertThrows(Exception.class, () -> node.cidCheck(leaf));
    }

    @Test public void blockRefusesTheCidUntilUnblock() throws Exception {
        Node node = Nodes.open();
        String cid = node.addFile(file(DATA));
        node.block(cid);
        assertThrows(Exception.class, () -> node.getReader(cid));
        node.unblock(cid);
        assertEquals(DATA.length, node.getReader(cid).getSize());
    }

    @Test public void cidCheckPassesForAStoredBlockOnly() throws Exception {
        Node node = Nodes.open();
        node.cidCheck(node.createEmptyDir());
        String elsewhere = Nodes.open().addFile(file(new byte[] {1}));
        assertThrows(Exception.class, () -> node.cidCheck(elsewhere));
        assertThrows(Exception.class, () -> node.cidCheck("not-a-cid"));
    }
}
