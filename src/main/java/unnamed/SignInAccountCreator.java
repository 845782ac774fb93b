/*
 * Parcelable.Creator that rebuilds a GoogleSignInAccount from a SafeParcel-encoded parcel. It
 * reads the object header to find where the object ends, then loops over the fields, sending each
 * to its constructor argument by field id. Fields that are absent keep defaults of 0 or null.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public final class SignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInAccount[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // The value returned here is used as the end position; the loop reads fields until the
        // parcel position reaches it.
        int header = SafeParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        String id = null;
        String idToken = null;
        String email = null;
        String displayName = null;
        Uri photoUri = null;
        String serverAuthCode = null;
        long expirationTime = 0;
        String obfuscatedIdentifier = null;
        ArrayList<Scope> scopes = null;
        String givenName = null;
        String familyName = null;

        while (in.dataPosition() < header) {
            int fieldType = in.readInt();
            // Casting to char keeps the low 16 bits of the field header as the field id. The full
            // header is still passed to each reader. For example, a header whose low bits are 4
            // fills email.
            switch ((char) fieldType) {
                case 1:
                    versionCode = SafeParcelReader.readIntField(in, fieldType);
                    break;
                case 2:
                    id = SafeParcelReader.readStringField(in, fieldType);
                    break;
                case 3:
                    idToken = SafeParcelReader.readStringField(in, fieldType);
                    break;
                case 4:
                    email = SafeParcelReader.readStringField(in, fieldType);
                    break;
                case 5:
                    displayName = SafeParcelReader.readStringField(in, fieldType);
                    break;
                case 6:
                    photoUri = SafeParcelReader.readParcelableField(in, fieldType, Uri.CREATOR);
                    break;
                case 7:
                    serverAuthCode = SafeParcelReader.readStringField(in, fieldType);
                    break;
                case 8:
                    expirationTime = SafeParcelReader.readLongField(in, fieldType);
                    break;
                case 9:
                    obfuscatedIdentifier = SafeParcelReader.readStringField(in, fieldType);
                    break;
                case 10:
                    scopes = SafeParcelReader.readTypedListField(in, fieldType, Scope.CREATOR);
                    break;
                // Id 11 is the family name and id 12 is the given name, which matches the
                // constructor's argument order below.
                case 11:
                    familyName = SafeParcelReader.readStringField(in, fieldType);
                    break;
                case 12:
                    givenName = SafeParcelReader.readStringField(in, fieldType);
                    break;
                // Unknown ids are skipped by their encoded length, so newer fields do not break
                // reading.
                default:
                    SafeParcelReader.skipField(in, fieldType);
                    break;
            }
        }
        // Checks after the loop that reading finished exactly at the end position taken from the
        // header.
        SafeParcelReader.validateObjectHeader(in, header);
        return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUri, serverAuthCode, expirationTime, obfuscatedIdentifier, scopes, familyName, givenName);
    }
}
