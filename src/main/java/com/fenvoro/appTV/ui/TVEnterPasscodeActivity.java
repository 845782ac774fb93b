/*
 * Collects a four-digit internet-lock passcode in one of three modes chosen by the intent action:
 * "ForUse" to unlock, "ForUnsetPasscode" to verify, and "ForChangePasscode" to check the old
 * passcode, enter a new one and confirm it. launchForResult maps request codes 401, 402 and 403 to
 * those actions and skips the launch if an instance is already starting or on top. A TextWatcher
 * submits as soon as four characters are typed. On Enter or DPAD_CENTER,
 * ShowKeyboardResultReceiver handles inputs of any other length. onPasscodeEntered moves step
 * through 0, 1 and 2, then stores the hash or records usage and finishes with RESULT_OK.
 */
package com.fenvoro.appTV.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;

import unnamed.InternetLockManager;
import unnamed.Analytics;
import unnamed.HomeScreenChannelUpdater;

public class TVEnterPasscodeActivity extends TVSubActivity {

    // For tricky way to disable multiple instance problem
    public static boolean passcodeActivityOpen = false;

    /**
     * Shows every character as a bullet but keeps the real length, so the field still counts and
     * edits the true text.
     */
    public class MaskTransformation implements TransformationMethod {
        public class MaskedSequence implements CharSequence {
            public final CharSequence source;
            
            public MaskedSequence(CharSequence source) {
                this.source = source;
            }
            
            @Override
            public char charAt(int index) {
                return '\u2022';
            }
            
            @Override
            public int length() {
                return source.length();
            }
            
