/*
 * Keeps the UI language in step with a stored choice. On start it reads the saved language code
 * and applies it as the app's locale, and updateLanguage saves and applies a new one. The static
 * lang field holds the current value that updateConfiguration and getCurrLanguage read.
 */
package com.solvovia.kpi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class KPIApplication extends Application {
    public static String lang;
    private String PREFS_LANG = "PREFS_LANG";

    private SharedPreferences sharedPref;

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        sharedPref = context.getSharedPreferences( PREFS_LANG, Context.MODE_PRIVATE  );
        KPIApplication.lang = sharedPref.getString("CURRENT_LANGUAGE", "en");
        updateConfiguration();
    }

    /**
     * Needs onCreate to have run first, since it uses sharedPref and lang. The comparison ignores
     * case, so switching from "en" to "EN" does nothing.
     */
    public void updateLanguage( String myLang ){
        if( lang.equalsIgnoreCase( myLang ) ) {
            return;
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("CURRENT_LANGUAGE", myLang );
        editor.commit();
        KPIApplication.lang = myLang;
        updateConfiguration();
    }

    private void updateConfiguration() {
        Resources res = getApplicationContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        Configuration conf = res.getConfiguration();
        // Reads lang, so lang must be assigned before this runs; lower-casing turns a stored "DE"
        // into locale "de".
        conf.locale = new Locale( KPIApplication.lang.toLowerCase() );
        res.updateConfiguration(conf, dm);
    }

    public String getCurrLanguage(){
        return KPIApplication.lang;
    }
}
