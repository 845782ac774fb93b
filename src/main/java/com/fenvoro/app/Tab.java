/*
 * Represents one browser tab: its id, URL, title, page index, navigation history and the
 * PuffinPage it owns. setPage and close manage the two-way link between tab and page and destroy
 * the old page when it is replaced. generateThumbnail turns a page bitmap into a cached thumbnail
 * off the main thread, then completes any subscriber waiting under that page id in
 * pendingThumbnails. Only the id, URL, title and history are written to a parcel; the page and
 * thumbnail are not.
 */
package com.fenvoro.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.NavigationHistoryInfo;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import rx.Completable;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import unnamed.CacheCompletionAction;
import unnamed.EventBus;
import unnamed.PageOwner;
import unnamed.PuffinPageListener;
import unnamed.SaveThumbnailSource;
import unnamed.TabThumbnail;
import unnamed.TabThumbnailCache;

public class Tab implements Parcelable, PageOwner {
    public static final String TAG = Tab.class.getCanonicalName();
    public static Bitmap defaultThumbnail = null;

    public int tabId;
    public String url;
    public String title;
    public int pageIndex;

    public PuffinPage page = null;
    /**
     * A soft reference lets the VM reclaim the latest thumbnail under memory pressure, so readers
     * must handle a cleared reference.
     */
    public SoftReference<Bitmap> thumbnailRef = null;

    public NavigationHistoryInfo navHistory;
    /**
     * Keyed by page id. Each entry is removed before its subscriber is notified, so one generated
     * thumbnail completes at most one waiting subscriber.
     */
    public Map<Integer, SingleSubscriber<? super Bitmap>> pendingThumbnails;

    public Tab() {
        new Handler();
        // The object's hash code serves as the initial id; createFromParcel overwrites it with the
        // parceled value.
        tabId = hashCode();
        // A current index of -1 with empty arrays marks a tab with no history, which isNewTab
        // reports and canGoBack rejects.
        navHistory = new NavigationHistoryInfo(-1, new String[0], new String[0]);
        pendingThumbnails = new HashMap<>();
    }

    public boolean canGoBack() {
        // True only from the second history entry on, since index 0 is the first entry.
        return navHistory.mCurrentIndex > 0;
    }

    public void generateThumbnail(final int pageId, final Bitmap bitmap) {

        Callable<Bitmap> cropCallable = new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Bitmap b = null;
                if (bitmap != null) {
                    // Creates a bitmap covering the whole source and then recycles the source, so
                    // the caller must not use the bitmap it passed in. A null input sends null
                    // down the chain.
                    b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    bitmap.recycle();
                }
                return b;
            }
        };

        Single<Bitmap> cropTask = Single.fromCallable(cropCallable).subscribeOn(Schedulers.io());

        // save thumbnail and return thumbnail
        Func1<Bitmap, Bitmap> saveAndReturnThumbnailAction =
                new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap t) {
                        // Runs on the io thread, because observeOn comes after map. It keeps a
                        // soft reference, starts an asynchronous save to the TabThumbnailCache
                        // path and posts a TabThumbnail event.
                        if (t != null) {
                            thumbnailRef = new SoftReference<Bitmap>(t);
                            TabThumbnailCache cache = TabThumbnailCache.Holder.instance;
                            String path = cache.getThumbnailPath(tabId, false);
                            Completable.create(new SaveThumbnailSource(cache, path, false, t)).subscribeOn(Schedulers.io())
                                    .doOnCompleted(new CacheCompletionAction(cache)).subscribe();
                            EventBus.getInstance(LemonUtilities.appContext).post(new TabThumbnail(Tab.this, t));
                        }
                        return t;
                    }
                };
        // observeOn moves only the final callbacks to the main thread, where pendingThumbnails is
        // read and updated.
        Single<Bitmap> mappedTask = cropTask.map(saveAndReturnThumbnailAction).observeOn(AndroidSchedulers.mainThread());

        // post thumbnail
        Action1<Bitmap> postThumbnailAction = new Action1<Bitmap>() {
            @Override
            public void call(Bitmap t) {
                SingleSubscriber<? super Bitmap> thumbnailCaller = pendingThumbnails.get(pageId);
                if (thumbnailCaller != null) {
                    pendingThumbnails.remove(pageId);
                    thumbnailCaller.onSuccess(t);
                }
            }
        };
        mappedTask.subscribe(postThumbnailAction, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // On failure the waiting subscriber, if any, is removed and receives the error, so
                // it does not stay pending.
                e.printStackTrace();
                SingleSubscriber<? super Bitmap> thumbnailCaller = pendingThumbnails.remove(pageId);
                if (thumbnailCaller != null) {
                    thumbnailCaller.onError(e);
                }
            }
        });
    }

    /** Whether the page has an earlier entry to go back to. */
    public boolean isEmpty() {
        return canGoBack();
    }

    /** A tab whose page has not reported any history yet. */
    public boolean isNewTab() {
        return navHistory.mCurrentIndex < 0;
    }

    public boolean isClosed() {
        return page == null;
    }

    /** Closing destroys the tab's page. */
    public void close(Object reason) {
        // Closing detaches and destroys the page, after which isClosed returns true.
        setPage(null);
    }

    public void setPage(PuffinPage page) {
        // The old page's back-link is cleared before onDestroy. Passing the page already held
        // still destroys it before it is reattached.
        if (this.page != null) {
            this.page.tabObject = null;
            this.page.onDestroy();
            this.page = null;
        }
        this.page = page;
        if (this.page != null) {
            this.page.tabObject = this;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match createFromParcel: int, string, string, an empty placeholder
        // string, history, then a byte the reader discards.
        dest.writeInt(tabId);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(null); // the thumbnail path is not stored
        dest.writeParcelable(navHistory, flags);
        dest.writeByte((byte) 1);
    }

    @Override
    public int describeContents() { return 0; }

    public Tab(Activity activity, PuffinPageListener listener, String url, int cmRequest, int pageFlags) {
        this();
        this.url = url;
        this.title = activity.getString(R.string.new_tab);
        // The page parameters get page id -1 and the request_desktop_mode preference, which
        // defaults to false. The new page is linked back to this tab, and its id is recorded in
        // pageIndex.
        page = new PuffinPage(new PuffinPage.Params(activity, listener, -1,
                PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext).
                        getBoolean("request_desktop_mode", false), false), url,
                true, null);
        page.tabObject = this;
        pageIndex = page.getPageId();
    }

    public static final Creator<Tab> CREATOR = new Creator<Tab>() {

        @Override
        public Tab createFromParcel(Parcel in) {
            Tab tab = new Tab();
            tab.tabId= in.readInt();
             tab.url = in.readString();
            tab.title = in.readString();
            // Skips the placeholder string so that the history is read from the right position.
            in.readString();
            tab.navHistory = in.readParcelable(NavigationHistoryInfo.class.getClassLoader());
            // Discards the trailing byte written in writeToParcel.
            in.readByte();
            return tab;
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };
}
