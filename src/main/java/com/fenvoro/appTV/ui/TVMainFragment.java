/*
 * Builds and runs the home screen of a TV browser as a leanback browse fragment. Each section is a
 * ListRow in mainAdapter: a start page row, feature cards, a trending video row, sent links,
 * bookmarks, history, downloads, suggested sites and settings. Each row is backed by its own
 * ArrayObjectAdapter field, which stays null while the row is absent. The row-index getters add up
 * the rows shown so far, so onResume must build the rows in their screen order. ItemClickListener
 * dispatches each card by its type, either to a row refresh, a settings screen or openSite.
 * openSite hands the chosen URL to LemonActivity.
 */
package com.fenvoro.appTV.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.RowHeaderView;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SearchOrbView;
import androidx.leanback.widget.SinglePresenterSelector;

import com.garrobex.mobile.sdk.player.OneSDK;
import com.garrobex.mobile.sdk.player.OneSDKBuilder;
import com.fenvoro.app.LemonActivity;
import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.appTV.model.Site;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ActionPresenter;
import unnamed.Analytics;
import unnamed.DownloadNotifierHolder;
import unnamed.BookmarkAddCallback;
import unnamed.CancelOverrideListener;
import unnamed.ClearPushedCallback;
import unnamed.CloudTransferManager;
import unnamed.ConnectionInfo;
import unnamed.DownloadDatabase;
import unnamed.DownloadNotifier;
import unnamed.HistoryDatabase;
import unnamed.HomeScreenChannelUpdater;
import unnamed.ImageCard;
import unnamed.InternetLockManager;
import unnamed.StringIndexTable;
import unnamed.OneSdkCallback;
import unnamed.PushPollRunnable;
import unnamed.SearchClickListener2;
import unnamed.ServerOverrideListener;
import unnamed.SiteCardPresenter;
import unnamed.StringUtils;
import unnamed.TabManager;
import unnamed.ToastRunnable;
import unnamed.TrackingRecord;
import unnamed.TrendPlaybackCallback;
import unnamed.UsageLimitNotifier;

/**
 * Static state (the last clicked position and the cached site categories) outlives a single
 * fragment instance. The per-row adapters are rebuilt in onResume only while mainAdapter holds at
 * most one row.
 */
public class TVMainFragment extends BrowseFragment  {
    /**
     * Category string given to Site cards built from sent links, as opposed to bookmarks, history
     * and suggested categories.
     */
    private static final String SITE_TYPE_PUSHED = "pushed_site";
    private static final String TYPE_STR_BOOKMARK = "bookmark";
    private static final String TYPE_STR_HISTORY = "history";

    /**
     * The STR_ constants below serve both as the text of action cards and as the keys that
     * ItemClickListener matches with compareTo. Renaming one changes what the card does.
     */
    private static final String STR_LOADING = "Loading...";
    private static final String STR_LOADING_SITES = "Loading Suggested Sites...";
    private static final String STR_ENTER_URL = "Enter URL";
    private static final String STR_PUSHED_POPUP = "Send Link";
    private static final String STR_CLEAR_HISTORY = "Clear Recent History";
    private static final String STR_CLEAR_DOWNLOADS = "Clear Downloads";
    private static final String STR_REFRESH_PUSHED_LIST = "Refresh Sent Links";
    private static final String STR_CLEAR_ALL_PUSHED_SITES = "Clear Pushed Sites";
    private static final String STR_CLOSE_ALL_TABS = "Close All Tabs";
    private static final String STR_MESSENGER = "Messenger";
    private static final String STR_JICAMA_CONTROLLER = "Puffin TV Controller";
    private static final String STR_ADD_TO_BOOKMARK = "Add to Bookmarks";
    private static final String STR_LOCK_NOW = "Lock Now";
    private static final String STR_INTERNET_LOCK = "Internet Lock";
    private static final String STR_AD_BLOCKER = "Ad Blocker";
    private static final String STR_SUBSCRIPTION = "Subscription";
    private static final String STR_OVERSCAN_FIX = "Overscan Fix";
    private static final String STR_ABOUT = "About";

    /**
     * Bookmarks are kept in default SharedPreferences under numbered slots. The count key holds
     * the highest slot used, and each slot n has a title key and a URL key with n appended,
     * starting from 1.
     */
    private static final String PREF_TMP_BOOKMARK_COUNT = "PuffinTV_TmpBookmark_Count";
    private static final String PREF_TMP_BOOKMARK_TITLE = "PuffinTV_TmpBookmark_Title_";
    private static final String PREF_TMP_BOOKMARK_URL = "PuffinTV_TmpBookmark_Url_";

    /**
     * -1 means nothing to restore. Both values are static, so a fragment created later (see
     * onAttach) reopens at the card last clicked.
     */
    public static int lastClickedRow = -1;
    public static int lastClickedItem = -1;

    /**
     * Filled in onActivityCreated from the default display.
     */
    public DisplayMetrics displayMetrics;

    /**
     * Top-level adapter whose items are the ListRows. Every row-index getter and insertRow work on
     * its positions.
     */
    public ArrayObjectAdapter mainAdapter;
    public ArrayObjectAdapter trendingAdapter;
    public ArrayObjectAdapter newFeatureAdapter;
    public ArrayObjectAdapter pushedAdapter;
    public ArrayObjectAdapter bookmarksAdapter;
    public ArrayObjectAdapter historyAdapter;
    public ArrayObjectAdapter downloadsAdapter;
    public ArrayObjectAdapter startPageAdapter;
    public ArrayObjectAdapter settingsAdapter;

    /**
     * Handler on the thread that creates the fragment. It runs the push-polling loop and the
     * delayed feature launches from onResume.
     */
    public final Handler uiHandler = new Handler();

    /**
     * Stays null until the trending video is set up. onResume only starts a new OneSDK build while
     * it is still null.
     */
    public OneSDK oneSdk = null;

    /**
     * Created at the end of onActivityCreated and passed to every SiteCardPresenter. Rows built
     * earlier would get null.
     */
    public RowListener rowListener = null;

    /**
     * When true, the next changed sent-link list moves the selection into the sent-links row and
     * shows a toast, then the flag is cleared.
     */
    public boolean pushedUpdatePending = false;
    /**
     * Set true in onResume and false in onPause. startPushPolling and restoreSelection do nothing
     * while it is false.
     */
    public boolean resumed = false;
    /**
     * Repeating poll task, created once by startPushPolling and rescheduled every ten seconds
     * while the fragment is resumed.
     */
    public Runnable pollRunnable = null;

    /**
     * Site list from the first successful fetch. loadSiteList reuses it for every later load in
     * the process instead of asking the server again.
     */
    public static List<JicamaClient.SiteListCategoryData> cachedCategories;

    /**
     * Last sent-link list received. The add-to-bookmarks and clear actions act on it, and an equal
     * new list is ignored.
     */
    public List<String> pushedUrls = null;

    public EditText urlInput = null;
    public AlertDialog dialog = null;

    public BackgroundManager hostHelper;

    /** Taps on About; the third one opens the development override dialog. */
    public static int tapCount;

    /**
     * Dismisses the dialog only while it is showing, and only then clears the field, so a dialog
     * that is already hidden is kept.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Card callback shared by every SiteCardPresenter. It carries a reference back to this
     * fragment as owner.
     */
    public final class RowListener implements SiteCardPresenter.CardCallback {
        public final TVMainFragment owner = TVMainFragment.this;
    }

