package com.valvador.zeliocore.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Keeps the app's configuration on a screen after a configuration change: text is laid out at
 * font scale 1, whatever the system setting.
 */
public final class ConfigurationHelper {

    private ConfigurationHelper() {
    }

    public static void applyConfiguration(Activity activity) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1f) {
            configuration.fontScale = 1f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
