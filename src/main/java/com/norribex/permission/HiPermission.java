/*
 * Checks three fixed permissions and asks for the missing ones in two steps. checkMutiPermission
 * collects the indexes of missing permissions and shows them in a dialog; its button adds a
 * headless RequestFragment that makes the system request. The fragment reports each result with
 * its index and removes itself. It then calls onFinish if all were granted, or offers the app
 * settings page otherwise. Closing the first dialog, or rejecting in the second, calls onClose.
 */
package com.norribex.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.tool.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请应用需要的权限：先用对话框列出还没有的权限，点“下一步”后向系统申请，结果逐个报告给回调。
 * 全部已有时直接 onFinish。
 */
public class HiPermission {
	/** 需要的权限，顺序与 R.array.permissionNames 一致 */
	private static final String[] PERMISSIONS = { Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * Parallel to PERMISSIONS: the same index picks a permission, its icon and its name.
	 */
	private static final int[] ICONS = { R.drawable.permission_ic_camera, R.drawable.permission_ic_location,
			R.drawable.permission_ic_storage };

	private final Activity activity;
	private int animStyle;

	private HiPermission(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param context 必须是 Activity
	 */
	public static HiPermission create(Context context) {
		// Casts without checking, so any other kind of Context throws ClassCastException here.
		return new HiPermission((Activity) context);
	}

	/** 对话框的窗口动画 */
	public HiPermission animStyle(int style) {
		animStyle = style;
		return this;
	}

	public void checkMutiPermission(final PermissionCallback callback) {
		// Holds indexes, not names: with camera granted and the other two missing, it is [1, 2].
		final List<Integer> missing = new ArrayList<Integer>();
		for (int i = 0; i < PERMISSIONS.length; i++) {
			if (!PermissionUtil.selfPermissionGranted(activity, PERMISSIONS[i])) {
				missing.add(i);
			}
		}
		if (missing.isEmpty()) {
			callback.onFinish();
			return;
		}
		final String[] names = activity.getResources().getStringArray(R.array.permissionNames);
		final Dialog dialog = new Dialog(activity, R.style.PermissionDefaultNormalStyle);
		View view = View.inflate(activity, R.layout.dialog_request_permission, null);
		((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.permission_dialog_title);
		((TextView) view.findViewById(R.id.tvDesc)).setText(R.string.permission_dialog_msg);
		((GridView) view.findViewById(R.id.gvPermission)).setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return missing.size();
			}

			@Override
			public Object getItem(int position) {
				return missing.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled row when the grid offers one, and sets the icon and name by
				// the index stored at this position.
				View item = convertView != null ? convertView
						: View.inflate(activity, R.layout.permission_info_item, null);
				((ImageView) item.findViewById(R.id.icon)).setImageResource(ICONS[missing.get(position)]);
				((TextView) item.findViewById(R.id.name)).setText(names[missing.get(position)]);
				return item;
			}
		});
		view.findViewById(R.id.goto_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the cancel listener first means leaving through this button can never
				// report onClose.
				dialog.setOnCancelListener(null);
				dialog.dismiss();
				RequestFragment fragment = new RequestFragment();
				// Passed by plain fields, not fragment arguments, so a fragment rebuilt by the
				// system has them null; onCreate checks for that.
				fragment.missing = missing;
				fragment.callback = callback;
				activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG).commit();
			}
		});
		dialog.setContentView(view);
		// Outside taps do nothing, but the back key still cancels the dialog and so reaches
		// onClose.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				callback.onClose();
			}
		});
		dialog.getWindow().setWindowAnimations(animStyle);
		dialog.show();
	}

	/**
	 * 向系统申请权限并接收结果的无界面 Fragment
	 */
	public static class RequestFragment extends Fragment {
		static final String TAG = "HiPermission";
		private static final int REQUEST_CODE = 0x4850;
		List<Integer> missing;
		PermissionCallback callback;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (missing == null) {
				// 重建后不再有申请的上下文
				getFragmentManager().beginTransaction().remove(this).commit();
				return;
			}
			String[] permissions = new String[missing.size()];
			for (int i = 0; i < permissions.length; i++) {
				permissions[i] = PERMISSIONS[missing.get(i)];
			}
			// Asks only for the missing permissions, in the same order as missing, so result i
			// matches missing.get(i).
			requestPermissions(permissions, REQUEST_CODE);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			if (requestCode != REQUEST_CODE) {
				return;
			}
			// Starts true only when every requested permission got a result; an interrupted
			// request with an empty array therefore counts as not all granted.
			boolean all = grantResults.length == missing.size();
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					callback.onGuarantee(permissions[i], missing.get(i));
				} else {
					all = false;
					callback.onDeny(permissions[i], missing.get(i));
				}
			}
			// The activity and callback are kept in locals before the fragment removes itself, so
			// the dialog and buttons below still have them.
			final Activity activity = getActivity();
			final PermissionCallback cb = callback;
			getFragmentManager().beginTransaction().remove(this).commit();
			if (all) {
				cb.onFinish();
				return;
			}
			// Not cancelable, so the user must pick a button; going to settings reports nothing
			// further, while rejecting calls onClose.
			new AlertDialog.Builder(activity).setMessage(R.string.permission_denied).setCancelable(false)
					.setPositiveButton(R.string.permission_go_to_setting, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
									Uri.fromParts("package", activity.getPackageName(), null)));
						}
					}).setNegativeButton(R.string.permission_reject, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cb.onClose();
						}
					}).show();
		}
	}
}
