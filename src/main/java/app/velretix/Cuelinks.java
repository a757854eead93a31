/*
 * Holds process-wide settings read once from the app manifest's meta-data: a required channel id,
 * an optional internal URL and up to five comma-separated sub ids. initialize must run before the
 * getters, which throw NullPointerException until a context is stored. All state lives in static
 * fields shared by every caller.
 */
package app.velretix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

public class Cuelinks {
    private final static String CHANNEL_ID_PROPERTY = "app.velretix.channelId";
    private final static String SUB_ID_PROPERTY = "app.velretix.subId";
    private final static String INTERNAL_URL_PROPERTY = "app.velretix.internalUrl";

    private static String mChannelId;
    private static String[] mSubId;
    private static String mInternalUrl;

    private static Context mApplicationContext;

    private static Boolean isInitialized = false;

    private static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }

    public static void initialize(Context applicationContext) {
        // Repeat calls return here, so the first context wins and metadata is never reread.
        if (isInitialized) return;

        notNull(applicationContext, "applicationContext");

        // Stored before loading because loadDefaultsFromMetadata reads it; if loading throws,
        // isInitialized stays false and a later call retries.
        mApplicationContext = applicationContext;

        loadDefaultsFromMetadata();

        isInitialized = true;
    }

    private static void loadDefaultsFromMetadata() {
        ApplicationInfo ai = null;
        try {
            ai = mApplicationContext.getPackageManager().getApplicationInfo(mApplicationContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // Returns with no fields set; initialize still marks itself done, so getChannelId
            // later throws.
            return;
        }

        if (ai == null || ai.metaData == null) {
            throw new NullPointerException("Specify channelId in your AndroidManifest file - " + CHANNEL_ID_PROPERTY);
        }

        Object channelId = ai.metaData.get(CHANNEL_ID_PROPERTY);
        if (channelId != null) {
            Cuelinks.mChannelId = channelId.toString();
        } else {
            throw new NullPointerException("Specify channelId in your AndroidManifest file - " + CHANNEL_ID_PROPERTY);
        }

        Object internalUrl = ai.metaData.get(INTERNAL_URL_PROPERTY);
        if (internalUrl != null) {
            Cuelinks.mInternalUrl = internalUrl.toString();
        }

        Object subIds = ai.metaData.get(SUB_ID_PROPERTY);
        if (subIds != null) {
            // The pattern also trims spaces around commas, so "a , b,c" becomes ["a", "b", "c"].
            Cuelinks.mSubId = subIds.toString().split("\\s*,\\s*");

            // mSubId is already assigned when this throws.
            if (mSubId.length > 5) {
                throw new RuntimeException("Maximum 5 Sub Ids allowed in your AndroidManifest file - " + SUB_ID_PROPERTY + " " + Arrays.toString(mSubId));
            }
        }
    }

    public static String getChannelId() {
        notNull(mApplicationContext, "applicationContext");
        notNull(mChannelId, "channelId");

        return mChannelId;
    }

    public static String getInternalUrl() {
        notNull(mApplicationContext, "applicationContext");

        // Null when the manifest gives no internal URL.
        return mInternalUrl;
    }

    public static String[] getSubId() {
        notNull(mApplicationContext, "applicationContext");

        // Returns the stored array itself, or null when no sub ids were given.
        return mSubId;
    }
}
