package com.Lanlatra.Ghost.in.Pictures.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	// H1
	@Test
	public void startShowsTheThreeButtonsPopping() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();

		for (int id : new int[] { R.id.button_camera, R.id.button_gallery, R.id.button_more_apps }) {
			View button = home.findViewById(id);
			assertEquals(View.VISIBLE, button.getVisibility());
			assertNotNull(button.getAnimation());
		}
		assertNotNull(home.findViewById(R.id.adView));
	}
}
