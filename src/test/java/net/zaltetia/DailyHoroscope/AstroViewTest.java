package net.zaltetia.DailyHoroscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AstroViewTest {

	@Test
	public void numberOfStrCountsEachRatingImage() {
		// Every occurrence counts, including one that ends the string, as in "a<img" giving 1. A
		// string with no occurrence gives 0.
		assertEquals(2, AstroView.numberOfStr("<img a<img b", "<img"));
		assertEquals(1, AstroView.numberOfStr("a<img", "<img"));
		assertEquals(0, AstroView.numberOfStr("<p>no stars</p>", "<img"));
	}

	@Test
	public void theProgressShowsWhileThePageLoadsAndAFailedFetchShowsTheError() throws Exception {
		// The site takes the request and never answers until drop closes it, resetting the connection.
		ServerSocket site = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1"));
		// Closing the listening socket resets the connection it accepted but never answered, so
		// the fetch fails instead of hanging.
		Runnable drop = () -> {
			try {
				site.close();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		};
		// The same drop runs after five seconds as a backstop. A second close on an already closed
		// socket has no effect.
		CompletableFuture.delayedExecutor(5, TimeUnit.SECONDS).execute(drop);
		AstroView astro = Robolectric.buildActivity(AstroView.class, new Intent().putExtra("ASTRO_ID", 2)).setup().get();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertTrue(progress.isShowing());
		// The connection is dropped only after the progress dialog has been seen showing. This
		// proves the dialog stays up while the request is pending.
		drop.run();
		// A ProgressDialog is itself an AlertDialog. Requiring the latest alert to differ from it
		// keeps the wait going until the error alert has actually been created.
		waitFor(() -> !progress.isShowing() && ShadowAlertDialog.getLatestAlertDialog() != progress);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		// A failed fetch gets the get_result title and the error message.
		assertEquals(astro.getString(R.string.get_result), shadowOf(alert).getTitle().toString());
		assertEquals(astro.getString(R.string.error), shadowOf(alert).getMessage().toString());
	}

	@Test
	public void aPageWithoutTheSectionsShowsTheError() throws Exception {
		// A changed layout that keeps no section marker, and a page cut short.
		assertTheErrorShowsFor("<div class=\"lotconts\">今日</div><p>改版</p>");
		// The second page stops mid-element, so nothing after the summary can be found.
		assertTheErrorShowsFor("<div class=\"lotconts\">今日");
	}

	private static void assertTheErrorShowsFor(String page) throws Exception {
		HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		site.createContext("/", exchange -> {
			// The page is sent in GB2312, the encoding the fetched pages use.
			byte[] body = page.getBytes("GB2312");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		site.start();
		AstroView astro;
		try {
			// This helper runs twice in one test. Counting the dialogs first finds this activity's
			// progress dialog at the next index.
			int shown = ShadowDialog.getShownDialogs().size();
			astro = Robolectric.buildActivity(AstroView.class, new Intent().putExtra("ASTRO_ID", 0)).setup().get();
			Dialog progress = ShadowDialog.getShownDialogs().get(shown);
			waitFor(() -> !progress.isShowing() && ShadowAlertDialog.getLatestAlertDialog() != progress);
		} finally {
			// The server is stopped even when setup throws, freeing port 80 for the next call.
			site.stop(0);
		}
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(astro.getString(R.string.error), shadowOf(alert).getMessage().toString());
	}

	/** Runs on the UI thread what the fetch hands it, until done holds or ten seconds pass. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of 10 ms, about ten seconds. On timeout it returns quietly and the
		// following asserts fail.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// idle() runs the tasks the fetch has posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
