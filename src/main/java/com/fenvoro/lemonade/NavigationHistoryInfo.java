/*
 * Holds a browsing history as parallel URL and title arrays plus the index of the current entry,
 * and moves it across processes as a Parcelable. Appending a page truncates any entries after the
 * current one before adding the new one, while back and next only move the index. The URL getters
 * return an empty string when the index they look at is out of range.
 */
package com.fenvoro.lemonade;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * This class stores the history array and the current history index.
 */
public class NavigationHistoryInfo implements Parcelable {
    /**
     * Zero-based index into both arrays; it may pass either end, because the navigation methods do
     * not check bounds.
     */
    public int mCurrentIndex;
    /**
     * Titles line up with mUrl by index and must be at least as long, since toString and
     * writeToParcel loop over mUrl.length.
     */
    public String[] mTitle;
    public String[] mUrl;

    /**
     * The arrays are stored as given, without copying.
     */
    public NavigationHistoryInfo(int currentIndex, String[] title, String[] url) {
        mCurrentIndex = currentIndex;
        mTitle = title;
        mUrl = url;
    }

    /**
     * Entries after the current one are dropped: with URLs [a, b, c] and index 0, the new arrays
     * are [a, new] and the index becomes 1.
     */
    public void appendNewHistory(String url, String title) {
        // the mCurrentIndex is index (0 based), and the mxxx.length is size
        // so the final array's index can access the new element (url, title)
        final int oldSize = mCurrentIndex + 1;
        final int newSize = oldSize + 1;
        String[] newUrl = new String[newSize];
        String[] newTitle = new String[newSize];
        for (int i = 0; i < oldSize; i++) {
            newUrl[i] = mUrl[i];
            newTitle[i] = mTitle[i];
        }
        newUrl[oldSize] = url;
        newTitle[oldSize] = title;
        mUrl = newUrl;
        mTitle = newTitle;
        mCurrentIndex++;
	}

	/**
	 * An out-of-range index, such as -1 after too many back steps, gives an empty string instead
	 * of an exception.
	 */
	public String getCurrentUrl() {
		if (mCurrentIndex >= 0 && mCurrentIndex < mUrl.length) {
			return mUrl[mCurrentIndex];
		} else {
			return "";
		}
	}

    public String getNextUrl() {
        int nextIndex = mCurrentIndex + 1;
        if (nextIndex >= 0 && nextIndex < mUrl.length) {
            return mUrl[nextIndex];
        } else {
            return "";
        }
    }

    public String getPrevUrl() {
        int prevIndex = mCurrentIndex - 1;
        if (prevIndex >= 0 && prevIndex < mUrl.length) {
            return mUrl[prevIndex];
        } else {
            return "";
        }
    }

    /**
     * The index is not range checked here; the URL getters return an empty string for positions
     * outside the arrays.
     */
    public void onNavigationBack() {
        mCurrentIndex--;
    }

    public void onNavigationNext() {
        mCurrentIndex++;
    }

    @Override
    public String toString() {
        StringBuilder strb = new StringBuilder();
        strb.append(String.format(Locale.ENGLISH, "NavigationHistoryInfo - mCurrentIndex[%d]\n", mCurrentIndex));
        // The output lists every stored entry, including ones after the current index.
        for (int i=0,size=mUrl.length; i<size; ++i) {
            strb.append(String.format(Locale.ENGLISH, "\thistory[%d] url[%s] title[%s]\n",
                    i, mUrl[i], mTitle[i]));
        }
        return strb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the index, the count, then a URL and title pair for each entry; createFromParcel
        // reads them in this same order.
        dest.writeInt(mCurrentIndex);
        final int size = mUrl.length;
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            dest.writeString(mUrl[i]);
            dest.writeString(mTitle[i]);
        }
    }

    public static final Parcelable.Creator<NavigationHistoryInfo> CREATOR =
            new Parcelable.Creator<NavigationHistoryInfo>() {
                // Rebuilds both arrays with the count read from the parcel, then passes them to
                // the constructor.
                public NavigationHistoryInfo createFromParcel(Parcel in) {
                    int currentIndex = in.readInt();
                    final int size = in.readInt();
                    String[] url = new String[size];
                    String[] title = new String[size];
                    for (int i = 0; i < size; i++) {
                        url[i] = in.readString();
                        title[i] = in.readString();
                    }
                    return new NavigationHistoryInfo(currentIndex, title, url);
                }

                public NavigationHistoryInfo[] newArray(int size) {
                    return new NavigationHistoryInfo[size];
                }
            };
}
