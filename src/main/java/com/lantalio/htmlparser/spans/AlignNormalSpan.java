/*
 * Aligns a span's paragraphs to the start side of the text direction, using Android's normal
 * layout alignment.
 */
package com.lantalio.htmlparser.spans;

import android.text.Layout;
import android.text.style.AlignmentSpan;

/**
 * 左对齐(或根据本土化默认为右对齐)
 */
public class AlignNormalSpan implements AlignmentSpan {

	public AlignNormalSpan() {
	}

	@Override
	public Layout.Alignment getAlignment() {
		return Layout.Alignment.ALIGN_NORMAL;
	}

}
