/*
 * Holds only public static final constants shared by the download, upload and sync code: Chinese
 * user messages paired with integer result codes, per-file download and upload state codes, string
 * keys for progress figures, file-type tags, and the addresses, XML namespaces, method names and
 * SOAP action strings of several web services. The class has no methods or mutable state. Int and
 * String constants like these are compile-time constants, so Java copies their values into each
 * caller. A changed value takes effect in a caller only after that caller is recompiled.
 */
package com.calvivik.util.android;

public class DownloaderConstants {

	public static final int NETWORK_STATE_ERROR = -2;

	/**
	 * Tells the user the service could not be reached and to check the network and retry. Each
	 * STR_ message here sits beside an INT_ code of the same suffix, which is how the two are
	 * matched up.
	 */
	public static final String STR_DOWNLOAD_NETWORK_SERVER="无法请求服务，请检查网络后重试！";
	
	public static final int INT_DOWNLOAD_NETWORK_SERVER = 0;
	
	/**
	 * Tells the user that the current setting allows downloading data over Wi-Fi only, and names
	 * the settings page where this can be changed.
	 */
	public static final String STR_DOWNLOAD_NETWORK_ONLYWIFI="当前网络设置仅允许使用wifi下载数据，如需更改，请到设置-数据安全与同步修改";
	
	public static final int INT_DOWNLOAD_NETWORK_ONLYWIFI = 1;
	
	/**
	 * Has the same value, 1, as INT_DOWNLOAD_NETWORK_ONLYWIFI, so the two names compare equal.
	 */
	public static final int DOWNLOAD_NETWORK_ONLYWIFI = 1;
	
	/** Indicate the current download file number*/
	public static final String DOWNLOAD_NEDDDOWN_FILE_NUM="fileNum";
	
	/**
	 * These key names carry file counts, lengths and total sizes. The code that stores a value and
	 * the code that reads it must use the same constant, because a retyped literal that differs by
	 * one letter will not match.
	 */
	public static final String DOWNLOAD_DOWN_FILE_NUM="downFileNum";
	
	public static final String UPLAOD_FILE_DOWNLENTH="uploadFileLenth";
	
	public static final String UPLAOD_FILE_TOTAL="uploadFileTotalSize";
	
	public static final String DOWNLOAD_DOWN_FILE_TOTAL_SIZE="fileTotalSize";
	
	public static final String DOWNLOAD_DOWNLENTH="downloadLenth";
	
	/**
	 * These are short tags, not user-facing text, unlike the STR_ messages.
	 */
	public static final String DOWNLOAD_FINISH_MSG="finish";
	
	public static final String DOWNLOAD_ERROR_MSG="error";
	
	public static final String DOWNLOAD_ERROR_MSG_NUM="error_num";

	public static final String STR_DOWNLOAD_ERROR_NO_RES = "没有需要下载的资源";

	/**
	 * The codes are not in numeric order: this one is 4, and INT_DOWNLOAD_ERROR_NO_RES just below
	 * is 3.
	 */
	public static final int INT_DOWNLOAD_ERROR = 4;
	
	public static final String STR_DOWNLOAD_ERROR = "下载失败";

	public static final int INT_DOWNLOAD_ERROR_NO_RES = 3;

	/**
	 * A complete JSON object with validate set to false, rather than a user message like its
	 * neighbours. Compare it character for character.
	 */
	public static final String STR_DOWNLOAD_HEADER_ERROR = "{\"validate\":false}";

	/**
	 * The verification-code, disk-space, no-connection and unstable-network messages have no INT_
	 * partner.
	 */
	public static final String STR_DOWNLOAD_SOAPHEADER_ERROR = "下载用户验证码失败";

	public static final String STR_SD_SPACE_NOT_ENOUGH_ERROR = "硬盘空间不足";
	
	/** Indicate currently being in a process of downloading */
	public static final String STR_DOWNLOAD_IS_DOWNLOADING = "已经在下载中";

	/**
	 * Together with the codes above and below, the INT_ result codes take every value from 0 to 20
	 * except 2 and 7. Give a new result code a free value so it does not clash.
	 */
	public static final int INT_DOWNLOAD_IS_DOWNLOADING = 14;
	
	public static final String STR_DOWNLOAD_DOWN = "下载完成";

	public static final int INT_DOWNLOAD_DOWN = 9;

	public static final String STR_DOWNLOAD_NOT_UPDATE = "不需要更新";

	public static final int INT_DOWNLOAD_NOT_UPDATE = 8;

	public static final String STR_UPDATE_DATA_FALSE = "更新失败";

	public static final int INT_UPDATE_DATA_FALSE = 10;

