/*
 * Starts StubServer, launches the app under Robolectric with native graphics, and prints a text
 * description of the first screen. It also saves that screen as target/start.png. The JUnit method
 * is only the means of running this.
 */
package com.caldenex.dayima;

import android.app.Activity;

import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The start (see README): not a test, run by name with -Dtest=Start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity screen = App.start();
		System.out.println(App.describe(screen));
		App.savePng(screen, new File("target/start.png"));
		System.out.println("picture: target/start.png");
	}
}
