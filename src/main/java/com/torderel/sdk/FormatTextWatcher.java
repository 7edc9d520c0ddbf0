/*
 * Reformats a ClearTextEditView's text after each edit according to its amountMode, after first
 * updating the clear icon from the text and focus. Mode 1 limits an amount to seven integer digits
 * and decimalDigits decimals. Mode 2 regroups a card number with StringUtils.formatSn while
 * keeping the cursor in place. Mode 3 regroups a phone number. beforeTextChanged records the
 * length before each edit for mode 2's cursor rule. Edits made here fire this watcher again on the
 * same EditText, and all exceptions are swallowed.
 */
package com.torderel.sdk;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.torderel.sdk.util.StringUtils;

final class FormatTextWatcher implements TextWatcher{

    private ClearTextEditView view;
   	private int lastLength;

    FormatTextWatcher(ClearTextEditView editText){
        this.view = editText;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count){}

	@Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		lastLength = s.toString().length();
	}

	@Override  public final void afterTextChanged(Editable s) {
    	try {
			view.updateClearIcon(s.toString(), view.self.isFocused());
	    	switch (view.amountMode) {
	        case 1:
	    		String moneyStr = s.toString();
	    		if(StringUtils.isNotEmpty(moneyStr)) {
	    			int dotPosition = moneyStr.indexOf(".");
	        		
	        		// A dot within the first eight characters means at most seven integer digits.
	        		// Example with decimalDigits 2 and "12.345": the dot is at 2, the three
	        		// decimals exceed 2, so index is 6 and the character at 5 is deleted, leaving
	        		// "12.34".
	        		if(dotPosition >= 0 && dotPosition <= 7) {
	        			// A leading dot, as in ".5", becomes "0.5", with the cursor placed after
	        			// the last character.
	        			if(dotPosition == 0) {
	        				view.self.setText("0"+moneyStr);
	        				view.self.setSelection(moneyStr.length()+1);
	        			}
	        			if(moneyStr.length() - dotPosition - 1 > view.decimalDigits) {
	        				Editable editable = view.self.getText();
	        				int index = dotPosition + view.decimalDigits + 2;
	        				editable.delete(index-1, index);
	        			}
	        		} else {
	        			// This branch covers text with no dot or with the dot past position 7.
	        			// Example: "123456789" loses everything from index 7 and becomes
	        			// "1234567". "123456789.1" loses indexes 7 and 8 before the dot and
	        			// becomes "1234567.1".
	        			if(moneyStr.length() >= 7) {
	        				if(moneyStr.contains(".")) {	
	        					Editable editable = view.self.getText();	        					
	        					editable.delete(7, dotPosition);
	        				} else {
	        					Editable editable = view.self.getText();
	        					editable.delete(7, moneyStr.length());
	        				}
	        			}
	        		}    		        			
	    		}
	    		break;
	        case 2:
	  			int selectionPosition = view.self.getSelectionStart();
	    		String snCardStr = view.self.getText().toString();  
	    		String snCardFormat = StringUtils.formatSn(snCardStr);
	    		if(StringUtils.isNotEmpty(snCardStr)) {
	    			if(!snCardStr.equals(snCardFormat)) {
	    				int lastLength = FormatTextWatcher.this.lastLength;
	    				view.self.setText(snCardFormat);
	    				
	    				// keep the cursor in place when a separator is added or removed
	    				if (selectionPosition < snCardFormat.length()) {
							// Take a cursor at a position divisible by 5. It moves right if the
							// formatted text grew, or if it kept its length after a character was
							// typed. It moves left if the text shrank. A cursor at or past the
							// formatted end is put at the end instead.
							if(selectionPosition % 5 == 0 && snCardStr.length() < snCardFormat.length()) {
								selectionPosition++;
							} else if(selectionPosition > 0 && selectionPosition % 5 == 0 && snCardStr.length() > snCardFormat.length()) {
								selectionPosition--;
							} else if(selectionPosition % 5 == 0 && snCardStr.length() == snCardFormat.length() && lastLength < snCardStr.length()) {
								selectionPosition++;
							}
							view.self.setSelection(selectionPosition);
	    				}else {
	    					view.self.setSelection(view.self.getText().toString().length());
	    				}
	    				
	    			}
	    		}
	        	break;
	        case 3:
	        	String phoneStr = view.self.getText().toString();
	    		if(!TextUtils.isEmpty(phoneStr)) {
	    			String numStr = StringUtils.stripSeparators(phoneStr);
	    			// Phone text is regrouped only when it has more than 10 characters after
	    			// stripping separators, and the cursor then goes to the end. Shorter input is
	    			// not reformatted.
	    			if(numStr.length() > 10) {
	    				String phoneFormat = StringUtils.formatPhone(phoneStr);
	    				if(!phoneStr.equals(phoneFormat)) {
	    					view.self.setText(StringUtils.formatPhone(phoneFormat));
	    					view.self.setSelection(view.self.getText().toString().length());
	    				}
	    			} else {
	    				view.self.setSelection(view.self.getSelectionStart());
	    			}
	    		} else {
	    			view.self.setSelection(view.self.getSelectionStart());
	    		}
	        	break;
	
	        }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