	public static final String STR_CHECK_UPDATE_DATA_FALSE = "检查更新失败";

	public static final int INT_CHECK_UPDATE_DATA_FALSE = 11;

	public static final String STR_NOT_NEED_UPDATE_DATA = "已经是最新的数据，不需要更新!";

	public static final int INT_NOT_NEED_UPDATE_DATA = 12;
	
	public static final String STR_SEND_DATA_FALSE = "发送失败";

	public static final int INT_SEND_DATA_FALSE = 13;

	public static final String STR_UPLOAD_LOADING_FILE = "正在上传文件";

	public static final int INT_UPLOAD_LOADING_FILE = 15;

	public static final String STR_UPLOAD_LOADING_DATA = "正在上传数据";

	public static final int INT_UPLOAD_LOADING_DATA = 16;

	public static final String STR_UPLOAD_FILE_FALSE = "上传文件失败";

	public static final int INT_UPLOAD_FILE_FALSE = 17;

	public static final String STR_UPLOAD_DATA_FALSE = "上传数据失败";

	public static final int INT_UPLOAD_DATA_FALSE = 18;

	public static final String STR_UPLOAD_FILE_NOT_EXISTS = "上传文件不存在";

	public static final int INT_UPLOAD_FILE_NOT_EXISTS = 19;

	/** Indicate currently send limit failed */
	public static final String STR_SEND_NUM_LIMIT_FALSE = "达到发送上限次数";

	public static final int INT_SEND_NUM_LIMIT_FALSE = 20;

	public static final String STR_NETWORK_STATE_NO_CONNECTION = "网络当前没有连接";

	/** Indicate the current file being suspended by user */
	public static final int DOWNLOAD_STATE_PAUSE = 23;

	/**
	 * The positive per-file state codes take 21 to 33, with 24 unused. START is -2 and INIT is
	 * -100. None of them equals an INT_ result code, because those all lie between 0 and 20.
	 */
	public static final int DOWNLOAD_STATE_STOP = 25;

	/** Indicate the current file start to download. */
	public static final int DOWNLOAD_STATE_START = -2;

	/** Indicate the current file has download finished successfully. */
	public static final int DOWNLOAD_STATE_DONE = 26;

	/** Indicate the current file is download failed. */
	public static final int DOWNLOAD_STATE_FAILED = 27;
	
	public static final int DOWNLOAD_STATE_NO_NEED_DOWNLOAD = 28;

	/** Indicate the current file is downloading now. */
	public static final int DOWNLOAD_STATE_DOWNLOADING = 22;
	
	public static final int DOWNLOAD_STATE_REDOWNLOAD = 29;

	/** Indicate the current file is waiting for download. */
	public static final int DOWNLOAD_STATE_WAITTING = 21;
	
	/** Indicate the current file is init. */
	public static final int DOWNLOAD_STATE_INIT = -100;
	
	/** Indicate the current file is uploading*/
	public static final int UPLOAD_STATE_FILE_UPLOADING = 30;
	
	/** Indicate the current file to upload database*/
	public static final int UPLOAD_STATE_DATA_UPLOADING = 31;
	
	/** Indicate the current upload is done*/
	public static final int UPLOAD_STATE_DATA_DONE = 32;
	
	/** Indicate the current upload is up limit*/
	public static final int SEND_STATE_UP_LIMIT_FALSE = 33;

	/** Indicate the current network appear error, such as connection timeout */
	public static final String STR_CONNECT_TIMEOUT = "网络连接超时，请重试！";

	/**
	 * Paired with STR_CONNECT_TIMEOUT, the message asking the user to retry after a timeout.
	 */
	public static final int INT_CONNECT_TIMEOUT = 6;

	/**
	 * Plain tag strings, not messages.
	 */
	public static final String STR_COMPANY_INFO = "CompanyInfo";
	public static final String MSG_VALUE ="Message";
	public static final String MSG_CORP_VALUE ="CorpMsg";
	public static final String MSG_EBT_VALUE ="EbtMsg";

	/** Indicate the current socket appear error, such as connection timeout */
	public static final String STR_NETWORK_STATE_ERROR = "网络连接失败，请检查网络连接。";

	/**
	 * Differs from NETWORK_STATE_ERROR (-2) at the top even though the names differ only by the
	 * INT_ prefix, so use the value the receiving code expects.
	 */
	public static final int INT_NETWORK_STATE_ERROR = 5;

	/** return status message */
	public static final String RETURN_STATE_MESSAGE = "ErrorInfo";

	/** Indicate the connect socket state */
	public static final String STR_NETWORK_UNSTABLE = "您的网络不稳定，建议离线操作。";
	
