/*
 * Message strings for three sync errors: local version ahead, no current user, failed server
 * request.
 */
package com.calvivik.app.sync;

public class SyncErrorCode {

	//本地SeqNum > 服务器SeqNum
	public static final String SYNC_ERROR = "异常：本地版本大于服务器版本";
	
	//当前用户为空
	public static final String USER_IS_NULL = "当前用户为空";
	
	//服务器请求错误
	public static final String SERVER_ERROR = "服务器请求错误";
}
