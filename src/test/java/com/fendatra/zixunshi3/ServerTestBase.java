package com.fendatra.zixunshi3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

/** Starts the stand-in server where para.ip points, with a fresh store for each test. */
public abstract class ServerTestBase {

	protected PausedExecutorService executor;

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		StandInServer.reset();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	/** Runs every AsyncTask (and those their onPostExecute starts) to the end. */
	protected void runTasks() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
