/*
 * Defines the binder contract for listing a customer's proposals and sharing one of them, using
 * the Stub/Proxy split. A caller gets the interface from Stub.asInterface. Across processes, each
 * Proxy method packs its arguments into a Parcel and sends it with a transaction code.
 * Stub.onTransact then reads the arguments back in the same order, calls the concrete
 * implementation and writes the result. Both sides depend on the shared DESCRIPTOR and transaction
 * codes.
 */
package com.calvivik.app.demoProposal.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ProposalAidl extends IInterface {
	/**
	 * 根据客户uuid、方案类型
	 * 
	 * @param customerId
	 *            客户的Uuid
	 * @param state
	 *            方案类型
	 * @return 方案集合
	 */
	public List<Proposal> getProListByState(String customerId, int state) throws RemoteException;

	/**
	 * 方案分享接口
	 * 
	 * @param customerUUId
	 *            客户uuid
	 * @param demoProId
	 *            方案id
	 * @return 分享结果json
	 */
	String shareProposal(String customerUUId, long demoProId) throws RemoteException;

	static abstract class Stub extends Binder implements ProposalAidl {
		/**
		 * This string is the interface token checked on each call and also the key for the
		 * same-process lookup in asInterface.
		 */
		private static final String DESCRIPTOR = "com.calvivik.app.demoProposal.service.ProposalAidl";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A binder in this process returns the object itself, so no
		 * parcelling happens. Any other binder is wrapped in a Proxy.
		 */
		public static ProposalAidl asInterface(android.os.IBinder obj) {
			if ((obj == null))
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ProposalAidl))) {
				return (ProposalAidl) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Both sides use these constants, so the codes only need to stay distinct and at or above
		 * FIRST_CALL_TRANSACTION.
		 */
		static final int TRANSACTION_getProListByState = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_shareProposal = (IBinder.FIRST_CALL_TRANSACTION + 1);

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {

			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getProListByState: {
				// The call is rejected if the token written by the Proxy is not this DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				String customerId = data.readString();
				int state = data.readInt();
				List<Proposal> result = this.getProListByState(customerId, state);
				// The no-exception marker must come before the payload, because the Proxy calls
				// readException before it reads the result.
				reply.writeNoException();
				reply.writeTypedList(result);
				return true;
			}
			case TRANSACTION_shareProposal: {
				data.enforceInterface(DESCRIPTOR);
				String customerParam = data.readString();
				long demoProId = data.readLong();
				String result = this.shareProposal(customerParam, demoProId);
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ProposalAidl {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public List<Proposal> getProListByState(String customerId, int state) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<Proposal> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(customerId);
					_data.writeInt(state);
					// Flag 0 makes this a blocking two-way call, so _reply holds the answer by the
					// time transact returns.
					mRemote.transact(Stub.TRANSACTION_getProListByState, _data, _reply, 0);
					_reply.readException();
					// Each Proposal is rebuilt through Proposal.CREATOR, which mirrors
					// writeTypedList on the Stub side.
					_result = _reply.createTypedArrayList(Proposal.CREATOR);
				} finally {
					// The Parcels are recycled in finally so they go back to the pool even when
					// transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String shareProposal(String customerUUId, long demoProId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(customerUUId);
					_data.writeLong(demoProId);
					mRemote.transact(Stub.TRANSACTION_shareProposal, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}

}
