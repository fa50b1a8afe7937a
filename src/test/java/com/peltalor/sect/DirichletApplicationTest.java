/*
 * Checks the application's one-time SDK initialisation. Before each test the init flag and the
 * manager's stored config are cleared, so every test starts from the state before consent. The
 * first test checks the config the init builds, and that a second call leaves the cleared config
 * alone. The second test checks that a call made while no application instance is set does nothing
 * and leaves the flag false, so a later call still initialises.
 */
package com.peltalor.sect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.CustomAdController;

/** The Application that Robolectric creates from the manifest, and the SDK's init. */
@RunWith(RobolectricTestRunner.class)
public class DirichletApplicationTest {

    @Before
    public void consentNotGivenYet() {
        DirichletApplication.sdkInitialized = false;
        TapAdManager.get().tapAdConfig = null;
    }

    @Test
    public void initializeSdkInitialisesOnceWithTheBuiltConfig() {
        assertSame(RuntimeEnvironment.getApplication(), DirichletApplication.instance);

        DirichletApplication.initializeSdk();
        TapAdConfig config = TapAdManager.get().tapAdConfig;
        assertTrue(DirichletApplication.sdkInitialized);
        assertEquals(1103279L, config.mMediaId);
        assertTrue(config.mCustomController instanceof CustomAdController);
        assertSame(RuntimeEnvironment.getApplication(), TapAdManager.get().context);

        // Clearing the config first makes a skipped second call visible: the config stays null
        // only if initializeSdk returned early because the flag was already set.
        TapAdManager.get().tapAdConfig = null;
        DirichletApplication.initializeSdk();
        assertNull("a second call skips", TapAdManager.get().tapAdConfig);
    }

    @Test
    public void callBeforeTheApplicationExistsLeavesALaterCallFree() {
        DirichletApplication app = DirichletApplication.instance;
        DirichletApplication.instance = null;
        DirichletApplication.initializeSdk();
        assertFalse(DirichletApplication.sdkInitialized);
        assertNull(TapAdManager.get().tapAdConfig);

        DirichletApplication.instance = app;
        DirichletApplication.initializeSdk();
        assertTrue(DirichletApplication.sdkInitialized);
    }
}
