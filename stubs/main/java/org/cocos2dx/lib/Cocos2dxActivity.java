package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here: a plain Activity, since
 * nothing more of it is called.
 */
public class Cocos2dxActivity extends Activity
{
}
