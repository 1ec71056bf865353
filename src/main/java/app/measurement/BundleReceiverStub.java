/*
 * Binder endpoint that receives one Bundle pushed back by a remote service. onTransact checks the
 * interface token, unpacks the Bundle and hands it to BundleWaiter.onBundleReceived, which wakes a
 * thread blocked in waitForBundle.
 */
package app.measurement;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stub for <code>IBundleReceiver</code>.
 */
public class BundleReceiverStub extends Binder implements IInterface {

  protected BundleReceiverStub() {
    this.attachInterface(this, "com.google.android.gms.measurement.api.internal.IBundleReceiver");
  }

  @Override
  public final boolean onTransact(final int what, final Parcel data, final Parcel reply,
      final int flags)
      throws RemoteException {
    // Codes above 0xffffff go to Binder's own handling first. If it declines them, the code-1
    // check below fails and false is returned.
    if (what > 0xffffff) {
      if (super.onTransact(what, data, reply, flags)) {
        return true;
      }
    }
    else {
      data.enforceInterface(this.getInterfaceDescriptor());
    }
    final BundleWaiter owner = (BundleWaiter) this;
    if (what == 1) {
      Bundle bundle;
      // A leading int of 0 marks a null Bundle. Any other value means a Bundle follows.
      if (data.readInt() == 0) {
        bundle = null;
      }
      else {
        bundle = Bundle.CREATOR.createFromParcel(data);
      }
      // Leftover bytes mean the sender's layout does not match this reader, so the call is
      // rejected before anything is delivered.
      final int size = data.dataAvail();
      if (size > 0) {
        throw new BadParcelableException("Parcel data not fully consumed, unread size: " + size);
      }
      owner.onBundleReceived(bundle);
      reply.writeNoException();
    }
    else {
      return false;
    }
    return true;
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }
}
