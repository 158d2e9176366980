/*
 * Runs the download engine against an HttpServer on a free loopback port with two contexts:
 * /file.bin serves the random content from a resume offset, with an optional stall after the first
 * part, and /media/ serves the named files of a two-file plan. The single test takes one file
 * through start, pause, ranged resume, restore from its database record and removal, then
 * downloads the plan through OKDownloadManager and removes it. waitFor polls conditions while
 * draining the main looper, and the listener classes record callbacks in volatile fields that the
 * polling reads.
 */
package com.garlavo.android.download.base.okserver.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.garlavo.android.download.base.okgo.OkGo;
import com.garlavo.android.download.base.okgo.db.DownloadManager;
import com.garlavo.android.download.base.okgo.model.Progress;
import com.garlavo.android.download.base.okserver.OkDownload;
import com.garlavo.android.download.download_base.DownloadCallback;
import com.garlavo.android.download.download_base.DownloadConditions;
import com.garlavo.android.download.download_base.DownloadInfo;
import com.garlavo.android.download.download_base.DownloadStatus;
import com.garlavo.android.download.download_base.SubTaskEntity;
import com.garlavo.android.download.nl_okgo.manager.OKDownloadManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The download engine against a local HTTP server. One test: the engine keeps its database objects
 * once per process, and each Robolectric test has an application (and database folder) of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadTaskTest {

    /**
     * 200 KiB is 204800 bytes; the pause point of 64 KiB is 65536 bytes, leaving 139264 for the
     * resumed request.
     */
    private static final int SIZE = 200 * 1024;
    private static final int FIRST_PART = 64 * 1024;

    private final byte[] content = new byte[SIZE];
    /**
     * Holds the Range header of every /file.bin request in order, null when a request had none;
     * the server thread writes it and the test reads it, hence the locking on the list.
     */
    private final List<String> ranges = new ArrayList<>();
    /** The files of a download plan, by name. */
    private final Map<String, byte[]> plan = new LinkedHashMap<>();
    /** When set, the server sends FIRST_PART bytes and then waits for it before sending the rest. */
    private volatile CountDownLatch hold;
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws IOException {
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(content);
        // Port 0 lets the system choose a free port, read back below to build the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            synchronized (ranges) {
                ranges.add(range);
            }
            // Expects the open-ended form "bytes=N-": stripping "bytes=" and the trailing dash
            // from "bytes=65536-" leaves 65536.
            int from = range == null ? 0 : Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            // A resumed request gets 206 with a Content-Range such as "bytes 65536-204799/204800";
            // a fresh one gets 200 and the whole file.
            if (from > 0) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (SIZE - 1) + "/" + SIZE);
            }
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, SIZE - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Read once, so clearing hold mid-response does not change how this response is
                // sent; the stall applies only to requests starting at zero.
                CountDownLatch latch = hold;
                if (latch != null && from == 0) {
                    out.write(content, 0, FIRST_PART);
                    // Flushed so the client receives the first part and can be paused while the
                    // server waits.
                    out.flush();
                    latch.await(10, TimeUnit.SECONDS);
                    out.write(content, FIRST_PART, SIZE - FIRST_PART);
                } else {
                    out.write(content, from, SIZE - from);
                }
            } catch (IOException | InterruptedException e) {
                // the client went away (paused)
            }
        });
        // A minimal HLS playlist naming the one segment, whose bytes are the first 96 KiB of
        // content.
        plan.put("index.m3u8", "#EXTM3U\n#EXTINF:6.0,\nseg0.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
        plan.put("seg0.ts", Arrays.copyOf(content, 96 * 1024));
        server.createContext("/media/", exchange -> {
            byte[] body = plan.get(exchange.getRequestURI().getPath().substring("/media/".length()));
            // Unknown names get 404, and a length of -1 tells HttpServer there is no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin";

        Application app = RuntimeEnvironment.getApplication();
        OkGo.getInstance().init(app);
        // Single-file tasks save under "download" in the application's files folder.
        OkDownload.getInstance().setFolder(new File(app.getFilesDir(), "download").getAbsolutePath());
    }

    @After
    public void tearDown() {
        // Clears every task OkDownload still holds before the server goes; stop(0) closes it
        // without waiting for open exchanges.
        OkDownload.getInstance().removeAll(true);
        server.stop(0);
    }

    /**
     * One file's life: it starts, is paused part way (the database keeps the bytes so far), resumes
     * with a Range request for the rest, is restored from the database after being dropped from
     * memory, and is removed with its file and record.
     */
    @Test
    public void fileAndPlanDownloads() throws IOException {
        // Set before start, so the first request stalls after FIRST_PART bytes and the pause lands
        // at a known size.
        hold = new CountDownLatch(1);
        Events events = new Events();
        DownloadTask task = OkDownload.request("file-1", OkGo.get(url)).fileName("file-1.bin").save();
        task.register(events);
        task.start();
        waitFor(() -> task.progress.currentSize >= FIRST_PART);
        // The pause comes while the server is still held and the latch is released only after it,
        // so the remaining write meets a client that is gone, the case the handler's catch covers.
        task.pause();
        hold.countDown();
        waitFor(() -> events.paused);

        assertTrue(events.started);
        Progress paused = stored("file-1");
        assertEquals(Progress.PAUSE, paused.status);
        // Exactly FIRST_PART, because the server sent nothing more before the pause.
        assertEquals(FIRST_PART, paused.currentSize);

        // No stall for the resume, whose request starts at the stored offset.
        hold = null;
        task.start();
        waitFor(() -> events.finished != null);

        File file = events.finished;
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        synchronized (ranges) {
            // Two requests: the first without Range, the second asking from 65536 onward, so the
            // resume did not fetch the stored part again.
            assertEquals(2, ranges.size());
            assertNull(ranges.get(0));
            assertEquals("bytes=" + FIRST_PART + "-", ranges.get(1));
        }
        Progress finished = stored("file-1");
        assertEquals(Progress.FINISH, finished.status);
        assertEquals(SIZE, finished.totalSize);
        assertEquals(SIZE, finished.currentSize);
        assertEquals(file.getAbsolutePath(), finished.filePath);

        // dropped from memory, the task comes back from its record
        task.remove(false, false);
        assertNull(OkDownload.getInstance().getTask("file-1"));
        // The record survived remove(false, false), which only took the task out of OkDownload, so
        // restore builds a new task from it that is already finished.
        List<DownloadTask> restored = OkDownload.restore(DownloadManager.getInstance().getAll());
        assertEquals(1, restored.size());
        DownloadTask again = restored.get(0);
        assertNotSame(task, again);
        assertTrue(again.isFinished());
        assertEquals(file.getAbsolutePath(), again.progress.filePath);

        Events removal = new Events();
        again.register(removal);
        // remove(true, true) goes further: the asserts below expect the removed callback, the file
        // deleted and the record gone.
        again.remove(true, true);
        assertTrue(removal.removed);
        assertFalse(file.exists());
        assertNull(stored("file-1"));
        assertNull(OkDownload.getInstance().getTask("file-1"));

        // a plan of several files (a program's playlist and segment), as the app's downloads are
        OKDownloadManager manager = OKDownloadManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offline");
        // Plan files land under offline, in a subfolder per program, as the asserts below read
        // them.
        manager.setup(folder.getAbsolutePath(), 2);
        PlanEvents planEvents = new PlanEvents();
        manager.addGloableListener("test", planEvents);
        Map<String, SubTaskEntity> urls = new LinkedHashMap<>();
        for (String name : plan.keySet()) {
            // Each plan file maps to a SubTaskEntity whose /media/ url comes from the file url by
            // swapping its last path part; the files are expected at offline/program-1/<name>.
            urls.put(name, new SubTaskEntity(url.replace("file.bin", "media/") + name, "/program-1", name, "program-1"));
        }
        manager.addDownloadToQueue(new Conditions("program-1", urls));
        waitFor(() -> planEvents.finished != null);

        assertEquals("program-1", planEvents.finished.getTag());
        for (Map.Entry<String, byte[]> part : plan.entrySet()) {
            assertArrayEquals(part.getValue(), Files.readAllBytes(new File(folder, "program-1/" + part.getKey()).toPath()));
        }
        List<DownloadInfo> listed = manager.getDownloadItems();
        assertEquals(1, listed.size());
        assertEquals("program-1", listed.get(0).getTag());
        assertEquals(DownloadStatus.FINISH.getValue(), listed.get(0).getStatus());
        // The total is the sum of both files: the playlist's byte count plus 98304 for the
        // segment.
        assertEquals(plan.get("index.m3u8").length + plan.get("seg0.ts").length, listed.get(0).getTotalSize());

        manager.remove("program-1", true);
        assertTrue(manager.getDownloadItems().isEmpty());
        for (String name : plan.keySet()) {
            assertFalse(new File(folder, "program-1/" + name).exists());
        }
    }

    private static Progress stored(String tag) {
        // Looks a record up by tag in the download database, null when there is none, as the
        // checks after removal expect.
        return DownloadManager.getInstance().queryOne(Progress.TAG + "=?", new String[]{tag});
    }

    /**
     * Polls every 10 ms for up to ten seconds, draining the main looper each round so callbacks
     * posted to it run, and fails with a timeout error after that.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static class Events extends DownloadListener {
        /**
         * Volatile so waitFor on the test thread sees values set by whichever thread delivers the
         * callback.
         */
        volatile boolean started;
        volatile boolean paused;
        volatile boolean removed;
        volatile File finished;

        Events() {
            super("test");
        }

        @Override
        public void onStart(Progress progress) {
            started = true;
        }

        @Override
        public void onProgress(Progress progress) {
            // A pause is recognised from a progress update whose status is PAUSE.
            if (progress.status == Progress.PAUSE) {
                paused = true;
            }
        }

        @Override
        public void onError(Progress progress) {
            // Turns a reported failure into an AssertionError with the download's exception as its
            // cause.
            throw new AssertionError("download failed", progress.exception);
        }

        @Override
        public void onFinish(File file, Progress progress) {
            finished = file;
        }

        @Override
        public void onRemove(Progress progress) {
            removed = true;
        }
    }

    private static class PlanEvents implements DownloadCallback {
        volatile DownloadInfo finished;
        volatile boolean removed;

        @Override
        public void onStart(DownloadInfo model) {
        }

        @Override
        public void onFinish(DownloadInfo model) {
            finished = model;
        }

        @Override
        public void onError(DownloadInfo model) {
            throw new AssertionError("download failed: " + model.getExpection());
        }

        @Override
        public void onRemove(DownloadInfo model) {
            removed = true;
        }
    }

    private static class Conditions implements DownloadConditions {
        private final String tag;
        private final Map<String, SubTaskEntity> urls;

        Conditions(String tag, Map<String, SubTaskEntity> urls) {
            this.tag = tag;
            this.urls = urls;
        }

        /**
         * Every answer is fixed apart from the tag and the url map, and the tag doubles as the
         * file name.
         */
        @Override public String acquireDownloadType() { return "program"; }
        @Override public String acquireDownloadSubType() { return "video"; }
        @Override public String acquireDownloadUrlSubstitute() { return null; }
        @Override public String acquireDownloadOwner() { return "user"; }
        @Override public String acquireDownloadTag() { return tag; }
        @Override public String acquireDownloadFileName() { return tag; }
        @Override public String acquireDownloadFolder() { return null; }
        @Override public Map<String, SubTaskEntity> acquireDownloadUrl() { return urls; }
        @Override public String acquireDownloadDataSubstitute() { return null; }
        @Override public int acquireDownloadPriority() { return 0; }
        @Override public Serializable acquireDownloadExtra1() { return null; }
        @Override public Serializable acquireDownloadExtra2() { return null; }
        @Override public Serializable acquireDownloadExtra3() { return null; }
    }
}
