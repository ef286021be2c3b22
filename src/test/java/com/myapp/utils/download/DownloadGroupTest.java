/*
 * Robolectric tests for DownloadGroup, running Downloader instances against a local HttpServer. A
 * group takes downloads under keys, and loadAll starts them all. Its listener then reports on the
 * main looper with progress summed over the group, one all-complete call with the keys, or an
 * error for each failed key. The test records the summed progress in two fields and the final
 * events in a list, then checks the files on disk and how many requests the server saw.
 */
package com.myapp.utils.download;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadGroupTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 30000 random bytes from seed 1, identical on every run, so downloaded files can be compared
     * byte for byte.
     */
    private final byte[] layer = new byte[30000];
    /**
     * Counts the requests the server receives, so a skipped download can be shown to make none.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private final List<String> events = new ArrayList<>();
    private long groupLoaded, groupTotal;

    // Serves 30000 bytes as /layer1.png and the first 20000 of them as /layer2.png; else 404
    @Before
    public void startServer() throws Exception {
        new Random(1).nextBytes(layer);
        // Port 0 lets the system pick a free port; downloader() reads the real one back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            int size = path.equals("/layer1.png") ? 30000 : path.equals("/layer2.png") ? 20000 : 0;
            // A length of -1 sends the 404 with no body; a positive size sends exactly that many
            // bytes.
            exchange.sendResponseHeaders(size > 0 ? 200 : 404, size > 0 ? size : -1);
            if (size > 0) exchange.getResponseBody().write(layer, 0, size);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Downloader downloader(String path, File out) {
        return new Downloader("http://localhost:" + server.getAddress().getPort() + path, out);
    }

    private DownloadGroup group() {
        // Only group progress, all-complete and errors are recorded; the per-download callbacks do
        // nothing.
        return new DownloadGroup().setListener(new DownloadGroup.GroupListener() {
            public void onGroupProgress(DownloadGroup group, long loaded, long total) {
                groupLoaded = loaded;
                groupTotal = total;
            }
            public void onStart(String key, Downloader downloader) {}
            public void onProgress(String key, Downloader downloader, long loaded, long total) {}
            public void onComplete(String key, Downloader downloader) {}
            public void onAllComplete(DownloadGroup group, ArrayList<String> keys) {
                // Downloads may finish in any order, so the keys are sorted to keep the event
                // string stable, as in "all [one, two]".
                keys.sort(null);
                events.add("all " + keys);
            }
            public void onError(String key, Downloader downloader, Throwable error) {
                events.add("error " + key);
            }
        });
    }

    // Runs the main looper, where the downloads report, until an event arrives, then a while more
    private void awaitEvent() throws InterruptedException {
        // Waits at most 10 seconds for the first event.
        long end = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The extra 200 ms and idle give a second, unwanted event time to show up, so the
        // exact-list assertions also catch duplicates.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fetchesTwoFilesWithSummedProgressAndOneCompletion() throws Exception {
        File dir = new File(folder.getRoot(), "wallpapers");
        Downloader first = downloader("/layer1.png", new FileStorage(dir, "layer1.png"));
        Downloader second = downloader("/layer2.png", new FileStorage(dir, "layer2.png"));
        // Both downloads write into the same folder through FileStorage.
        group().addDownloader("one", first).addDownloader("two", second).loadAll();

        awaitEvent();

        assertEquals(List.of("all [one, two]"), events);
        // Group progress is summed over both files: 30000 + 20000 = 50000, for loaded and total
        // alike.
        assertEquals(50000, groupLoaded);
        assertEquals(50000, groupTotal);
        assertTrue(first.isCompleted() && second.isCompleted());
        assertArrayEquals(layer, Files.readAllBytes(first.getOutputFile().toPath()));
        assertArrayEquals(Arrays.copyOf(layer, 20000), Files.readAllBytes(second.getOutputFile().toPath()));
        // Exactly two entries remain in the folder: the finished files, with nothing left over.
        assertEquals(2, dir.list().length);
    }

    @Test
    public void reportsAMissingFileAndKeepsNoPart() throws Exception {
        Downloader missing = downloader("/gone.png", new File(folder.getRoot(), "gone.png"));
        // The server answers 404 for this path.
        group().addDownloader("gone", missing).loadAll();

        awaitEvent();

        assertEquals(List.of("error gone"), events);
        assertFalse(missing.isCompleted());
        // The folder is empty afterwards, so a failed download leaves no partial file behind.
        assertEquals(0, folder.getRoot().list().length);
    }

    @Test
    public void skipsAFileAlreadyThereAndCompletesOnce() throws Exception {
        File stored = folder.newFile("layer1.png");
        // Three bytes already sit at the output path.
        Files.write(stored.toPath(), new byte[]{1, 2, 3});
        Downloader downloader = downloader("/layer1.png", stored);
        group().addDownloader("one", downloader).loadAll();

        awaitEvent();

        assertEquals(List.of("all [one]"), events);
        assertTrue(downloader.isSkipped());
        // No request reaches the server and the three bytes stay, so an existing file counts as
        // done, even though it is far shorter than the 30000 bytes the server would send.
        assertEquals(0, requests.get());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(stored.toPath()));
    }
}
