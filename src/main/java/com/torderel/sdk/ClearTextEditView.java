/*
 * A text field that shows a clear icon on its right while it has focus, text and is enabled;
 * tapping the icon empties the field and any linked field. In amount mode it pads the decimals
 * when focus leaves. The icon is captured through the overridden setCompoundDrawables, and
 * clearIconShown decides whether that override actually draws it. updateClearIcon flips the flag
 * first and then calls setCompoundDrawables, so the override sees the new state.
 */
package com.torderel.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.torderel.sdk.util.StringUtils;

public class ClearTextEditView extends EditText {
    /**
     * 1 while the clear icon is drawn, 0 while it is hidden; this lets updateClearIcon skip
     * redundant setCompoundDrawables calls.
     */
    private int clearIconShown;
    private Drawable clearIcon;
    private Rect iconBounds;
    private EditText linkedEditText;
    private TextWatcher textWatcher;
    
    /**
     * Read from the first styled attribute and defaulting to 0; 1 turns on the decimal padding in
     * onFocusChanged.
     */
    int amountMode;
    int decimalDigits;
    EditText self;

    public ClearTextEditView(Context context, AttributeSet attr) {
        super(context, attr);
        clearIconShown = 0;
        decimalDigits = 2;
        textWatcher = new FormatTextWatcher(this);
        self = this;
        
        // Both constructors set the same defaults and attach the same FormatTextWatcher.
        amountMode = context.obtainStyledAttributes(attr, AttrIdsHolder.attrIds).getInt(0, 0);
        addTextChangedListener(textWatcher);
    }

    public ClearTextEditView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        clearIconShown = 0;
        decimalDigits = 2;
        textWatcher = new FormatTextWatcher(this);
        self = this;

        amountMode = context.obtainStyledAttributes(attr, AttrIdsHolder.attrIds).getInt(0, 0);
        addTextChangedListener(textWatcher);
    }

    final void updateClearIcon(String s, boolean hasFocus) {
        try {
            if (s.length() > 0 && hasFocus && self.isEnabled()) {
                // The flag is set before the call because the override below passes the right
                // drawable through only when clearIconShown is not 0.
                if (clearIconShown != 1) {
                    clearIconShown = 1;
                    setCompoundDrawables(null, null, clearIcon, null);
                }
            } else if (clearIconShown != 0) {
                clearIconShown = 0;
                // Passing null for the right drawable leaves clearIcon in place, since the
                // override keeps the previous icon when right is null.
                setCompoundDrawables(null, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setLinkedEditText(EditText editText) {
        linkedEditText = editText;
    }

    protected void finalize() throws Throwable {
        clearIcon = null;
        iconBounds = null;
        super.finalize();
    }

    /**
     * The text is read and the icon updated before super runs, so the icon follows the new focus
     * state.
     */
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        String str = getText().toString();
        updateClearIcon(str, focused);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        try {
            // Padding happens only when focus is lost and the text is non-empty, e.g. "12" becomes
            // "12.00", "12." becomes "12.00", and "12.5" becomes "12.50" only while decimalDigits
            // is 2.
            if (amountMode == 1 && StringUtils.isNotEmpty(str) && !focused) {
                int idx = str.indexOf(".");
                if (idx == -1)
                    setText(str + ".00");
                else if (str.length() - idx - 1 == 0)
                    setText(str + "00");
                else if (str.length() - idx - 1 == 1 && decimalDigits == 2)
                    setText(str + "0");
                // setText moves the cursor, so it is put back at the end of the padded text.
                setSelection(getText().toString().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (isEnabled() && clearIcon != null && clearIconShown == 1) {
                iconBounds = clearIcon.getBounds();
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The hit area is the strip just inside the right padding, as wide as the icon
                // bounds, spanning the height between the top and bottom padding.
                if (x >= getWidth() - getPaddingRight() - iconBounds.width()
                        && x <= getWidth() - getPaddingRight() && y >= getPaddingTop()
                        && y <= getHeight() - getPaddingBottom()) {
                    setText("");
                    if (linkedEditText != null)
                        linkedEditText.setText("");
                    // The event is turned into a cancel before super sees it, so the field does
                    // not also handle the tap as an ordinary touch.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (right != null)
            clearIcon = right;
        // While the icon is hidden the right slot is drawn empty, even though the drawable is
        // still remembered.
        super.setCompoundDrawables(left, top, clearIconShown == 0 ? null : right, bottom);
    }
}
