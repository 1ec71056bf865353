/*
 * Rebuilds a zag from a parcel by reading fields until the end position returned by the object
 * header. Field 1 gives a list and field 2 a string; other fields are skipped, and missing ones
 * stay null.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

import com.google.android.gms.signin.internal.zag;

import java.util.ArrayList;

public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        ArrayList arrayList = null;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header name the field, e.g. a header ending in 0x0002 reads a
            // string.
            char fieldId = (char) header;
            if (fieldId == 1) {
                arrayList = ParcelReader.readList(parcel, header);
            } else if (fieldId != 2) {
                ParcelReader.skipField(parcel, header);
            } else {
                str = ParcelReader.readString(parcel, header);
            }
        }
        // Checks the read stopped exactly at the object's end.
        ParcelReader.ensureAtEnd(parcel, end);
        return new zag(str, arrayList);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zag[size];
    }
}
