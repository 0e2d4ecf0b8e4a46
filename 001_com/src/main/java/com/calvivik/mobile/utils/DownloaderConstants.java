/*
 * Holds the fixed values that the download, upload and sync code shares: web service groups,
 * resource-type keys, user-facing status texts paired with integer codes, handler bundle keys, and
 * download and upload state numbers. Each web service is described by a namespace, a WSDL address,
 * a SOAP action and a method name. In each group the action equals the namespace followed by the
 * method name; most groups build it by concatenation and a few write it out in full. The class
 * holds only compile-time constants, so nothing here depends on call order or shared state.
 */
package com.calvivik.mobile.utils;

public class DownloaderConstants {

	/**
	 * The action in this group is built from this namespace, so editing the namespace also changes
	 * the action that is sent.
	 */
	public static final String URL_PRODUCT_UPDATA_XMLNS = "http://res.mobile-svc.example/";
	/**
	 * The product-update, custom-APK and data-version groups all use this same WSDL string, so
	 * they are operations of one service, and moving that service means editing each copy.
	 */
	public static final String URL_PRODUCT_UPDATA_WSDL = "http://datv2.data-svc.example:9089/GetVersionData.asmx?wsdl";
	/**
	 * The namespace ends in a slash, so appending QueryWithLogInfo gives a well-formed action;
	 * removing that slash would run the two parts together.
	 */
	public static final String URL_PRODUCT_UPDATA_ACTION = URL_PRODUCT_UPDATA_XMLNS + "QueryWithLogInfo";
	public static final String URL_PRODUCT_UPDATA_METHOD = "QueryWithLogInfo";

	public static final String URL_CUSAPK_XMLNS = "http://res.mobile-svc.example/";
	public static final String URL_CUSAPK_WSDL = "http://datv2.data-svc.example:9089/GetVersionData.asmx?wsdl";
	public static final String URL_CUSAPK_ACTION = URL_CUSAPK_XMLNS + "CustomApkVersionInfoQuery";
	public static final String URL_CUSAPK_METHOD = "CustomApkVersionInfoQuery";

	public static final String URL_DATASYNC_XMLNS = "http://res.mobile-svc.example/";
	public static final String URL_DATASYNC_WSDL = "http://datv2.data-svc.example:9089/GetVersionData.asmx?wsdl";
	/**
	 * This LOCAL variant uses the same service path on a different host and port; nothing in this
	 * class chooses between the local and normal forms.
	 */
	public static final String URL_LOCAL_DATASYNC_WSDL = "http://192.168.88.168:8088/GetVersionData.asmx?wsdl";
	public static final String URL_DATA_VERSION_ACTION = URL_DATASYNC_XMLNS + "GetLatestVersionInfoWithLogInfo";
	public static final String URL_DATA_VERSION_METHOD = "GetLatestVersionInfoWithLogInfo";

	public static final String URL_YIBAONET_XMLNS = "http://partner-svc.example/";
	/**
	 * The local and normal NetServer addresses differ in host and port but share the same path.
	 */
	public static final String URL_YIBAONET_LOCAL_WSDL = "http://192.168.88.168:91/NetServer.asmx?wsdl";
	public static final String URL_YIBAONET_WSDL = "http://ws.mobile-svc.example:8087/NetServer.asmx?wsdl";
	/**
	 * YIBAONET and CAS use the same namespace and method, so their action strings are identical
	 * and only the WSDL address tells them apart. PMS uses the same method name under its own
	 * namespace.
	 */
	public static final String URL_YIBAONET_ACTION = URL_YIBAONET_XMLNS + "RequestDeviceServiceWithLogInfo";
	public static final String URL_YIBAONET_METHOD = "RequestDeviceServiceWithLogInfo";

	public static final String URL_PMS_XMLNS = "http://pms.mobile-svc.example/";
	public static final String URL_PMS_WSDL = "http://datv2.data-svc.example:9089/PMSServer.asmx?wsdl";
	public static final String URL_PMS_ACTION = URL_PMS_XMLNS + "RequestDeviceServiceWithLogInfo";
	public static final String URL_PMS_METHOD = "RequestDeviceServiceWithLogInfo";

