/*
 * Checks that MessageBoxLayout hands its input text to the SendListener both from the send button
 * and from the Enter key.
 */
package com.alreza.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.alreza.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxLayoutTest {

    @Test
    public void sendButtonAndEnterKeyUpSendTheText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageBoxLayout box = new MessageBoxLayout(activity);
        final List<String> sent = new ArrayList<>();
        box.setBtnSendClickListener(new MessageBoxLayout.SendListener() {
            public void onSend(String message) { sent.add(message); }
        });
        box.setInputText("hello");
        box.findViewById(R.id.btn_send_msg).performClick();

        EditText input = (EditText) box.findViewById(R.id.msg_box);
        box.setInputText("again");
        // The key-down is consumed but sends nothing, so the list still holds only hello; the
        // matching key-up does the sending.
        assertTrue(input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertEquals(1, sent.size());
        assertTrue(input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        assertEquals("[hello, again]", sent.toString());
        // Sending leaves the typed text in the input instead of clearing it.
        assertEquals("again", input.getText().toString());
    }
}
