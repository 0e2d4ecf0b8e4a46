package com.calvivik.app.sync;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;

/**
 * The OSS client that stores the customers' attachments (SyncNetUtil puts and gets them under
 * cusotmerAtta/&lt;user id&gt;/ in bucketName). Created once, with the application context.
 */
public class OssUtil {
	public static final String endpoint = "http://storage.example:8087";
	public static final String bucketName = "ebt-customer";
	private static final String accessKeyId = "ACCESS_KEY_ID";
	private static final String accessKeySecret = "ACCESS_KEY_SECRET";

	public static OSSClient ossService;
	private static OssUtil instance;

	private OssUtil(Context context) {
		ClientConfiguration conf = new ClientConfiguration();
		// the bucket is the first segment of the path, not a sub-domain of the endpoint
		conf.setPathStyleAccessEnable(true);
		ossService = new OSSClient(context, endpoint,
				new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret), conf);
	}

	public static synchronized OssUtil getInstance(Context context) {
		if (instance == null) {
			instance = new OssUtil(context.getApplicationContext());
		}
		return instance;
	}
}