	/** 产品库包名*/
	public static final String STR_FILE_TYPE_PRODUCT_VERSION = "productVersion";
	/**
	 * File-type tags mix case and naming styles, for example RateTableDBUrl and eareabenefit.
	 * Compare them exactly, including case.
	 */
	public static final String STR_FILE_TYPE_RESOURCE_VERSION = "resourceVersion";
	public static final String STR_FILE_TYPE_PRODUCT_DB = "RateTableDBUrl";
	
	public static final String STR_FILE_TYPE_PRODUCT_VOICE="AreaBenefit";
	public static final String STR_FILE_TYPE_PRODUCT_VOICE_DATATYPE="eareabenefit";
	public static final String STR_FILE_TYPE_PRODUCT_VOICE_UMBRELL_DATATYPE="EUmbrellaBenefit";
	public static final String STR_FILE_TYPE_PROPOSAL_BENEFIT_ATTACHMENT_DATATYPE="EBenefitAttachment";
	public static final String STR_FILE_TYPE_PROPOSAL_BENEFIT_ATTACHMENT_ZIP_DB="proposal_benefit_attachment_zip_db";
	public static final String PROPOSAL_JSON="json";
	
	public static final String STR_FILE_TYPE_PRODUCT_PICTURE = "catloguePictureURL";
	public static final String STR_FILE_TYPE_RULE = "ERuleURL";
	public static final String STR_FILE_TYPE_TERM = "policyTermURL";
	public static final String STR_FILE_TYPE_JOSN = "policyJOSN";
	public static final String STR_FILE_TYPE_NODE_LIST = "chapterURL";
	
	public static final String STR_FILE_TYPE_JAR = "JAR";
	
	/** 企业宣传包名*/
	public static final String STR_FILE_TYPE_COMPANY_INTERPRETATION = "interpretation";
	public static final String STR_FILE_TYPE_COMPANY_LOGO = "logo";
	public static final String STR_FILE_TYPE_COMPANY_WIKILOGO = "wikilogo";
	public static final String STR_FILE_TYPE_COMPANY_VIDEO = "companyVid";
	public static final String STR_FILE_TYPE_COMPANY_PICTURE="companyPic";
	/** 经纪人提案包名*/
	public static final String STR_FILE_TYPE_COMPANY_PROPOSAL = "companyProposal";
	
	public static final String STR_FILE_TYPE_THUMBNAIL="thumbnail";//户外缩略图
	
	public static final String STR_FILE_TYPE_CARD_THUMBNAIL="card_thumbnail";//业务员名片头像
	
	public static final String STR_FILE_TYPE_CORPCOMPANY_FOLDER_THUMBNAIL="corp_folder_thumbnail";//企业宣传文件缩略图
	
	public static final String STR_FILE_TYPE_OTHER="other";
	
	/**
	 * Scopes for company downloads are numbered from 1, not 0: 1 means all, 2 means common
	 * resources and 3 means folder resources.
	 */
	public static final int DOWNLOAD_CORP_COMPANY_ALL=1;
	
	public static final int DOWNLOAD_CORP_COMPANY_COM_RES=2;
	
	public static final int DOWNLOAD_CORP_COMPANY_FOLDER_RES=3;
	
	/**
	 * 产品库地址
	 */
	public static final String URL_PRODUCT_UPDATA_WSDL = "http://datv2.service-one.example:9089/GetVersionData.asmx?wsdl";
	/**
	 * The _LOCAL_ variants point at a private network address and port rather than the public
	 * host. In each group that follows, the ACTION string is the XML namespace followed by the
	 * method name.
	 */
	public static final String URL_LOCAL_DATASYNC_WSDL= "http://192.168.88.168:8088/GetVersionData.asmx?wsdl";
	/**
	 * This address is identical to URL_PRODUCT_UPDATA_WSDL, and URL_CUSAPK_WSDL at the end is the
	 * same too, so moving the host means editing all three.
	 */
	public static final String URL_DATASYNC_WSDL = "http://datv2.service-one.example:9089/GetVersionData.asmx?wsdl";
	public static final String URL_PRODUCT_UPDATA_METHOD = "QueryWithLogInfo";
	public static final String URL_DATA_VERSION_METHOD = "GetLatestVersionInfoWithLogInfo";		
	public static final String URL_PRODUCT_UPDATA_XMLNS = "http://res.service-two.example/";
	public static final String URL_DATASYNC_XMLNS = "http://res.service-two.example/";
	public static final String URL_PRODUCT_UPDATA_ACTION = "http://res.service-two.example/QueryWithLogInfo";	
	public static final String URL_DATA_VERSION_ACTION = "http://res.service-two.example/GetLatestVersionInfoWithLogInfo";
	
