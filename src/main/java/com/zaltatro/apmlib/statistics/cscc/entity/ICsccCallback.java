/*
 * Binder interface that carries one failure notification, onFailed(url), across processes. Stub is
 * the receiving side: a subclass implements onFailed, and onTransact unpacks incoming parcels into
 * that call. asInterface returns the local Stub when the binder is in the same process. Otherwise
 * it returns a Proxy that writes the url into a Parcel and transacts it to the remote binder. If
 * the transaction reports it was not handled, Proxy falls back to a process-wide default
 * implementation, which can be installed once.
 */
package com.zaltatro.apmlib.statistics.cscc.entity;

public interface ICsccCallback extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements ICsccCallback {
        /**
         * Token the Proxy writes before its arguments and onTransact checks. Both sides must use
         * the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.zaltatro.apmlib.statistics.cscc.entity.ICsccCallback";

        /**
         * Proxy and onTransact must agree on this code for the call to be routed to onFailed.
         */
        static final int TRANSACTION_onFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registers this object so that queryLocalInterface on its binder returns it, which
            // lets asInterface skip the Proxy within one process.
            this.attachInterface(this, ICsccCallback.Stub.DESCRIPTOR);
        }

        public static ICsccCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(ICsccCallback.Stub.DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICsccCallback))) {
                return ((ICsccCallback) iin);
            }
            return new ICsccCallback.Stub.Proxy(obj);
        }

        public static ICsccCallback getDefaultImpl() {
            return ICsccCallback.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is kept. A null argument or any later call
         * returns false and changes nothing.
         */
        public static boolean setDefaultImpl(ICsccCallback impl) {
            if (((ICsccCallback.Stub.Proxy.sDefaultImpl == null) && (impl != null))) {
                ICsccCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers a descriptor query from the framework without calling onFailed.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(ICsccCallback.Stub.DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onFailed: {
                    // Reads must follow the Proxy's write order: first the token, which
                    // enforceInterface checks and rejects with a SecurityException on mismatch,
                    // then the url string.
                    data.enforceInterface(ICsccCallback.Stub.DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onFailed(_arg0);
                    // Marks success in the reply so that the caller's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICsccCallback {
            /**
             * Static, so one fallback is shared by every Proxy in the process.
             */
            public static ICsccCallback sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return ICsccCallback.Stub.DESCRIPTOR;
            }

            @Override
            public void onFailed(java.lang.String url) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ICsccCallback.Stub.DESCRIPTOR);
                    _data.writeString(url);
                    // Flags 0 make this a blocking call that waits for the reply. A false result
                    // means the remote side did not handle the code.
                    boolean _status = mRemote.transact(ICsccCallback.Stub.TRANSACTION_onFailed, _data, _reply, 0);
                    if ((!_status && (ICsccCallback.Stub.getDefaultImpl() != null))) {
                        ICsccCallback.Stub.getDefaultImpl().onFailed(url);
                        return;
                    }
                    // Rethrows on this side an exception recorded in the reply by the remote side.
                    _reply.readException();
                }finally {
                    // Runs on every path, including the early return after the default
                    // implementation, so both obtained parcels are always recycled.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onFailed(java.lang.String url) throws android.os.RemoteException;

    /**
     * Default implementation for ICsccCallback.
     */
    class Default implements ICsccCallback {
        @Override
        public void onFailed(java.lang.String url) {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
