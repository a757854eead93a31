/*
 * Shows an app's setup from start to end. Meta-data with a channel id, two sub-ids and an internal
 * URL goes into the shadow package info, Cuelinks is initialized from the application context, and
 * the three values are printed.
 */
package app.velretix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An app's use of the library, its manifest's meta-data given through Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putInt("app.velretix.channelId", 12345);
        metaData.putString("app.velretix.subId", "home, deals");
        metaData.putString("app.velretix.internalUrl", "https://shop.test");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        Cuelinks.initialize(app.getApplicationContext());

        System.out.println("channelId " + Cuelinks.getChannelId() + ", subId " + Arrays.toString(Cuelinks.getSubId())
                + ", internalUrl " + Cuelinks.getInternalUrl());
    }
}
