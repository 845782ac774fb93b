package com.fenvoro.appTV.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.InternetLockManager;

@RunWith(RobolectricTestRunner.class)
public class TVEnterPasscodeActivityTest {

    TVEnterPasscodeActivity open(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVEnterPasscodeActivity.class).setAction(action);
        return Robolectric.buildActivity(TVEnterPasscodeActivity.class, intent).setup().get();
    }

    @Test
    public void setPasscodeThenLockedScreenTakesOnlyTheRightCode() {
        TVSearchActivityTest.startEngine();
        LemonUtilities.setContext(RuntimeEnvironment.getApplication());
        TVEnterPasscodeActivity change = open("ForChangePasscode");
        change.passcodeInput.setText("1234");
        change.passcodeInput.setText("1243");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tv_enter_passcode_prompt_for_change_after_mismatch),
                change.promptView.getText().toString());
        change.passcodeInput.setText("1234");
        change.passcodeInput.setText("1234");
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertTrue(InternetLockManager.hasPasscode());

        InternetLockManager.resetLastUsage();
        TVEnterPasscodeActivity use = open("ForUse");
        use.passcodeInput.setText("9999");
        assertFalse(use.isFinishing());
        assertTrue(InternetLockManager.isLocked());
        use.passcodeInput.setText("1234");
        assertTrue(use.isFinishing());
        assertFalse(InternetLockManager.isLocked());
    }
}
