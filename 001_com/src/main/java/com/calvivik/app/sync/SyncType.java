package com.calvivik.app.sync;

public enum SyncType {
	SyncCustomerAll, // 同步客户全部数据
	HTTP_REQUEST, // http请求数据
	Db_Execute, // 数据库操作
	Db_Query_Diff, // 比较数据库改变
	Handle_DownLoad_Data, // 下载数据
	Handle_Local_Data, // 处理本地数据
    Attachment_Upload,
    Attachment_Download
}
