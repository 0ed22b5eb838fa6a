package com.jalrovex.sandeep.Mindtreeambalacity;

import android.app.Application;

/**
 * The application object every screen casts getApplicationContext() to. It holds the school web
 * service's base URL, which ends in "/" so that "Classes.asmx/..." can be appended.
 */
public class AppController extends Application {

    public String get_WebserviceUrl() {
        return getString(R.string.webservice_url);
    }
}
