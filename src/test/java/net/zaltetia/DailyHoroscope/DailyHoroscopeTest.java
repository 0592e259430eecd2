package net.zaltetia.DailyHoroscope;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyHoroscopeTest {

	@Test
	public void tappingASignOpensItsHoroscope() {
		DailyHoroscope launcher = Robolectric.buildActivity(DailyHoroscope.class).setup().get();
		GridView grid = (GridView) launcher.findViewById(R.id.gridview);
		assertEquals(12, grid.getCount());
		TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.ItemText);
		TextView last = (TextView) grid.getAdapter().getView(11, null, grid).findViewById(R.id.ItemText);
		assertEquals("白羊座", first.getText().toString());
		assertEquals("双鱼座", last.getText().toString());

		shadowOf(grid).performItemClick(4);
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(AstroView.class.getName(), started.getComponent().getClassName());
		assertEquals(4, started.getIntExtra("ASTRO_ID", -1));
	}
}
