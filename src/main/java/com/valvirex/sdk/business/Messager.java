/*
 * Declares how to send a message keyed by an int code, carrying an object and up to two int
 * arguments.
 */
package com.valvirex.sdk.business;

/**
 * Messager 接口
 */
public interface Messager {

	void sendMessage(int what, Object msgObject);

	void sendMessage(int what, int arg1, Object msgObject);

	void sendMessage(int what, int arg1, int arg2, Object msgObject);

}
