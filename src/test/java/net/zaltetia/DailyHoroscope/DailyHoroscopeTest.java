package net.zaltetia.DailyHoroscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import astro.HoroscopeSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DailyHoroscopeTest {

	@Test
	public void tappingASignShowsItsHoroscope() throws Exception {
		DailyHoroscope launcher = Robolectric.buildActivity(DailyHoroscope.class).setup().get();
		GridView grid = (GridView) launcher.findViewById(R.id.gridview);
		assertEquals(12, grid.getCount());
		assertEquals("白羊座", text(grid.getAdapter().getView(0, null, grid).findViewById(R.id.ItemText)));
		assertEquals("双鱼座", text(grid.getAdapter().getView(11, null, grid).findViewById(R.id.ItemText)));

		// performItemClick goes through the listener set in onCreate, so the intent below is the
		// one that listener built.
		shadowOf(grid).performItemClick(4);
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(AstroView.class.getName(), started.getComponent().getClassName());
		assertEquals(4, started.getIntExtra("ASTRO_ID", -1));

		// The server must be listening before setup(), which starts the fetch.
		HoroscopeSite site = new HoroscopeSite();
		AstroView astro;
		try {
			astro = Robolectric.buildActivity(AstroView.class, started).setup().get();
			Dialog progress = ShadowDialog.getShownDialogs().get(0);
			AstroViewTest.waitFor(() -> !progress.isShowing());
		} finally {
			site.stop();
		}
		// The progress dialog is itself an AlertDialog, so the latest alert is at least that one.
		// It must be hidden, meaning no error alert was raised.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The image comes from the drawable numbered like the sign index, here astro_4.
		assertEquals(R.drawable.astro_4, shadowOf(astro.findViewById(R.id.astroImage).getBackground()).getCreatedFromResId());
		assertEquals("狮子座", text(astro.findViewById(R.id.astroName)));
		assertEquals("07/23 - 08/22", text(astro.findViewById(R.id.astroData)));
		assertEquals("表现欲强，容易得到上司的赏识。感情上要多听对方的想法。", text(astro.findViewById(R.id.lotconts)));
		// Each rating is the number of star images in its section followed by 星. A section with no
		// stars gives "0星".
		assertEquals("5星", text(astro.findViewById(R.id.total)));
		assertEquals("3星", text(astro.findViewById(R.id.love)));
		assertEquals("0星", text(astro.findViewById(R.id.work)));
		assertEquals("2星", text(astro.findViewById(R.id.moneyInvestment)));
		// Text sections are shown as sent, without conversion.
		assertEquals("90%", text(astro.findViewById(R.id.health)));
		assertEquals("65%", text(astro.findViewById(R.id.talk)));
		assertEquals("金色", text(astro.findViewById(R.id.luckColor)));
		assertEquals("1", text(astro.findViewById(R.id.luckNumber)));
		assertEquals("白羊座", text(astro.findViewById(R.id.matchConstellation)));
	}

	private static String text(Object view) {
		// Fails with a ClassCastException if the id names a view that is not a TextView.
		return ((TextView) view).getText().toString();
	}
}