	public static final String URL_CAS_LOCAL_WSDL = "http://192.168.88.168:89/CASServer.asmx?wsdl";
	public static final String URL_CAS_XMLNS = "http://partner-svc.example/";
	public static final String URL_CAS_WSDL = "http://ws.data-svc.example:8085/CASServer.asmx?wsdl";
	public static final String URL_CAS_ACTION = URL_CAS_XMLNS + "RequestDeviceServiceWithLogInfo";
	public static final String URL_CAS_METHOD = "RequestDeviceServiceWithLogInfo ";

	public static final String URL_USER_KEY_XMLNS = "http://www.auth-svc.example/";
	/**
	 * This group names its address with a _URL suffix instead of _WSDL, but like the others it
	 * holds a ?wsdl address.
	 */
	public static final String URL_USER_KEY_URL = "http://uacserver.mobile-svc.example:8086/UACService.asmx?wsdl";
	public static final String URL_USER_KEY_ACTION = URL_USER_KEY_XMLNS + "GetUserKey";
	public static final String URL_USER_KEY_METHOD = "GetUserKey";

	public static final String URL_CORPCOMPANY_MESSAGE_XMLNS = "http://www.mobile-svc.example/";
	public static final String URL_CORPCOMPANY_MESSAGE_WSDL = "http://cam.data-svc.example/WebService/CAMServices.asmx?wsdl";
	/**
	 * This is the asmx path followed by the operation name, which is the plain HTTP form of the
	 * same GetMessage operation that the WSDL above describes.
	 */
	public static final String URL_CORPCOMPANY_MESSAGE_DATASYNC = "http://cam.data-svc.example/WebService/CAMServices.asmx/GetMessage";
	/**
	 * The brand base info group shares the resource namespace but declares no WSDL of its own.
	 */
	public static final String URL_COMPANYBASICDATA_UPDATA_XMLNS = "http://res.mobile-svc.example/";
	public static final String URL_COMPANYBASICDATA_UPDATA_ACTION = URL_COMPANYBASICDATA_UPDATA_XMLNS + "BrandBaseInfoQueryWithLogInfo";
	public static final String URL_COMPANYBASICDATA_UPDATA_METHOD = "BrandBaseInfoQueryWithLogInfo";

	/**
	 * This action is written out in full rather than built from URL_CORPCOMPANY_MESSAGE_XMLNS, so
	 * it must be kept equal to that namespace plus GetMessage by hand.
	 */
	public static final String URL_CORPCOMPANY_MESSAGE_ACTION = "http://www.mobile-svc.example/GetMessage";
	public static final String URL_CORPCOMPANY_MESSAGE_METHOD = "GetMessage";

	public static final String URL_DOWNLOADWEBSERVICE_DAT_XMLNS = "http://res.mobile-svc.example/";
	/**
	 * The DAT service comes in two forms, the bare asmx address and its ?wsdl form, and the RES
	 * pair below mirrors this on another host.
	 */
	public static final String URL_DOWNLOADWEBSERVICE_DAT = "http://datv2.data-svc.example:9089/UpLoadWebService.asmx";
	public static final String URL_DOWNLOADWEBSERVICE_DAT_WSDL = "http://datv2.data-svc.example:9089/UpLoadWebService.asmx?wsdl";
	public static final String URL_LOCAL_DOWNLOADWEBSERVICE_DAT_WSDL = "http://192.168.88.168:8086/UpLoadWebService.asmx?wsdl";

	public static final String URL_DOWNLOADWEBSERVICE_RES = "http://resv2.data-svc.example:9089/UpLoadWebService.asmx";
	public static final String URL_DOWNLOADWEBSERVICE_RES_WSDL = "http://resv2.data-svc.example:9089/UpLoadWebService.asmx?wsdl";

	public static final String URL_DOWNLOADWEBSERVICE_JSON_XMLNS = "http://res.mobile-svc.example/";