    /**
     * Header presenter that shrinks the part of a row title after four spaces. For "Bookmarks
     * 12" the title becomes "Bookmarks  12", and the span covers characters 11 to 13 at 0.8 of the
     * normal size.
     */
    public class HeaderPresenter extends RowHeaderPresenter
    {
        @Override
        public void onBindViewHolder(Presenter.ViewHolder holder, Object item)
        {
            super.onBindViewHolder(holder, item);
            if (holder.view.getVisibility() == View.VISIBLE)
            {
                // The whole title is read from the row's HeaderItem. Headers that are not visible
                // are skipped.
                String title = (item == null ? null : ((Row)item).getHeaderItem()).getName();
                int spaces = title.indexOf("    ");
                if (spaces >= 0)
                {
                    // Show the part after the four spaces smaller
                    String subtitle = title.substring(spaces + 4);
                    // The four spaces become two, and the subtitle is measured from the end so the
                    // span lands exactly on it.
                    title = title.substring(0, spaces) + "  " + subtitle;
                    SpannableString ss = new SpannableString(title);
                    ss.setSpan(new RelativeSizeSpan(0.8f), title.length() - subtitle.length(), title.length(), 0);
                    ((RowHeaderView) ((ViewGroup) holder.view).getChildAt(0)).setText(ss);
                }
            }
        }
    }

    /**
     * Counts the first row plus the trending row when it exists. The later row-index getters start
     * from this number.
     */
    public final int getBaseRowCount() {
        int count = 1;
        if (trendingAdapter != null) count++;
        return count;
    }

    /**
     * Adds one when the sent-links row exists. Example: with no trending row and sent links shown
     * this returns 2, and it returns 1 without them.
     */
    public final int getPushedRowIndex() {
        int index = getBaseRowCount();
        if (pushedAdapter != null) index++;
        return index;
    }

