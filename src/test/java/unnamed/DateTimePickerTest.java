package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;

import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;

import standin.ShadowPuffinPage;

/** A page's month and week inputs: the engine's value opens the picker, Set sends the value back. */
@RunWith(RobolectricTestRunner.class)
public class DateTimePickerTest {

    @Test
    public void monthAndWeekValuesRoundTrip() {
        // The host answers the download service binding with the service's name, as a device does.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PuffinDownloadService.class), null);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PuffinPage page = new PuffinPage(new PuffinPage.Params(activity, null, -1, false, false), null, true, null);

        // Month values count months from January 1970: 650 is March 2024.
        page.showDateTimeChooserNativeCallback(11, 650, Double.NaN, Double.NaN, 1);
        ((AlertDialog) page.dateTimeDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Week values are the time of the week's Monday: 2024-W01 starts on 1 January 2024.
        page.showDateTimeChooserNativeCallback(13, 1704067200000.0, Double.NaN, Double.NaN, 1);
        ((AlertDialog) page.dateTimeDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowPuffinPage engine = Shadow.extract(page);
        assertEquals(Arrays.asList("date 650.0", "date 1.7040672E12"), engine.input);
    }
}