	/**
	 * 获取服务端文件大小
	 */
	public static final String URL_GETDOWNLOADFILESIZE_METHOD = "GetFileSizeByURL ";
	/**
	 * Shares its namespace with the version and download services.
	 */
	public static final String URL_GETDOWNLOADFILESIZE_XMLNS = "http://res.service-two.example/";
	public static final String URL_GETDOWNLOADFILESIZE_ACTION = "http://res.service-two.example/GetFileSizeByURL";
	
	
	/**
	 * 获取web服务
	 */
	public static final String URL_DOWNLOADWEBSERVICE_RES="http://resv2.service-one.example:9089/UpLoadWebService.asmx";
	/**
	 * The RES and DAT forms reach the same UpLoadWebService path on two hosts. The _WSDL forms add
	 * the ?wsdl query that returns the service description, while the plain forms are the endpoint
	 * itself.
	 */
	public static final String URL_DOWNLOADWEBSERVICE_DAT="http://datv2.service-one.example:9089/UpLoadWebService.asmx";
	public static final String URL_DOWNLOADWEBSERVICE_RES_WSDL = "http://resv2.service-one.example:9089/UpLoadWebService.asmx?wsdl";
	public static final String URL_DOWNLOADWEBSERVICE_DAT_WSDL = "http://datv2.service-one.example:9089/UpLoadWebService.asmx?wsdl";
	public static final String URL_LOCAL_DOWNLOADWEBSERVICE_DAT_WSDL = "http://192.168.88.168:8086/UpLoadWebService.asmx?wsdl";
	public static final String URL_DOWNLOADWEBSERVICE_DAT_XMLNS = "http://res.service-two.example/";
	
	/**
	 * The file and JSON downloads share one namespace but each has its own method and action.
	 */
	public static final String URL_DOWNLOADWEBSERVICE_FILE_METHOD = "DownloadFileByURLWithLogInfo";
	public static final String URL_DOWNLOADWEBSERVICE_FILE_XMLNS = "http://res.service-two.example/";
	public static final String URL_DOWNLOADWEBSERVICE_FILE_ACTION = "http://res.service-two.example/DownloadFileByURLWithLogInfo";
	
	public static final String URL_DOWNLOADWEBSERVICE_JSON_METHOD = "DownloadJsonByIdWithLogInfo";
	public static final String URL_DOWNLOADWEBSERVICE_JSON_XMLNS = "http://res.service-two.example/";
	public static final String URL_DOWNLOADWEBSERVICE_JSON_ACTION = "http://res.service-two.example/DownloadJsonByIdWithLogInfo";
	
	/**
	 * 公司资料库地址
	 */
	public static final String URL_COMPANYBASICDATA_UPDATA_METHOD = "BrandBaseInfoQueryWithLogInfo";
	/**
	 * The action is the namespace followed by BrandBaseInfoQueryWithLogInfo.
	 */
	public static final String URL_COMPANYBASICDATA_UPDATA_XMLNS = "http://res.service-two.example/";
	public static final String URL_COMPANYBASICDATA_UPDATA_ACTION = "http://res.service-two.example/BrandBaseInfoQueryWithLogInfo";
	
	/**
	 * 企业通用文件下载
	 */
	public static final String URL_CORPCOMPANY_MESSAGE_WSDL="http://cam.service-one.example/WebService/CAMServices.asmx?wsdl";
	/**
	 * This service's namespace host differs from the res namespace used above. The DATASYNC form
	 * appends the method name to the .asmx address as a path segment.
	 */
	public static final String URL_CORPCOMPANY_MESSAGE_DATASYNC="http://cam.service-one.example/WebService/CAMServices.asmx/GetMessage";
	public static final String URL_CORPCOMPANY_MESSAGE_XMLNS="http://www.service-two.example/";
	public static final String URL_CORPCOMPANY_MESSAGE_METHOD="GetMessage";
	public static final String URL_CORPCOMPANY_MESSAGE_ACTION="http://www.service-two.example/GetMessage";
	
	/**
	 * 身份验证地址
	 */
	public static final String URL_USER_KEY_URL = "http://uacserver.service-two.example:8086/UACService.asmx?wsdl";
	/**
	 * GetUserKey and the partner method GetEUserKey share one WSDL address and one namespace.
	 */
	public static final String URL_USER_KEY_METHOD = "GetUserKey";
	public static final String URL_USER_KEY_METHOD_FOR_PARTNER = "GetEUserKey";
	public static final String URL_USER_KEY_XMLNS = "http://www.uac.vendor-ns.example/";
	public static final String URL_USER_KEY_ACTION = "http://www.uac.vendor-ns.example/GetUserKey";
	
