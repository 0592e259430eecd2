package net.zaltetia.DailyHoroscope;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AstroViewTest {

	@Test
	public void numberOfStrCountsEachRatingImage() {
		assertEquals(2, AstroView.numberOfStr("<img a<img b", "<img"));
		assertEquals(1, AstroView.numberOfStr("a<img", "<img"));
		assertEquals(0, AstroView.numberOfStr("<p>no stars</p>", "<img"));
	}
}
