/*
 * Drives AppDetailsImgsPrenterImpl against the ServerRig test server. It checks that one detail
 * request for app "101" reaches the view callback with the app's name and screenshot URLs. The
 * URLs must point at the rig server's own base URL.
 */
package com.tornelio.aota.mvp.presentimpl;

import com.tornelio.aota.ServerRig;
import com.tornelio.aota.mvp.bean.AppDetail;
import com.tornelio.aota.mvp.view.AppDetailsViewCallBack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppDetailsImgsPrenterImplTest {
    @Rule
    public ServerRig rig = new ServerRig();

    /** The detail call goes to the server the setting names and brings the screenshot URLs. */
    @Test
    public void detailsComeWithTheirScreenshots() throws Exception {
        // The callback may arrive on another thread, so the result goes through an AtomicReference
        // that the waiting thread polls.
        final AtomicReference<AppDetail> shown = new AtomicReference<>();
        AppDetailsImgsPrenterImpl presenter = new AppDetailsImgsPrenterImpl();
        // Only showDetailsImgs records anything. A loading or error callback leaves shown null,
        // and the wait below never succeeds.
        presenter.attachView(new AppDetailsViewCallBack() {
            public void showDetailsImgs(AppDetail appDetail) {
                shown.set(appDetail);
            }
            public void showLoading(String content) {
            }
            public void dismissLoading() {
            }
            public void showError(int errorInt) {
            }
        });
        presenter.getImgs("101", "en");
        ServerRig.waitFor(() -> shown.get() != null);
        assertEquals("Notes", shown.get().getName());
        // Index 1 is the second screenshot. Its URL must be built on the rig server's base.
        assertEquals(rig.server.baseUrl() + "images/notes-2.png", shown.get().getScreenshot()[1]);
    }
}