	public static final String URL_DOWNLOADWEBSERVICE_FILE_XMLNS = "http://res.mobile-svc.example/";

	/**
	 * The JSON and FILE actions each equal the resource namespace plus their method name. Because
	 * they are literals, editing the JSON or FILE namespace above leaves them unchanged.
	 */
	public static final String URL_DOWNLOADWEBSERVICE_JSON_ACTION = "http://res.mobile-svc.example/DownloadJsonByIdWithLogInfo";
	public static final String URL_DOWNLOADWEBSERVICE_JSON_METHOD = "DownloadJsonByIdWithLogInfo";

	public static final String URL_DOWNLOADWEBSERVICE_FILE_ACTION = "http://res.mobile-svc.example/DownloadFileByURLWithLogInfo";
	public static final String URL_DOWNLOADWEBSERVICE_FILE_METHOD = "DownloadFileByURLWithLogInfo";

	public static final String URL_GETDOWNLOADFILESIZE_XMLNS = "http://res.mobile-svc.example/";

	/**
	 * This is also a literal action, matching URL_GETDOWNLOADFILESIZE_XMLNS plus GetFileSizeByURL
	 * only as long as both are kept in step by hand.
	 */
	public static final String URL_GETDOWNLOADFILESIZE_ACTION = "http://res.mobile-svc.example/GetFileSizeByURL";
	public static final String URL_GETDOWNLOADFILESIZE_METHOD = "GetFileSizeByURL ";
	/**
	 * The resource-type keys are case-sensitive strings that label the kind of file being fetched.
	 */
	public static final String STR_FILE_TYPE_CARD_THUMBNAIL = "card_thumbnail";
	public static final String STR_FILE_TYPE_THUMBNAIL = "thumbnail";

	public static final String STR_FILE_TYPE_OTHER = "other";
	/**
	 * 资源类型:JAR包
	 */
	public static final String STR_FILE_TYPE_JAR = "JAR";
	/**
	 * 资源版本号
	 */
	public static final String STR_FILE_TYPE_RESOURCE_VERSION = "resourceVersion";
	/**
	 * 产品DB的URL
	 */
	public static final String STR_FILE_TYPE_PRODUCT_DB = "RateTableDBUrl";
	/**
	 * 产品版本号
	 */
	public static final String STR_FILE_TYPE_PRODUCT_VERSION = "productVersion";

