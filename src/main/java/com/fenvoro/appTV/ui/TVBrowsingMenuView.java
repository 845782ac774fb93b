/*
 * Builds the TV browsing menu inside its hosting Activity. initViews inflates the layout, gives
 * every button one shared key and focus listener plus its own click listener, and fills the title,
 * URL, version, back and next, bookmark, scroll-mode and push-list controls from the activity's
 * Intent, default SharedPreferences and JicamaClient. updateTabs lists open tabs as cards in a
 * Leanback RowsFragment, and clicking a card opens a dialog to act on that tab. The menu ends
 * through finishWithResult, which returns a ResultAction code to the caller; Back first closes the
 * zoom area when it is open.
 */
package com.fenvoro.appTV.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.app.RowsFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.fenvoro.app.LemonActivity;
import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

import java.util.List;

import unnamed.Analytics;
import unnamed.BackClickListener;
import unnamed.BookmarkClickListener;
import unnamed.BrowsingMenuClickListener;
import unnamed.BrowsingMenuClickListener2;
import unnamed.BrowsingMenuLongClickListener;
import unnamed.DeleteFromPushListClickListener;
import unnamed.DialogBuilder;
import unnamed.EnterUrlClickListener;
import unnamed.HomeLongClickListener;
import unnamed.KeyboardButtonListener;
import unnamed.MediaControllerClickListener;
import unnamed.MenuFocusChangeListener;
import unnamed.MenuKeyListener;
import unnamed.MenuLongClickListener;
import unnamed.MenuLongPressListener;
import unnamed.MenuReloadClickListener;
import unnamed.MouseModeLongClickListener;
import unnamed.NextClickListener;
import unnamed.PuffinCardPresenter;
import unnamed.SearchClickListener;
import unnamed.TabManager;
import unnamed.TabSwitchClickListener;
import unnamed.TheaterModeClickListener;
import unnamed.ToggleMouseModeListener;
import unnamed.ZoomInClickListener;
import unnamed.ZoomModeClickListener;
import unnamed.ZoomOutClickListener;

public class TVBrowsingMenuView extends LinearLayout {
    public final static int NO_FLAG = 0;

    /**
     * Looked up through the activity's FragmentManager, not rootView; updateTabs needs it
     * non-null.
     */
    public RowsFragment tabsFragment;
    public TextView pageTitleView;
    public TextView pageUrlView;
    public ImageButton homeButton;
    public ImageButton backButton;
    public ImageButton nextButton;
    public ImageButton reloadButton;
    public ImageButton searchButton;
    public View addBookmarkButton;
    public View deleteFromPushListButton;
    public View fullscreenButton;
    public View mouseModeButton;
    public View zoomButton;
    public View openKeyboardButton;
    public View mediaControllerButton;
    public View zoomOutButton;
    public View zoomInButton;
    public View zoomArea;
    public TextView zoomTextView;
    public TextView versionTextView;
    public View rootView;
    public View tabsContainer;
    public View backgroundView;
    /**
     * Built by the first updateTabs call and reused afterwards; holds the tab objects shown as
     * cards.
     */
    public ArrayObjectAdapter tabAdapter;
    public View focusedView = null;
    /**
     * Tracks zoomArea visibility so onKeyUp can decide whether Back closes the zoom area or the
     * whole menu.
     */
    public boolean zoomAreaShown = false;

    public boolean pendingFlag = false;

    /**
     * Only this constructor logs the analytics event.
     */
    public TVBrowsingMenuView(Context context) {
        super(context);
        initViews();
        Analytics.logEvent("TVBrowsingMenuView", "TVBrowsingMenuView");
    }

    public TVBrowsingMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public TVBrowsingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Hiding the zoom area also restores the menu background color; showing it switches the
     * background to the transparent_gray color.
     */
    public void setZoomAreaVisible(boolean visible) {

        zoomAreaShown = visible;

        if (visible) {
            zoomArea.setVisibility(VISIBLE);
            backgroundView.setBackgroundColor(getResources().getColor(R.color.transparent_gray));
        } else {
            zoomArea.setVisibility(GONE);
            backgroundView.setBackgroundColor(getResources().getColor(R.color.browsing_menu_background));
        }
    }

    public void initViews() {
        // Inflated without a parent, so the layout root's own layout parameters are ignored and
        // MATCH_PARENT params are supplied to addView instead.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.tv_browsing_menu, null);

        LinearLayout.LayoutParams rootParams
            = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, rootParams);

