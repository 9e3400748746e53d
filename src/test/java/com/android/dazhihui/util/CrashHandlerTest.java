/*
 * Checks that the running application has installed a CrashHandler as the default
 * uncaught-exception handler, and that a CrashHandler writes the exception to crash.log in the
 * files directory and hands the same throwable on to the default handler.
 */
package com.android.dazhihui.util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	@Test
	public void recordsTheExceptionAndHandsItOn() throws Exception {
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue("MyApplication installs it", installed instanceof CrashHandler);
		final Throwable[] handedOn = new Throwable[1];
		try {
			// A recording handler becomes the default first, so the hand-on can be seen in
			// handedOn[0].
			Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn[0] = error);
			Application app = RuntimeEnvironment.getApplication();
			RuntimeException boom = new RuntimeException("boom");
			new CrashHandler(app).uncaughtException(Thread.currentThread(), boom);
			assertSame(boom, handedOn[0]);
			assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath())).contains("boom"));
		} finally {
			// Puts the installed handler back for later tests.
			Thread.setDefaultUncaughtExceptionHandler(installed);
		}
	}
}
