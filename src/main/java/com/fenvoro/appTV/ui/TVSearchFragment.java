/*
 * Leanback search screen that turns typed or spoken text into one query string and hands it back
 * to the launching activity. Each text change trims the query and picks an adapter: the default
 * adapter when the query is empty, the cursor-backed suggestion adapter otherwise. It then runs
 * that adapter's filter. Filter completion and adapter data changes both end in
 * refreshSuggestions, which rebuilds rowsAdapter in place and pushes up to 20 completions to the
 * input method. Clicking a row or submitting text sets RESULT_OK with a ResultQuery extra and
 * finishes the activity. onCreate must run before onActivityCreated, which reads query and fills
 * rowsAdapter.
 */
package com.fenvoro.appTV.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.Toast;

import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SearchBar;
import androidx.leanback.widget.SpeechOrbView;
import androidx.leanback.widget.SpeechRecognitionCallback;

import com.fenvoro.app.LemonActivity;
import com.fenvoro.appTV.model.UrlSuggestion;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.ControlHost;
import unnamed.InternetLockManager;
import unnamed.SearchHistory;
import unnamed.SearchSuggestionAdapter;
import unnamed.SearchSuggestionAdapter2;
import unnamed.SearchSuggestionPresenter;
import unnamed.StringUtils;

/**
 * Acts as its own result provider and filter listener, so leanback's text callbacks and the
 * filter's completion both call back into this object.
 */
