/*
 * Defines the cross-process contract for reading and refreshing cloud config. Stub is the server
 * side: a Binder whose onTransact decodes incoming Parcels and calls the abstract methods, which
 * CloudConfigService's binder implements. Proxy is the client side: each method writes an
 * interface token and its arguments, sends a synchronous transaction and reads back the reply.
 * asInterface chooses between the local Stub and a Proxy. Both sides must use the same transaction
 * code and write and read fields in the same order.
 */
package com.drarivik.cloudconfig.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo;

import java.util.List;

/**
 * 提供IPC使用的接口，有变化，请更新此接口
 *
 */
public interface ICloudConfigService extends IInterface 
{
    /** Local-side IPC implementation stub for ICloudConfigService. */
    public static abstract class Stub extends Binder implements ICloudConfigService
    {
        /**
         * Proxy writes this token with writeInterfaceToken and onTransact checks it with
         * enforceInterface. If it is changed on only one side, every call fails the check.
         */
        private static final String DESCRIPTOR = "com.drarivik.cloudconfig.ipc.ICloudConfigService";

        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            // attachInterface lets queryLocalInterface find this object, so a caller in the same
            // process gets the Stub itself from asInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.drarivik.cloudconfig.ipc.ICloudConfigService interface,
         * generating a proxy if needed.
         */
        public static ICloudConfigService asInterface(IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            // A binder living in this process returns the Stub directly, so no Parcel marshalling
            // happens. A remote binder is wrapped in a new Proxy on every call, and a null binder
            // gives null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICloudConfigService))) {
                return ((ICloudConfigService) iin);
            }
            return new ICloudConfigService.Stub.Proxy(obj);
        }

        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Each case reads arguments in the exact order Proxy writes them. It writes
            // writeNoException before any result, because Proxy calls readException before reading
            // the result.
            switch (code)
            {
                // Answers the framework's descriptor query by returning the token without checking
                // it.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getData:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // For a call such as getData(3, "main"), the Parcel holds the token, then int
                    // 3, then string "main", and they are read back in that order.
                    int funcType = data.readInt();
                    String section = data.readString();
                    String result = this.getData(funcType,section);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getConfigInfoList:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int funcType = data.readInt();
                    String section = data.readString();
                    List<ConfigInfo> list = this.getConfigInfoList(funcType, section);
                    reply.writeNoException();
                    // writeTypedList of a null list writes -1, which makes createTypedArrayList on
                    // the proxy side return null. Each element is written through its Parcelable
                    // implementation.
                    reply.writeTypedList(list);
                    return true;
                }
                case TRANSACTION_updateConfig:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.updateConfig();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateConfigByVersion:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String version=data.readString();
                    this.updateConfigByVersion(version);
                    reply.writeNoException();
                    return true;
                }
            }
            // Any code not handled above goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation around a remote binder. Every method passes flags 0, so it
         * blocks until the service replies.
         */
        private static class Proxy implements ICloudConfigService
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public String getData(int func_type, String section) throws RemoteException
            {
                // Both Parcels come from a pool, and the finally block returns them even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(func_type);
                    _data.writeString(section);
                    mRemote.transact(Stub.TRANSACTION_getData, _data, _reply, 0);
                    // readException rethrows an exception that the service reported in place of a
                    // result, so _result is read only after a successful call.
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<ConfigInfo> getConfigInfoList(int func_type, String section) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<ConfigInfo> list;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(func_type);
                    _data.writeString(section);
                    mRemote.transact(Stub.TRANSACTION_getConfigInfoList, _data, _reply, 0);
                    _reply.readException();
                    // ConfigInfo.CREATOR rebuilds each element, which mirrors writeTypedList on
                    // the Stub side.
                    list = _reply.createTypedArrayList(ConfigInfo.CREATOR);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return list;
            }

            @Override
            public void updateConfig() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent, because the refresh takes no arguments.
                    mRemote.transact(Stub.TRANSACTION_updateConfig, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public void updateConfigByVersion(String version) throws RemoteException 
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(version);
                    mRemote.transact(Stub.TRANSACTION_updateConfigByVersion, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, and each offset must be identical in
         * client and server. New methods need new offsets, and existing ones must not be
         * renumbered.
         */
        static final int TRANSACTION_getData = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getConfigInfoList = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_updateConfig = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_updateConfigByVersion = (IBinder.FIRST_CALL_TRANSACTION + 3);
    }

    /**
     * On the server these are implemented by CloudConfigService's binder, and on the client by
     * Proxy. A RemoteException means the call did not complete in the other process.
     */
    public String getData(int func_type, String section) throws RemoteException;
    public List<ConfigInfo> getConfigInfoList(int func_type, String section) throws RemoteException;
    public void updateConfig() throws RemoteException;
    public void updateConfigByVersion(String version) throws RemoteException;
}
