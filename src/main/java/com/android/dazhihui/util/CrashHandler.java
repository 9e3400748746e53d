/*
 * Logs an uncaught exception, appends its time, thread name and stack trace to crash.log, then
 * passes it to the handler captured at construction.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/** Records an uncaught exception in the app's files (crash.log), then hands it on to the handler that was installed before. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public CrashHandler(Context context) {
		this.context = context;
		// This is the default handler at the time of construction, so the CrashHandler must be
		// built before it is installed.
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	public void uncaughtException(Thread thread, Throwable error) {
		Log.e("CrashHandler", "uncaught in " + thread.getName(), error);
		try {
			// Append mode keeps the earlier crashes in the file.
			PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
			out.println(System.currentTimeMillis() + " " + thread.getName());
			error.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			// A write failure is only logged, so the previous handler still gets the exception.
			Log.e("CrashHandler", "crash.log not written", e);
		}
		if (previous != null)
			previous.uncaughtException(thread, error);
	}
}
