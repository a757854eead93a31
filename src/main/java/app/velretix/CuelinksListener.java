/*
 * Callback through which a URL is opened with a given context.
 */
package app.velretix;

import android.content.Context;

public interface CuelinksListener {
    void openUrl(String url, Context context);
}