        tabsContainer = rootView.findViewById(R.id.browsing_menu_tabs_fragment_container);
        // The Context must be an Activity; the cast throws otherwise.
        tabsFragment = (RowsFragment)
            ((Activity)getContext()).getFragmentManager().findFragmentById(R.id.browsing_menu_tabs_fragment);
        pageTitleView = (TextView)rootView.findViewById(R.id.browsing_menu_page_title);
        pageUrlView = (TextView)rootView.findViewById(R.id.browsing_menu_page_url);
        homeButton = (ImageButton)rootView.findViewById(R.id.browsing_menu_btn_home);
        backButton = (ImageButton)rootView.findViewById(R.id.browsing_menu_btn_back);
        nextButton = (ImageButton)rootView.findViewById(R.id.browsing_menu_btn_next);
        reloadButton = (ImageButton)rootView.findViewById(R.id.browsing_menu_btn_reload);
        searchButton = (ImageButton)rootView.findViewById(R.id.browsing_menu_btn_search);
        if (LemonUtilities.isTvAis()) {
            // Scale factors 0,0,0,1 zero the red, green and blue channels and keep alpha, so a
            // pixel (200,120,40,255) draws as (0,0,0,255) and the five icons turn black in their
            // own shape.
            ColorMatrix cm = new ColorMatrix();
            cm.setScale(0, 0, 0, 1);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            homeButton.setColorFilter(filter);
            backButton.setColorFilter(filter);
            nextButton.setColorFilter(filter);
            reloadButton.setColorFilter(filter);
            searchButton.setColorFilter(filter);
        }
        addBookmarkButton = rootView.findViewById(R.id.browsing_menu_btn_addbookmark);
        deleteFromPushListButton = rootView.findViewById(R.id.browsing_menu_btn_delete_from_push_list);
        fullscreenButton = rootView.findViewById(R.id.browsing_menu_btn_fullscreen);
        mouseModeButton = rootView.findViewById(R.id.browsing_menu_btn_mouse_mode);
        zoomButton = rootView.findViewById(R.id.browsing_menu_btn_zoom);
        openKeyboardButton = rootView.findViewById(R.id.browsing_menu_btn_open_keyboard);
        mediaControllerButton = rootView.findViewById(R.id.browsing_menu_btn_media_controller);
        zoomOutButton = rootView.findViewById(R.id.browsing_menu_btn_zoom_out);
        zoomInButton = rootView.findViewById(R.id.browsing_menu_btn_zoom_in);
        zoomTextView = (TextView)rootView.findViewById(R.id.zoom_text);
        versionTextView = (TextView)rootView.findViewById(R.id.version_text);
        backgroundView = rootView.findViewById(R.id.browsing_menu_bg);
        zoomArea = rootView.findViewById(R.id.browsing_menu_zoom_area);

        boolean isTvAis = LemonUtilities.isTvAis();
        if (isTvAis) {
            // The media controller container is hidden on the same devices that get the black
            // icons.
            View view = rootView.findViewById(R.id.browsing_menu_media_controller);
            view.setVisibility(GONE);
        }

        // focus listener
        OnFocusChangeListener focusChangeListener = new MenuFocusChangeListener(this);

        // key listeners
        OnKeyListener keyListener = new MenuKeyListener(this);

        // This same key listener instance also serves every button below, as the single focus
        // listener does.
        rootView.setOnKeyListener(keyListener);

        // UI component buttons //
        Intent intent = ((Activity)getContext()).getIntent();

        // The URL line takes key, focus and click handlers only when the layout makes it a Button.
        if (pageUrlView instanceof Button) {
            Button titleAsButton = (Button)pageUrlView;
            titleAsButton.setOnKeyListener(keyListener);
            titleAsButton.setOnFocusChangeListener(focusChangeListener);
            titleAsButton.setOnClickListener(new EnterUrlClickListener(this));
        }

        homeButton.setOnKeyListener(keyListener);
        homeButton.setOnFocusChangeListener(focusChangeListener);
        homeButton.setOnClickListener(new BrowsingMenuClickListener(this));
        // Home, back, next, mouse-mode and keyboard buttons also get long-click handlers; the
        // others react only to clicks.
        homeButton.setLongClickable(true);
        homeButton.setOnLongClickListener(new HomeLongClickListener(this));

