/*
 * Formats a phone number in an EditText with spaces as the user types. On each change it strips
 * the existing spaces, inserts spaces at fixed positions, writes the text back and moves the
 * cursor to the end.
 */
package com.lantalio.atom.uc.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public final class PhoneNumberFormatWatcher implements TextWatcher {
	private boolean autoFormat = false;
    private final EditText editText;
    private int lastLength;
    /**
     * The constructor always sets type 2, so the autoFormat guard in onTextChanged never stops
     * formatting.
     */
    private int formatType;//1:在第6、14位前加空格，2:在第3、7位前加空格

    public  PhoneNumberFormatWatcher(EditText editText){
    	this.editText = editText;
    	formatType = 2;
    }
    
    @Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(!autoFormat && formatType == 1) return;

		String source = editText.getText().toString().trim();
		// setText below fires this callback again. Because lastLength already holds the new
		// length, that nested call returns here instead of looping forever.
		if(lastLength == source.length() || source.length() <= 0){//当前长度等于上次长度或者小于等于0，不修改
			return;
		}
		switch(formatType) {
			case 1:
				List<Integer> list1 = new ArrayList<Integer>();
				list1.add(6);list1.add(14);
				source = formatWithSpaces(source, list1);
				break;
			case 2:
				List<Integer> list2 = new ArrayList<Integer>();
				list2.add(3);list2.add(7);
				source = formatWithSpaces(source, list2);
				break;
		}

		lastLength = source.trim().length();
		editText.setText(source.trim());
		editText.setSelection(lastLength);
	}

    private static String formatWithSpaces(String source, List<Integer> pos){
		if(TextUtils.isEmpty(source)){
			return "";
		}
		// Positions are applied from last to first, so each inserted space cannot shift an index
		// still to come. For example, "13812345678" becomes "1381234 5678" at 7, then "138 1234
		// 5678" at 3. A position is skipped unless it is below the current length, so "138" gets
		// no trailing space.
		StringBuilder s = new StringBuilder(source.replaceAll("\\s",""));
		if(!ArrayUtils.isEmpty(pos)){
			for(int i= pos.size()-1;i>=0;i--){
				Integer position = pos.get(i);
				if(position != null && position < s.length()){
					s.insert(position," ");
				}
			}
		}
		return s.toString().trim();
	}
}
