/*
 * Starts the game activity, hands NoodleXNative and NoodleXMixpanel weak references to it, and
 * passes each permission answer on to NoodleXNative.
 */
package com.obvilor.digdeep;

import android.os.Bundle;

import com.obvilor.NoodleX.NoodleXMixpanel;
import com.obvilor.NoodleX.NoodleXNative;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Weak references let the facades reach the activity without keeping it alive once it is
		// destroyed.
		NoodleXNative.init(new WeakReference<Cocos2dxActivity>(this));
		NoodleXMixpanel.init(new WeakReference<Cocos2dxActivity>(this));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		NoodleXNative.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