            @Override
            public CharSequence subSequence(int start, int end) {
                // Wraps the sub-range again, so any slice the view draws stays masked.
                return new MaskedSequence(source.subSequence(start, end));
            }
            
          }
            
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new MaskedSequence(source);
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
            
        }
    }
    
    /**
     * Built with the activity's handler, so results arrive on the main thread.
     */
    public class ShowKeyboardResultReceiver extends ResultReceiver {
        public ShowKeyboardResultReceiver() {
            super(handler);
        }
        
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // RESULT_UNCHANGED_SHOWN means the keyboard was already up when Enter was pressed.
            // This is treated as a manual submit.
            if(resultCode == InputMethodManager.RESULT_UNCHANGED_SHOWN) {
                if(isSpecialDevice() && System.currentTimeMillis() - lastInputTime < 500)  {
                    return; // On this device, ignore results that arrive right after a key was typed
                }
                
                String passcodeString = passcodeInput.getText().toString();
                
                // A length of 4 was already submitted by the TextWatcher, and 0 means nothing was
                // typed. For example, "12" in use mode reaches the else branch: the error prompt
                // is shown and the field is cleared.
                if(passcodeString.length() == 4 || passcodeString.length() == 0) return;  // Already checked automatically, no need to check again

                // Only step 2, the confirmation, accepts a passcode of another length. Step 2
                // occurs only in change mode.
                if(step == 2) {
                    onPasscodeEntered(passcodeString);
                }
                else {
                    promptView.setText(R.string.tv_enter_passcode_prompt_for_use_after_error);
                    passcodeInput.setText("");
                }
            }
        }
    }
    
    public View rootView = null;
    public TextView promptView = null;
    public EditText passcodeInput = null;
    
    /**
     * 0 means verify the existing passcode, 1 means enter the new one, and 2 means confirm it.
     * Only change mode goes past 0.
     */
    public int step = 0;
    public String firstPasscode = null;
    /**
     * Set on every text change, including the programmatic clears, and read by the 500 ms check in
     * the receiver.
     */
    public long lastInputTime = 0;
    public Handler handler = new Handler();
    
    public static void launchForResult(Context context, int requestCode) {
        // An unlock request is dropped when the lock is not engaged.
        if (requestCode == 401 && !InternetLockManager.isLocked()) {
            return ;
        }
        
        // For tricky way to disable multiple instance problem
        if (passcodeActivityOpen == true) return;

        ActivityManager am = (ActivityManager)LemonUtilities.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Second guard: if this activity is already the top of the running task, no second copy is
        // started.
        if (TVEnterPasscodeActivity.class.getCanonicalName().equals(am.getRunningTasks(1).get(0).topActivity.getClassName())) return;
        
        // Stays true until the new instance's onCreate clears it, which blocks repeated launches
        // in the gap before then.
        passcodeActivityOpen = true;

        Activity activity = (Activity) context;
        Intent intent = new Intent(activity.getApplicationContext(), TVEnterPasscodeActivity.class);

        String action = null;
        switch(requestCode) {
            case 401:
                action = "ForUse";
                break;
            case 402:
                action = "ForUnsetPasscode";
                break;
            case 403:
                action = "ForChangePasscode";
                break;
        }
        if(action != null) {
            intent.setAction(action);
        }

        activity.startActivityForResult(intent, requestCode);
    }
    
    /**
     * Does nothing unless LemonUtilities.isTvFireOs() is true.
     */
    public final void hideKeyboard() {
        if (! LemonUtilities.isTvFireOs()) {
            return;
        }
        View view = getCurrentFocus();
        if(view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // For tricky way to disable multiple instance problem
        passcodeActivityOpen = false;
        
        rootView = LayoutInflater.from(this).inflate(R.layout.tv_enter_passcode, null);
        setContentView(rootView);
        
        promptView = (TextView)rootView.findViewById(R.id.tv_enter_passcode_prompt_text_view);
        passcodeInput = (EditText)rootView.findViewById(R.id.tv_enter_passcode_passcode_text_control);
        
        passcodeInput.setTransformationMethod(new MaskTransformation());
        
        // Only on the device matched by isSpecialDevice is the input restricted to numbers.
        if (isSpecialDevice())passcodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        
        passcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
              
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
              
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                lastInputTime = System.currentTimeMillis();
                String input = s.toString();
                // Submits at four or more characters. onPasscodeEntered then clears the field, and
                // that clear fires this watcher again with length 0, which does nothing.
                if(input.length() >= 4) {
                    onPasscodeEntered(input);
                }
            }
        });
        passcodeInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
              // The press itself is consumed, and the action happens on release.
              if(event.getAction() == KeyEvent.ACTION_DOWN) {
                if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                  return true;
                }
              }
              else if(event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                  View view = getCurrentFocus();
                  if(view != null) {
                      InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                      // Reopens the keyboard and lets the receiver decide whether this counts as a
                      // submit.
                      imm.showSoftInput(view, 0, new ShowKeyboardResultReceiver());
                  }
                  
                  return true;
                }
              }
              return false;
            }
        });
        
        if(getIntent().getAction().equals("ForChangePasscode")) {
            // With an existing passcode, the old one must be verified first at step 0. Without
            // one, entry of the new passcode starts directly at step 1.
            if(InternetLockManager.hasPasscode()) {
                step = 0;
                promptView.setText(R.string.tv_enter_passcode_prompt_for_change_settings);
                passcodeInput.setHint(R.string.tv_enter_passcode_hint_for_change_settings);
            }
            else {
                step = 1;
                promptView.setText(R.string.tv_enter_passcode_prompt_for_change);
                passcodeInput.setHint(R.string.tv_enter_passcode_hint_for_change);
            }
        }
        else if(getIntent().getAction().equals("ForUnsetPasscode")) {
            step = 0;
            promptView.setText(R.string.tv_enter_passcode_prompt_for_change_settings);
            passcodeInput.setHint(R.string.tv_enter_passcode_hint_for_change_settings);
        }
        else {
            if(!InternetLockManager.isLocked()) {
              // finish() does not end onCreate, so the prompt setup below still runs.
              setResult(RESULT_CANCELED);
              finish();
            }
            else {
                // Only when the lock is engaged is the last-usage record reset.
                InternetLockManager.resetLastUsage();
            }
            
            step = 0;
            promptView.setText(R.string.tv_enter_passcode_prompt_for_use);
            passcodeInput.setHint(R.string.tv_enter_passcode_hint_for_use);
        }
        
        Analytics.logScreenView("TVEnterPasscodeActivity", "TVEnterPasscodeActivity");
    }
    
    public final boolean isSpecialDevice() {
        return (Build.MANUFACTURER.equals("AIS") && Build.DEVICE.equals("q201"));
    }
    
    public final void onPasscodeEntered(String passcode) {
        if(getIntent().getAction().equals("ForChangePasscode")) {
            // A wrong old passcode keeps step at 0. The clear below lets the user try again.
            if (step == 0) {
                if(InternetLockManager.checkPasscode(passcode)) {
                    step = 1;
                    promptView.setText(R.string.tv_enter_passcode_prompt_for_change);
                    passcodeInput.setHint(R.string.tv_enter_passcode_hint_for_change);
                    hideKeyboard();
                }
                else {
                    promptView.setText(R.string.tv_enter_passcode_prompt_for_use_after_error);
                    passcodeInput.setHint(R.string.tv_enter_passcode_hint_for_use);
                }
            }
            else if(step == 1) {
                firstPasscode = passcode;
                step = 2;
                promptView.setText(R.string.tv_enter_passcode_prompt_for_confirm);
                passcodeInput.setHint(R.string.tv_enter_passcode_hint_for_confirm);
                hideKeyboard();
            }
            else if(step == 2) {
                if(firstPasscode.equals(passcode)) {
                    // Only a four-character match is written, as a hash under
                    // "internet_lock_passcode_hash". commit() writes synchronously before the
                    // home-screen channel update is sent.
                    if(firstPasscode != null && firstPasscode.length() == 4) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext).edit();
                        editor.putString("internet_lock_passcode_hash", InternetLockManager.hashPasscode(firstPasscode));
                        editor.commit();
                        HomeScreenChannelUpdater.sendHomeScreenChannelUpdate();
                    }
                    hideKeyboard();
                    InternetLockManager.recordUsage(0L);
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
                else { // Not match
                    // On a mismatch the first entry is dropped, and the user starts the new
                    // passcode again.
                    firstPasscode = null;
                    step = 1; // Go back to step 1
                    promptView.setText(R.string.tv_enter_passcode_prompt_for_change_after_mismatch);
                    passcodeInput.setHint(R.string.tv_enter_passcode_hint_for_change);
                    hideKeyboard();
                }
            }
            // Runs after every change-mode step, so each stage starts with an empty field.
            passcodeInput.setText("");
        }
        else {
            // Both "ForUse" and "ForUnsetPasscode" only check the passcode here, then return
            // RESULT_OK.
            if(InternetLockManager.checkPasscode(passcode)) {
                InternetLockManager.recordUsage(0L);
                setResult(RESULT_OK, getIntent());
                finish();
            }
            else {
                promptView.setText(R.string.tv_enter_passcode_prompt_for_use_after_error);
                passcodeInput.setText("");
                passcodeInput.setHint(R.string.tv_enter_passcode_hint_for_use);
                hideKeyboard();
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        passcodeInput.setText("");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // In change mode, leaving after the old passcode was accepted ends the activity. A later
        // launch starts again at step 0 and loses firstPasscode.
        if(getIntent().getAction().equals("ForChangePasscode") && step != 0) {
            finish();
            return;
        }
    }
    
    @Override
    public boolean onSearchRequested() { return true; }
    
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // D-pad presses are swallowed, so focus cannot move off the passcode field.
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||  keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||  keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
          return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||  keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||  keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
          // On release, focus goes back to the input.
          passcodeInput.requestFocus();
          
          return true;
        }
        else if(keyCode == KeyEvent.KEYCODE_BACK) {
            // In "ForUse" mode Back is swallowed and the unlock screen cannot be dismissed. The
            // other modes finish with RESULT_CANCELED.
            if(!getIntent().getAction().equals("ForUse")) {
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
            
            return true;
        }
        
        return super.onKeyUp(keyCode, event);
    }
}