	/**
	 * 资源类型:保单条款
	 */
	public static final String STR_FILE_TYPE_TERM = "policyTermURL";
	/**
	 * 资源类型：保单条款JSON格式
	 */
	public static final String STR_FILE_TYPE_JOSN = "policyJOSN";
	/**
	 * 资源类型：保单规则
	 */
	public static final String STR_FILE_TYPE_RULE = "ERuleURL";
	/**
	 * 资源类型:节点列表
	 */
	public static final String STR_FILE_TYPE_NODE_LIST = "chapterURL";
	/**
	 * 资源类型:目录图
	 */
	public static final String STR_FILE_TYPE_PRODUCT_PICTURE = "catloguePictureURL";
	/**
	 * 资源类型：利益规格关系表
	 */
	public static final String STR_FILE_TYPE_PRODUCT_VOICE_DATATYPE = "eareabenefit";
	/**
	 * This is the umbrella counterpart of the eareabenefit key, and it uses a different
	 * capitalisation from that key.
	 */
	public static final String STR_FILE_TYPE_PRODUCT_VOICE_UMBRELL_DATATYPE = "EUmbrellaBenefit";
	/**
	 * 新的利益规则关系表
	 */
	public static final String STR_FILE_TYPE_PROPOSAL_BENEFIT_ATTACHMENT_DATATYPE = "EBenefitAttachment";
	/**
	 * 资源类型：利益关系表
	 */
	public static final String STR_FILE_TYPE_PRODUCT_VOICE = "AreaBenefit";
	/**
	 * 资源类型：产品介绍图
	 */
	public static final String STR_FILE_TYPE_COMPANY_PROPOSAL = "companyProposal";
	/**
	 * 资源类型：公司介绍图片
	 */
	public static final String STR_FILE_TYPE_COMPANY_PICTURE = "companyPic";
	/**
	 * 资源类型：公司视频图片
	 */
	public static final String STR_FILE_TYPE_COMPANY_VIDEO = "companyVid";
	/**
	 * 资源类型：企业百科中公司logo
	 */
	public static final String STR_FILE_TYPE_COMPANY_WIKILOGO = "wikilogo";
	/**
	 * 资源类型：企业百科中公司logo
	 */
	public static final String STR_FILE_TYPE_COMPANY_LOGO = "logo";
	/**
	 * 资源类型：companyIntroduction图片 企业百科中公司概况文字下面图片
	 */
	public static final String STR_FILE_TYPE_COMPANY_INTERPRETATION = "interpretation";
	/**
	 * 资源类型：products图片 企业百科中旗下产品右侧图片
	 */
	public static final String STR_FILE_TYPE_CORPCOMPANY_FOLDER_THUMBNAIL = "corp_folder_thumbnail";
	/**
	 * 资源类型：产品、利益文件压缩包类型
	 */
	public static final String STR_FILE_TYPE_PROPOSAL_BENEFIT_ATTACHMENT_ZIP_DB = "proposal_benefit_attachment_zip_db";
	/**
	 * 企业资源下载范围
	 */
	public static final int DOWNLOAD_CORP_COMPANY_ALL = 1;
	/**
	 * The scope values are not ordered by breadth: 1 is all, 3 is folder resources and 2 is
	 * company resources. Test them by equality, not by range.
	 */
	public static final int DOWNLOAD_CORP_COMPANY_FOLDER_RES = 3;
	public static final int DOWNLOAD_CORP_COMPANY_COM_RES = 2;
	/**
	 * 自定义静态常量
	 */
	public static final String STR_DOWNLOAD_ERROR = "下载失败";
	/**
	 * The STR_ texts pair with INT_ codes by suffix, for example STR_DOWNLOAD_IS_DOWNLOADING with
	 * INT_DOWNLOAD_IS_DOWNLOADING (14). The INT_ codes in this class are distinct values from 0 to
	 * 20, with 2 and 7 unused.
	 */
	public static final String STR_DOWNLOAD_IS_DOWNLOADING = "已经在下载中";
	public static final String STR_DOWNLOAD_ERROR_NO_RES = "没有需要下载的资源";
	public static final String STR_DOWNLOAD_DOWN = "下载完成";
	/**
	 * This is a JSON body with validate set to false, kept as text; it has no INT_ partner.
	 */
	public static final String STR_DOWNLOAD_HEADER_ERROR = "{\"validate\":false}";
	/**
	 * The network result codes start at 0, so a zero default in a message field looks the same as
	 * INT_DOWNLOAD_NETWORK_SERVER.
	 */
	public static final int INT_DOWNLOAD_NETWORK_SERVER = 0;
	public static final String STR_DOWNLOAD_NETWORK_SERVER = "无法请求服务，请检查网络后重试！";
	public static final int INT_DOWNLOAD_NETWORK_ONLYWIFI = 1;
	public static final String STR_DOWNLOAD_NETWORK_ONLYWIFI = "当前网络设置仅允许使用wifi下载数据，如需更改，请到设置-数据安全与同步修改";
	/**
	 * Some texts, such as this one, the no-connection text and the disk-space text, have no INT_
	 * code in this class.
	 */
	public static final String STR_DOWNLOAD_SOAPHEADER_ERROR = "下载用户验证码失败";
	public static final int INT_DOWNLOAD_ERROR_NO_RES = 3;
	public static final int INT_DOWNLOAD_ERROR = 4;
	public static final String STR_NETWORK_STATE_ERROR = "网络连接失败，请检查网络连接。";
	public static final String STR_NETWORK_STATE_NO_CONNECTION = "网络当前没有连接";
	public static final int INT_NETWORK_STATE_ERROR = 5;
	public static final String STR_CONNECT_TIMEOUT = "网络连接超时，请重试！";
	public static final int INT_CONNECT_TIMEOUT = 6;
	public static final String STR_SD_SPACE_NOT_ENOUGH_ERROR = "硬盘空间不足";
	/**
	 * The codes are not in declaration order: DOWNLOAD_DOWN is 9 and DOWNLOAD_NOT_UPDATE is 8, so
	 * always refer to them by name.
	 */
	public static final int INT_DOWNLOAD_DOWN = 9;
	public static final int INT_DOWNLOAD_NOT_UPDATE = 8;
	public static final String STR_DOWNLOAD_NOT_UPDATE = "不需要更新";
	public static final String STR_CHECK_UPDATE_DATA_FALSE = "检查更新失败";
	public static final int INT_CHECK_UPDATE_DATA_FALSE = 11;
	public static final String STR_NOT_NEED_UPDATE_DATA = "已经是最新的数据，不需要更新!";
	public static final int INT_NOT_NEED_UPDATE_DATA = 12;
	public static final String STR_UPDATE_DATA_FALSE = "更新失败";
	public static final int INT_UPDATE_DATA_FALSE = 10;
	public static final String STR_NETWORK_UNSTABLE = "您的网络不稳定，建议离线操作。";

