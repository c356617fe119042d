/*
 * Builds a vertical status card in code: an image, a title, a content line, then the secondary and
 * primary buttons, all added once in init and afterwards changed only through the setters. Both
 * buttons start hidden, and each becomes visible only once its setter gives it text and a click
 * action. The title and content setters make their view visible again each time they run, so
 * hideTitle or hideContent lasts only until the next matching set call.
 */
package ctrip.android.pay.qrcode.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A status card of the QR-code pages: a picture, a title, a line of text and up to two buttons.
 * Without a background it sits on the page's own.
 */
class QrCodeStatusView @JvmOverloads constructor(context: Context, hasBackground: Boolean = true) : LinearLayout(context) {
    private val imageView = ImageView(context)
    private val titleView = TextView(context)
    private val contentView = TextView(context)
    private val primaryButton = Button(context)
    private val secondaryButton = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        if (hasBackground) {
            setBackgroundColor(Color.WHITE)
        }
        titleView.textSize = 17f
        titleView.setTextColor(Color.parseColor("#333333"))
        contentView.gravity = Gravity.CENTER
        primaryButton.visibility = View.GONE
        secondaryButton.visibility = View.GONE
        addView(imageView)
        addView(titleView)
        addView(contentView)
        // The secondary button is added before the primary one, so it sits above it in the column.
        addView(secondaryButton)
        addView(primaryButton)
    }

    fun setImageView(resId: Int) {
        imageView.setImageResource(resId)
    }

    fun setTitle(resId: Int) {
        titleView.setText(resId)
        titleView.visibility = View.VISIBLE
    }

    fun hideTitle() {
        titleView.visibility = View.GONE
    }

    fun setContentRes(resId: Int) {
        contentView.setText(resId)
        contentView.visibility = View.VISIBLE
    }

    /**
     * The style is applied after the text is set, so its text appearance replaces the gravity-only
     * defaults that contentView starts with.
     */
    fun setContentRes(resId: Int, styleId: Int) {
        setContentRes(resId)
        contentView.setTextAppearance(context, styleId)
    }

    fun setContentText(text: String) {
        contentView.text = text
        contentView.visibility = View.VISIBLE
    }

    fun hideContent() {
        contentView.visibility = View.GONE
    }

    /**
     * This only takes effect once contentView has margin-capable layout params, which it gets when
     * init adds it to this LinearLayout. Reassigning layoutParams makes the new margin request a
     * fresh layout.
     */
    fun setContentTopMargin(topMargin: Int) {
        (contentView.layoutParams as? MarginLayoutParams)?.let {
            it.topMargin = topMargin
            contentView.layoutParams = it
        }
    }

    fun setPrimaryButton(textId: Int, listener: OnClickListener) {
        primaryButton.setText(textId)
        primaryButton.setOnClickListener(listener)
        primaryButton.visibility = View.VISIBLE
    }

    fun setPrimaryButtonAction(textId: Int, action: () -> Unit) {
        setPrimaryButton(textId, OnClickListener { action() })
    }

    /**
     * The main button of the card, the same as the primary one.
     */
    fun setButtonAction(textId: Int, action: () -> Unit) {
        setPrimaryButtonAction(textId, action)
    }

    /**
     * Calling this again replaces the earlier text and action and leaves the button visible.
     */
    fun setSecondaryButtonAction(textId: Int, action: () -> Unit) {
        secondaryButton.setText(textId)
        secondaryButton.setOnClickListener { action() }
        secondaryButton.visibility = View.VISIBLE
    }
}
