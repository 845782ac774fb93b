/*
 * Immutable description of one site, with its category, title, summary, URLs and background color,
 * that can travel in a Parcel. Equality rests on siteId alone, and the Parcel layout is a long
 * followed by seven strings whose order the writer and the reading constructor must share.
 */
package com.fenvoro.appTV.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Site implements Parcelable {
  public final String category;
  public final String title;
  public final String summary;
  public final String siteUrl;
  public final String bgImageUrl;
  public final String bgColor;
  public final String cardImageUrl;
  public final long siteId;

  public Site(long siteId, String category, String title, String summary,
      String siteUrl, String bgImageUrl, String bgColor, String cardImageUrl) {
    this.siteId = siteId;
    this.category = category;
    this.title = title;
    this.summary = summary;
    this.siteUrl = siteUrl;
    this.bgImageUrl = bgImageUrl;
    this.bgColor = bgColor;
    this.cardImageUrl = cardImageUrl;
  }

  @Override
  public boolean equals(Object obj) {
    // Two Sites with the same siteId are equal even when every other field differs.
    return (obj instanceof Site) && siteId == ((Site)obj).siteId;
  }

  @Override
  public String toString() {
    return "Site{" +
      "id=" + siteId +
      ", category='" + category + '\'' +
      ", title='" + title + '\'' +
      ", siteUrl='" + siteUrl + '\'' +
      ", bgImageUrl='" + bgImageUrl + '\'' +
      ", bgColor='" + bgColor + '\'' +
      ", cardImageUrl='" + cardImageUrl + '\'' +
      '}';
  }

  //-------------------------------------------------
  // Parcelable implementation
  //-------------------------------------------------

  public static final Parcelable.Creator<Site> CREATOR = new SiteCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // siteUrl is written last, after cardImageUrl, not in constructor argument order.
    out.writeLong(siteId);
    out.writeString(category);
    out.writeString(title);
    out.writeString(summary);
    out.writeString(bgImageUrl);
    out.writeString(bgColor);
    out.writeString(cardImageUrl);
    out.writeString(siteUrl);
  }

  public Site(Parcel in) {
    // Reads must follow writeToParcel's order exactly; moving one read shifts every later string
    // into the wrong field.
    siteId = in.readLong();
    category = in.readString();
    title = in.readString();
    summary = in.readString();
    bgImageUrl = in.readString();
    bgColor = in.readString();
    cardImageUrl = in.readString();
    siteUrl = in.readString();
  }
}
