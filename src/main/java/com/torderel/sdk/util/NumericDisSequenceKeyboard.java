package com.torderel.sdk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The PIN keypad of layout confirmrepayment. Its direct children are the keys: Buttons labelled
 * with a digit, and the hide / clear Buttons. The digit labels are shuffled once inflated, so the
 * keys stand in another order on every screen ("dis-sequence"); the screens read each label.
 */
public class NumericDisSequenceKeyboard extends LinearLayout {

    public NumericDisSequenceKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<Button> keys = new ArrayList<Button>();
        List<CharSequence> digits = new ArrayList<CharSequence>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Button) {
                Button key = (Button) getChildAt(i);
                if (key.getText().length() == 1 && Character.isDigit(key.getText().charAt(0))) {
                    keys.add(key);
                    digits.add(key.getText());
                }
            }
        }
        Collections.shuffle(digits, new SecureRandom());
        for (int i = 0; i < keys.size(); i++)
            keys.get(i).setText(digits.get(i));
    }
}