    /**
     * Walks the slots from the highest count down to 1. It returns true at the first slot whose
     * title and URL are both non-empty, so a count left over from deleted slots alone gives false.
     */
    public final boolean hasBookmarks() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext);
        // A slot removed by the browsing menu stays in the count, blank; refreshBookmarks skips it.
        for (int slot = pref.getInt(PREF_TMP_BOOKMARK_COUNT, 0); slot > 0; slot--) {
            if (pref.getString(PREF_TMP_BOOKMARK_TITLE + slot, "").length() > 0 && pref.getString(PREF_TMP_BOOKMARK_URL + slot, "").length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bookmark row position, counted on from the sent-links position. Example: base 1 plus sent
     * links plus bookmarks gives 3.
     */
    public final int getBookmarkRowIndex() {
        int index = getPushedRowIndex();
        if (hasBookmarks()) {
            index++;
        }
        return index;
    }

    /**
     * Reports whether the download database returns any rows at all. A null cursor counts as none,
     * and the cursor is closed before returning.
     */
    public final boolean hasDownloads() {
        Context context = LemonUtilities.appContext;
        Cursor cursor = DownloadDatabase.getInstance().queryDownloads();
        if(cursor == null)
            return false;

        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Adds one for the history row and one for the downloads row when each is shown; a cleared one
     * stays with its clear action. With downloads shown this is the downloads row itself, placed
     * after the history row when that is shown.
     */
    public final int getDownloadRowIndex() {
        int index = getBookmarkRowIndex();
        if (historyAdapter != null) {
            index++;
        }
        if (downloadsAdapter != null) {
            index++;
        }
        return index;
    }

    /**
     * Asks HistoryDatabase with arguments 0L and 1. Only whether the cursor has any row matters
     * here.
     */
    public final boolean hasHistory() {
        Cursor cursor = HistoryDatabase.queryHistories(0L, 1);
        if (cursor == null)
            return false;

        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Suggested-site rows start right after the downloads position, so trimRows and
     * addSuggestedSites use this as their first index.
     */
    public final int getSuggestedRowIndex() {
        return getDownloadRowIndex() + 1;
    }

    // Inserts the row at index and shifts the following rows down by one
    public final void insertRow(ListRow row, int index) {
        // Shifts by replacement instead of inserting in the middle: each slot from index on takes
        // the row carried along, and the old last row is appended. Example: [A,B,C] with X at 1
        // becomes [A,X,B,C]. An index past the end appends, and a negative one does nothing.
        Row current = row;
        if (index < 0) {
            return;
        }
        if (mainAdapter.size() <= index) {
            mainAdapter.add(row);
        } else {
            for (int i = index; i < mainAdapter.size(); i++) {
                Row oldRow = (Row) mainAdapter.get(i);
                mainAdapter.replace(i, current);
                current = oldRow;
            }
            mainAdapter.add(current);
        }
    }

    /**
     * Synchronized with the other row builders because the poll callback and onResume both change
     * mainAdapter and the row fields.
     */
    public final synchronized void refreshBookmarks() {
        boolean hasBookmarks = hasBookmarks();
        if (!hasBookmarks) {
            if (bookmarksAdapter != null) {
                // Scans from the end so that removing a row does not shift the positions still to
                // be checked. Any row backed by bookmarksAdapter is removed.
                for (int i = mainAdapter.size() - 1; i >= 0; i--) {
                    if (((ListRow) mainAdapter.get(i)).getAdapter() == bookmarksAdapter) mainAdapter.removeItems(i, 1);
                }
                bookmarksAdapter = null;
            }
            return;
        }
        // Sets the adapter field before asking for getBookmarkRowIndex, so the index already
        // counts this row.
        if (bookmarksAdapter == null) {
            bookmarksAdapter = new ArrayObjectAdapter(new SiteCardPresenter(rowListener));

            HeaderItem headerItem = new HeaderItem(getString(R.string.tv_main_header_my_bookmarks));
            ListRow bookmarksRow = new ListRow(headerItem, bookmarksAdapter);
            insertRow(bookmarksRow, getBookmarkRowIndex());
        }
        // Cards are rebuilt from preferences on every call, newest slot first. Blank slots are
        // skipped, and each Site takes its slot number as id.
        bookmarksAdapter.clear();
        SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(getActivity());

        int counter = pref.getInt(PREF_TMP_BOOKMARK_COUNT, 0);
        if (counter > 0) {
            while (counter > 0) {
                String title = pref.getString(PREF_TMP_BOOKMARK_TITLE + counter, "");
                String url = pref.getString(PREF_TMP_BOOKMARK_URL + counter, "");
                if (title.length() > 0 && url.length() > 0) {
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    // The host comes from Uri.parse, so it is null for a URL with no authority.
                    Site site = new Site(counter, TYPE_STR_BOOKMARK, title, host, url, "", null, null);
                    bookmarksAdapter.add(site);
                }
                counter--;
            }
        }
    }

    /**
     * With no downloads the row stays, holding only the clear action. A row is only created once
     * there are downloads.
     */
    public final synchronized void refreshDownloads() {
        boolean hasDownloads = hasDownloads();
        if (!hasDownloads) {
            if (downloadsAdapter != null) {
                downloadsAdapter.clear();
                downloadsAdapter.add(STR_CLEAR_DOWNLOADS);
            }
            return;
        }

        if (downloadsAdapter == null) {
            downloadsAdapter = new ArrayObjectAdapter(new SiteCardPresenter(rowListener));

            HeaderItem headerItem = new HeaderItem(getString(R.string.tv_main_header_download_items));
            ListRow recentHistoryRow = new ListRow(headerItem, downloadsAdapter);
            insertRow(recentHistoryRow, getDownloadRowIndex());
        }
        // The clear action always comes first in the row, and the download records follow.
        downloadsAdapter.clear();
        downloadsAdapter.add(STR_CLEAR_DOWNLOADS);

        Context context = LemonUtilities.appContext;
        DownloadDatabase databaseHelper = DownloadDatabase.getInstance();
        Cursor cursor = databaseHelper.queryDownloads();
        if(cursor == null)
            return;

        int size = cursor.getCount();

        if(size > 0)
        {
            while(cursor.moveToNext())
            {
                // Column 0 holds the id that getRecord loads the full TrackingRecord by. One
                // lookup is made per cursor row.
                int id = cursor.getInt(0);
                TrackingRecord h = databaseHelper.getRecord(id);
                downloadsAdapter.add(h);
            }
        }

        cursor.close();
    }

    /**
     * Works like refreshDownloads: an emptied history keeps its row with only the clear action,
     * and the cards are rebuilt on every call.
     */
    public final synchronized void refreshHistory() {
        boolean hasHistory = hasHistory();
        if (!hasHistory) {
            if (historyAdapter != null) {
                historyAdapter.clear();
                historyAdapter.add(STR_CLEAR_HISTORY);
            }
            return;
        }
        
        if (historyAdapter == null) {
            historyAdapter = new ArrayObjectAdapter(new SiteCardPresenter(rowListener));

            HeaderItem headerItem = new HeaderItem(getString(R.string.tv_main_header_recent_history));
            ListRow recentHistoryRow = new ListRow(headerItem, historyAdapter);
            // The history row is placed after the bookmark position. The extra step below is taken
            // while hasHistory still reports rows.
            int index = getBookmarkRowIndex();

            if (hasHistory()) {
                index++;
            }
            insertRow(recentHistoryRow, index);
        }
        historyAdapter.clear();
        historyAdapter.add(STR_CLEAR_HISTORY);

        // Columns read below are 0 for the id, 1 for the title and 2 for the URL. Each row becomes
        // a history Site with that id.
        Cursor cursor = HistoryDatabase.queryHistories(0L, 100);
        if (cursor == null)
            return;

        int size = cursor.getCount();

        if (size > 0) {
            while (cursor.moveToNext()) {
                String item_url = cursor.getString(2);
                Uri uri = Uri.parse(item_url);
                long id = cursor.getInt(0);
                String name = cursor.getString(1);
                String host = uri.getHost();
                String contrast = "";
                Site site = new Site(id, TYPE_STR_HISTORY, name, host, item_url, contrast, null, null);
                historyAdapter.add(site);
            }
        }

        cursor.close();
    }

    /**
     * Row presenter that remembers one item position. It moves each bound row's grid to that item,
     * so restoreSelection swaps in a new instance to change the target.
     */
    public class GridRowPresenter extends ListRowPresenter {
        public HorizontalGridView gridView;
        public int selectedIndex;

        public GridRowPresenter(int selectedIndex) {
            // Arguments are ListRowPresenter's focus zoom factor and its dimmer flag: focus zoom
            // 2, no dimming of unfocused rows. The custom header presenter is installed as well.
            super(2, false);
            this.selectedIndex = selectedIndex;
            setHeaderPresenter(new HeaderPresenter());
        }

        @Override
        public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
            super.onBindRowViewHolder(holder, item);
            // Keeps the last bound grid. A negative selectedIndex, such as the default -1, leaves
            // the grid's selection alone.
            HorizontalGridView view = gridView = ((ListRowPresenter.ViewHolder) holder).getGridView();
            int index = this.selectedIndex;
            if (index >= 0) {
                view.setSelectedPosition(index);
            }
        }
    }

    /**
     * Handles every card click by the runtime type of the item: a trending video, a site, a
     * download record, an open tab or an action label.
     */
    public final class ItemClickListener implements OnItemViewClickedListener {
        public final TVMainFragment owner = TVMainFragment.this;

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            Row clickedRow = (Row)row;

            // Trending video: starts playback through a new OneSDK only while the activity's
            // trendPlaying flag is false. This stops repeated clicks from building several
            // players.
            if (item instanceof ImageCard) {
                ImageCard card = (ImageCard)item;
                TVMainActivity activity = (TVMainActivity)getActivity();
                Analytics.logEventValue("trend_video", card.videoId + "/" + card.videoIndex);
                String videoId = card.videoId;
                int videoIndex = card.videoIndex;
                if (!activity.trendPlaying) {
                    activity.trendPlaying = true;
                    new OneSDKBuilder(activity.getApplicationContext()).create(new TrendPlaybackCallback(activity, videoId, videoIndex));
                }
            } else if (item instanceof Site) {
                // On API 21 and up the row and the item position within it are stored in the
                // static fields, so a later instance can restore them.
                final boolean transitions = LemonUtilities.isSdkAtLeast(21);
                if (transitions) {
                    // Remember the clicked position so the selection can be restored
                    lastClickedRow = mainAdapter.indexOf(clickedRow);
                    ObjectAdapter rowAdapter = ((ListRow) clickedRow).getAdapter();
                    if (rowAdapter instanceof ArrayObjectAdapter) {
                        lastClickedItem = ((ArrayObjectAdapter) rowAdapter).indexOf(item);
                    }
                }
                // The source label sent to openSite comes from comparing lastClickedRow with the
                // bookmark and sent-links positions. Any other row counts as "Recommended".
                Site site = (Site)item;
                String base_url = site.siteUrl;
                String from = "Recommended";
                if (hasBookmarks() && lastClickedRow == getBookmarkRowIndex()) {
                    from = "Bookmark";
                } else if (pushedAdapter != null && lastClickedRow == getPushedRowIndex()) {
                    from = "Pushed";
                }
                JicamaClient client = JicamaClient.getInstance();
                client.logSiteOpened(site.siteUrl);
                Analytics.logEventValue("open_site_" + site.category, site.siteUrl);
                openSite(site.siteUrl, from);
            } else if (item instanceof TrackingRecord) {
                // Download record: only a record whose createdTime is positive and equal to
                // triggerTime is opened. Any other record just reloads the downloads row.
                TrackingRecord record = (TrackingRecord)item;
                if (record.createdTime > 0 && record.triggerTime == record.createdTime) {
                    long downloadId = record.timestampMillis;
                    Context context = LemonUtilities.appContext;
                    DownloadDatabase databaseHelper = DownloadDatabase.getInstance();
                    TrackingRecord download_record = databaseHelper.getRecord(downloadId);
                    // CloudProvider.UNKNOWN marks a file on the device. Any other provider makes
                    // the code open that provider's app instead.
                    if (download_record.priority == ConnectionInfo.CloudProvider.UNKNOWN) {
                        // Builds a file URI used for MIME guessing and on older systems. The last
                        // path segment is swapped for the URL-encoded record name with "+" turned
                        // back into spaces. Example: an origin ending in "/a b.pdf" yields a URI
                        // ending in "/a b.pdf".
                        String fileUri = "file://" + download_record.origin;
                        try {
                            fileUri =
                                    fileUri.substring(0, fileUri.lastIndexOf('/') + 1) + URLEncoder.encode(download_record.name, "UTF-8").replace("+", " ");
                        } catch (UnsupportedEncodingException e) {
                            // encoding error, which should never happen
                        }

                        // The authority must match a FileProvider declared in the manifest, and
                        // the file must lie under one of its configured paths, or getUriForFile
                        // throws.
                        // On API 29 and up the download's path is already a content URI.
                        Uri fileUriUri = download_record.origin.startsWith("content://") ? Uri.parse(download_record.origin)
                                : FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(download_record.origin));
                        // Below API 24 the raw file URI is given to the viewer. From API 24 on,
                        // the content URI is given instead, because passing a file URI to another
                        // app there throws.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String type = URLConnection.guessContentTypeFromName(fileUri);
                        if (!LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.N)) {
                            intent.setDataAndType(Uri.parse(fileUri), type);
                        } else {
                            intent.setDataAndType(fileUriUri, type);
                        }
                        // The URI grant flags let the receiving app read the file through the
                        // content URI.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        try {
                            context.startActivity(intent);
                            return;
                        } catch (Exception e) {
                            // retry below with the recorded MIME type
                        }

                        // Second try, with the MIME type stored on the record instead of the
                        // guessed one. Only if this also throws is the error toast shown.
                        try {
                            if (!LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.N)) {
                                intent.setDataAndType(Uri.parse(fileUri), download_record.unit);
                            } else {
                                intent.setDataAndType(fileUriUri, download_record.unit);
                            }
                            context.startActivity(intent);
                            return;
                        } catch (Exception e) {
                            String cannotOpenFileMsg = context.getString(R.string.cannot_open_file) + " " + download_record.name;
                            // The toast is posted to the main looper's handler, not shown directly
                            // from here.
                            new Handler(LemonUtilities.appContext.getMainLooper()).post(new ToastRunnable(cannotOpenFileMsg));
                        }
                    } else {
                        // Chooses the provider's own app package. A provider outside the three
                        // known ones ends the click without any message.
                        ConnectionInfo.CloudProvider provider = databaseHelper.getRecord(downloadId).priority;
                        String appPackageName = "";
                        if (provider == ConnectionInfo.CloudProvider.DROPBOX) {
                            appPackageName = "com.dropbox.android";
                        } else if (provider == ConnectionInfo.CloudProvider.GOOGLE_DRIVE) {
                            appPackageName = "com.google.android.apps.docs";
                        } else if (provider == ConnectionInfo.CloudProvider.ONEDRIVE) {
                            appPackageName = "com.microsoft.skydrive";
                        } else {
                            return;
                        }
                        // getLaunchIntentForPackage gives no intent when the app is not installed.
                        // The failed start then falls through to the store page and then to the
                        // web store page.
                        Intent cloudIntent = context.getPackageManager().getLaunchIntentForPackage(appPackageName);

                        try {
                            context.startActivity(cloudIntent);
                            return;
                        } catch (Exception e) {
                            // fall back to the store page
                        }

                        try {
                            cloudIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                            cloudIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(cloudIntent);
                            return;
                        } catch (Exception ee) {
                            // fall back to the web store page
                        }

                        try {
                            cloudIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                            cloudIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(cloudIntent);
                            return;
                        } catch (Exception eee) {
                            // show the error below
                        }
                        String cannotOpenFileMsg = context.getString(R.string.cannot_open_file) + " " + download_record.name;
                        Toast.makeText(context, cannotOpenFileMsg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Both states of active lead to the same reload of the downloads row.
                    if (record.active) {
                        refreshDownloads();
                    } else {
                        refreshDownloads();
                    }
                }
            } else if (item instanceof PuffinPage) {
                // Open tab: selects that tab in TabManager and finishes this activity, going back
                // to the browser.
                PuffinPage page = (PuffinPage)item;
                TabManager tab_manager = TabManager.instance;
                tab_manager.selectTab(tab_manager.indexOf(page));
                getActivity().finish();
            } else if (item instanceof String) {
                String action = (String)item;
                if (action.compareTo(STR_ENTER_URL) == 0) {
                	Analytics.logEvent("Enter_Url", "TVMainFragment");
                    InternetLockManager.recordUsage(0L);
                    TVSearchActivity.startSearchInternal(getActivity(), "", true);
                } else if (action.compareTo(STR_CLOSE_ALL_TABS) == 0) {
                    TabManager tab_manager = TabManager.instance;
                    tab_manager.closeAllTabs();
                    clearTabRows();
                } else if (action.compareTo(STR_REFRESH_PUSHED_LIST) == 0) {
                    Analytics.logEvent("PushedList_Refresh", "TVMainFragment");
                    startPushPolling();
                } else if (action.compareTo(STR_PUSHED_POPUP) == 0) {
                	Analytics.logEvent("PushedList_ShowPage", "TVMainFragment");
                    InternetLockManager.recordUsage(0L);
                    TVPushURLPageActivity.launch(getActivity());
                } else if (action.compareTo(STR_MESSENGER) == 0) {
                	Analytics.logEvent("Connect_ChatBot_ShowPage", "TVMainFragment");
                    Activity mainActivity = getActivity();
                    Intent intent = new Intent(mainActivity.getApplicationContext(), TVConnectChatBotActivity.class);
                    Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(mainActivity).toBundle();
                    mainActivity.startActivityForResult(intent, 901, bundle);
                } else if (action.compareTo(STR_JICAMA_CONTROLLER) == 0) {
                	Analytics.logEvent("Connect_Controller_ShowPage", "TVMainFragment");
                    Activity mainActivity = getActivity();
                    Intent intent = new Intent(mainActivity.getApplicationContext(), TVRemoteControllerActivity.class);
                    Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(mainActivity).toBundle();
                    mainActivity.startActivityForResult(intent, 902, bundle);
                } else if (action.compareTo(STR_ADD_TO_BOOKMARK) == 0) {
                    Analytics.logEvent("PushedList_AddToBookmarks", "TVMainFragment");
                    // Copies every sent link into new bookmark slots. A URL already stored in any
                    // slot is skipped.
                    if (pushedUrls != null && pushedUrls.size() > 0) {

                        List<String> urls = pushedUrls;
                        Context context = LemonUtilities.appContext;
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                        int counter = pref.getInt(PREF_TMP_BOOKMARK_COUNT, 0);
                        for (int pi = 0; pi < urls.size(); ++pi)
                        {
                            String pushed_url = urls.get(pi);
                            // check if this exists in the existing bookmark list...
                            int si = 1;
                            // Linear scan of slots 1 to counter. si ends at counter + 1 only if no
                            // slot holds the URL. Example: count 3 with the URL in slot 2 stops at
                            // 2, so the URL is not added.
                            while (si <= counter)
                            {
                                String check_url = pref.getString(PREF_TMP_BOOKMARK_URL + si, "");

                                if (!check_url.isEmpty()) {
                                    if (check_url.compareTo(pushed_url) == 0)
                                        break; // URL is already bookmarked...
                                }
                                si++;
                            }
                            // A new bookmark takes slot counter + 1, using the URL as its title.
                            // The count is raised and committed for each URL, so a repeated URL
                            // later in the same list finds this slot.
                            if (si == counter + 1) {
                                // Add the new bookmark...
                                si = counter + 1;
                                counter = si;
                                SharedPreferences.Editor edit = pref.edit();
                                String pushed_bookmark_key = PREF_TMP_BOOKMARK_TITLE + si;
                                edit.putString(pushed_bookmark_key, pushed_url);
                                edit.putString(PREF_TMP_BOOKMARK_URL + si, pushed_url);
                                edit.putInt(PREF_TMP_BOOKMARK_COUNT, si);
                                edit.commit();
                                // Upload the bookmark to the cloud...
                                JicamaClient client = JicamaClient.getInstance();
                                // The upload callback is given the slot number of the new
                                // bookmark.
                                JicamaClient.OnResultCallback addBookmarkCallback = new BookmarkAddCallback(this, si);
                                client.addBookmark(pushed_url, addBookmarkCallback, false);
                            }
                        }
                        pref = PreferenceManager.getDefaultSharedPreferences(context);
                        int count = pref.getInt(PREF_TMP_BOOKMARK_COUNT, 0);

                        // The toast and the refresh happen whether or not any URL was new.
                        Toast.makeText(context, R.string.tv_toast_added_all_pushed_links_to_bookmarks, Toast.LENGTH_SHORT).show();
                        refreshBookmarks();
                    }
                } else if (action.compareTo(STR_CLEAR_ALL_PUSHED_SITES) == 0) {
                	Analytics.logEvent("PushedList_ClearAll", "TVMainFragment");
                    // Asks the server to clear the sent links for this device, sending "noToken"
                    // when the client has no token. The row changes only when a later poll returns
                    // the new list.
                    if (pushedUrls != null && pushedUrls.size() > 0) {
                        final JicamaClient client = JicamaClient.getInstance();
                        final JicamaClient.OnResultCallback clearCallback = new ClearPushedCallback(this);
                        String deviceId = LemonUtilities.getDeviceId();
                        // "noToken" is sent in place of the token when the client has none, the
                        // same as in startPushPolling.
                        String token = client.hasToken() ? client.token : "noToken";
                        client.service.clearRemotePushedURLs(deviceId, token, new JicamaClient.ClearPushedReply(client, clearCallback));
                    }
                } else if (action.compareTo(STR_LOADING) == 0) {
                    startPushPolling();
                } else if (action.compareTo(STR_LOADING_SITES) == 0) {
                    loadSiteList();
                } else if (action.compareTo(STR_CLEAR_HISTORY) == 0) {
                	Analytics.logEvent("History_ClearAll", "TVMainFragment");
                    // Deletes every history row whose created_at is at or after the Unix epoch.
                    // The helper itself is the lock, and nothing is deleted when no helper exists.
                    SQLiteOpenHelper helper = HistoryDatabase.dbHelper;
                    if (helper != null) {
                        synchronized (helper) {
                            // Lock held only for the delete. The row refresh and the home-screen
                            // channel update below run after it.
                            helper.getWritableDatabase()
                                    .delete("histories", "created_at >= datetime(?, 'unixepoch')",
                                    new String[]{String.valueOf(0L)});
                        }
                    }
                    refreshHistory();

                    HomeScreenChannelUpdater.sendHomeScreenChannelUpdate();
                } else if (action.compareTo(STR_CLEAR_DOWNLOADS) == 0) {
                    Analytics.logEvent("Download_ClearAll", "TVMainFragment");
                    DownloadNotifier controller = DownloadNotifierHolder.instance;
                    // For each stored download id, removes it from storage and then drops its
                    // pending transfer and notification. The whole database is cleared after the
                    // loop.
                    for (Long id : (ArrayList<Long>) (ArrayList) DownloadDatabase.listDownloads(false).getIds()) {
                        long downloadId = id;
                        controller.storage.removeDownload(downloadId);
                        CloudTransferManager notifier = controller.taskStore;
                        synchronized (notifier.pendingTransfers) {
                            // Drop the notification that belongs to this download
                            Iterator<Map.Entry<String, CloudTransferManager.TransferEntry>> iterator = notifier.pendingTransfers.entrySet().iterator();
                            // Only the first matching transfer is handled. Its key is removed
                            // after the loop has exited, not through the iterator.
                            String key = null;
                            while (iterator.hasNext()) {
                                Map.Entry<String, CloudTransferManager.TransferEntry> entry = iterator.next();
                                CloudTransferManager.TransferEntry value = entry.getValue();
                                TrackingRecord entryRecord = value.transferInfo;
                                // Transfers are matched to the download by their record's
                                // timestampMillis, which is the same value listDownloads ids are
                                // compared with.
                                if (entryRecord == null || entryRecord.timestampMillis != downloadId) {
                                    continue;
                                }
                                key = entry.getKey();
                                // The notification id is looked up from the "Download" tag and the
                                // truncated int timestamp, then canceled and forgotten.
                                int notificationId = StringIndexTable.getKeyIndex("Download", (int) value.transferInfo.timestampMillis);
                                notifier.notificationManager.cancel(notificationId);
                                notifier.notificationIds.remove(notificationId);
                                break;
                            }
                            if (key != null) {
                                notifier.pendingTransfers.remove(key);
                            }
                        }
                    }

                    Context context = LemonUtilities.appContext;
                    DownloadDatabase databaseProvider = DownloadDatabase.getInstance();
                    databaseProvider.deleteAll();

                    refreshDownloads();
                } else if (action.compareTo(STR_LOCK_NOW) == 0) {
                	Analytics.logEvent("LockInternetNow", "TVMainFragment");
                    InternetLockManager.resetLastUsage();
                    TVEnterPasscodeActivity.launchForResult(getActivity(), 401);
                } else if (action.compareTo(STR_INTERNET_LOCK) == 0) {
                	Analytics.logEvent("Settings_InternetLock", "TVMainFragment");
                    TVSettingsActivity.launchSettings(getActivity(), 602);
                } else if (action.compareTo(STR_AD_BLOCKER) == 0) {
                    Analytics.logEvent("Settings_AdBlocker", "TVMainFragment");
                    TVSettingsActivity.launchSettings(getActivity(), 603);
                } else if (action.compareTo(STR_SUBSCRIPTION) == 0) {
                	Analytics.logEvent("Settings_Subscription", "TVMainFragment");
                    String url;
                    if (JicamaClient.isProduction()) {
                        url = "https://www.vendor.example/device-webui/purchase-subscription.php";
                    } else {
                        url = "https://staging.vendor.example/device-webui/purchase-subscription.php";
                    }
                    openSite(url, "Subscription");
                } else if (action.compareTo(STR_OVERSCAN_FIX) == 0) {
                    Analytics.logEvent("Settings_OverscanFix", "TVMainFragment");
                    TVSettingsActivity.launchSettings(getActivity(), 601);
                } else if (action.compareTo(STR_ABOUT) == 0) {
                	Analytics.logEvent("Settings_About", "TVMainFragment");
                    // The count caps at 3, and nothing in this class lowers it, so after the third
                    // tap every tap opens the override dialog instead of the version toast.
                    tapCount = Math.min(tapCount+1, 3);
                    if (tapCount >= 3) {
                        showDevOverrideDialog();
                    } else {
                        // The version string is built as the app label, the version name, "(P)"
                        // when the browser client reports no valid license, and the version code.
                        // Tags from the isTvFireOs and isTvAis checks, country, brand and any site
                        // list override follow.
                        String versionName = "Puffin TV (Version unknown)";
                        try {
                            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                            versionName = "Puffin TV";
                            try {
                                versionName = getActivity().getString(getActivity().getApplicationInfo().labelRes);
                            } catch (Exception e) {
                            }
                            versionName += " " + info.versionName;

                            // Append "(P)" if not licensed
                            BrowserClient client = BrowserClient.sInstance;
                            // BrowserClient.sInstance may be null, in which case "(P)" is left
                            // out.
                            if (client != null && !client.isLicenseValid) {
                                versionName += "(P)";
                            }

                            versionName += " " + info.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            // keep as default
                        }
                        if (LemonUtilities.isTvFireOs()) {
                            versionName += " FireOS";
                        }
                        if (LemonUtilities.isTvAis()) {
                            versionName += " AIS";
                        }
                        // An empty country from the default locale is reported as "US", as in
                        // loadSiteList.
                        String countryCode = Locale.getDefault().getCountry();
                        if (countryCode == null || countryCode.isEmpty()) {
                            countryCode = "US";
                        }
                        versionName += " Country=" + countryCode;
                        versionName += " Brand=" + JicamaClient.getBrand();
                        // The override is appended only when it is non-empty.
                        String debugOverride = JicamaClient.getSiteListOverride();
                        if(debugOverride.length() > 0)
                        {
                            versionName += " Override=" + debugOverride;
                        }
                        Context context = LemonUtilities.appContext;
                        Toast.makeText(context, versionName, Toast.LENGTH_LONG).show();
                        // The About page differs between production and other builds, and opens
                        // after the version toast.
                        String aboutUrl = "https://dev.vendor.example/about/";
                        if (JicamaClient.isProduction()) {
                            aboutUrl = "https://www.browser-vendor.example/tv/about/";
                        }
                        openSite(aboutUrl, "About");
                    }
                } else {
                    // Any label not matched above is only shown as a toast.
                    Context context = LemonUtilities.appContext;
                    Toast.makeText(context, action, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // If the activity was started with data, that data is forwarded before the browse UI is
        // built.
        super.onActivityCreated(savedInstanceState);

        // handle Puffin links
        if (getActivity() != null &&
                getActivity().getIntent() != null &&
                getActivity().getIntent().getData() != null) {
            // When started for a result by LemonActivity, the incoming intent goes back as the
            // result and the activity closes. On Lollipop and up it closes through
            // finishAfterTransition to play the exit transition.
            if (getActivity().getCallingActivity() != null &&
                    getActivity().getCallingActivity().getClassName().contains("LemonActivity")) {
                // Opened by LemonActivity, to behave as if we were opened by VIEW intent,
                // set result and finish self.
                InternetLockManager.recordUsage(0L);
                getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                if (LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                    getActivity().finishAfterTransition();
                } else {
                    getActivity().finish();
                }
            } else {
                // Opened by caller other than LemonActivity, pass the data to LemonActivity.
                Bundle options = ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle();
                InternetLockManager.recordUsage(0L);
                // Any other caller: the same intent, data and extras included, is re-aimed at
                // LemonActivity.
                startActivity(new Intent(getActivity().getIntent()).setClass(getActivity(), LemonActivity.class), options);
            }
            // The hint names the menu key when the isTvFireOs or isTvAis check passes, and the
            // back key otherwise.
            int instructionMsg = LemonUtilities.isTvFireOs() || LemonUtilities.isTvAis() ? R.string.tv_toast_press_menu_to_show_menu : R.string.tv_toast_press_back_to_show_menu;
            Toast.makeText(LemonUtilities.appContext, instructionMsg, Toast.LENGTH_LONG).show();
        }

        // The background manager keeps the window background; onStop releases it.
        Activity activity = getActivity();
        // BackgroundManager attaches to the activity window here. onStop releases it and onDestroy
        // drops the reference.
        hostHelper = BackgroundManager.getInstance(activity);
        hostHelper.attach(activity.getWindow());

        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        setTitle(getString(R.string.tv_main_title));
        if (LemonUtilities.isTvAis()) {
            setBadgeDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tv_main_title_drawable));
        }

        // The title view sits inside the browse title group. Its height is set to wrap content
        // before the text style is applied so the text is not clipped.
        TextView titleView = (TextView) getView().findViewById(R.id.browse_title_group)
                .findViewById(R.id.title_text);
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleView.setLayoutParams(layoutParams);
        if (LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.M)) {
            titleView.setTextAppearance(R.style.TextAppearance_TVMainFragment_Title);
        } else {
            titleView.setTextAppearance(getActivity(), R.style.TextAppearance_TVMainFragment_Title);
        }

        // Headers start shown, and back returns from the rows to the headers.
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);

        // set fastLane (or headers) to dim when browsing rows
        if (LemonUtilities.isTvAis()) {
            FocusHighlightHelper.setupHeaderItemFocusHighlight(getHeadersFragment().getBridgeAdapter(), false);
        }
        // The brand color fills the headers area, and one search color is used for all three orb
        // states.
        int color = getResources().getColor(R.color.fastlane_background);
        setBrandColor(color);

        // override SearchOrdView colors
        int searchColor = getResources().getColor(R.color.search_opaque);
        setSearchAffordanceColors(new SearchOrbView.Colors(searchColor, searchColor, searchColor));

        // Headers use HeaderPresenter, so every row title gets the smaller subtitle handling.
        setHeaderPresenterSelector(new SinglePresenterSelector(new HeaderPresenter()));

        // The search orb listener is only set on Lollipop and up and when the isTvFireOs check
        // fails.
        if (LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP) && !LemonUtilities.isTvFireOs()) {
            setOnSearchClickedListener(new SearchClickListener2(this));
        }

        setOnItemViewClickedListener(new ItemClickListener());

        // Must exist before onResume builds rows, since every SiteCardPresenter is given it.
        rowListener = new RowListener();
    }

    /**
     * Called after closing all tabs and while building the rows. It currently changes nothing.
     */
    public final synchronized void clearTabRows() {
    }

    @Override
    public void onAttach(Activity activity) {
        // The application context is stored before JicamaClient is initialized, which reads
        // LemonUtilities.appContext.
        StringUtils.newBuilder("onAttach, window=").append(activity.getWindow()).toString();
        LemonUtilities.setContext(activity.getApplication().getApplicationContext());
        JicamaClient.initialize(LemonUtilities.appContext);
        super.onAttach(activity);

        // A new mainAdapter per attach. The first GridRowPresenter carries the static last item
        // position, so rows bind with that item selected.
        mainAdapter = new ArrayObjectAdapter(new GridRowPresenter(lastClickedItem));

        TVMainActivity.sFlagV = false;

        Analytics.logScreen("TVMainFragment", "TVMainFragment");
    }

    /**
     * Drops the BackgroundManager reference. onStop has already released it.
     */
    @Override
    public void onDestroy() {
        hostHelper = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Clearing resumed makes startPushPolling and restoreSelection no-ops. The queued poll is
        // also removed so nothing runs while paused.
        resumed = false;
        if (pollRunnable != null)
            uiHandler.removeCallbacks(pollRunnable);

        super.onPause();
    }

    @Override
    public void onResume() {
        resumed = true;

        // While the internet lock is active only the passcode screen is launched. Rows, polling
        // and the feature extra are all skipped until a later resume.
        if (InternetLockManager.isLocked()) {
            TVEnterPasscodeActivity.launchForResult(
                    getActivity(), 401);
            super.onResume();
            return;
        }

        super.onResume();

        // Restarts the poll loop at once when it already existed.
        if (pollRunnable != null)
            pollRunnable.run();

        // More than one row means the screen was built before. In that case only the sent links
        // and the suggested sites are reloaded.
        if (mainAdapter != null) {
            if (mainAdapter.size() > 1) {
                startPushPolling();
                loadSiteList();
            } else {
                // First build. The order matters: each row-index getter counts the rows already
                // present, and settings must be the last row because trimRows keeps it.
                mainAdapter.clear();
                showStartPage();

                synchronized (TVMainFragment.this) {
                    // The feature row goes at index 1, right after the start page. Its two action
                    // cards are added only when the isTvAis check fails.
                    if (newFeatureAdapter == null) {
                        newFeatureAdapter = new ArrayObjectAdapter(new SiteCardPresenter(rowListener));

                        HeaderItem header = new HeaderItem(getString(R.string.tv_new_feature_title));
                        ListRow newFeatureRow = new ListRow(header, newFeatureAdapter);

                        insertRow(newFeatureRow, 1);
                    }
                    if (!LemonUtilities.isTvAis()) {
                        newFeatureAdapter.add(STR_JICAMA_CONTROLLER);
                        newFeatureAdapter.add(STR_MESSENGER);
                    }
                }

                clearTabRows();

                // Looks up the "treding_list" key. Only the first video id is used, and only when
                // no OneSDK exists yet.
                String[] videoIds = BrowserClient.sInstance.qpd("treding_list");
                if (videoIds.length > 0) {
                    String videoId = videoIds[0];
                    // Any existing trending row sits at getBaseRowCount, so it is removed before a
                    // new player is built.
                    if (oneSdk == null) {
                        if (trendingAdapter != null) {
                            mainAdapter.removeItems(getBaseRowCount(), 1);
                            trendingAdapter = null;
                        }

                        OneSDKBuilder builder = new OneSDKBuilder(getActivity());
                        builder.create(new OneSdkCallback(this, videoId));
                    }
                }

                // Polling fills the sent-links row later, from its callback. The bookmark,
                // history, download and suggested rows are then added in order after it.
                startPushPolling();
                refreshBookmarks();
                refreshHistory();
                refreshDownloads();
                refreshSuggested();

                // The settings row is appended last. refreshSettings fills it only after
                // settingsAdapter is set.
                settingsAdapter = new ArrayObjectAdapter(new SiteCardPresenter(rowListener));
                ListRow settingsRow = new ListRow(new HeaderItem(getString(R.string.tv_settings_title)), settingsAdapter);
                mainAdapter.add(settingsRow);
                refreshSettings();

                // Hand the rows adapter to the browse fragment
                setAdapter(mainAdapter);

                // Restores the last clicked row and item when both are non-negative.
                restoreSelection(lastClickedRow, lastClickedItem);

                startEntranceTransition();

                // Replaces the loading placeholder with the fetched or cached site categories.
                loadSiteList();
            }
        }

        // The "feature" extra selects a screen to open. "push" and "search" open after 500 ms, and
        // "main" or "connection_log" open nothing.
        String command = getActivity().getIntent().getStringExtra("feature");

        if (command != null) {
            if (command.equals("main")) {
                // nothing to do
            } else if (command.equals("push")) {
                // The delay lets the browse UI come up before the sent-links page opens over it.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InternetLockManager.recordUsage(0L);
                        TVPushURLPageActivity.launch(TVMainFragment.this.getActivity());
                    }
                }, 500L);
            } else if (command.equals("search")) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InternetLockManager.recordUsage(0L);
                        TVSearchActivity.startSearchInternal(TVMainFragment.this.getActivity(), "", true);
                    }
                }, 500L);
            } else if (command.equals("connection_log")) {
                getActivity();
            }
        }

        // The extra is removed so a later resume of the same activity does not open the screen
        // again.
        getActivity().getIntent().removeExtra("feature");
    }

    @Override
    public void onStop() {
        // Releases the BackgroundManager attached in onActivityCreated.
        hostHelper.release();

        super.onStop();
    }

    /**
     * Replaces the suggested rows with one row per category. The rows are inserted in order
     * starting at the suggested position, ahead of the settings row.
     */
    public final void addSuggestedSites(List<JicamaClient.SiteListCategoryData> result) {

        // Clears older suggested rows and the loading placeholder first, so repeated loads do not
        // pile up.
        trimRows();

        int index = getSuggestedRowIndex();
        for (int i = 0; i < result.size(); i++) {
            JicamaClient.SiteListCategoryData category = result.get(i);
            String rowTitle = category.category;
            HeaderItem header = new HeaderItem(rowTitle);
            ArrayObjectAdapter row = new ArrayObjectAdapter(new SiteCardPresenter(rowListener));
            ListRow suggestedRow = new ListRow(header, row);

            insertRow(suggestedRow, index + i);
            List<JicamaClient.SiteListCategoryItemData> items = category.sites;
            for (int cc = 0; cc < items.size(); cc++) {
                JicamaClient.SiteListCategoryItemData item = items.get(cc);
                String formattedTitle = item.title;
                String description = item.description;
                String url = item.url;
                String contrast = item.color;
                // Ids combine the category and item positions. Example: the fifth item of the
                // third category gets 2 * 100 + 4 = 204.
                Site site = new Site(i * 100 + cc, rowTitle, formattedTitle, description, url, "", contrast, null);
                row.add(site);
            }
        }
    }

    // Removes the rows from the suggested-sites position on, keeping the last (settings) row
    public final void trimRows() {
        // Removes the row at the suggested position until only one row is left after it. Example:
        // 10 rows with index 5 leaves 6 rows, the last of which is kept.
        int index = getSuggestedRowIndex();

        while (mainAdapter.size() > index + 1) {
            mainAdapter.removeItems(index, 1);
        }
    }

    /**
     * Negative positions, a row past the end and a paused fragment all leave the selection
     * unchanged.
     */
    public final void restoreSelection(final int restoreRow, final int restoreItem) {
        if (restoreRow >= 0 && restoreItem >= 0) {
            if (restoreRow >= mainAdapter.size()) {
                return;
            }
            if (!resumed) {
                return;
            }

            // The row is selected without smooth scrolling. The item is then chosen by a fresh
            // GridRowPresenter, since that presenter applies its index when rows bind.
            setSelectedPosition(restoreRow, false);
            try {
                // An IllegalArgumentException from swapping the presenter selector is ignored,
                // leaving the row selected without the item.
                mainAdapter.setPresenterSelector(new SinglePresenterSelector(new GridRowPresenter(restoreItem)));
            } catch (IllegalArgumentException e) {
                
            }

            // Posted so it runs after the selection change. It hides the headers, moving focus
            // into the rows, unless a headers transition is already running.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    BrowseFragment browseFragment = TVMainFragment.this;
                    if (!browseFragment.isInHeadersTransition() && browseFragment.isShowingHeaders()) {
                        browseFragment.startHeadersTransition(false);
                    }
                }
            });
        }
    }

    /**
     * Removes the suggested rows and puts back a single untitled row holding the loading card.
     * Clicking that card calls loadSiteList again.
     */
    public final void refreshSuggested() {
        trimRows();
        int index = getSuggestedRowIndex();

        HeaderItem suggestedHeader = new HeaderItem("");
        ArrayObjectAdapter suggestedRow = new ArrayObjectAdapter(new SiteCardPresenter(rowListener));
        ListRow suggested_row = new ListRow(suggestedHeader, suggestedRow);

        insertRow(suggested_row, index);
        suggestedRow.add(STR_LOADING_SITES);
    }

    /**
     * Each call cancels the queued poll, sends one request for the sent links and queues the next
     * poll ten seconds later. Repeated calls therefore keep a single loop.
     */
    public final void startPushPolling() {
        if (pollRunnable != null)
            uiHandler.removeCallbacks(pollRunnable);

        // Returns after removing the queued poll, so a paused fragment stops polling.
        if (!resumed)
            return;

        if (pollRunnable == null)
            pollRunnable = new PushPollRunnable(this);

        JicamaClient client = JicamaClient.getInstance();
        JicamaClient.OnResultCallback readPushedURLCallback = new JicamaClient.OnResultCallback() {
            @Override
            public void onResult(Object result) {
                // A null result changes nothing. A list equal to the shown one also stops here, so
                // the row is only rebuilt when the list changes.
                if (result == null)
                    return;
                List<String> urls = (List<String>)result;

                // A list equal to the one shown leaves the row unchanged.
                if (pushedUrls != null &&
                        pushedUrls.equals(urls))
                    return;

                // An empty list removes the sent-links row. The removal uses the position computed
                // while pushedAdapter is still set.
                pushedUrls = urls;

                // If there are pushed urls, add a pushed row.
                if (pushedUrls.size() == 0) {
                    if (pushedAdapter != null) {
                        pushedAdapter.clear();
                        mainAdapter.removeItems(getPushedRowIndex(), 1);
                        pushedAdapter = null;
                    }
                    return;
                } else {
                    synchronized (TVMainFragment.this) {
                        // A row is created the first time links arrive. Errors while inserting it
                        // are ignored, but the adapter is still kept.
                        if (pushedAdapter == null) {
                            pushedAdapter = new ArrayObjectAdapter(new SiteCardPresenter(rowListener));
                            try {
                                HeaderItem pushedHeader = new HeaderItem(getString(R.string.tv_main_header_pushed_urls));
                                ListRow pushedRow = new ListRow(pushedHeader, pushedAdapter);
                                insertRow(pushedRow, getPushedRowIndex());
                            } catch (Exception e) {

                            }
                        }
                    }
                }

                // Row layout: the refresh action, the links from the last one in the list to the
                // first, and the clear-all action.
                pushedAdapter.clear();
                pushedAdapter.add(STR_REFRESH_PUSHED_LIST);

                // Now add any pushed items...
                for (int i = pushedUrls.size() - 1; i >= 0; i--) {
                    // Each link card gets id 10000 plus its list position and the host parsed from
                    // the URL.
                    String title = pushedUrls.get(i);
                    Uri uri = Uri.parse(title);
                    String host = uri.getHost();
                    int id = i + 10000;
                    Site site = new Site(id, SITE_TYPE_PUSHED, null, host, title, "", null, null);
                    pushedAdapter.add(site);
                }

                pushedAdapter.add(STR_CLEAR_ALL_PUSHED_SITES);
                // Item 1 is the first link card, just after the refresh action.
                if (pushedUpdatePending) {
                    restoreSelection(getPushedRowIndex(), 1);
                    pushedUpdatePending = false;
                    String format = getString(R.string.tv_main_pushed_list_updated);

                    Context context = LemonUtilities.appContext;
                    Toast.makeText(context, format, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                
            }
        };

        // Request parameters are the device id and the token, or "noToken" when the client has
        // none.
        String deviceId = LemonUtilities.getDeviceId();
        String token = client.hasToken() ? client.token : "noToken";
        client.service.getRemotePushedURLs(deviceId, token, new JicamaClient.PushedUrlsReply(client, readPushedURLCallback));

        // Rescheduled on every call, including one from the poll task itself, so the loop runs
        // until onPause or the next call cancels it.
        uiHandler.postDelayed(pollRunnable, 10000L);
    }

    /**
     * Shows the loading placeholder first. The cached category list is reused when present, and
     * the server is only asked while no list has been cached.
     */
    public final void loadSiteList() {
        refreshSuggested();

        if (cachedCategories != null) {
            addSuggestedSites(cachedCategories);
            return;
        }

        final JicamaClient client = JicamaClient.getInstance();
        JicamaClient.OnResultCallback readSiteListCallback = new JicamaClient.OnResultCallback() {
            @Override
            public void onError(String reason) {
                // On error the loading placeholder is rebuilt, so its card can be clicked to try
                // again.
                refreshSuggested();
            }

            @Override
            public void onResult(Object object) {
                cachedCategories = (List<JicamaClient.SiteListCategoryData>)object;
                addSuggestedSites(cachedCategories);
            }
        };
        // Manufacturer and model are URL-encoded, and either one stays "Unknown" if encoding
        // throws. The country falls back to "US" when the locale has none.
        String model = "Unknown";
        JicamaClient.JicamaService service = client.service;
        String brand = JicamaClient.getBrand();
        String manufacturer = "Unknown";
        try {
            manufacturer = URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        String country = Locale.getDefault().getCountry();
        // The request also sends the site list override and the current time in milliseconds.
        service.getSiteList(brand, manufacturer, model, country == null || country.isEmpty() ? "US" : country,
                JicamaClient.getSiteListOverride(), System.currentTimeMillis(), new JicamaClient.SiteListReply(client, readSiteListCallback));
    }

    /**
     * Two chained dialogs. OK on the first saves the "server" preference and then opens the
     * second, which edits the site list override through ServerOverrideListener. Cancel on either
     * dialog stops there.
     */
    public void showDevOverrideDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Set Static RBS Server (development only)");
        // Set up the input
        final EditText input = new EditText(getActivity());
        // Specify the type of input expected;
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        builder.setView(input);
        // Set up the buttons
        input.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("server", ""));
        // The value is committed at once, even when empty. An empty value is reported as the
        // production server, and a restart is needed to apply it.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String server = input.getText().toString();
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor edit  = pref.edit();
                edit.putString("server", server);
                edit.commit();
                String server_name = server.length() > 0 ? server: "Production Server";
                String message = "Use RBS: " + server_name + ". Please restart to apply settings.";
                Toast.makeText(LemonUtilities.appContext,message,Toast.LENGTH_LONG).show();

                // Now get JicamaClient overide...
                pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // The second dialog starts from the current site list override.
                AlertDialog.Builder jicamaBuilder = new AlertDialog.Builder(getActivity());
                jicamaBuilder.setTitle("Set Site List Override (development only)");

                final EditText jicamaInput = new EditText(getActivity());
                // Specify the type of input expected;
                jicamaInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

                jicamaBuilder.setView(jicamaInput);
                jicamaInput.setText(JicamaClient.getSiteListOverride());

                jicamaBuilder.setPositiveButton("OK", new ServerOverrideListener(TVMainFragment.this, jicamaInput));
                jicamaBuilder.setNegativeButton("Cancel", new CancelOverrideListener(TVMainFragment.this));
                jicamaBuilder.show();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Rebuilds the settings cards in a fixed order. Lock Now appears only with a passcode,
     * Internet Lock only when the isTvFireOs check fails, and Subscription only when isTvBase
     * passes and usage is not blocked. About is skipped when the isTvAis check passes.
     */
    public void refreshSettings() {
        if (settingsAdapter == null) {
            return;
        }

        settingsAdapter.clear();
        if (InternetLockManager.hasPasscode()) {
            settingsAdapter.add(STR_LOCK_NOW);
        }

        if (!LemonUtilities.isTvFireOs()) {
            settingsAdapter.add(STR_INTERNET_LOCK);
        }

        settingsAdapter.add(STR_OVERSCAN_FIX);
        settingsAdapter.add(STR_AD_BLOCKER);
        if (LemonUtilities.isTvBase() && !UsageLimitNotifier.getInstance().blocked) {
            settingsAdapter.add(STR_SUBSCRIPTION);
        }

        if (!LemonUtilities.isTvAis()) {
            settingsAdapter.add(STR_ABOUT);
        }
    }

    /**
     * The start page row is always row 0, created once with ActionPresenter cards. Its two actions
     * are refilled on every call.
     */
    public synchronized void showStartPage() {
        if (startPageAdapter == null) {
            startPageAdapter = new ArrayObjectAdapter(new ActionPresenter());
            ListRow startRow = new ListRow(new HeaderItem(getString(R.string.startpage)), startPageAdapter);
            insertRow(startRow, 0);
        }
        startPageAdapter.clear();
        startPageAdapter.add(STR_ENTER_URL);
        startPageAdapter.add(STR_PUSHED_POPUP);
    }

    /** A query from search or the phone: opened like a site. */
    public void startSearch(String query, String from) {
        // The query is passed to openSite unchanged as the URL, with the given source label.
        openSite(query, from);
    }

    /**
     * Logs the source and sends the URL to LemonActivity as intent data. The "Pushed" and
     * "Bookmark" sources also add the URL as an extra.
     */
    public void openSite(String url, String from) {
        // starting a new Puffin Activity

        Analytics.logScreen("OpenSite_" + from,  "TVMainFragment" );
        Intent intent = new Intent(getActivity(), LemonActivity.class);
        Uri uri = Uri.parse(url);
        intent.setData(uri);

        // Only these two source labels add an extra. All others send the data alone.
        if (from.equals("Pushed")) {
            intent.putExtra("FromPushedUrl", url);
        }

        if (from.equals("Bookmark")) {
            intent.putExtra("FromBookmarkedUrl", url);
        }

        // Same rule as in onActivityCreated: a LemonActivity caller gets the intent back as a
        // result, and any other caller leads to a new LemonActivity start with a scene transition.
        if (getActivity().getCallingActivity() != null &&
                getActivity().getCallingActivity().getClassName().contains("LemonActivity")) {
            // Opened by LemonActivity, to enable transitions, simply set result and finish.
            InternetLockManager.recordUsage(0L);
            getActivity().setResult(Activity.RESULT_OK, intent);
            if (LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                getActivity().finishAfterTransition();
            } else {
                getActivity().finish();
            }
        } else {
            // Opened by other activity, pass data to LemonActivity.
            Bundle options = ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle();
            InternetLockManager.recordUsage(0L);
            getActivity().startActivity(intent, options);
        }

        // The hint toast is shown in both cases, with the menu-key text when the isTvFireOs or
        // isTvAis check passes.
        int instructionMsg = LemonUtilities.isTvFireOs() || LemonUtilities.isTvAis() ? R.string.tv_toast_press_menu_to_show_menu : R.string.tv_toast_press_back_to_show_menu;
        Toast.makeText(LemonUtilities.appContext, instructionMsg, Toast.LENGTH_LONG).show();
    }
}
