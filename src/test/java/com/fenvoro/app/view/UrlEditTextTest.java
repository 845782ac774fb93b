package com.fenvoro.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.view.KeyEvent;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventBus;
import unnamed.SearchHistory;
import unnamed.SelectionChangedEvent;
import unnamed.UrlInputEvent;

/** The URL field builds, although its text view reports a selection first, and posts the row chosen in its dropdown. */
@RunWith(RobolectricTestRunner.class)
public class UrlEditTextTest {

    public static class Events {
        public final List<String> keywords = new ArrayList<>();
        public final List<String> selections = new ArrayList<>();

        @Subscribe
        public void onInput(UrlInputEvent event) {
            keywords.add(event.keyword);
        }

        @Subscribe
        public void onSelection(SelectionChangedEvent event) {
            selections.add(event.start + "-" + event.end);
        }
    }

    Events events = new Events();
    Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // the app binds its download service on start, as a device answers it
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PuffinDownloadService.class), null);
        LemonUtilities.setContext(app);
        SearchHistory.instance = new SearchHistory();
        SearchHistory.instance.entries.add("first.example");
        SearchHistory.instance.entries.add("second.example");
        EventBus.getInstance(app).register(events);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getInstance(LemonUtilities.appContext).unregister(events);
        SearchHistory.instance = null;
    }

    /** An empty field, so the dropdown shows the history. */
    UrlEditText openOnHistory() {
        UrlEditText field = new UrlEditText(activity, null);
        activity.setContentView(field);
        field.requestFocus();
        field.setText("");
        ShadowLooper.idleMainLooper();
        assertSame(field.historyAdapter, field.getAdapter());
        return field;
    }

    @Test
    public void buildsThenPostsSelectionMoves() {
        UrlEditText field = openOnHistory();
        field.setText("abc");
        events.selections.clear();
        field.setSelection(1, 2);
        assertEquals(List.of("1-2"), events.selections);
    }

    @Test
    public void enterOnAHighlightedHistoryRowPostsThatRow() {
        UrlEditText field = openOnHistory();
        field.setListSelection(2);
        field.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(List.of("second.example"), events.keywords);
    }

    @Test
    public void chosenHistoryRowPostsThatRow() {
        UrlEditText field = openOnHistory();
        field.setListSelection(1);
        field.performCompletion();
        assertEquals(List.of("first.example"), events.keywords);
    }
}