        backButton.setOnKeyListener(keyListener);
        backButton.setOnFocusChangeListener(focusChangeListener);
        backButton.setOnClickListener(new BackClickListener(this));
        backButton.setLongClickable(true);
        backButton.setOnLongClickListener(new MenuLongPressListener(this));

        nextButton.setOnKeyListener(keyListener);
        nextButton.setOnFocusChangeListener(focusChangeListener);
        nextButton.setOnClickListener(new NextClickListener(this));
        nextButton.setLongClickable(true);
        nextButton.setOnLongClickListener(new MenuLongClickListener(this));

        reloadButton.setOnKeyListener(keyListener);
        reloadButton.setOnFocusChangeListener(focusChangeListener);
        reloadButton.setOnClickListener(new MenuReloadClickListener(this));

        searchButton.setOnKeyListener(keyListener);
        searchButton.setOnFocusChangeListener(focusChangeListener);
        searchButton.setOnClickListener(new SearchClickListener(this));

        addBookmarkButton.setOnKeyListener(keyListener);
        addBookmarkButton.setOnFocusChangeListener(focusChangeListener);
        addBookmarkButton.setOnClickListener(new BookmarkClickListener(this));

        deleteFromPushListButton.setOnKeyListener(keyListener);
        deleteFromPushListButton.setOnFocusChangeListener(focusChangeListener);
        deleteFromPushListButton.setOnClickListener(new DeleteFromPushListClickListener(this));

        fullscreenButton.setOnKeyListener(keyListener);
        fullscreenButton.setOnFocusChangeListener(focusChangeListener);
        fullscreenButton.setOnClickListener(new TheaterModeClickListener(this));

        mouseModeButton.setOnKeyListener(keyListener);
        mouseModeButton.setOnFocusChangeListener(focusChangeListener);
        mouseModeButton.setOnClickListener(new ToggleMouseModeListener(this));
        mouseModeButton.setLongClickable(true);
        mouseModeButton.setOnLongClickListener(new MouseModeLongClickListener(this));

        zoomButton.setOnKeyListener(keyListener);
        zoomButton.setOnFocusChangeListener(focusChangeListener);
        zoomButton.setOnClickListener(new ZoomModeClickListener(this));

        mediaControllerButton.setOnKeyListener(keyListener);
        mediaControllerButton.setOnFocusChangeListener(focusChangeListener);
        mediaControllerButton.setOnClickListener(new MediaControllerClickListener(this));

        openKeyboardButton.setOnKeyListener(keyListener);
        openKeyboardButton.setOnFocusChangeListener(focusChangeListener);
        openKeyboardButton.setOnClickListener(new KeyboardButtonListener(this));
        openKeyboardButton.setLongClickable(true);
        openKeyboardButton.setOnLongClickListener(new BrowsingMenuLongClickListener(this));