	/**
	 * CAS地址
	 */
	public static final String URL_CAS_WSDL = "http://ws.service-one.example:8085/CASServer.asmx?wsdl";
	/**
	 * CAS, PMS and YiBaoNet all name their method RequestDeviceServiceWithLogInfo. CAS and
	 * YiBaoNet also share the same namespace and action, so only the WSDL address tells them
	 * apart.
	 */
	public static final String URL_CAS_LOCAL_WSDL = "http://192.168.88.168:89/CASServer.asmx?wsdl";
	public static final String URL_CAS_METHOD = "RequestDeviceServiceWithLogInfo ";
	public static final String URL_CAS_XMLNS = "http://vendor-ns.example/";
	public static final String URL_CAS_ACTION = "http://vendor-ns.example/RequestDeviceServiceWithLogInfo";
	/**
	 * PMS 地址
	 */
	public static final String URL_PMS_WSDL = "http://datv2.service-one.example:9089/PMSServer.asmx?wsdl";
	public static final String URL_PMS_METHOD = "RequestDeviceServiceWithLogInfo";
	public static final String URL_PMS_XMLNS = "http://pms.service-two.example/";
	public static final String URL_PMS_ACTION = "http://pms.service-two.example/RequestDeviceServiceWithLogInfo";
	
	/**
	 * 上传卡片头像
	 */
	public static final String URL_CARD_UPLOAD_FILE_REQUEST_LOCAL_URL="http://192.168.88.201:87/Ashx/SetBCardFromDevice.ashx";
	/**
	 * These are .ashx handler addresses rather than SOAP services, so no namespace or action goes
	 * with them.
	 */
	public static final String URL_CARD_UPLOAD_FILE_REQUEST_URL="http://cas.service-one.example/Ashx/SetBCardFromDevice.ashx";
	
	
	
	/**
	 * 网络获取数据
	 */
	public static final String URL_YIBAONET_WSDL = "http://ws.service-two.example:8087/YiBaoNetServer.asmx?wsdl";
	public static final String URL_YIBAONET_LOCAL_WSDL = "http://192.168.88.168:91/YiBaoNetServer.asmx?wsdl";
	public static final String URL_YIBAONET_METHOD = "RequestDeviceServiceWithLogInfo";
	public static final String URL_YIBAONET_XMLNS = "http://vendor-ns.example/";
	public static final String URL_YIBAONET_ACTION = "http://vendor-ns.example/RequestDeviceServiceWithLogInfo";
	
	/**
	 * 用户行为日志
	 */
	public static final String URL_USER_LOG_WSDL = "http://log.service-one.example/WebService/LogWebServices.asmx?wsdl";
	/**
	 * One WSDL address serves the three log methods, and each ACTION is the namespace followed by
	 * its method name.
	 */
	public static final String URL_USER_LOG_ADD_CONFIG_METHOD = "AddPadConfigLog";
	public static final String URL_USER_LOG_UPLOAD_CONFIG_METHOD = "UpdatePadConfigLog";
	public static final String URL_USER_LOG_ADD_LOG_METHOD = "AddPadLogs";
	public static final String URL_USER_LOG_XMLNS = "http://www.service-one.example/";
	public static final String URL_USER_LOG_ADD_CONFIG_ACTION = "http://www.service-one.example/AddPadConfigLog";
	public static final String URL_USER_LOG_UPLOAD_CONFIG_ACTION = "http://www.service-one.example/UpdatePadConfigLog";
	public static final String URL_USER_LOG_ADD_LOG_ACTION = "http://www.service-one.example/AddPadLogs";
	
	public static final String AES_RESOURCE_ENCRYPT_KEY_4_WS = "<AES_KEY_4_WS>";
	public static final String AES_RESOURCE_ENCRYPT_KEY_4_DB = "<AES_KEY_4_DB>";
	
	/**
	 * 定制版
	 */
	public static final String URL_CUSAPK_WSDL = "http://datv2.service-one.example:9089/GetVersionData.asmx?wsdl";
	/**
	 * Uses the same WSDL address as the product version query but a separate method.
	 */
	public static final String URL_CUSAPK_METHOD = "CustomApkVersionInfoQuery";		
	public static final String URL_CUSAPK_XMLNS = "http://res.service-two.example/";	
	public static final String URL_CUSAPK_ACTION = "http://res.service-two.example/CustomApkVersionInfoQuery";	
	
}