public class TVSearchFragment extends SearchSupportFragment
        implements SearchSupportFragment.SearchResultProvider, Filter.FilterListener
{
    public static final String TAG = TVSearchFragment.class.getCanonicalName();

    /**
     * Either defaultAdapter or suggestionAdapter; it must implement Filterable, because
     * swapAdapter casts it to obtain filter.
     */
    public ListAdapter adapter;
    /**
     * Created on the first swap and then moved from adapter to adapter, so at most one adapter is
     * observed at a time.
     */
    public SuggestionObserver adapterObserver;

    public Filter filter;
    public SearchSuggestionAdapter suggestionAdapter;
    public SearchSuggestionAdapter2 defaultAdapter;
    public ArrayObjectAdapter rowsAdapter;

    public SearchBar searchBar;
    public EditText searchEditText;
    /**
     * Starts empty in onCreate; setSearchQuery stores it trimmed.
     */
    public String query;

    public boolean fromUrlBar;

    /**
     * Time the editor last lost focus, or 0 while it has focus; wasFocusedRecently measures from
     * it.
     */
    public long lastFocusLostTime = 0;
    public long lastFocusGainedTime = 0;

    public View.OnFocusChangeListener originalSearchFocusListener;
    public View.OnFocusChangeListener originalOrbFocusListener;

    /**
     * Built with the fragment, so posts run on the looper of the constructing thread; both the
     * delayed editor focus and observer-triggered refreshes go through it.
     */
    public Handler handler = new Handler();

    public SpeechOrbView speechOrb;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        searchBar = getView().findViewById(R.id.lb_search_bar);
        searchEditText = searchBar.findViewById(R.id.lb_search_text_editor);
        // Models matched by modelContains get a plain text keyboard; all others get the URI
        // variation.
        if (LemonUtilities.modelContains("BRAVIA")) {
            searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            searchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        }

        Intent intent = getActivity().getIntent();
        // The preset URL goes into both the editor and query, so the adapter choice below already
        // sees a non-empty query.
        // Set through the search bar without submitting, it also stops the automatic voice search,
        // which would clear it.
        if (intent.hasExtra("ExtraDefaultUrl")) {
            String defaultUrl = intent.getStringExtra("ExtraDefaultUrl");
            setSearchQuery(defaultUrl, false);
            query = defaultUrl;
        }
        // Needs both the extra's presence and a true value; a missing extra or false leaves
        // fromUrlBar false.
        fromUrlBar = intent.hasExtra("ExtraFromUrlBar") && intent.getBooleanExtra("ExtraFromUrlBar", false);

        // Focus the text editor a little later when coming from the URL bar
        if (fromUrlBar) {
            // Moves focus into the editor one second after setup.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchEditText.requestFocus();
                }
            }, 1_000);
        }

        originalSearchFocusListener = searchEditText.getOnFocusChangeListener();
        // The wrapper calls leanback's own listener first so its behavior is kept, then updates
        // the hint and the focus timestamps.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View view, boolean b) {
                originalSearchFocusListener.onFocusChange(view, b);
                updateSearchHint();

                if (b == false) {
                    // Stamping the loss starts the 500 ms window in which row clicks are ignored;
                    // gaining focus resets it to 0, which closes that window.
                    lastFocusLostTime = System.currentTimeMillis();
                } else {
                    lastFocusLostTime = 0;
                    lastFocusGainedTime = System.currentTimeMillis();
                }
                // Every focus change in either direction is reported to the registry; onStop later
                // reports a final false.
                ControlHost.ServiceRegistryHolder.registry.notifyFocus(b);
            }
        });

        speechOrb = searchBar.findViewById(R.id.lb_search_bar_speech_orb);
        if (LemonUtilities.isTvFireOs()) {
            // Alpha 0.0001 keeps the orb laid out and focusable while it is nearly invisible.
            speechOrb.setAlpha(0.0001f);
        }

        originalOrbFocusListener = speechOrb.getOnFocusChangeListener();
        // Chained the same way as the editor, so the hint also updates when focus moves onto or
        // off the orb.
        speechOrb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                originalOrbFocusListener.onFocusChange(view, hasFocus);
                updateSearchHint();
            }
        });

        updateSearchHint();

        suggestionAdapter = new SearchSuggestionAdapter(getActivity());
        // A preset URL seeds the suggestion adapter's query before its first filter run.
        if (query.length() > 0) {
            suggestionAdapter.query = query;
        }

        defaultAdapter = new SearchSuggestionAdapter2(this.getActivity(), searchEditText);
        // Same rule as setSearchQuery: an empty query shows defaultAdapter, anything else shows
        // suggestionAdapter.
        if (query.length() < 1) {
            swapAdapter(defaultAdapter);
        } else {
            swapAdapter(suggestionAdapter);
        }
        // Relies on adapter from the swap above and rowsAdapter from onCreate.
        refreshSuggestions();

        OnItemViewClickedListener clickListener = new OnItemViewClickedListener() {
            @Override public void onItemClicked(Presenter.ViewHolder viewHolder, Object o, RowPresenter.ViewHolder viewHolder1, Row o1) {

                // Drops clicks that arrive within 500 ms after the editor lost focus.
                if (!wasFocusedRecently()) {

                    String result = null;
                    // A UrlSuggestion yields its url when non-empty and its keyword otherwise; any
                    // other item yields its toString.
                    if (o instanceof UrlSuggestion) {
                        UrlSuggestion resultSuggestion = ((UrlSuggestion) o);
                        if (!resultSuggestion.url.isEmpty()) {
                            result = resultSuggestion.url;
                        } else {
                            result = resultSuggestion.keyword;
                        }
                    } else {
                        result = o.toString();
                    }

                    Intent resultIntent = new Intent(getActivity(), LemonActivity.class);
                    resultIntent.putExtra("ResultQuery", result);
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    InternetLockManager.recordUsage(0L);

                    getActivity().finish();
                }
            }
        };
        setOnItemViewClickedListener(clickListener);
    }

    /**
     * True only during the 500 ms after a focus loss. While the editor is focused,
     * lastFocusLostTime is 0, so the difference is the whole clock value. Example: focus lost at
     * 10000 and clicked at 10300 gives 300, which is true; a click at 10600 gives 600, which is
     * false.
     */
    public boolean wasFocusedRecently() {
        return System.currentTimeMillis() - lastFocusLostTime < 500;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        StringUtils.newBuilder("onActivityResult requestCode=", requestCode, " resultCode=", resultCode, " data=")
                .append(data).toString();

        switch (requestCode) {

            // Request 16 is the speech recognizer started by the callback set in onCreate.
            case 16:
                // Any result other than RESULT_OK, such as a cancel, shows a retry toast.
                if (resultCode != getActivity().RESULT_OK) {
                    Toast.makeText(getActivity(), R.string.tv_toast_try_again, Toast.LENGTH_SHORT).show();
                } else {
                    List<String> results = data.getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS);
                    // Only the top recognition result is used; passing true submits it rather than
                    // only filling the bar.
                    if (results != null && results.size() > 0) {
                        setSearchQuery(results.get(0), true);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Trims the text, mirrors it into the suggestion adapter, picks the adapter by emptiness and
     * starts that adapter's filter. Filtering is asynchronous with this fragment as listener, so
     * the rows refresh in onFilterComplete rather than here. Example: "  " trims to "", which
     * selects defaultAdapter.
     */
    public final void setSearchQuery(String query) {
        this.query = query.trim();

        // suggestionAdapter stays null until onActivityCreated, so an earlier text change only
        // updates the field.
        if (suggestionAdapter != null) {
            suggestionAdapter.query = this.query;
        }

        if (this.query.length() < 1) {
            swapAdapter(defaultAdapter);
        } else {
            swapAdapter(suggestionAdapter);
        }

        // filter was just taken from the swapped-in adapter, so the filter run always matches the
        // adapter shown.
        if (filter != null) {
            filter.filter(this.query, this);
        }
    }

    /**
     * Moves the single observer to the new adapter. The first call only creates the observer;
     * later calls unregister it from the old adapter before registering it on the new one. Passing
     * null clears filter.
     */
    public final void swapAdapter(ListAdapter adapter) {
        if (adapterObserver == null) {
            adapterObserver = new SuggestionObserver(this);
        } else if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.filter = ((Filterable) this.adapter).getFilter();
            this.adapter.registerDataSetObserver(adapterObserver);
        } else {
            this.filter = null;
        }
    }

    /**
     * Refresh suggestion rows on the search fragment
     */
    public final void refreshSuggestions() {
        // Clears the same rowsAdapter instance that getResultsAdapter gave leanback, so the
        // results update without replacing the adapter.
        rowsAdapter.clear();

        adapter.getCount();

        // Set google suggestion to the top on search fragment
        if (query.length() > 0) {
            // The trimmed query itself becomes the first row; it is left out when the query is
            // empty.
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new SearchSuggestionPresenter());
            listRowAdapter.add(
                new UrlSuggestion(0, query, "",
                    SearchSuggestionAdapter.SuggestionType.GOOGLE_SUGGESTION));
            ListRow header = new ListRow(null, listRowAdapter);
            rowsAdapter.add(header);
        }

        for (int position = 0; position < adapter.getCount(); position++) {

            Object item = null;
            // For suggestionAdapter the item is built straight from its cursor at this position; a
            // null cursor leaves item null, so no row is added.
            if (adapter == suggestionAdapter) {
                Cursor cursor = suggestionAdapter.currentCursor;
                if (cursor != null) {
                    suggestionAdapter.currentCursor.moveToPosition(position);
                    item = suggestionAdapter.suggestionMapper.toSuggestion(suggestionAdapter.currentCursor);
                }
            } else {
                item = adapter.getItem(position);
            }

            if (item != null) {
                item.toString();
            }

            if (item != null) {
                // Each item gets its own one-item ListRow, so suggestions stack as separate rows.
                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new SearchSuggestionPresenter());
                listRowAdapter.add(item);
                ListRow header = new ListRow(null, listRowAdapter);
                rowsAdapter.add(header);
            }
        }

        // Set completions for the input method
        if (adapter != null && getActivity() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                int count = adapter.getCount();
                // At most 20 completions go to the input method, taken from the first 20
                // positions.
                int limit = Math.min(count, 20);
                CompletionInfo[] list = new CompletionInfo[limit];
                int numResults = 0;
                for (int i = 0; i < limit; ++i) {
                    // Disabled positions are skipped, so numResults can end below limit.
                    if (adapter.isEnabled(i)) {
                        Object item = adapter.getItem(i);
                        String suggestion = null;
                        if (adapter == suggestionAdapter) {
                            if (suggestionAdapter.currentCursor != null) {
                                suggestionAdapter.currentCursor.moveToPosition(i);
                                suggestion = suggestionAdapter.convertToString(suggestionAdapter.currentCursor);
                            }
                        } else {
                            suggestion = filter.convertResultToString(item).toString();
                        }
                        // numResults is already incremented when the right side runs, so
                        // numResults - 1 is the slot being filled and serves as the completion's
                        // position; i stays the adapter position and serves as its id.
                        list[numResults++] = new CompletionInfo(i, numResults - 1, suggestion);
                    }
                }

                int actualListSize = numResults;
                // Shrinks the array to the filled slots. Example: 25 items with 2 of the first 20
                // disabled gives limit 20 and numResults 18, so an 18-entry copy is sent.
                if (actualListSize != limit) {
                    CompletionInfo[] fullList = new CompletionInfo[actualListSize];
                    System.arraycopy(list, 0, fullList, 0, actualListSize);
                    list = fullList;
                }

                inputMethodManager.displayCompletions(searchEditText, list);
            }
        }
    }

    /**
     * Re-reads the URL-bar extra from the intent instead of using the field. It only sets hints
     * and never resets one, so a hint set while the editor is focused stays after focus leaves. It
     * returns early once the fragment has no activity.
     */
    public final void updateSearchHint() {
        if (getActivity() == null) {
            return;
        }

        Intent intent = getActivity().getIntent();
        boolean fromUrlBar = intent.hasExtra("ExtraFromUrlBar") && intent.getBooleanExtra("ExtraFromUrlBar", false);
        boolean gotFocus = searchEditText.isFocused();

        if (fromUrlBar) {
            if (gotFocus || LemonUtilities.isTvFireOs()) {
                searchEditText.setHint(R.string.tv_hint_search_or_enter_url);
            }
        } else {
            if (LemonUtilities.isTvFireOs()) {
                searchEditText.setHint(R.string.lb_search_bar_hint);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Initialized here because onActivityCreated reads query.length() before any text arrives.
        query = "";

        // Zoom factor 2 with the focus dimmer off; shadows are turned off next.
        ListRowPresenter listRowPresenter = new ListRowPresenter(2, false);
        listRowPresenter.setShadowEnabled(false);
        rowsAdapter = new ArrayObjectAdapter(listRowPresenter);

        setSearchResultProvider(this);
        // Speech goes through the system recognizer; its result comes back as request 16.
        setSpeechRecognitionCallback(new SpeechRecognitionCallback() {
            @Override
            public void recognizeSpeech() {
                startActivityForResult(getRecognizerIntent(), 16);
            }
        });
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        // Returns the instance created in onCreate; refreshSuggestions clears and refills it.
        return rowsAdapter;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        // Each keystroke reruns adapter selection and filtering; returning true marks the change
        // as handled.
        setSearchQuery(newQuery);
        return true;
    }

    /**
     * The typed text goes back to the caller as the query, as a picked suggestion does, and heads
     * the search history the next empty search screen offers.
     */
    @Override
    public boolean onQueryTextSubmit(String submitted) {
        SearchHistory history = SearchHistory.instance;
        // Moves the entry to the front without duplicating it: with b submitted, [a, b, c] becomes
        // [b, a, c], while a new d gives [d, a, b, c]. Locking the shared instance keeps the
        // remove and the insert together against other code that synchronizes on it.
        synchronized (history) {
            history.entries.remove(submitted);
            history.entries.add(0, submitted);
        }
        Intent resultIntent = new Intent(getActivity(), LemonActivity.class);
        resultIntent.putExtra("ResultQuery", submitted);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        InternetLockManager.recordUsage(0L);
        getActivity().finish();
        return true;
    }

    @Override
    public void onDestroyView() {
        // Closes the cursor that refreshSuggestions reads, before the view goes away.
        if (suggestionAdapter != null && suggestionAdapter.currentCursor != null) {
            suggestionAdapter.currentCursor.close();
        }

        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaves the registry in the unfocused state whatever the editor's last reported change
        // was.
        ControlHost.ServiceRegistryHolder.registry.notifyFocus(false);
    }

    @Override
    public void onFilterComplete(int i) {
        // Runs after a filter started in setSearchQuery finishes; the count is ignored and the
        // rows are rebuilt from the adapter.
        refreshSuggestions();
    }

    /**
     * Adapter observer that schedules refreshSuggestions on the fragment's handler instead of
     * calling it inline. It holds the fragment weakly, so a registered observer does not keep a
     * discarded fragment alive.
     */
    public static class SuggestionObserver extends DataSetObserver {
        public final WeakReference<TVSearchFragment> fragmentRef;
        /**
         * One shared Runnable; each onChanged posts it again, so several changes queue several
         * refreshes.
         */
        public final Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked again when the post runs, because the fragment may be gone by then.
                TVSearchFragment fragment = fragmentRef.get();
                if (fragment == null) {
                    return;
                }
                if (fragment.rowsAdapter == null) {
                    return;
                }
                fragment.refreshSuggestions();
            }
        };

        public SuggestionObserver(TVSearchFragment fragment) {
            this.fragmentRef = new WeakReference<TVSearchFragment>(fragment);
        }

        @Override
        public void onChanged() {
            TVSearchFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (fragment.rowsAdapter == null) {
                return;
            }
            fragment.handler.post(refreshRunnable);
        }
    }
}
