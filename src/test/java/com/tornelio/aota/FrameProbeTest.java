package com.tornelio.aota;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class FrameProbeTest {
    @Test
    public void probe() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("App Updates", app.getString(R.string.app_name));
        assertEquals(0x7f0a00a7, com.garrobex.widget.alertview.R.style.AlertView_AlertAppearance_Coachmark);
        assertEquals("AlertView.AlertAppearance.Coachmark", app.getResources().getResourceEntryName(0x7f0a00a7));
        Robolectric.buildActivity(AppCompatActivity.class).setup();
    }
}