        zoomOutButton.setOnKeyListener(keyListener);
        zoomOutButton.setOnFocusChangeListener(focusChangeListener);
        zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));

        zoomInButton.setOnKeyListener(keyListener);
        zoomInButton.setOnFocusChangeListener(focusChangeListener);
        zoomInButton.setOnClickListener(new ZoomInClickListener(this));

        String title = intent.getStringExtra("ExtraTitle");
        String url = intent.getDataString();
        // Title and URL come from the ExtraTitle extra and the intent data set by
        // TVBrowsingMenuActivity.launch.
        pageTitleView.setText(intent.getStringExtra("ExtraTitle"));
        pageUrlView.setText(intent.getDataString());

        //if the website is still aboutBlank, it is still connecting
        if ( pageTitleView.getText().equals("about:blank")
                && pageUrlView.getText().equals("about:blank") ) {
            // Reached only when both the title and the URL read about:blank.
            pageTitleView.setText(R.string.connection_connecting);
        }

        // version name
        try {
            // A NameNotFoundException from this lookup blanks the version text.
            PackageInfo pInfo = getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0);
            // Kept when the label lookup throws, for example when labelRes is 0 because the label
            // is not a resource.
            String share_version_name = "Puffin TV";
            try {
                share_version_name = getContext().getString(getContext().
                        getApplicationInfo().labelRes);
            } catch (Exception e) {
                // keep the default name
            }

            // Example: label "Browser" and versionName "2.1" give "Browser 2.1", and an invalid
            // license appends "(P)" with no space, giving "Browser 2.1(P)".
            share_version_name = share_version_name + " " + pInfo.versionName;
            BrowserClient client = BrowserClient.sInstance;
            // With no BrowserClient instance the suffix is skipped.
            if (client != null && !client.isLicenseValid) {
                share_version_name = share_version_name + "(P)";
            }

            versionTextView.setText(share_version_name);

            // navigation buttons //
            backButton.setEnabled(intent.getBooleanExtra("ExtraBackEnabled", true));
            // Both buttons default to enabled when the extras are missing; since these calls sit
            // inside the try, a NameNotFoundException skips them and the buttons keep their
            // current state.
            nextButton.setEnabled(intent.getBooleanExtra("ExtraNextEnabled", true));
        } catch (PackageManager.NameNotFoundException e) {
            versionTextView.setText("");
        }

        // add bookmark button //
        String bookmarkedUrl = intent.getDataString();
        // The bookmarked-URL extra, when present, replaces the page URL as the address checked
        // against stored bookmarks.
        if(intent.getStringExtra("ExtraFromBookmarkedUrl") != null) {
            bookmarkedUrl = intent.getStringExtra("ExtraFromBookmarkedUrl");
        }

        boolean addToBookmarkMode = true;
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences((Activity) getContext());
        // Stored bookmarks are a count plus one URL entry per index, numbered 1 through count
        // inclusive; a count of 0 skips the loop.
        final int quantityOfBookmarks =
                sharedPreferences.getInt("PuffinTV_TmpBookmark_Count", 0);

        for(int i=1;i<=quantityOfBookmarks;i++) {
            String tmpUrl =  sharedPreferences.
                    getString("PuffinTV_TmpBookmark_Url_" + i, "");

            // Empty entries never match, and compareTo returning 0 means the strings are
            // identical. With any bookmark stored, bookmarkedUrl must be non-null, since compareTo
            // throws on null.
            if(!tmpUrl.isEmpty() && tmpUrl.compareTo(bookmarkedUrl)==0) {
                addToBookmarkMode = false;
                break;
            }
        }
        // A match switches the button's icon and label to the remove-bookmark ones; otherwise the
        // layout's own add state stays.
        if (addToBookmarkMode == false) {
            ((ImageButton)addBookmarkButton).setImageResource(R.drawable.tv_btn_removebookmark);
            TextView bookmarkButtonLabel =
                    (TextView)rootView.findViewById(R.id.browsing_menu_btn_addbookmark_label);
            bookmarkButtonLabel.setText(R.string.tv_browsing_menu_button_title_remove_bookmark);
        }

        // mouse mode button
        boolean isScrollMode = intent.getBooleanExtra("IsScrollMode", false);
        TextView mouseModeButtonText =
            (TextView)rootView.findViewById(R.id.browsing_menu_btn_mouse_mode_label);
        // In scroll mode the button shows the mouse-mode icon and label, and the scrolling ones
        // otherwise.
        if (isScrollMode) {
            ((ImageButton)mouseModeButton).setImageResource(R.drawable.tv_btn_mouse);
            mouseModeButtonText.setText(R.string.tv_browsing_menu_button_title_mouse_mode);
        } else {
            ((ImageButton)mouseModeButton).setImageResource(R.drawable.tv_btn_scrolling);
            mouseModeButtonText.setText(R.string.tv_browsing_menu_button_title_scrolling_mode);
        }

        LinearLayout deleteFromPushListLayout
                = (LinearLayout)rootView.findViewById(R.id.browsing_menu_btn_container_delete_from_push_list);
        String fromPushedUrl = intent.getStringExtra("ExtraFromPushedUrl");
        boolean urlIsPushed = false;
        // The delete-from-push-list row shows only when a current tab exists, is open, and the
        // pushed-URL list contains fromPushedUrl; a null list leaves urlIsPushed false and hides
        // it.
        if(fromPushedUrl != "" && TabManager.instance.getCurrentTab() != null &&
                !TabManager.instance.getCurrentTab().isClosed()) {
            List<String> pushUrlList =
                    JicamaClient.getInstance().pushedUrls;
            if (pushUrlList != null) {
                urlIsPushed = pushUrlList.contains(fromPushedUrl);
            }
            deleteFromPushListLayout.setVisibility( urlIsPushed ?
                VISIBLE : GONE);
        }
        else {
            deleteFromPushListLayout.setVisibility(GONE);
        }

        updateZoomText();
        // Back starts focused, and the next call starts the zoom area hidden with the normal
        // background and zoomAreaShown false.
        backButton.requestFocus();
        setZoomAreaVisible(false);
        updateTabs();
    }

    /**
     * Synchronized so two callers cannot both build the adapters or interleave clear and add on
     * tabAdapter.
     */
    public final synchronized void updateTabs() {
        if (tabAdapter == null) {

            tabAdapter = new ArrayObjectAdapter(new PuffinCardPresenter());
            // Leanback's ListRowPresenter(0, false): zoom factor 0 means no zoom on focus, and
            // false turns off the focus dimmer.
            ListRowPresenter optionHelper = new ListRowPresenter(0, false);
            ArrayObjectAdapter itemAdapter = new ArrayObjectAdapter(optionHelper);

            // A single row with an empty header holds all tab cards.
            itemAdapter.add(new ListRow(new HeaderItem(""), tabAdapter));

            tabsFragment.setAdapter(itemAdapter);

            // Registered once, inside the null check, so later calls only refresh the cards.
            tabsFragment.setOnItemViewClickedListener(new OnItemViewClickedListener() {
                @Override
                public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object o, RowPresenter.ViewHolder rowViewHolder, Row row) {
                    if (o instanceof PuffinPage) {
                        final PuffinPage puffinPage = (PuffinPage)o;
                        DialogBuilder dialogBuilder = new DialogBuilder(getContext());

                        // The dialog title is the page URL and its message the page title; the
                        // positive and negative buttons get BrowsingMenuClickListener2 and
                        // TabSwitchClickListener, each given this view and the clicked page.
                        String url = TabManager.instance.getPageInfo(puffinPage).url;
                        dialogBuilder.setTitle(url);
                        dialogBuilder.setMessage(TabManager.instance.getPageTitle(puffinPage));
                        dialogBuilder.setPositiveButton(R.string.tv_dialog_tab_action_close_tab, new BrowsingMenuClickListener2(TVBrowsingMenuView.this,puffinPage));
                        dialogBuilder.setNegativeButton(R.string.tv_dialog_tab_action_switch_to_tab, new TabSwitchClickListener(TVBrowsingMenuView.this,puffinPage));

                        dialogBuilder.show();
                    }
                }
            });
        }

        // update the tabs
        tabAdapter.clear();

        // The adapter is already cleared, so a hidden container has no cards. Example: with 4
        // tabs, indexes 1, 2 and 3 are added and index 0 is never shown; with 2 tabs the container
        // hides even though tab 1 exists.
        if(TabManager.instance.getTabCount() <= 2) {
            tabsContainer.setVisibility(GONE);
        }
        else {
            tabsContainer.setVisibility(VISIBLE);

            TabManager.instance.getTabCount();
            for(int i=1;i<TabManager.instance.getTabCount();i++) {
                tabAdapter.add(TabManager.instance.getTab(i));
            }
        }
    }

    /**
     * Sends RESULT_OK with the given code in the ResultAction extra, on an Intent aimed at
     * LemonActivity.
     */
    public void finishWithResult(int result) {
        Activity activity = ((Activity)getContext());
        Intent data = new Intent(getContext().getApplicationContext(), LemonActivity.class);
        data.putExtra("ResultAction", result);

        // From Lollipop on, finishAfterTransition lets the scene transition play back before the
        // activity closes; older versions finish at once.
        if (LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            ActivityOptions.makeSceneTransitionAnimation(activity).toBundle();
            activity.setResult(Activity.RESULT_OK, data);
            activity.finishAfterTransition();
        } else {
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    /**
     * Example: gzf 1.257 gives 12.57, cast to 12, times 10 is 120, shown as "120%", so the value
     * drops to the lower multiple of ten. A null current page leaves the text as it was.
     */
    public void updateZoomText() {
        PuffinPage puffinPage = TabManager.instance.getCurrentPage();
        if (puffinPage != null) {
            int centipercent = (int)(puffinPage.gzf() * 10.0) * 10;
            zoomTextView.setText(centipercent + "%");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up: with the zoom area open it closes and focus returns to the
        // zoom button; otherwise the menu finishes with result 0. Other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (zoomAreaShown) {
                    setZoomAreaVisible(false);
                    zoomButton.requestFocus();
                } else {
                    finishWithResult(0);
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }
}
