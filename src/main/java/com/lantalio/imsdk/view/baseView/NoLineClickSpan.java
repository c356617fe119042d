/*
 * A clickable text span drawn in a given colour with no underline, which hands its stored text and
 * the clicked view to a caller-supplied callback.
 */
package com.lantalio.imsdk.view.baseView;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoLineClickSpan extends ClickableSpan {
	String text;
	ProcessHyperLinkClick processHyperLinkClick;

	int color;
	public interface ProcessHyperLinkClick {
		void process(String text, View view);
	}

	public NoLineClickSpan(String text, int color, ProcessHyperLinkClick processHyperLinkClick) {
		this.text = text;
		this.processHyperLinkClick = processHyperLinkClick;
		this.color = color;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View view) {
		// The callback is not null-checked here, so one must be supplied.
		processHyperLinkClick.process(text, view);
	}
}
