/*
 * Immutable URL suggestion with an id, keyword, URL and suggestion type that can travel in a
 * Parcel. The type is stored as its int value and mapped back with fromValue on read, and equality
 * compares suggestionId alone.
 */
package com.fenvoro.appTV.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.SearchSuggestionAdapter;

public final class UrlSuggestion implements Parcelable {
  public final String keyword;
  public final String url;
  public final SearchSuggestionAdapter.SuggestionType suggestType;
  public final long suggestionId;

  public UrlSuggestion(long suggestionId, String keyword, String url,
      SearchSuggestionAdapter.SuggestionType suggestType) {
    this.suggestionId = suggestionId;
    this.keyword = keyword;
    this.url = url;
    this.suggestType = suggestType;
  }

  @Override
  public boolean equals(Object obj) {
    // Same suggestionId means equal, whatever the keyword, URL or type.
    return (obj instanceof UrlSuggestion) && suggestionId == ((UrlSuggestion)obj).suggestionId;
  }

  @Override
  public String toString() {
    // suggestType must be non-null here and in writeToParcel, since both read its value.
    return "Site{" +
        "id=" + suggestionId +
        ", keyword='" + keyword + '\'' +
        ", url='" + url + '\'' +
        ", suggestType=" + suggestType.value +
        '}';
  }

  //-------------------------------------------------
  // Parcelable implementation
  //-------------------------------------------------

  public static final Parcelable.Creator<UrlSuggestion> CREATOR
      = new Parcelable.Creator<UrlSuggestion>() {
    public UrlSuggestion createFromParcel(Parcel in) {
      return new UrlSuggestion(in);
    }

    public UrlSuggestion[] newArray(int size) {
      return new UrlSuggestion[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeLong(suggestionId);
    out.writeString(keyword);
    out.writeString(url);
    // The type goes into the parcel as its int value, read back last by the Parcel constructor.
    out.writeInt(suggestType.value);
  }

  public UrlSuggestion(Parcel in) {
    suggestionId = in.readLong();
    keyword = in.readString();
    url = in.readString();
    // Read order matches writeToParcel: the long id, two strings, then the type's int.
    suggestType =  SearchSuggestionAdapter.SuggestionType.fromValue(in.readInt());
  }
}
