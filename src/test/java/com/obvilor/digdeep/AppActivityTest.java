/*
 * Checks that creating AppActivity initialises NoodleXNative, which can then report the app
 * version as 1.0.
 */
package com.obvilor.digdeep;

import static org.junit.Assert.assertEquals;

import com.obvilor.NoodleX.NoodleXNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
	@Test
	public void startInitialisesTheFacades()
	{
		Robolectric.buildActivity(AppActivity.class).setup();
		assertEquals("1.0", NoodleXNative.getVersionNumber());
	}
}
