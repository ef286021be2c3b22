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
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadGroupTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Map<String, byte[]> files = new HashMap<>();
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private final List<String> events = new ArrayList<>();
    private long groupLoaded, groupTotal;

    @Before
    public void startServer() throws Exception {
        files.put("/layer1.png", bytes(30000, 1));
        files.put("/layer2.png", bytes(50000, 2));
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static byte[] bytes(int size, int seed) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) (i * seed);
        return data;
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    private DownloadGroup group() {
        return new DownloadGroup().setListener(new DownloadGroup.GroupListener() {
            @Override
            public void onGroupProgress(DownloadGroup group, long loaded, long total) {
                groupLoaded = loaded;
                groupTotal = total;
            }

            @Override
            public void onStart(String key, Downloader downloader) {
            }

            @Override
            public void onProgress(String key, Downloader downloader, long loaded, long total) {
            }

            @Override
            public void onComplete(String key, Downloader downloader) {
            }

            @Override
            public void onAllComplete(DownloadGroup group, ArrayList<String> keys) {
                keys.sort(null);
                events.add("all " + keys);
            }

            @Override
            public void onError(String key, Downloader downloader, Throwable error) {
                events.add("error " + key);
            }
        });
    }

    // Runs the main looper, where the downloads report, until an event arrives, then a while more
    private void awaitEvent() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fetchesTwoFilesWithSummedProgressAndOneCompletion() throws Exception {
        File dir = new File(folder.getRoot(), "wallpapers");
        Downloader first = new Downloader(url("/layer1.png"), new FileStorage(dir, "layer1.png"));
        Downloader second = new Downloader(url("/layer2.png"), new FileStorage(dir, "layer2.png"));
        group().addDownloader("one", first).addDownloader("two", second).loadAll();

        awaitEvent();

        assertEquals(Arrays.asList("all [one, two]"), events);
        assertEquals(80000, groupLoaded);
        assertEquals(80000, groupTotal);
        assertTrue(first.isCompleted() && second.isCompleted());
        assertArrayEquals(files.get("/layer1.png"), Files.readAllBytes(first.getOutputFile().toPath()));
        assertArrayEquals(files.get("/layer2.png"), Files.readAllBytes(second.getOutputFile().toPath()));
        assertEquals(2, dir.list().length);
    }

    @Test
    public void reportsAMissingFileAndKeepsNoPart() throws Exception {
        File dir = folder.getRoot();
        Downloader missing = new Downloader(url("/gone.png"), new File(dir, "gone.png"));
        group().addDownloader("gone", missing).loadAll();

        awaitEvent();

        assertEquals(Arrays.asList("error gone"), events);
        assertFalse(missing.isCompleted());
        assertEquals(0, dir.list().length);
    }

    @Test
    public void skipsAFileAlreadyThereAndCompletesOnce() throws Exception {
        File stored = folder.newFile("layer1.png");
        Files.write(stored.toPath(), new byte[]{1, 2, 3});
        Downloader downloader = new Downloader(url("/layer1.png"), stored);
        group().addDownloader("one", downloader).loadAll();

        awaitEvent();

        assertEquals(Arrays.asList("all [one]"), events);
        assertTrue(downloader.isSkipped());
        assertEquals(0, requests.get());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(stored.toPath()));
    }
}
