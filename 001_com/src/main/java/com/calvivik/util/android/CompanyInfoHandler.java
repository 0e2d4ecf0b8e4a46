/*
 * Relays a company download result to the caller's handler on a fresh Message with the same what.
 * On success it attaches the thread's parsed company data under "CompanyInfo". On failure it
 * forwards the incoming bundle, and it drops any other state.
 */
package com.calvivik.util.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class CompanyInfoHandler extends Handler {
	private final Handler handler;

	CompanyInfoHandler(CompanyInfoThread owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}

	final CompanyInfoThread owner;

	@Override
	public void handleMessage(Message msg) {
		// A new Message is built because the received one belongs to the Looper during dispatch
		// and is recycled afterwards.
		Message temp = new Message();
		temp.what = msg.what;
		// 如果下载成功按照跟服务器数据遍历
		if (msg.what == DownloaderConstants.DOWNLOAD_STATE_DONE) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("CompanyInfo", owner.serverCompnayInfo);
			temp.setData(bundle);

			handler.sendMessage(temp);

		} else if (msg.what == DownloaderConstants.DOWNLOAD_STATE_FAILED) {
			Bundle bundle = msg.getData();
			temp.setData(bundle);
			handler.sendMessage(temp);
		}
	}
}
