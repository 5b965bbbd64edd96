/*
 * Types into the EditText of a VerifyCodeInputView and checks that the six cells mirror the text.
 * It also checks that the underline of the last typed cell takes the active colour, and that
 * showError and clear recolour the lines. Finally, the listener must hear incomplete and complete
 * at the right moments.
 */
package com.alreza.live.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;

import com.alreza.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeInputViewTest {

    private static final int[] CELLS = {R.id.vc_tv1, R.id.vc_tv2, R.id.vc_tv3, R.id.vc_tv4,
            R.id.vc_tv5, R.id.vc_tv6};
    private static final int[] LINES = {R.id.vc_tv1_line, R.id.vc_tv2_line, R.id.vc_tv3_line,
            R.id.vc_tv4_line, R.id.vc_tv5_line, R.id.vc_tv6_line};

    /**
     * Wraps each cell's text in brackets so empty cells still appear, as in [1][2][][][][].
     */
    private String cells(VerifyCodeInputView view) {
        StringBuilder text = new StringBuilder();
        for (int id : CELLS) {
            text.append('[').append(((TextView) view.findViewById(id)).getText()).append(']');
        }
        return text.toString();
    }

    private int lineColor(VerifyCodeInputView view, int index) {
        // Colour of the underline below the cell at index; the background must be a ColorDrawable.
        return ((ColorDrawable) view.findViewById(LINES[index]).getBackground()).getColor();
    }

    @Test
    public void cellsMirrorTheInputAndReportCompletion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerifyCodeInputView view = new VerifyCodeInputView(activity, null);
        final List<String> events = new ArrayList<>();
        view.setOnCodeInputListener(new VerifyCodeInputView.OnCodeInputListener() {
            public void onIncomplete() { events.add("incomplete"); }
            public void onComplete(String full) { events.add("complete " + full); }
        });
        EditText input = (EditText) view.findViewById(R.id.vc_et);
        int active = activity.getColor(R.color.color_primary_1);
        int normal = activity.getColor(R.color.color_divider);

        input.setText("1234");
        assertEquals("[1][2][3][4][][]", cells(view));
        // With four digits typed, the fourth line (index 3) is active and the fifth is still
        // normal.
        assertEquals(active, lineColor(view, 3));
        assertEquals(normal, lineColor(view, 4));
        input.setText("123456");
        assertEquals("[1][2][3][4][5][6]", cells(view));
        // Exactly one incomplete call, for 1234, and one complete call carrying all six digits.
        assertEquals("[incomplete, complete 123456]", events.toString());

        view.showError();
        assertEquals(activity.getColor(R.color.text_color_fail), lineColor(view, 0));

        events.clear();
        view.clear();
        assertEquals("[][][][][][]", cells(view));
        // clear empties every cell, resets the lines to the normal colour and reports incomplete
        // first.
        assertEquals(normal, lineColor(view, 0));
        assertEquals("incomplete", events.get(0));
    }
}
