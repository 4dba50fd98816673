/*
 * Checks two things on the buy-now screen: its buy button starts a view intent for a market search
 * by publisher, and its cancel button finishes the screen.
 */
package com.prideto.boxfoxlite.appFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prideto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyNowActivityTest {

	@Test
	public void buyAsksForTheMarketSearchAndCancelCloses() {
		BuyNowActivity buyNow = Robolectric.buildActivity(BuyNowActivity.class).setup().get();

		buyNow.findViewById(R.id.buynow_buyButton).performClick();
		// Robolectric records the intent from the click without starting anything, and this call
		// returns it.
		Intent market = shadowOf(buyNow).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());
		assertTrue(market.getData().toString().startsWith("market://search?q=pub:"));

		buyNow.findViewById(R.id.buynow_cancelButton).performClick();
		// The cancel click must have called finish on the screen.
		assertTrue(buyNow.isFinishing());
	}
}
