/*
 * Checks the recommended-apps data source against the stub server: the list comes back with two
 * entries, and the first entry's icon URL downloads into the image cache as a PNG file.
 */
package com.caldenex.dayima.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.caldenex.android.util.CacheFileBase;
import com.caldenex.dayima.cache.CacheImage;
import com.caldenex.dayima.testutil.StubServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetMoreAppDatasourceTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Every test needs the stub server answering before the data source makes its request.
		StubServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void listOfOtherAppsComesFromServer() {
		GetMoreAppDatasource apps = new GetMoreAppDatasource(context, context.getPackageName());

		// The fetch runs on the calling thread and returns true once the list has been read.
		assertTrue(apps.getAppListFromServer());
		assertEquals(2, apps.getCount());
		assertEquals("宝宝成长记", apps.getName(0));
		assertEquals("com.caldenex.baby", apps.getID(0));
	}

	@Test
	public void appIconIsDownloadedIntoTheCache() throws Exception {
		GetMoreAppDatasource apps = new GetMoreAppDatasource(context, context.getPackageName());
		apps.getAppListFromServer();
		// A one-element array lets the anonymous listener hand the downloaded path back to the
		// test.
		final String[] path = new String[1];
		CacheImage cache = new CacheImage(context, apps.getIconUrl(0));
		cache.setOnDownloadCompleteListener(new CacheFileBase.OnDownloadCompleteListener() {
			public void onDownloadComplete(CacheFileBase manager, Object result) {
				path[0] = (String) result;
			}
		});

		// Asking for the path starts the download; the listener receives the local file path as
		// its result.
		cache.getFilePath();

		assertTrue(StubServer.idleUntil(() -> path[0] != null));
		byte[] png = Files.readAllBytes(new File(path[0]).toPath());
		// Bytes 1 to 3 of a PNG file's signature are the ASCII letters PNG, so this confirms an
		// image was saved.
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
	}
}
