package com.jaldafen.patrick.mscompanion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.FrameworkTabHostShadow.class)
public class DataFetchTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void backgroundFetchLoopStoresTheServersDataAndReloads() throws Exception {
        AppTestSupport.startApp();
        assertEquals(0, MainActivity.dataManager.monstersById.size());
        AppTestSupport.runStartedServices();
        assertEquals(16, MainActivity.dataManager.monstersById.size());
    }
}
