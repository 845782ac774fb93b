package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryUpdateTaskTest {
    @Test
    public void aVisitIsRecordedOncePerDayAndListedNewestFirst() throws Exception {
        HistoryDatabase.dbHelper = new HistoryQueries(RuntimeEnvironment.getApplication());
        new HistoryUpdateTask("https://a.example.org/", "First").call();
        new HistoryUpdateTask("https://b.example.org/", "Other").call();
        // Visiting the same page again today refreshes its row instead of adding one.
        new HistoryUpdateTask("https://a.example.org/", "Renamed").call();

        Cursor cursor = HistoryDatabase.queryHistories(0L, 100);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("https://a.example.org/", cursor.getString(2));
        assertEquals("Renamed", cursor.getString(1));
        cursor.close();
    }
}
