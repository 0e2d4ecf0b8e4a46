/*
 * Offers proposal listing and sharing to bound clients through a binder whose methods delegate to
 * ProposalProvider.
 */
package com.calvivik.app.demoProposal.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

public class ProposalService extends Service {
	private ProposalServiceIBinder proposalServiceIBinder;

	@Override
	public void onCreate() {
		super.onCreate();
		// The binder is created once per service instance, so every onBind returns the same
		// object.
		this.proposalServiceIBinder = new ProposalServiceIBinder();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return proposalServiceIBinder;
	}

	public class ProposalServiceIBinder extends ProposalAidl.Stub {

		/**
		 * 根据客户uuid、方案类型
		 * 
		 * @param CustomerUUID
		 *            客户uuid
		 * @param state
		 *            方案类型
		 * @return 方案集合
		 */
		@Override
		public List<Proposal> getProListByState(String CustomerUUID, int state) throws RemoteException {
			// A new provider is built on each call with the base context, so no state is kept
			// between calls.
			ProposalProvider proposalProvider = new ProposalProvider(getBaseContext());
			return proposalProvider.getProListByState(CustomerUUID, state);
		}

		@Override
		public String shareProposal(String CustomerUUID, long demoProId) throws RemoteException {
			ProposalProvider proposalProvider = new ProposalProvider(getBaseContext());
			return proposalProvider.sharePro(CustomerUUID, demoProId);
		}
	}

}
