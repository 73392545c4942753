package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RootDetectionHelperTest {

    @Test
    public void hostPassesAndAnInstalledRootPackageIsReported() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(RootDetectionHelper.isDeviceRooted(context));
        assertEquals("", RootDetectionHelper.getDetectedThreats(context));

        PackageInfo magisk = new PackageInfo();
        magisk.packageName = "com.topjohnwu.magisk";
        shadowOf(context.getPackageManager()).installPackage(magisk);

        assertTrue(RootDetectionHelper.isDeviceRooted(context));
        assertTrue(RootDetectionHelper.getDetectedThreats(context).startsWith("Root"));
    }
}
