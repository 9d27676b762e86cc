/*
 * Abstract callback for third-party authorization.
 */
package com.norribex.network;

import java.util.Map;

/**
 * 第三方授权结果监听：result 收到授权信息（nickname、thirdpart_id、thirdpart_token、
 * thirdpart_expired_date，可再放入参数），没有权限时为 null；授权出错时走 returnType
 */
public abstract class SimpleThirdInfoListener {

	public abstract void result(Map<String, String> returnInfos);

	/**
	 * Empty by default, so a subclass that overrides only result ignores authorization errors.
	 */
	public void returnType(ThirdLoginUtil.Enum_ReturnType type) {
	}
}
