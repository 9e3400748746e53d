/*
 * Keeps the running Application in a static field and, on creation, installs a CrashHandler as the
 * process-wide handler for uncaught exceptions.
 */
package com.android.dazhihui;

import android.app.Application;

import com.android.dazhihui.util.CrashHandler;

public class MyApplication extends Application {
    private static MyApplication instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //未捕获异常处理器
        CrashHandler crashHandler = new CrashHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }
}
