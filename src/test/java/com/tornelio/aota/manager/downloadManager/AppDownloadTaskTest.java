/*
 * Tests AppDownloadTask against a local UpdateServer that serves APKs from the stub catalog. Each
 * test fills an AppUpdateInfo through download(), runs the task on the test thread, and then
 * checks the update and cancel status codes and the bytes left in the destination file in the app
 * cache. The server is started before each test and stopped after it, so a handler set with
 * handle() lasts for one test only.
 */
package com.tornelio.aota.manager.downloadManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import com.tornelio.aota.mvp.bean.AppUpdateInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadTaskTest {
    private UpdateServer server;
    private byte[] apk;
    private File dest;

    @Before
    public void start() throws Exception {
        // URLs are always built from server.baseUrl(), so the tests never depend on a fixed port.
        server = new UpdateServer("127.0.0.1", 0, new File("stubs/updateserver/catalog"));
        server.start();
        apk = Files.readAllBytes(new File("stubs/updateserver/catalog/apks/notes-12.apk").toPath());
        dest = new File(RuntimeEnvironment.getApplication().getCacheDir(), "org.sample.notes.apk");
    }

    @After
    public void stop() {
        server.stop();
    }

    private AppUpdateInfo download(String url, long stored) {
        AppUpdateInfo info = new AppUpdateInfo();
        info.appUrl = url;
        info.setName("Notes");
        info.setPackageName("org.sample.notes");
        info.setSize(apk.length);
        info.setDownloadPath(dest.getPath());
        // downloadSize is the count of bytes already on disk, and the resume case sets it to the
        // length of the partial file it wrote.
        info.downloadSize = stored;
        // run() is called directly, so the download has finished when this returns and the status
        // fields can be read at once.
        new AppDownloadTask(info, null).run();
        return info;
    }

    @Test
    public void resumedDownloadAsksFromTheStoredSize() throws Exception {
        // Writes the first half of the APK. For a 1001-byte APK that is 500 bytes, and the task
        // must fetch the remaining 501.
        Files.write(dest.toPath(), Arrays.copyOf(apk, apk.length / 2));
        AppUpdateInfo info = download(server.baseUrl() + "apks/notes-12.apk", apk.length / 2);
        assertEquals(198, info.getUpdateStatus());
        assertArrayEquals(apk, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void okInsteadOfPartialContentPausesWith494() {
        // This handler ignores any requested range and returns the whole file with 200, so the
        // task never receives partial content.
        server.handle("/whole/", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
        });
        AppUpdateInfo info = download(server.baseUrl() + "whole/notes-12.apk", 0);
        assertEquals(193, info.getUpdateStatus());
        assertEquals(494, info.getCancelStatus());
        // The destination is expected to be empty, so nothing from the 200 body was written to it.
        assertEquals(0, dest.length());
    }

    @Test
    public void noDownloadPathPausesWith492() {
        // A File built from an empty path gives the task an empty download path.
        dest = new File("");
        AppUpdateInfo info = download(server.baseUrl() + "apks/notes-12.apk", 0);
        assertEquals(193, info.getUpdateStatus());
        assertEquals(492, info.getCancelStatus());
    }
}
