package net.zaltetia.DailyHoroscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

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
		assertEquals(2, AstroView.numberOfStr("<img a<img b", "<img"));
		assertEquals(1, AstroView.numberOfStr("a<img", "<img"));
		assertEquals(0, AstroView.numberOfStr("<p>no stars</p>", "<img"));
	}

	@Test
	public void aFailedFetchDismissesTheProgressAndShowsTheError() {
		AstroView astro = Robolectric.buildActivity(AstroView.class, new Intent().putExtra("ASTRO_ID", 2)).setup().get();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertFalse(progress.isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(astro.getString(R.string.get_result), shadowOf(alert).getTitle().toString());
		assertEquals(astro.getString(R.string.error), shadowOf(alert).getMessage().toString());
	}
}
