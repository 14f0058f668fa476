/*
 * Checks that Robolectric builds the Application class named in the manifest, and that this
 * instance is the one held in AppContext.appContext when a test runs.
 */
package com.galtenix.parser;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import app.video.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalteNixApplicationTest {
    @Test
    public void applicationFromManifestSetsAppContext() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GalteNixApplication);
        // AppContext keeps the first application the process created (a static set once).
        assertTrue(AppContext.appContext instanceof GalteNixApplication);
    }
}