	public static final String STR_UPLOAD_LOADING_FILE = "正在上传文件";
	public static final int INT_UPLOAD_LOADING_FILE = 15;
	public static final String STR_UPLOAD_LOADING_DATA = "正在上传数据";
	public static final int INT_UPLOAD_LOADING_DATA = 16;
	public static final int INT_SEND_DATA_FALSE = 13;
	public static final String STR_SEND_DATA_FALSE = "发送失败";
	public static final int INT_UPLOAD_FILE_FALSE = 17;
	public static final String STR_UPLOAD_FILE_FALSE = "上传文件失败";
	public static final int INT_UPLOAD_DATA_FALSE = 18;

	/**
	 * This value (20) is separate from SEND_STATE_UP_LIMIT_FALSE (33) further down, which sits in
	 * the state range instead of the result-code range.
	 */
	public static final int INT_SEND_NUM_LIMIT_FALSE = 20;
	public static final String STR_UPLOAD_DATA_FALSE = "上传数据失败";
	public static final String STR_SEND_NUM_LIMIT_FALSE = "达到发送上限次数";
	public static final int INT_DOWNLOAD_IS_DOWNLOADING = 14;

	public static final int INT_UPLOAD_FILE_NOT_EXISTS = 19;
	public static final String STR_UPLOAD_FILE_NOT_EXISTS = "上传文件不存在";

	/**
	 * handler handler msg 字段
	 */
	public static final String DOWNLOAD_ERROR_MSG = "error";
	/**
	 * These are bundle keys. Readers match on the string value, not on the constant name, so
	 * renaming a constant is harmless but changing its value breaks any reader that still uses the
	 * old string.
	 */
	public static final String DOWNLOAD_FINISH_MSG = "finish";

	public static final String MSG_VALUE = "Message";
	public static final String MSG_CORP_VALUE = "CorpMsg";
	public static final String MSG_EBT_VALUE = "EbtMsg";
	public static final String STR_COMPANY_INFO = "CompanyInfo";

	public static final int SEND_STATE_UP_LIMIT_FALSE = 33;

	public static final String DOWNLOAD_DOWN_FILE_NUM = "downFileNum";
	public static final String DOWNLOAD_NEDDDOWN_FILE_NUM = "fileNum";
	/**
	 * The key values keep their own spelling, such as downloadLenth and uploadFileLenth, and
	 * readers must use these exact strings.
	 */
	public static final String DOWNLOAD_DOWNLENTH = "downloadLenth";
	public static final String UPLAOD_FILE_DOWNLENTH = "uploadFileLenth";
	/**
	 * -2 is also the value of DOWNLOAD_STATE_START, so a single switch over both groups cannot
	 * tell them apart.
	 */
	public static final int NETWORK_STATE_ERROR = -2;
	public static final String DOWNLOAD_ERROR_MSG_NUM = "error_num";
	public static final String DOWNLOAD_DOWN_FILE_TOTAL_SIZE = "fileTotalSize";
	public static final String UPLAOD_FILE_TOTAL = "uploadFileTotalSize";
	/**
	 * 加解密资源密钥
	 */
	public static final String AES_RESOURCE_ENCRYPT_KEY_4_WS = "WS_KEY_PLACEHOLD";
	/**
	 * 加解密资源密钥
	 */
	public static final String AES_RESOURCE_ENCRYPT_KEY_4_DB = "DB_KEY_PLACEHOLD";

