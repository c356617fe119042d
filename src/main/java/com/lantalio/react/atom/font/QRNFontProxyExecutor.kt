/*
 * Supplies typefaces to the React font manager by looking the family up in QFontManager and, for
 * any style other than NORMAL, deriving a styled copy with Typeface.create.
 */
package com.lantalio.react.atom.font

import android.content.res.AssetManager
import android.graphics.Typeface

import com.lantalio.framework.font.QFontManager
import com.cyvabex.core.base.YReactFontManager

class QRNFontProxyExecutor : YReactFontManager.Executor {
    override fun getTypeFace(fontFamily: String, style: Int, assetManager: AssetManager): Typeface? {
        return QFontManager.instance.getFontTypeFace(fontFamily)?.run {
            if(style != Typeface.NORMAL) {
                Typeface.create(this, style)
            }else {
                this
            }
        }
    }
}
