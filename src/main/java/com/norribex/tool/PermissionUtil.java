/*
 * Thin static helpers over the support library for runtime permissions: checking a grant, asking
 * for one, deciding whether to explain, and sending the user to system settings. Requests are
 * asynchronous, so callers get their results through the activity callback and not from these
 * methods. The alert and the GPS check start settings screens but report nothing back about what
 * the user changes there.
 */
package com.norribex.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限
 */
public class PermissionUtil {

	public static boolean selfPermissionGranted(Context context, String permission) {
		// True only for PERMISSION_GRANTED; any other result gives false.
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The result comes back to the activity's onRequestPermissionsResult with requestCode.
	 */
	public static void requestActivityPermission(Activity activity, String[] permissions, int requestCode) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		// ActivityCompat returns true when the user denied the permission before without choosing
		// not to be asked again; it returns false on the first request and after that choice.
		return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
	}

	/**
	 * Tells why the permission is needed; the OK button opens the app's settings page.
	 */
	public static void shouldShowRequestAlert(final Activity activity, int msgRes, int okRes, int cancelRes) {
		// The negative button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(activity).setMessage(msgRes)
				.setPositiveButton(okRes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A package URI built from this app's name opens its own details page,
						// where permissions can be granted by hand.
						activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null)));
					}
				}).setNegativeButton(cancelRes, null).show();
	}

	/**
	 * Whether GPS is on; when it is off, the location settings page is opened.
	 */
	public static boolean isGpsProvider(Activity activity) {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// A missing LocationManager counts as GPS off.
		boolean enabled = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Settings opens without waiting, so the returned value is the state before the user acts
		// there.
		if (!enabled)
			activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		return enabled;
	}
}
