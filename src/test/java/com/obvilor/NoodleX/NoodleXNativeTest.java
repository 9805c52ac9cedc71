/*
 * Exercises NoodleXNative's sharing, URL, device, popup, button layout and permission methods
 * against a Robolectric AppActivity. Effects on the platform are read from Robolectric shadows,
 * such as started intents, the latest dialog and requested permissions. Calls back to native code
 * land in ShadowNoodleXBridge.calls, which start clears before each test because the list is
 * static and shared by all tests.
 */
package com.obvilor.NoodleX;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.obvilor.digdeep.AppActivity;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NoodleXNativeTest
{
	private AppActivity activity;

	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		ShadowNoodleXBridge.calls.clear();
	}

	/**
	 * Checks that the next started activity is a chooser wrapping an ACTION_SEND intent of the
	 * given MIME type, and returns the wrapped intent; each call consumes one started activity.
	 */
	private Intent shared(String type)
	{
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals(type, shared.getType());
		return shared;
	}

	@Test
	public void shareText()
	{
		NoodleXNative.shareText("dig deeper");
		assertEquals("dig deeper", shared("text/plain").getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareImageSendsAFileUriWithTheTextIfAny()
	{
		Uri image = Uri.parse("file:///sdcard/shot.png");
		NoodleXNative.shareImageWithText("/sdcard/shot.png", "my score");
		Intent shared = shared("image/png");
		assertEquals(image, shared.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("my score", shared.getStringExtra(Intent.EXTRA_TEXT));

		// A path that already has the file: prefix must give the same Uri as a bare path, and
		// empty text must leave EXTRA_TEXT out entirely.
		NoodleXNative.shareImageWithText("file:///sdcard/shot.png", "");
		shared = shared("image/png");
		assertEquals(image, shared.getParcelableExtra(Intent.EXTRA_STREAM));
		assertFalse(shared.hasExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void openURL()
	{
		NoodleXNative.openURL("https://example.com/game");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/game"), view.getData());
	}

	@Test
	public void deviceFacts()
	{
		assertTrue(NoodleXNative.getPhotosDirectory().endsWith("/Pictures"));
		Locale.setDefault(Locale.GERMANY);
		assertEquals("de", NoodleXNative.getLanguageCode());
	}

	/**
	 * Checks that the latest dialog shows title T, message M and the expected label before
	 * clicking. The main looper must be idled because AlertDialog delivers button clicks through a
	 * posted message, so without it the bridge call would not yet be recorded.
	 */
	private void tap(int which, String label)
	{
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("T", shadowOf(dialog).getTitle());
		assertEquals("M", shadowOf(dialog).getMessage());
		assertEquals(label, dialog.getButton(which).getText());
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Expected numbering: positive is button 1 in every popup, negative is 2 in a two-button popup
	 * but 3 in a three-button one, where neutral is 2.
	 */
	@Test
	public void popupButtonsReportTheirNumbers()
	{
		NoodleXNative.showOneButtonPopup("T", "M", "A");
		tap(BUTTON_POSITIVE, "A");
		NoodleXNative.showTwoButtonPopup("T", "M", "A", "B");
		tap(BUTTON_POSITIVE, "A");
		NoodleXNative.showTwoButtonPopup("T", "M", "A", "B");
		tap(BUTTON_NEGATIVE, "B");
		NoodleXNative.showThreeButtonPopup("T", "M", "A", "B", "C");
		Button positive = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(BUTTON_POSITIVE);
		// The three-button popup's button bar is vertical, so its buttons stack.
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) positive.getParent()).getOrientation());
		tap(BUTTON_POSITIVE, "A");
		NoodleXNative.showThreeButtonPopup("T", "M", "A", "B", "C");
		tap(BUTTON_NEUTRAL, "B");
		NoodleXNative.showThreeButtonPopup("T", "M", "A", "B", "C");
		tap(BUTTON_NEGATIVE, "C");
		assertEquals(Arrays.asList("button1Tapped()", "button1Tapped()", "button2Tapped()",
				"button1Tapped()", "button2Tapped()", "button3Tapped()"), ShadowNoodleXBridge.calls);
	}

	/**
	 * Each button gets a fixed 80 by 40 size, so the bar widths in this test are exact.
	 */
	private Button button(LinearLayout bar)
	{
		Button button = new Button(activity);
		bar.addView(button, new LinearLayout.LayoutParams(80, 40));
		return button;
	}

	private static void layOut(View bar, int width)
	{
		bar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, width, 200);
	}

	@Test
	public void verifyButtonWidthsStacksOnlyAnOverflowingBar()
	{
		LinearLayout fits = new LinearLayout(activity);
		// The check is installed before the second button exists and still judges the finished
		// bar: two 80-pixel buttons need 160 of 300, so the bar stays horizontal.
		NoodleXNative.verifyButtonWidths(button(fits));
		button(fits);
		layOut(fits, 300);
		assertEquals(LinearLayout.HORIZONTAL, fits.getOrientation());

		LinearLayout overflows = new LinearLayout(activity);
		overflows.setPadding(5, 5, 5, 5);
		Button first = button(overflows);
		overflows.addView(new Space(activity));
		overflows.addView(new Space(activity));
		Button second = button(overflows);
		NoodleXNative.verifyButtonWidths(first);
		// Here 160 plus 10 of padding exceeds 100, so the bar must turn vertical, lose its top
		// padding, drop both Space views and stretch the buttons to full width.
		layOut(overflows, 100);
		assertEquals(LinearLayout.VERTICAL, overflows.getOrientation());
		assertEquals(0, overflows.getPaddingTop());
		assertEquals(2, overflows.getChildCount());
		assertEquals(second, overflows.getChildAt(1));
		assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, second.getLayoutParams().width);

		// A null button, and one whose parent is not a LinearLayout, must be accepted without
		// throwing, including at layout.
		NoodleXNative.verifyButtonWidths(null);
		FrameLayout frame = new FrameLayout(activity);
		frame.addView(new Button(activity));
		NoodleXNative.verifyButtonWidths((Button) frame.getChildAt(0));
		layOut(frame, 100);
	}

	@Test
	public void requestPermissionReportsGrantedAtOnce()
	{
		// When the permission is already held, result 0 reaches the bridge synchronously, inside
		// requestPermission.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		NoodleXNative.requestPermission(0);
		assertEquals(Arrays.asList("requestPermissionResult(0, 0)"), ShadowNoodleXBridge.calls);
	}

	@Test
	public void requestPermissionAsksTheSystemAndReportsItsAnswer()
	{
		// Without the permission, nothing is reported until the system answers; permission id 0 is
		// requested as WRITE_EXTERNAL_STORAGE and also serves as the request code.
		NoodleXNative.requestPermission(0);
		assertTrue(ShadowNoodleXBridge.calls.isEmpty());
		assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));

		activity.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_GRANTED});
		activity.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_DENIED});
		// An empty result array counts as denied, and id 7, which has no permission mapped, is
		// answered with 1 at once.
		activity.onRequestPermissionsResult(0, new String[0], new int[0]);
		NoodleXNative.requestPermission(7);
		assertEquals(Arrays.asList("requestPermissionResult(0, 0)", "requestPermissionResult(0, 1)",
				"requestPermissionResult(0, 1)", "requestPermissionResult(7, 1)"), ShadowNoodleXBridge.calls);
	}
}
