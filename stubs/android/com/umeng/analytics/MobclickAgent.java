// A plain stand-in for the Umeng analytics SDK, which cannot be had: events go nowhere, and the
// online parameters come from /umeng_online.properties on the classpath (empty when absent).
package com.umeng.analytics;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class MobclickAgent {

    /**
     * Umeng records the event for its analytics; this stub drops it.
     */
    public static void onEvent(Context context, String eventId, String label) {
    }

    /** The online parameter's value, or "" when it is not set. */
    public static String getConfigParams(Context context, String key) {
        Properties params = new Properties();
        try (InputStream in = MobclickAgent.class.getResourceAsStream("/umeng_online.properties")) {
            if (in != null) {
                params.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            return "";
        }
        return params.getProperty(key, "");
    }
}
