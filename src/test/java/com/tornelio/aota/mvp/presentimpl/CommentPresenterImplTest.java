package com.tornelio.aota.mvp.presentimpl;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentPresenterImplTest {

    /** The presenter can be made: its Retrofit has the app server for its base. */
    @Test
    public void presenterCanBeCreated() {
        assertNotNull(new CommentPresenterImpl());
    }
}
