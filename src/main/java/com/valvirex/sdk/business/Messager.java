package com.valvirex.sdk.business;

/**
 * Messager 接口
 */
public interface Messager {

	void sendMessage(int what, Object msgObject);

	/**
	 * The last argument is named position but can be any object.
	 */
	void sendMessage(int what, int arg1, Object position);

	void sendMessage(int what, int arg1, int arg2, Object position);

}