	/**
	 * 方案json
	 */
	public static final String PROPOSAL_JSON = "json";

	/**
	 * 返回状态信息头部
	 */
	public static final String RETURN_STATE_MESSAGE = "ErrorInfo";
	/**
	 * 下载状态
	 */
	public static final int DOWNLOAD_STATE_INIT = -100;
	/**
	 * The download states use -100 and -2 for init and start and 21 to 29 for the rest. 24 is
	 * unused, and FAILED (27) comes after DONE (26). These values stay clear of the 0 to 20 result
	 * codes.
	 */
	public static final int DOWNLOAD_STATE_START = -2;
	public static final int DOWNLOAD_STATE_WAITTING = 21;
	public static final int DOWNLOAD_STATE_DOWNLOADING = 22;
	public static final int DOWNLOAD_STATE_PAUSE = 23;
	public static final int DOWNLOAD_STATE_FAILED = 27;
	public static final int DOWNLOAD_STATE_STOP = 25;
	public static final int DOWNLOAD_STATE_DONE = 26;
	public static final int DOWNLOAD_STATE_NO_NEED_DOWNLOAD = 28;
	public static final int DOWNLOAD_STATE_REDOWNLOAD = 29; // 重新下载标记
	/**
	 * 上传状态
	 */
	public static final int UPLOAD_STATE_FILE_UPLOADING = 30;
	/**
	 * The upload states continue at 30 to 32, and 33 is used for the send-limit state, so none of
	 * them equals a download state.
	 */
	public static final int UPLOAD_STATE_DATA_UPLOADING = 31;
	public static final int UPLOAD_STATE_DATA_DONE = 32;

	/**
	 * 下载权限
	 */
	public static final int DOWNLOAD_NETWORK_ONLYWIFI = 1;

	/**
	 * 用户日志上传
	 */
	public static final String URL_USER_LOG_XMLNS = "http://www.data-svc.example/";
	/**
	 * The three log operations share one namespace and one WSDL, and each action is that namespace
	 * plus its method name.
	 */
	public static final String URL_USER_LOG_WSDL = "http://log.data-svc.example/WebService/LogWebServices.asmx?wsdl";
	public static final String URL_USER_LOG_ADD_CONFIG_ACTION = URL_USER_LOG_XMLNS + "AddPadConfigLog";
	public static final String URL_USER_LOG_ADD_CONFIG_METHOD = "AddPadConfigLog";
	public static final String URL_USER_LOG_UPLOAD_CONFIG_ACTION = URL_USER_LOG_XMLNS + "UpdatePadConfigLog";
	public static final String URL_USER_LOG_UPLOAD_CONFIG_METHOD = "UpdatePadConfigLog";
	public static final String URL_USER_LOG_ADD_LOG_ACTION = URL_USER_LOG_XMLNS + "AddPadLogs";
	public static final String URL_USER_LOG_ADD_LOG_METHOD = "AddPadLogs";
	/**
	 * Card upload targets an ashx handler by plain URL instead of a WSDL, with a local-host
	 * variant declared next to it.
	 */
	public static final String URL_CARD_UPLOAD_FILE_REQUEST_URL = "http://cas.data-svc.example/Ashx/SetBCardFromDevice.ashx";
	public static final String URL_CARD_UPLOAD_FILE_REQUEST_LOCAL_URL = "http://192.168.88.201:87/Ashx/SetBCardFromDevice.ashx";

}
