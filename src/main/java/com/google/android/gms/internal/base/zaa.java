/*
 * Base Binder stub that routes each incoming transaction through a descriptor check or Binder's
 * own handling to the overridable zaa hook.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa extends Binder implements IInterface {
   private static zac sharedInstance = null;

   protected zaa(String descriptor) {
      this.attachInterface(this, descriptor);
   }

   protected boolean zaa(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      return false;
   }

   public IBinder asBinder() {
      return this;
   }

   public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      boolean handled;
      if(code > 16777215) {
         handled = super.onTransact(code, data, reply, flags);
      } else {
         // Throws SecurityException if the caller wrote a different interface token, so the hook
         // never reads mismatched data.
         data.enforceInterface(this.getInterfaceDescriptor());
         handled = false;
      }

      // Codes Binder handled return true; all others reach the hook.
      return handled?true:this.zaa(code, data, reply, flags);
   }
}
