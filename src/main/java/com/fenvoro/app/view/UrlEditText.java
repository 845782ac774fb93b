/*
 * An address-bar text field whose dropdown shows a history list while the field is empty and a
 * suggestion list once it has text, switching on every edit. Typed, tapped or highlighted input
 * ends up as a UrlInputEvent on the shared EventBus, Back posts an empty one, and cursor moves
 * post a SelectionChangedEvent. Filtering is forced on with a zero threshold so the history list
 * can appear before anything is typed.
 */
package com.fenvoro.app.view;

import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.fenvoro.lemonade.LemonUtilities;

import unnamed.EventBus;
import unnamed.SearchSuggestionAdapter;
import unnamed.SearchSuggestionAdapter2;
import unnamed.SelectionChangedEvent;
import unnamed.UrlEditDismissListener;
import unnamed.UrlInputEvent;

@SuppressWarnings("FieldCanBeLocal")
public class UrlEditText extends AutoCompleteTextView {
    public SearchSuggestionAdapter2 historyAdapter;
    public SearchSuggestionAdapter suggestionAdapter;
    public final static int DEFAULT_FLAG = 0;

    /**
     * Field initializers run only after super(...) returns, so this is still null while the
     * superclass constructor runs.
     */
    public EventBus eventBus = EventBus.getInstance(LemonUtilities.appContext);

    public UrlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDropDownBackgroundDrawable(null);

        // setOnDismissListener exists only from API 17, so older devices skip it.
        if (LemonUtilities.isSdkAtLeast(17)) {  //Build.VERSION_CODES.JELLY_BEAN_MR1
            setOnDismissListener(new UrlEditDismissListener(this));
        }

        suggestionAdapter = new SearchSuggestionAdapter(getContext());
        // The history list's position 0 is its header, which the dropdown must be able to show.
        historyAdapter = new SearchSuggestionAdapter2(getContext(), new View(getContext()));
        // Same choice as afterTextChanged, applied to any text already present when the view is
        // built.
        if (getText().length() > 0) {
            setAdapter(suggestionAdapter);
        } else {
            setAdapter(historyAdapter);
        }

        showDropDown();

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: deleting the last character leaves length 0 and swaps back to history;
                // typing one character swaps to suggestions.
                if(s.length() > 0) {
                    setAdapter(suggestionAdapter);
                } else {
                    setAdapter(historyAdapter);
                }
                showDropDown();
            }
        });

        // onItemClick
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The completion has already put the tapped row's text into the field, from
                // whichever adapter was showing.
                String keyword = getText().toString();
                eventBus.post(new UrlInputEvent(keyword));
            }
        });
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Runs before the soft keyboard handles the key, so returning true keeps Back from it; any
        // other key returns false and is dispatched as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // back leaves the input with an empty keyword
            eventBus.post(new UrlInputEvent(""));
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                String keyword = null;
                int listSelection = getListSelection();
                // A negative selection means no dropdown row is highlighted, so the typed text is
                // the keyword.
                if (listSelection < 0) {
                    keyword = getText().toString();
                } else if (getAdapter() == historyAdapter) {
                    // History items are read as Strings by their list position.
                    keyword = (String) historyAdapter.getItem(listSelection);
                } else {
                    SearchSuggestionAdapter searchSuggestionAdapter = suggestionAdapter;
                    Cursor currentCursor = searchSuggestionAdapter.currentCursor;
                    // Without a loaded cursor the keyword stays null, and that null is still
                    // posted.
                    if (currentCursor != null) {
                        currentCursor.moveToPosition(listSelection);
                        keyword = searchSuggestionAdapter.convertToString(searchSuggestionAdapter.currentCursor);
                    }
                }

                eventBus.post(new UrlInputEvent(keyword));
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // The text view reports its first selection from its own constructor, before eventBus is
        // set.
        if (eventBus != null) {
            eventBus.post(new SelectionChangedEvent(selStart, selEnd));
        }
    }

    /**
     * Together with getThreshold returning 0, filtering and the dropdown run even for an empty
     * field.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public int getThreshold() {
        return 0;
    }
}
