/*
 * Rebuilds a Site from a Parcel through Site(Parcel) and allocates Site arrays; Site.CREATOR is an
 * instance of it.
 */
package com.fenvoro.appTV.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class SiteCreator implements Parcelable.Creator {
  public Site createFromParcel(Parcel in) {
    return new Site(in);
  }

  public Site[] newArray(int size) {
    return new Site[size];
  }
}
