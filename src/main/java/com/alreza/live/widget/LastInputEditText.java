/*
 * An EditText that pushes the caret to the end of the text whenever the selection collapses to a
 * single position.
 */
package com.alreza.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class LastInputEditText extends EditText {
    public LastInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastInputEditText(Context context) {
        super(context);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Only a collapsed selection moves; a range with selStart different from selEnd is kept.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }
}
