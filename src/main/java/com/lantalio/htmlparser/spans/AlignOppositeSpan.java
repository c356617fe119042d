/*
 * Aligns a span's paragraphs to the end side of the text direction, using Android's opposite
 * layout alignment.
 */
package com.lantalio.htmlparser.spans;

import android.text.Layout;
import android.text.style.AlignmentSpan;

/**
 * 右对齐(或根据本土化默认为左对齐)
 */
public class AlignOppositeSpan implements AlignmentSpan {

	public AlignOppositeSpan() {
	}

	@Override
	public Layout.Alignment getAlignment() {
		return Layout.Alignment.ALIGN_OPPOSITE;
	}

}
