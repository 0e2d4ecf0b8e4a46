/*
 * Runs the network steps of the sync framework: SOAP web-service calls, and attachment upload and
 * download against an OSS bucket. The private constructor registers the instance with SyncAction
 * as the runner for three SyncType values, naming the method to call for each, so those types have
 * a handler only once getInstance has built the singleton. Static helpers build the single-quoted
 * JSON request strings that SyncService sends through HttpRequest, and read the sequence number
 * back from a query reply. Attachment work uses the OSS client taken from OssUtil and reports its
 * outcome only through the SyncListener passed as the first action input.
 */
package com.calvivik.app.sync;

import android.os.Environment;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.calvivik.ConfigData;
import com.calvivik.app.AppContext;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerAttachment;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.WebServiceRequestHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncNetUtil {
	private static final String TAG = "Sync";
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile SyncNetUtil singleton;
	private static final String BOUNDARY = UUID.randomUUID().toString();
	private static final String PREFIX = "--", LINE_END = "\r\n";
	private static final String CONTENT_TYPE = "multipart/form-data";

    private OSSClient ossService;

	private SyncNetUtil() {
        // The client is read once here, so OssUtil.ossService must already be set when the
        // singleton is first created; a later change in OssUtil is not seen by this instance.
        ossService = OssUtil.ossService;
        // The third argument is the name of the method on this object that handles the given type.
        SyncAction.regRunner(SyncType.HTTP_REQUEST, this, "HttpRequest");
        SyncAction.regRunner(SyncType.Attachment_Upload, this, "uploadAttachment");
        SyncAction.regRunner(SyncType.Attachment_Download, this, "downloadAttachment");
	}

	public static SyncNetUtil getInstance() {
		if (singleton == null) {
			// The lock plus second null check keep the constructor, and so the runner
			// registration, from running twice when threads race.
			synchronized (SyncNetUtil.class) {
				if (singleton == null) {
					singleton = new SyncNetUtil();
				}
			}
		}
		return singleton;
	}

	/**
	 * Handles HTTP_REQUEST: sends the first input as the single strJson parameter of the
	 * web-service method and hands the reply string to action.finished; failures end in
	 * action.failed with a message instead.
	 */
	public void HttpRequest(SyncAction action) {
		Log.d(TAG, action.inputs.toString());
        String url = "http://ws.sync-service.example:8085/CASServer.asmx?wsdl";
		String SOAP_ACTION = "http://ws-namespace.example/RequestDeviceServiceWithLogInfo";
		String methodName = "RequestDeviceServiceWithLogInfo ";
		String nameSpace = "http://ws-namespace.example/";

		Map paramsMap = new HashMap<>();
		// 添加数据
		Object object = action.inputs.get(0);
		// These lines run before the try, so a missing or null first input throws to the caller
		// instead of failing the action; toString lets a String or a JSONObject serve as input.
		String strJson = object.toString();
		paramsMap.put("strJson", "" + strJson);

		try {
			String result = WebServiceRequestHelper.sendRequest(paramsMap, url,
					SOAP_ACTION, methodName, nameSpace);

			Log.i(TAG,"result:"+result);

            // The raw reply is also written to heihei.txt in external storage, replacing it on
            // each call; an error while writing lands in the generic catch and fails the action.
            File file = new File(Environment.getExternalStorageDirectory(),"heihei.txt");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(result.getBytes());
            }

			if (result != null) {
				action.finished(result);
			}

		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			// A connect timeout gets its own message; SOAP header errors and every other exception
			// share the generic failure message.
			action.failed("网络请求超时");
		} catch (EBTSoapHeaderException e) {
			e.printStackTrace();
			action.failed("网络请求失败");
		} catch (Exception e) {
			e.printStackTrace();
			action.failed("网络请求失败");
		}
	}

	

	/**
	 * Pairs keys[i] with values[i]; values needs at least keys.length entries or an
	 * ArrayIndexOutOfBoundsException is thrown. A repeated key keeps the later value, and a pair
	 * that put rejects (for example a non-finite number) is printed and skipped, so the result can
	 * hold fewer keys.
	 */
	public static JSONObject makeJSON(String[] keys, Object[] values){
		JSONObject object = new JSONObject();
		for(int i=0; i<keys.length; i++){
			try {
				object.put(keys[i], values[i]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	public static String makeJSON4Query(int accountID){
		// Single-quoted JSON with the id sent as a string: accountID 42 gives
		// {'ServiceName':'QuerySeqNum','Parameters':[{'Name':'AccountID','Value':'42'}]}.
		String json = "{'ServiceName':'QuerySeqNum','Parameters':" +
				"[{'Name':'AccountID','Value':'"+ accountID +"'}]}";
		return json;
	}

	public static String makeJSON4Down(int seqNum, int accountID){
		// Same shape as the query with a second SeqNum parameter; seqNum 7 and accountID 42 give
		// Values '42' and '7' in that order.
		String json = "{'ServiceName':'DownLoadCustomerData','Parameters':" +
				"[{'Name':'AccountID','Value':'"+ accountID +"'}," +
				"{'Name':'SeqNum','Value':'"+ seqNum +"'}]}";
		return json;
	}

	public static String makeJSON4Up(String value){
		// value is inserted unescaped as the Parameters text, so it must already be a JSON array
		// string such as the one SyncService.getDiffValue builds.
		String json = "{'ServiceName':'UpLoadCustomerData','Parameters':"+ value +"}";
		return json;
	}
	public static String makeJSON4AttachmentQuery(String hashkey){
		String json = "{'ServiceName':'FindResourcesUrlByHashKey','Parameters':" +
				"[{'Name':'HashKey','Value':'"+ hashkey +"'}]}";
		return json;
	}
	
	
	

	// JSON解析
	public static int decodeJSON4Query(String json) {
		// Stays 0 when json is null, not valid JSON, or has no integer SeqNum, so a reply that
		// fails to parse reads as server sequence number 0.
		int seqNum = 0;
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				seqNum = jsonObject.getInt("SeqNum");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return seqNum;
	}

	public void uploadAttachment(SyncAction action) {
		try {
			// Inputs are the listener at index 0 and the attachment at index 1. Only errors raised
			// before the upload is queued reach action.failed; the upload outcome goes to the
			// listener asynchronously.
			SyncAction.SyncListener listener = (SyncAction.SyncListener)action.inputs.get(0);
			EntityCustomerAttachment attachment = (EntityCustomerAttachment)action.inputs.get(1);
			doAttachmentUpload(attachment, listener);
		} catch (Exception e) {
			e.printStackTrace();
			action.failed("附件上传失败");
		}
	}

	public void downloadAttachment(SyncAction action) {
		try {
			// Same input layout as uploadAttachment; the download outcome is reported only to the
			// listener.
			SyncAction.SyncListener listener = (SyncAction.SyncListener)action.inputs.get(0);
			EntityCustomerAttachment attachment = (EntityCustomerAttachment)action.inputs.get(1);

			doOssDownload(attachment, listener);
		} catch (Exception e) {
			e.printStackTrace();
			action.failed("附件下载失败");
		}
	}

	private void doAttachmentUpload(EntityCustomerAttachment attach, SyncAction.SyncListener listener) {

        String hash = attach.HashKey;
        // objectKey holds the local file path and is passed as the upload source; fileDIR is the
        // remote object key.
        String objectKey = attach.path;
        String fileName = attach.fileName;
        UserLicenceInfo userInfo= AppContext.getCurrentUser();
        // A null current user throws here, outside this method's try, and is caught in
        // uploadAttachment.
        String key = String.valueOf(userInfo.getIdentity())+"/";
        // Objects are grouped per user: identity 42 and file a.jpg give cusotmerAtta/42/a.jpg, the
        // same key doOssDownload reads.
        String fileDIR ="cusotmerAtta/" +key + fileName;
        PutObjectRequest put = new PutObjectRequest(OssUtil.bucketName, fileDIR, objectKey);
        OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                listener.ifSyncSucceed(true);
                // ServUrl becomes "1" only after the listener has been called, on the SDK callback
                // thread.
                attach.ServUrl = "1";
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The listener is told first; the rest only logs the client-side and service-side
                // causes, either of which may be null.
                listener.ifSyncSucceed(false);
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        };
        try {
            // asyncPutObject returns at once, so this catch covers only errors raised while
            // queuing the request.
            ossService.asyncPutObject(put, callback);
        } catch (Exception e) {
            e.printStackTrace();
            listener.ifSyncSucceed(false);
        }
    }

    /**
     * Compares canonical paths so .. segments and symbolic links are resolved before the prefix
     * test. The added separator keeps a sibling such as /data/att2 from matching base /data/att,
     * and a name like ../x under /data/att resolves to /data/x and fails.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    private void doOssDownload(final EntityCustomerAttachment attach, final SyncAction.SyncListener listener) {
        try {
            String hash = attach.HashKey;
            String fileName = attach.fileName;
            UserLicenceInfo userInfo= AppContext.getCurrentUser();
            String key = String.valueOf(userInfo.getIdentity())+"/";
            // The local target is the attachment folder plus fileName; on success this path is
            // stored in attach.path.
            String fileDIR = ConfigData.EBT_CUSTOMER_ATTACHMENT+"/"+attach.fileName;
            final File file = new File(fileDIR);
            // fileName comes from the attachment record, so it is checked to stay inside the
            // attachment folder before any directory is made or byte written; a name escaping it
            // is reported as failure.
            if (!isInsideFolder(new File(ConfigData.EBT_CUSTOMER_ATTACHMENT + "/"), file)) {
                listener.ifSyncSucceed(false);
                return;
            }

            // The parent covers names with subfolders, e.g. a/b.jpg needs the folder a; the mkdirs
            // result is not checked, so a failure shows up when the FileOutputStream opens.
            File dir = new File(file.getParent());
            if (!dir.exists()){//如果文件夹不存在
                dir.mkdirs();//创建文件夹
            }

            GetObjectRequest get = new GetObjectRequest(OssUtil.bucketName, "cusotmerAtta/" +key + fileName);

            ossService.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 请求异常
                    listener.ifSyncSucceed(false);

                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }
                }

                @Override
                public void onSuccess(GetObjectRequest request, final GetObjectResult result) {
                    // 请求成功

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Write the remote object into the local file
                            InputStream inputStream = result.getObjectContent();
                            byte[] buffer = new byte[2048];
                            int len;
                            // try-with-resources closes both streams on error too; on success the
                            // explicit close calls below run first.
                            try (InputStream in = inputStream;
                                 OutputStream ous = new FileOutputStream(file)) {
                                while ((len = inputStream.read(buffer)) != -1) {
                                    ous.write(buffer, 0, len);
                                }
                                // attach.path changes only after the whole body has been written;
                                // a read or write error leaves it unchanged and reports false.
                                attach.path = fileDIR;
                                ous.close();
                                inputStream.close();
                                listener.ifSyncSucceed(true);
                            } catch (IOException e) {
                                e.printStackTrace();
                                listener.ifSyncSucceed(false);
                            }
                        }
                    }).start();
                }
            });
        } catch (Exception e) {
            // Covers errors before the request is queued, such as a null current user or an
            // IOException from canonical path lookup.
            e.printStackTrace();
            listener.ifSyncSucceed(false);
        }
    }

}
