/*
 * Background thread that simulates progress by posting messages to a Handler: a start message,
 * then a "Progress" value every 100 ms, then one final message whose code is mState. Another
 * thread ends the climb with setFinish(true). It must set mState and errorInfo first, because both
 * are read right after the loop exits.
 */
package com.calvivik.app.mcard.listener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ProgressBarTaskListener extends Thread {
	private final String TAG = "ProgressBarTaskListener";

	private Handler mHanlder;
	private volatile boolean isFinish;
	private volatile String errorInfo;
	private volatile int mState;

	private double progress;
	private double totalLeftFlag;
	private double onceProgress;
	private int totalTime = 8000;
	private int timeout = 20000;
	private int useTime = 0;
	private final int time = 100;

	public ProgressBarTaskListener(Handler mHandler) {
		this.mHanlder = mHandler;
	}

	@Override
	public void run() {
		progress = 0;
		totalLeftFlag = 100;
		onceProgress = 0;
		useTime = 0;
		try {
			Message m;
			mHanlder.sendEmptyMessage(-2);
			while (!this.isFinish) {
				// A 20000 ms timeout with 100 ms ticks allows 200 ticks, which is five halving
				// phases, ending near 96.875.
				if (useTime >= timeout) {
					break;
				}
				// 每走完剩余进度的一半，速度减半
				if (onceProgress >= totalLeftFlag / 2) {
					totalTime = 2 * totalTime;
					onceProgress = 0;
					totalLeftFlag = totalLeftFlag / 2;
				}
				// With totalTime 8000, each tick adds 10000/8000 = 1.25, so progress reaches 50
				// after 40 ticks; ticks then shrink to 0.625 and reach 75 after 40 more.
				double temp = 10000.0 / (totalTime * 1.0);
				onceProgress += temp;
				progress += temp;
				int pro = (int) progress;
				m = new Message();
				m.what = 0x16;
				Bundle md = new Bundle();
				md.putInt("Progress", pro);
				m.setData(md);
				mHanlder.sendMessage(m);
				Log.d(TAG, progress + " pro" + " isFinish:" + this.isFinish);
				useTime += time;
				sleep(time);
			}
			// The remaining gap is filled in five equal steps; floating-point sums may need a
			// sixth step, so pro is capped at 100.
			double averagePro = (100 - progress) / 5.0;
			if (!this.isFinish && useTime >= timeout) {
				this.mState = 0x1b;
			}
			if (this.mState != 0x1b)// 剩余进度分5步补满
			{
				while (progress < 100) {
					progress += averagePro;
					int pro = (int) progress;
					m = new Message();
					m.what = 0x16;
					Bundle md = new Bundle();
					if (pro > 100) {
						pro = 100;
					}
					md.putInt("Progress", pro);
					m.setData(md);
					mHanlder.sendMessage(m);
					Log.d(TAG, progress + " pro");
					sleep(100);
				}
			}
			m = new Message();
			Bundle md = new Bundle();
			md.putString("ErrorInfo", this.errorInfo);
			Log.d(TAG, "ProgressBarTaskListener message:" + errorInfo);

			m.setData(md);
			m.what = this.mState;
			mHanlder.sendMessage(m);
		} catch (Exception ex) {
			// Any failure, including an interrupted sleep, ends with code 0x1b and a fixed error
			// text.
			ex.printStackTrace();
			Message m = new Message();
			Bundle md = new Bundle();
			md.putString("ErrorInfo", "发送失败！");
			m.setData(md);
			m.what = 0x1b;
			mHanlder.sendMessage(m);
		}
	}

	public int getmState() {
		return mState;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
}
