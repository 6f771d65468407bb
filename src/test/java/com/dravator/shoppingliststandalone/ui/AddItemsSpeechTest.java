/*
 * Checks that the add-items screen shows its speech button only when some activity resolves the
 * speech-recognition intent. The test registers a fake recognizer in the shadow package manager
 * and reopens the screen. It then feeds back a recognition result, which must fill the input field
 * capitalized and fully selected.
 */
package com.dravator.shoppingliststandalone.ui;

import static com.dravator.shoppingliststandalone.ui.ScreenSteps.follow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;

import com.dravator.shoppingliststandalone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddItemsSpeechTest {
    @Test
    public void speechButtonNeedsARecognizerAndFillsTheField() {
        MainActivity main = TestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.miAddItems);
        // No activity resolves ACTION_RECOGNIZE_SPEECH yet, so the button is hidden.
        assertEquals(View.GONE, follow(main, AddItemsActivity.class).get().findViewById(R.id.btnSpeech).getVisibility());

        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.voice";
        recognizer.activityInfo.name = "com.example.voice.Recognizer";
        // Registers a fake recognizer in the shadow package manager, so the next add-items screen
        // finds one.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        // A new add-items screen is opened because the check for a recognizer ran when the first
        // one started.
        shadowOf(main).clickMenuItem(R.id.miAddItems);
        AddItemsActivity add = follow(main, AddItemsActivity.class).get();
        View speech = add.findViewById(R.id.btnSpeech);
        assertEquals(View.VISIBLE, speech.getVisibility());

        speech.performClick();
        // The button must start the recognizer for a result, so the reply can come back to this
        // screen.
        Intent asked = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        shadowOf(add).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("fresh bread"))));
        EditText input = (EditText) add.findViewById(R.id.etNewItem);
        // The first letter of the recognized text is capitalized.
        assertEquals("Fresh bread", input.getText().toString());
        assertEquals(0, input.getSelectionStart());
        // "Fresh bread" is 11 characters, so a selection from 0 to 11 covers the whole text, ready
        // to be typed over.
        assertEquals(11, input.getSelectionEnd());
    }
}
