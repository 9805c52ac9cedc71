/*
 * Declares the native callbacks that tell the game which popup button was tapped and how a
 * permission request ended.
 */
package com.obvilor.NoodleX;

/**
 * The way back into the game: the game's native code implements these through JNI.
 */
public class NoodleXBridge
{
	public static native void button1Tapped();
	public static native void button2Tapped();
	public static native void button3Tapped();

	/**
	 * result 0 means granted, 1 denied or unsupported.
	 */
	public static native void requestPermissionResult(int permissionId, int result);
}
