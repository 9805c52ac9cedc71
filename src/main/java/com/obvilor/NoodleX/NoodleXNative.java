/*
 * Gives the game native Android services: share sheets, opening URLs, the device language, the app
 * version, the public pictures directory, alert dialogs and the storage-write permission. Every
 * member is static, and most of them launch work from the activity that init stores, so init must
 * be called first. Dialog button taps and permission outcomes are not returned. They are reported
 * later through NoodleXBridge callbacks. A permission request that needs the user finishes when
 * the activity forwards its result to onRequestPermissionsResult.
 */
package com.obvilor.NoodleX;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NoodleXNative
{
	/**
	 * Set by init. Every intent and dialog is started from the activity this refers to.
	 */
	private static WeakReference<Cocos2dxActivity> mActivity;
	
	public static void init(WeakReference<Cocos2dxActivity> activity){
		Log.d("NoodleX", "Initializing NoodleXNative...");
		mActivity = activity;
		Log.d("NoodleX", "NoodleXNative initialization complete!");
	}

	public static void shareText(String text)
	{
		Log.d("NoodleX", "Sharing text...");
		
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
		// Wrapping the intent in a chooser makes the system show the app picker each time instead
		// of a remembered default.
		mActivity.get().startActivity(Intent.createChooser(sharingIntent, "Share..."));

		Log.d("NoodleX", "Share intent started.");
	}

	public static void shareImageWithText(String imagePath, String text)
	{
		Log.d("NoodleX", "Sharing image...");
				
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		Uri screenshotUri;
		if (imagePath.startsWith("file://")) {
			screenshotUri = Uri.parse(imagePath);
		} else {
			screenshotUri = Uri.parse("file://" + imagePath);
		}
		sharingIntent.setType("image/png");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		// An empty text adds no text extra, so only the image is shared. The text must not be
		// null, since equals is called on it.
		if (!text.equals("")) {
			sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
		}
		mActivity.get().startActivity(Intent.createChooser(sharingIntent, "Share..."));

		Log.d("NoodleX", "Share intent started.");
	}

	public static String getPhotosDirectory()
	{
		// This is the shared public pictures directory on external storage, not a directory
		// private to the app.
		String photosDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
		Log.d("NoodleX", "External photos directory is " + photosDirectory);
		return photosDirectory;
	}

	public static void openURL(String url)
	{
		Log.d("NoodleX", "Opening URL " + url + "...");
		
		Uri addressUri = Uri.parse(url);
		Intent webIntent = new Intent(Intent.ACTION_VIEW);
		webIntent.setData(addressUri);
		mActivity.get().startActivity(webIntent);
		
		Log.d("NoodleX", "Web intent started.");
	}

	public static String getLanguageCode()
	{
		// Returns only the lowercase ISO language code without a region, so en_US and en_GB both
		// give en.
		String deviceLanguage = Locale.getDefault().getLanguage();
		Log.d("NoodleX", "Device language: " + deviceLanguage);
		return deviceLanguage;
	}

	public static String getVersionNumber()
	{
		// If the package lookup throws, the exception is swallowed and the empty string is
		// returned, so callers get "" instead of an error.
		String versionString = "";
		try{
			PackageInfo packageInfo = mActivity.get().getPackageManager().getPackageInfo(mActivity.get().getPackageName(), 0);
			String versionNumber = packageInfo.versionName;
			Log.d("NoodleX", "Version number: " + versionNumber);
			versionString = versionNumber;
		}
		catch (Exception e)
		{
		}
		return versionString;
	}

	public static void showOneButtonPopup(String t, String m, String b1)
	{
		// The texts are copied into final locals so the anonymous runnable, which runs later on
		// the UI thread, can capture them.
		final String uiTitle = new String(t);
	    final String uiMessage = new String(m);
	    final String uiButton1Text = new String(b1);
	    // Dialogs must be built on the UI thread. The Thread object serves only as a Runnable
	    // here: runOnUiThread calls its run, and no new thread is started.
	    mActivity.get().runOnUiThread(new Thread(new Runnable() {
            public void run() {
				new AlertDialog.Builder(mActivity.get(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
			    .setTitle(uiTitle)
			    .setMessage(uiMessage)
			    .setPositiveButton(uiButton1Text, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) { 
			        	// Reports which button was tapped to the native side. AlertDialog buttons
			        	// also dismiss the dialog on their own.
			        	NoodleXBridge.button1Tapped();
			        }
			     })
			     .show();
            }
        }));
	}
	
	public static void showTwoButtonPopup(String t, String m, String b1, String b2)
	{
		final String uiTitle = new String(t);
	    final String uiMessage = new String(m);
	    final String uiButton1Text = new String(b1);
	    final String uiButton2Text = new String(b2);
	    mActivity.get().runOnUiThread(new Thread(new Runnable() {
            public void run() {
				new AlertDialog.Builder(mActivity.get(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
				    .setTitle(uiTitle)
				    .setMessage(uiMessage)
				    .setPositiveButton(uiButton1Text, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				            NoodleXBridge.button1Tapped();
				        }
				     })
				     .setNegativeButton(uiButton2Text, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				            NoodleXBridge.button2Tapped();
				        }
				     })
				     .show();
            }
        }));
	}
	
	public static void showThreeButtonPopup(String t, String m, String b1, String b2, String b3)
	{
		final String uiTitle = new String(t);
	    final String uiMessage = new String(m);
	    final String uiButton1Text = new String(b1);
	    final String uiButton2Text = new String(b2);
	    final String uiButton3Text = new String(b3);
	    mActivity.get().runOnUiThread(new Thread(new Runnable() {
            public void run() {
				// create() is used instead of show() so the show listener can be attached before
				// the dialog appears.
				final AlertDialog dialog = new AlertDialog.Builder(mActivity.get(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
				    .setTitle(uiTitle)
				    .setMessage(uiMessage)
				    .setPositiveButton(uiButton1Text, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				            NoodleXBridge.button1Tapped();
				        }
				     })
				     .setNeutralButton(uiButton2Text, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				            NoodleXBridge.button2Tapped();
				        }
				     })
				     .setNegativeButton(uiButton3Text, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				            NoodleXBridge.button3Tapped();
				        }
				     })
				     .create();
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialogInterface) {
						// Buttons have sizes only after layout, so the width check is hooked in
						// once the dialog shows. One button is enough, because it gives access to
						// the button bar they share.
						verifyButtonWidths(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
					}
				});
					 
				dialog.show();
				
				// Stacks the button bar vertically right after show. If the parent is not a
				// LinearLayout, the cast throws and the default layout is kept.
				try
				{
					Button dialogButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					LinearLayout parentLayout = (LinearLayout)dialogButton.getParent();
					parentLayout.setOrientation(LinearLayout.VERTICAL);  
				}
				catch(Exception e)
				{
					// If we fail here, then we just stick with the default
				}
            }
        }));
	}
	
	/**
	 * Waits for the first layout of the button's parent bar that has a positive width. If the
	 * children together are wider than the bar, it restacks the buttons as full-width, end-aligned
	 * rows. Nothing happens for a null button or a parent that is not a LinearLayout.
	 */
	public static void verifyButtonWidths(Button inputButton)
	{
		if (inputButton != null)
		{
			if (inputButton.getParent() instanceof LinearLayout)
			{
				final LinearLayout linearLayout = (LinearLayout) inputButton.getParent();
				linearLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				    @Override
				    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				        int width = right - left;
				        // Layout passes with zero width are ignored, and the listener stays
				        // registered until a pass with a real width arrives.
				        if (width > 0)
				        {
				        	// Check the widths of all the children
				        	int parentWidth = linearLayout.getWidth();
				            int childrenWidth = 0;
				        	for(int i = 0; i < linearLayout.getChildCount(); i++) {
				        		int childWidth = linearLayout.getChildAt(i).getWidth();
				        		childrenWidth += childWidth;
				        	}
				        	// Example: a 600-pixel bar whose children are 250, 250 and 200 wide
				        	// sums to 700 and is restacked, while children of 200, 200 and 150 sum
				        	// to 550 and are left as they are.
				        	if (childrenWidth > parentWidth)
				        	{
				        		linearLayout.setOrientation(LinearLayout.VERTICAL);
	                        	// Only the top padding is cleared; left, right and bottom keep
	                        	// their values.
	                        	linearLayout.setPadding(linearLayout.getPaddingLeft(), 0, linearLayout.getPaddingRight(), linearLayout.getPaddingBottom());
					            for(int i = 0; i < linearLayout.getChildCount(); i++) {
					                if (linearLayout.getChildAt(i) instanceof Button) {
					                    Button currentButton = (Button)(linearLayout.getChildAt(i));
					                    currentButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
					                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)currentButton.getLayoutParams();
					                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					                    params.gravity = Gravity.END;
					                    currentButton.setLayoutParams(params);
					                }
					                else if (linearLayout.getChildAt(i) instanceof Space) {
					                    // Space spacers are removed. i is decremented because the
					                    // removal shifts the next child into the current index,
					                    // which would otherwise be skipped.
					                    linearLayout.removeViewAt(i);
					                    i--;
					                }
					            }
				            }
				        	// The listener removes itself after the first pass with a width, so
				        	// the check runs once and the layout changes above do not trigger it
				        	// again.
				        	linearLayout.removeOnLayoutChangeListener(this);
				        }
				    }
				});
			}
		}
	}
	
	
	
	/**
	 * Results sent to requestPermissionResult use 0 for granted and 1 for denied or unsupported.
	 * Only id 0, external storage write, is handled.
	 */
	public static void requestPermission(int requestedPermissionInt)
	{
		Log.d("NoodleX", "Requesting a permission...");
		
		switch(requestedPermissionInt)
		{
			case 0:
			{
					// Minimum Marshmallow
					String[] requestedPermission = new String[1];
					requestedPermission[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
					// Before API 23 permissions are granted at install, so success is reported at
					// once.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
					{
						Log.d("NoodleX", "Build.VERSION.SDK_INT < 23 (" + android.os.Build.VERSION.SDK_INT + ") - don't need to request permission at runtime!");
						NoodleXBridge.requestPermissionResult(requestedPermissionInt, 0);
					}
					else
					{
						int permissionCheck = ContextCompat.checkSelfPermission(mActivity.get(), requestedPermission[0]);
						if (permissionCheck == PackageManager.PERMISSION_GRANTED)
						{
							Log.d("NoodleX", "Permission has already been granted!");
							NoodleXBridge.requestPermissionResult(requestedPermissionInt, 0);
						} 
						else
						{
							// The permission id doubles as the request code, so
							// onRequestPermissionsResult can pass it back unchanged as the id.
							ActivityCompat.requestPermissions(mActivity.get(), requestedPermission, requestedPermissionInt);
							// Will continue in onRequestPermissionsResult
							Log.d("NoodleX", "Permission successfully requested!");
						}
					}
				break;
			}
			default:
			{
				Log.d("NoodleX", "Requested permission is not implemented!");
				NoodleXBridge.requestPermissionResult(requestedPermissionInt, 1);
			}
		}
	}
	
	/**
	 * Must be called from the activity's own permission callback. Only the first grant result is
	 * checked, which matches the single permission requested. An empty result array, as when the
	 * request is cancelled, counts as denied.
	 */
	public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		Log.d("NoodleX", "Got back permission request!");
		
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			Log.d("NoodleX", "Permission granted!");
			NoodleXBridge.requestPermissionResult(requestCode, 0);
		}
		else
		{
			Log.d("NoodleX", "Permission denied!");
			NoodleXBridge.requestPermissionResult(requestCode, 1);
		}
	}	
}
