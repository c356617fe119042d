package com.lantalio.atom.uc.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A settings row: title, optional right text and an arrow, read from the ItemLayout attributes.
 * It is the row of ItemLayoutWith2Line, which also draws its own top and bottom dividers.
 */
public class ItemLayout extends ItemLayoutWith2Line {

    public ItemLayout(Context context) {
        super(context);
    }

    public ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
