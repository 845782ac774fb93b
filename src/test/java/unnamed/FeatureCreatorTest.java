package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import com.google.android.gms.common.Feature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeatureCreatorTest {
    @Test
    public void readsTheLibraryParcelAndStopsAtItsEnd() {
        Parcel parcel = Parcel.obtain();
        Feature feature = new Feature("tv_remote", 3, 7L);
        feature.writeToParcel(parcel, 0);
        parcel.writeString("next");
        parcel.setDataPosition(0);

        Feature read = (Feature) new FeatureCreator().createFromParcel(parcel);

        assertEquals("tv_remote", read.getName());
        assertEquals(7L, read.getVersion());
        assertEquals("next", parcel.readString());
        parcel.recycle();
    }
}
