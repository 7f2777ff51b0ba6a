/*
 * Defines the binder contract for reading and updating per-member resync state across processes.
 * The service side subclasses Stub, whose onTransact reads each call from a Parcel and runs the
 * matching method. Clients get a Proxy through asInterface, which writes each call into a Parcel
 * and sends it through transact. Both sides must agree on the descriptor string and on the codes
 * FIRST_CALL_TRANSACTION through FIRST_CALL_TRANSACTION + 4, so renumbering them on one side alone
 * breaks the pairing.
 */
package com.norlatra;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the resync-status service (sync.message.resync.provider.BlockAidlService),
 * in the form the AIDL compiler gives: the service side extends Stub, clients get the interface
 * through Stub.asInterface.
 */
public interface IBlockAidlService extends IInterface {

    void addNewAccount(long accountId) throws RemoteException;

    boolean isAnyMemberResync() throws RemoteException;

    boolean isMemberResyncing(long memberId) throws RemoteException;

    void resyncEnd(long memberId) throws RemoteException;

    void resyncStart(long memberId) throws RemoteException;

    abstract class Stub extends Binder implements IBlockAidlService {
        /**
         * Written as the interface token by the proxy and checked by enforceInterface on the
         * receiving side, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.norlatra.IBlockAidlService";
        /**
         * The codes are consecutive, and onTransact uses the first and last of them to bound its
         * switch.
         */
        static final int TRANSACTION_addNewAccount = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isAnyMemberResync = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isMemberResyncing = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_resyncEnd = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_resyncStart = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IBlockAidlService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the service's own process this returns the Stub itself, so calls skip parceling;
            // across processes it is null and a Proxy wraps the binder instead.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IBlockAidlService) {
                return (IBlockAidlService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the five declared ones go to Binder's own handling, which covers
            // system transactions such as the interface query.
            if (code < TRANSACTION_addNewAccount || code > TRANSACTION_resyncStart) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects a parcel whose token differs from DESCRIPTOR before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_addNewAccount:
                    addNewAccount(data.readLong());
                    reply.writeNoException();
                    break;
                case TRANSACTION_isAnyMemberResync:
                    boolean any = isAnyMemberResync();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false, and the proxy reads
                    // any nonzero value as true.
                    reply.writeInt(any ? 1 : 0);
                    break;
                case TRANSACTION_isMemberResyncing:
                    boolean resyncing = isMemberResyncing(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(resyncing ? 1 : 0);
                    break;
                case TRANSACTION_resyncEnd:
                    resyncEnd(data.readLong());
                    reply.writeNoException();
                    break;
                // Only the resyncStart code can reach here, because the range check above admits
                // exactly five codes and the other four have their own cases.
                default:
                    resyncStart(data.readLong());
                    reply.writeNoException();
                    break;
            }
            return true;
        }

        private static class Proxy implements IBlockAidlService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends one transaction with the token and an optional long argument (null sends none)
             * and returns the reply parcel, which the caller must recycle. readException rethrows
             * any exception the service wrote into the reply. On failure the reply is recycled
             * here before the exception is rethrown, and the request parcel is recycled in every
             * case.
             */
            private Parcel call(int code, Long arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeLong(arg);
                    }
                    // Flags 0 makes the call synchronous, so it blocks until the service has
                    // written the reply.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (Throwable t) {
                    reply.recycle();
                    throw t;
                } finally {
                    data.recycle();
                }
            }

            private boolean callForBoolean(int code, Long arg) throws RemoteException {
                Parcel reply = call(code, arg);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void addNewAccount(long accountId) throws RemoteException {
                // A void call still waits for the reply so that a service-side exception surfaces
                // here, and it then releases the parcel at once.
                call(TRANSACTION_addNewAccount, accountId).recycle();
            }

            @Override
            public boolean isAnyMemberResync() throws RemoteException {
                return callForBoolean(TRANSACTION_isAnyMemberResync, null);
            }

            @Override
            public boolean isMemberResyncing(long memberId) throws RemoteException {
                return callForBoolean(TRANSACTION_isMemberResyncing, memberId);
            }

            @Override
            public void resyncEnd(long memberId) throws RemoteException {
                call(TRANSACTION_resyncEnd, memberId).recycle();
            }

            @Override
            public void resyncStart(long memberId) throws RemoteException {
                call(TRANSACTION_resyncStart, memberId).recycle();
            }
        }
    }
}
