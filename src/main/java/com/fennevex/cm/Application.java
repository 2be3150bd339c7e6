/*
 * Application class that only defers startup to the inherited BaseApplication behaviour.
 */
package com.fennevex.cm;

import base.BaseApplication;

public class Application extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
