/*
 * Shadows NoodleXBridge in Robolectric tests, recording each call as text in a static list instead
 * of reaching native code as the real methods do.
 */
package com.obvilor.NoodleX;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native side, which is not rebuilt here: a Robolectric shadow of
 * NoodleXBridge that keeps each call, with its arguments, in order in {@link #calls}.
 */
@Implements(NoodleXBridge.class)
public class ShadowNoodleXBridge
{
	public static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static void button1Tapped() { calls.add("button1Tapped()"); }

	@Implementation
	protected static void button2Tapped() { calls.add("button2Tapped()"); }

	@Implementation
	protected static void button3Tapped() { calls.add("button3Tapped()"); }

	@Implementation
	protected static void requestPermissionResult(int permissionId, int result)
	{
		calls.add("requestPermissionResult(" + permissionId + ", " + result + ")");
	}
}
