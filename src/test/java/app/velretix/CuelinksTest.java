/*
 * Checks how Cuelinks reads its static configuration from manifest meta-data under Robolectric.
 * Each test writes a Bundle into the shadow package info, calls initialize, then reads the getters
 * or expects an exception. Cuelinks keeps this state in static fields, which outlive a single test
 * in the same JVM, so the Before hook clears them by reflection before every test.
 */
package app.velretix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CuelinksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetStaticState() throws Exception {
        // isInitialized is reset to false and the other two fields to null. Without this, a
        // channel id set by one test would leak into the next.
        for (String name : new String[] {"mChannelId", "mApplicationContext", "isInitialized"}) {
            Field field = Cuelinks.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("isInitialized") ? false : null);
        }
    }

    private void manifest(Bundle metaData) {
        // Replaces the meta-data Bundle that the package manager returns for this app's own
        // package, which is where Cuelinks finds the manifest's meta-data.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    /**
     * A null channelId leaves the key absent, to test the missing case. A null subIds still stores
     * the key, with a null value.
     */
    private static Bundle metaData(Integer channelId, String subIds) {
        Bundle metaData = new Bundle();
        if (channelId != null) metaData.putInt("app.velretix.channelId", channelId);
        metaData.putString("app.velretix.subId", subIds);
        metaData.putString("app.velretix.internalUrl", "https://shop.test");
        return metaData;
    }

    @Test
    public void readsManifestValues() {
        manifest(metaData(42, "a , b,c"));
        Cuelinks.initialize(app.getApplicationContext());

        assertEquals("42", Cuelinks.getChannelId());
        // "a , b,c" is expected to split on commas with the spaces around each part trimmed.
        assertArrayEquals(new String[] {"a", "b", "c"}, Cuelinks.getSubId());
        assertEquals("https://shop.test", Cuelinks.getInternalUrl());
    }

    @Test
    public void gettersThrowBeforeInitialize() {
        assertThrows(NullPointerException.class, Cuelinks::getChannelId);
        assertThrows(NullPointerException.class, Cuelinks::getSubId);
        assertThrows(NullPointerException.class, Cuelinks::getInternalUrl);
    }

    @Test
    public void failedInitializeThrowsAndCanBeRetried() {
        // Both a null Bundle and a Bundle without the channel key must fail with a message naming
        // that key.
        for (Bundle noChannelId : new Bundle[] {null, metaData(null, "a")}) {
            manifest(noChannelId);
            assertTrue(assertThrows(NullPointerException.class, () -> Cuelinks.initialize(app)).getMessage().contains("app.velretix.channelId"));
        }
        manifest(metaData(1, "1,2,3,4,5,6"));
        // Six sub-ids are expected to be rejected. The valid call after it shows that a failed
        // initialize does not count as done.
        assertThrows(RuntimeException.class, () -> Cuelinks.initialize(app));

        manifest(metaData(7, null));
        Cuelinks.initialize(app);
        assertEquals("7", Cuelinks.getChannelId());
    }

    @Test
    public void secondInitializeIsIgnored() {
        manifest(metaData(1, null));
        Cuelinks.initialize(app);
        // A second initialize with channel 2 must leave channel 1 in place.
        manifest(metaData(2, null));
        Cuelinks.initialize(app);
        assertEquals("1", Cuelinks.getChannelId());
    }

    @Test
    public void packageNotFoundLeavesChannelIdThrowing() {
        // The package manager does not know this package name. initialize must not throw, but the
        // channel id stays unset.
        Cuelinks.initialize(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "no.such.package";
            }
        });
        assertThrows(NullPointerException.class, Cuelinks::getChannelId);
    }
}
