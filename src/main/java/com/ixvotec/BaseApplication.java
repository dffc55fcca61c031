/*
 * Application subclass whose onCreate only runs the platform default and whose static
 * setInitAfterGdpr hook performs no work.
 */
package com.ixvotec;

import android.app.Application;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static void setInitAfterGdpr(Application application){
    }

}
