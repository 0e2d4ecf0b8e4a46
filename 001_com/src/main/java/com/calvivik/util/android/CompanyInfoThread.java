/*
 * Fetches one company's data from a SOAP web service on a background thread and reports the
 * outcome to the caller's handler. If ProductDownloader already holds a download list for the
 * company id, it fails at once. Otherwise it sends the id and the local update time, parses the
 * JSON reply into serverCompnayInfo, and passes it to ProductDownloader.getDownloadCompanyRes with
 * a CompanyInfoHandler, which later forwards that object to the caller. Each failure path here
 * posts DOWNLOAD_STATE_FAILED with an "error" text, plus an "error_num" code when the request
 * itself failed.
 */
package com.calvivik.util.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvivik.util.android.EBTException.EBTSoapHeaderException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

class CompanyInfoThread extends Thread {
	CompanyInfoThread(CompanyDataInfo compInfo, Handler handler) {
		this.compInfo = compInfo;
		this.handler = handler;
		this.mHandler = new CompanyInfoHandler(this, handler);
	}

	private final CompanyDataInfo compInfo;
	private final Handler handler;
	private final Handler mHandler;
	/**
	 * Set by run before getDownloadCompanyRes is called, and read by CompanyInfoHandler when a
	 * success message arrives, so it must be assigned first.
	 */
	CompanyDataInfo serverCompnayInfo;

	@Override
	public void run() {
		String result = "";

		// 根据公司id获取正在下载队列
		ArrayList<DownloadController4Company> list = ProductDownloader.companyThreads
				.get(compInfo.companyId);

		// 如果已在下载队列中，返回失败
		if (list != null) {

			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("error", "无法请求服务，请检查网络后重试！");
			msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
			msg.setData(bundle);
			handler.sendMessage(msg);

		} else {
			String serviceUrl = "http://data.vendor.example:9089/GetVersionData.asmx?wsdl";
			String method = "BrandBaseInfoQueryWithLogInfo";

			String nameSpace = "http://res.vendor.example/";
			String soapAction = nameSpace + method;

			Map<String, String> params = new HashMap<String, String>();

			params.put("brandID", compInfo.companyId + "");
			String strUpdateTime = DateUtils
					.dateTime2String(compInfo.LocalCompanyUpdateTime);

			// A null date string is sent as an empty parameter value rather than left out.
			if (strUpdateTime == null) {

				params.put("strUpdateTime", "");
			} else {
				params.put("strUpdateTime", strUpdateTime);
			}
			Log.d(ProductDownloader.TAG, "brandID brandID:" + compInfo.companyId);

			try {
				result = WebServiceRequestHelper.sendRequest(params,
						serviceUrl, soapAction, method, nameSpace);
				Log.d(ProductDownloader.TAG, "downloadCompany result:" + result);

				// 设置本次更新时间为上次更新的时间
				serverCompnayInfo = ProductDownloader.getCompanyDataByJSONData(result);
				// The parsed server object keeps the previous local update time instead of taking
				// a new one.
				serverCompnayInfo.LocalCompanyUpdateTime = compInfo.LocalCompanyUpdateTime;
				ProductDownloader.getDownloadCompanyRes(serverCompnayInfo,
						mHandler);

			} catch (EBTSoapHeaderException e) {
				Log.d(ProductDownloader.TAG, "downloadCompany EBTSoapHeaderException:"
						+ e.toString());

				// 更新缓存key
				ProductDownloader.updateKey();

				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("error", "无法请求服务，请检查网络后重试！");
				bundle.putInt("error_num", DownloaderConstants.INT_DOWNLOAD_NETWORK_SERVER);
				msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
				msg.setData(bundle);
				handler.sendMessage(msg);
			} catch (ConnectTimeoutException e) {
				Log.d(ProductDownloader.TAG, "downloadCompany Exception:" + e.toString());
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("error", "网络连接超时，请重试！");
				bundle.putInt("error_num", DownloaderConstants.INT_CONNECT_TIMEOUT);
				msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
				msg.setData(bundle);
				handler.sendMessage(msg);
			} catch (Exception e) {
				Log.d(ProductDownloader.TAG, "downloadCompany Exception:" + e.toString());
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("error", "无法请求服务，请检查网络后重试！");
				bundle.putInt("error_num", DownloaderConstants.INT_DOWNLOAD_NETWORK_SERVER);
				msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

}
