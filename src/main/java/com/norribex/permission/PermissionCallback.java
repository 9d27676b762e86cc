/*
 * Callback for a permission request's outcome, overall and per permission with an int position.
 */
package com.norribex.permission;

/**
 * 权限申请的结果
 */
public interface PermissionCallback {
	/** 用户关闭了申请（未授予全部权限） */
	void onClose();

	/** 全部权限已授予 */
	void onFinish();

	void onDeny(String permission, int position);

	void onGuarantee(String permission, int position);
}
