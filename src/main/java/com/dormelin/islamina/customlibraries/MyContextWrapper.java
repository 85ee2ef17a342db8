/*
 * Returns a context whose resources use a requested language. wrap reads the current locale
 * through the accessor for the running API level. If a non-empty language differs from it, wrap
 * sets both the JVM default and the configuration locale. It then builds a configuration context,
 * or updates resources in place on older versions, and wraps the result.
 */
package com.dormelin.islamina.customlibraries;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class MyContextWrapper extends ContextWrapper {

    // CONSTRUCTOR
    public MyContextWrapper(Context context) {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config) {
        // Returns the first locale in the configuration's list, which has been the primary one
        // since API 24.
        return config.getLocales ( ).get ( 0 );
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setSystemLocale(Configuration config, Locale locale) {
        config.setLocale ( locale );
    }

    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    public static void setSystemLocaleLegacy(Configuration config, Locale locale) {
        config.locale = locale;
    }

    public static ContextWrapper wrap(Context context, String newLocale) {
        // This is the resources' own Configuration object, which the locale setters below change
        // directly.
        Configuration config = context.getResources ( ).getConfiguration ( );
        Locale sysLocale;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = getSystemLocale( config );
        } else {
            sysLocale = getSystemLocaleLegacy ( config );
        }

        // Only the language part is compared. With a system locale of "en", passing "ar" switches
        // the locale, while passing "en" or "" leaves it unchanged.
        if (!newLocale.equals ( "" ) && !sysLocale.getLanguage ( ).equals ( newLocale )) {
            Locale locale = new Locale ( newLocale );
            Locale.setDefault ( locale );
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setSystemLocale ( config, locale );
            } else {
                setSystemLocaleLegacy ( config, locale );
            }
        }

        // createConfigurationContext exists from API 17. Before that, the shared resources are
        // updated in place, which affects every user of this context.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context = context.createConfigurationContext ( config );
        } else {
            context.getResources ( ).updateConfiguration ( config, context.getResources ( ).getDisplayMetrics ( ) );
        }
        return new MyContextWrapper ( context );
    }
}
