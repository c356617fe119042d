/*
 * Shows a frameless payment-verification dialog that cannot be dismissed by the system, configured
 * entirely by the style number in a QrCodeVerifyData. Callers build that data with BaseBuilder or
 * CardBuilder, pass it to setVerifyData, then call show. When the view is created it binds views,
 * installs the keyboard layout listener and then sets up the views for the chosen style, in that
 * order. For keypad styles, a hidden input's text is mirrored into six cells, and confirm is
 * enabled only once six characters are typed. Close, cancel, confirm and forgot-password actions
 * go to the data's listeners, and the dialog dismisses itself only when a listener returns true.
 */
package ctrip.android.pay.qrcode.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ctrip.android.pay.R
import ctrip.android.pay.base.activity.CtripBaseActivity
import ctrip.android.pay.base.callback.ActionCallback
import ctrip.android.pay.base.helper.SpannableTextUtil
import ctrip.android.pay.base.helper.StatusBarUtil
import ctrip.android.pay.base.helper.ViewFinder as Views
import ctrip.android.pay.base.helper.getColor2
import ctrip.android.pay.base.helper.getDimensionPixelSize3
import ctrip.android.pay.base.helper.topMargin
import ctrip.android.pay.base.helper.setBottomMargin
import ctrip.android.pay.base.ui.keyboard.PayNumberKeyBoardEditText as PayNumberKeyboardEditText
import ctrip.android.pay.base.ui.svg.SVGImageView
import ctrip.android.pay.business.common.CardType2
import ctrip.android.pay.qrcode.model.viewmodel.MerchantInfo
import ctrip.android.pay.qrcode.model.viewmodel.QrCodeVerifyData
import ctrip.android.pay.qrcode.presenter.SmsCodeCountdown
import ctrip.android.pay.qrcode.request.QRCodeSender
import ctrip.android.pay.qrcode.view.PayEditText
import ctrip.foundation.util.DensityUtil2
import kotlin.jvm.JvmField

/**
 * Styles 2, 3 and 5 collect six characters through a number keyboard, while styles 1, 4 and 6 only
 * show a confirm button. The instance is retained, so its fields survive a configuration change
 * while its views are rebuilt.
 */
class QrCodeVerifyFragment : DialogFragment() {

    private lateinit var svgClose: SVGImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvForgotPwd: TextView
    private lateinit var tvMerchant: TextView
    private lateinit var tvPrice: TextView
    private lateinit var tvRemind: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var inputAgency: PayEditText
    private lateinit var llInputContainer: LinearLayout
    private lateinit var llVerifyContainer: LinearLayout
    private lateinit var svgQrCodeVerifyIcon: SVGImageView
    //短信验证
    private lateinit var smsTipLl: LinearLayout
    private lateinit var smsPhoneTv: TextView
    private lateinit var smsSendTv: TextView
    /**
     * Must be set through setVerifyData before the view is created; if it is null, setupViews
     * leaves the inflated layout unconfigured.
     */
    private var verifyData: QrCodeVerifyData? = null
    /**
     * Created on the first SMS-style setup and kept on the retained instance, so a later view
     * rebinds to the same controller.
     */
    private var smsCodeController: SmsCodeCountdown? = null
    /**
     * Guards the automatic SMS send in onActivityCreated so it happens at most once per retained
     * instance.
     */
    private var autoSmsSent = false

    /**
     * Every lateinit view field is assigned here, so this must run before setupViews, the input
     * watcher or any click listener touches a view.
     */
    private fun bindViews() {
        llVerifyContainer = Views.findView(view, R.id.ll_pay_qr_code_verify_container)
        inputAgency = Views.findView(view, R.id.pay_qr_code_password_input_agency)
        svgClose = Views.findView(view, R.id.svg_pay_qr_code_verify_close)
        tvTitle = Views.findView(view, R.id.tv_pay_qr_code_verify_title)
        tvForgotPwd = Views.findView(view, R.id.tv_pay_qr_code_verify_forgot_pwd)
        tvMerchant = Views.findView(view, R.id.tv_pay_qr_code_verify_merchant)
        tvPrice = Views.findView(view, R.id.tv_pay_qr_code_verify_price)
        tvRemind = Views.findView(view, R.id.tv_pay_qr_code_verify_remind)
        smsTipLl = Views.findView(view, R.id.pay_qrcode_sms_tip_ll)
        smsPhoneTv = Views.findView(view, R.id.pay_qrcode_sms_phone_tv)
        smsSendTv = Views.findView(view, R.id.pay_qrcode_sms_send_tv)
        tvCancel = Views.findView(view, R.id.tv_pay_qr_code_verify_cancel)
        tvConfirm = Views.findView(view, R.id.tv_pay_qr_code_verify_confirm)
        llInputContainer = Views.findView(view, R.id.ll_pay_qr_code_verify_input_container)
        svgQrCodeVerifyIcon = Views.findView(view, R.id.svg_pay_qr_code_verify_icon)
    }

    private fun setupViews() {
        // The local is non-null for the when below, while the listeners re-read verifyData when
        // they fire.
        val data = verifyData ?: return
        tvMerchant.text = verifyData?.merchant
        tvPrice.text = verifyData?.price
        // Reports the close icon with code 1 and the cancel button with code 2, and dismisses only
        // if the listener returns true. With no listener, the comparison with true fails and the
        // dialog stays open.
        svgClose.setOnClickListener {
            verifyData?.let {
                if (it.onCancelListener?.onCancel(this, 1) == true) {
                    dismissAllowingStateLoss()
                }
            }
        }
        tvCancel.setOnClickListener {
            verifyData?.let {
                if (it.onCancelListener?.onCancel(this, 2) == true) {
                    dismissAllowingStateLoss()
                }
            }
        }
        // A style outside 1 to 6 matches no branch, so only merchant, price and the close and
        // cancel handlers are set.
        when(data.style) {
            // fingerprint verification
            1 -> {
                tvForgotPwd.visibility = View.GONE
                llInputContainer.visibility = View.GONE
                tvCancel.visibility = View.GONE
                tvRemind.visibility = View.GONE
                tvTitle.text = getText(R.string.pay_qrcode_title_fingerprint)
                tvConfirm.text = getText(R.string.pay_qrcode_confirm_fingerprint)
                tvConfirm.isEnabled = true
                tvConfirm.setOnClickListener {
                    verifyData?.let {
                        // Fingerprint styles confirm with an empty string, because no text is
                        // entered.
                        if (it.onConfirmListener?.onConfirm(this, "") == true) {
                            dismissAllowingStateLoss()
                        }
                    }
                }
            }
            // SMS code verification
            2 -> {
                // The host activity must be a CtripBaseActivity.
                // A view made again after a configuration change takes over the running countdown.
                if (smsCodeController == null) {
                    smsCodeController = SmsCodeCountdown(activity as CtripBaseActivity, smsSendTv, createSmsCallback())
                } else {
                    smsCodeController?.rebind(activity as CtripBaseActivity, smsSendTv)
                }
                tvForgotPwd.visibility = View.GONE
                smsTipLl.visibility = View.VISIBLE
                tvTitle.text = getText(R.string.pay_qrcode_title_sms_code)
                // Blank price and merchant rows are hidden. When the merchant row is gone, the
                // remind text gets an 18dp top margin to keep its spacing.
                if (verifyData?.price.isNullOrBlank()) {
                    tvPrice.visibility = View.GONE
                }
                if (verifyData?.merchant.isNullOrBlank()) {
                    tvMerchant.visibility = View.GONE
                    tvRemind.topMargin = DensityUtil2.getPixelFromDip(18.0f)
                }
                tvRemind.setTextWithStyle(getString(R.string.pay_qrcode_sms_tip), R.style.pay_12_999999)
                // Shows the phone number in the darker 151515 style, followed by a fixed suffix in
                // the lighter style of the rest of the line.
                val phoneText = SpannableTextUtil.Builder().appendStyle(verifyData?.phone, R.style.pay_text_12_151515)
                        .append(" 的验证码，").build()
                smsPhoneTv.setTextWithStyle(phoneText, R.style.pay_12_999999)
                smsSendTv.setOnClickListener {
                    QRCodeSender.sendExceptionLog("c_pay_qrcode_sms_sender")
                    // Clears any typed digits before requesting a new code. The !! calls require
                    // merchantInfo and cardInfoId to have been set on the data.
                    clearInput()
                    smsCodeController?.sendSms(verifyData!!.merchantInfo!!, verifyData!!.cardInfoId!!)
                }
                tvConfirm.text = getText(R.string.confirm)
                // Stays disabled until the watcher in setupInput sees exactly six characters.
                tvConfirm.isEnabled = false
                tvCancel.text = getText(R.string.pay_cancel)
                tvConfirm.setOnClickListener {
                    if (verifyData?.onConfirmListener?.onConfirm(this, inputAgency.getEditorText()) == true) {
                        dismissAllowingStateLoss()
                    }
                }
                // Adds six equal-weight digit cells with a 12dp gap after each one except the
                // last. The watcher fills them by index, so the cell count must match the input
                // limit of 6.
                for(i in 0 until 6) {
                    val input = TextView(context)
                    input.setTextColor(getColor2(R.color.pay_color_333333))
                    input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
                    input.gravity = Gravity.CENTER
                    input.setBackgroundResource(R.drawable.pay_qrcode_sms_code_input_bg)
                    val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
                    params.weight = 1f
                    //设置margin
                    if(i != 5) {
                        params.rightMargin = DensityUtil2.getPixelFromDip(12f)
                    }
                    llInputContainer.addView(input, params)
                }
                llInputContainer.layoutParams.height = DensityUtil2.getPixelFromDip(42f)
                setupInput()
            }
            // payment password
            3 -> {
                tvRemind.setTextColor(getColor2(R.color.pay_color_bbbbbb))
                tvRemind.setBackgroundResource(R.drawable.pay_qrcode_remind_bg_corner_gray)
                tvRemind.setPadding(DensityUtil2.getPixelFromDip(10F), DensityUtil2.getPixelFromDip(3F), DensityUtil2.getPixelFromDip(10F), DensityUtil2.getPixelFromDip(3F))
                val remind = verifyData?.remind
                // With no remind text, the input row is 66dp high. With remind text, it shrinks to
                // 38dp, and the remind gets 18dp above and 10dp below.
                if(remind.isNullOrBlank()) {
                    tvRemind.visibility = View.GONE
                    llInputContainer.layoutParams.height = DensityUtil2.getPixelFromDip(66f)
                } else {
                    tvRemind.visibility = View.VISIBLE
                    tvRemind.text = verifyData?.remind
                    tvRemind.topMargin = DensityUtil2.getPixelFromDip(18f)
                    tvRemind.setBottomMargin(DensityUtil2.getPixelFromDip(10f))
                    llInputContainer.layoutParams.height = DensityUtil2.getPixelFromDip(38f)
                }
                tvTitle.text = getText(R.string.pay_ctrip_pay_password)
                tvForgotPwd.setOnClickListener {
                    verifyData?.let {
                        if(it.onForgotPasswordListener?.onForgotPassword(this) == true) {
                            dismissAllowingStateLoss()
                        }
                    }
                }
                tvConfirm.text = getText(R.string.confirm)
                tvConfirm.isEnabled = false
                tvCancel.text = getText(R.string.pay_cancel)
                tvConfirm.setOnClickListener {
                    if (verifyData?.onConfirmListener?.onConfirm(this, inputAgency.getEditorText()) == true) {
                        dismissAllowingStateLoss()
                    }
                }
                // Replaces the generic cancel handler set above, calling the same listener with
                // code 2 but without the let wrapper.
                tvCancel.setOnClickListener {
                    if (verifyData?.onCancelListener?.onCancel(this, 2) == true) {
                        dismissAllowingStateLoss()
                    }
                }
                // Adds six 18dp hollow circles with 25dp gaps. The watcher swaps the first N to
                // solid as N digits are typed, so this count must stay 6.
                for(i in 0 until 6) {
                    val circleView = ImageView(context)
                    circleView.setImageResource(R.drawable.pay_circle_hollow)
                    val params = LinearLayout.LayoutParams(DensityUtil2.getPixelFromDip(18f), DensityUtil2.getPixelFromDip(18f))
                    params.weight = 1f
                    //设置margin
                    if(i != 5) {
                        params.rightMargin = DensityUtil2.getPixelFromDip(25f)
                    }
                    llInputContainer.addView(circleView, params)
                }
                llInputContainer.setPadding(DensityUtil2.getPixelFromDip(6f), 0, DensityUtil2.getPixelFromDip(6f), 0)
                setupInput()
            }
            // open QR code after security verification
            4 ->{
                tvForgotPwd.visibility = View.GONE
                llInputContainer.visibility = View.GONE
                tvCancel.visibility = View.GONE
                tvMerchant.visibility = View.GONE
                tvPrice.visibility = View.GONE
                svgQrCodeVerifyIcon.visibility = View.VISIBLE
                tvTitle.text = getText(R.string.pay_qrcode_title_open_qr_code)
                tvRemind.text = getText(R.string.pay_qrcode_remind_security_verification)
                tvRemind.setTextColor(getColor2(R.color.pay_color_666666))
                tvRemind.topMargin = 0
                tvConfirm.isEnabled = true
                tvConfirm.text = getText(R.string.pay_qrcode_confirm_fingerprint_verification)
                tvConfirm.setOnClickListener {
                    verifyData?.let {
                        if (it.onConfirmListener?.onConfirm(this, "") == true) {
                            dismissAllowingStateLoss()
                        }
                    }
                }
            }
            // open QR code with payment password
            5 ->{
                tvCancel.visibility = View.GONE
                tvMerchant.visibility = View.GONE
                tvPrice.visibility = View.GONE
                tvTitle.text = getText(R.string.pay_ctrip_pay_password)
                tvForgotPwd.setOnClickListener {
                    verifyData?.let {
                        if(it.onForgotPasswordListener?.onForgotPassword(this) == true) {
                            dismissAllowingStateLoss()
                        }
                    }
                }
                // Falls back to the standard need-to-verify-password text when the data's remind
                // is blank.
                tvRemind.text = if(verifyData?.remind.isNullOrBlank()) getText(R.string.pay_qrcode_remind_need_to_verify_password) else verifyData?.remind
                tvRemind.setTextColor(getColor2(R.color.pay_color_666666))
                tvRemind.topMargin = DensityUtil2.getPixelFromDip(20f)
                tvRemind.setBottomMargin(DensityUtil2.getPixelFromDip(20f))
                // Confirm in this style opens the QR code. It is enabled only once six digits are
                // entered.
                tvConfirm.isEnabled = false
                tvConfirm.text = getText(R.string.pay_qrcode_title_open_qr_code)
                tvConfirm.setOnClickListener {
                    if (verifyData?.onConfirmListener?.onConfirm(this, inputAgency.getEditorText()) == true) {
                        dismissAllowingStateLoss()
                    }
                }
                for(i in 0 until 6) {
                    val circleView = ImageView(context)
                    circleView.setImageResource(R.drawable.pay_circle_hollow)
                    val params = LinearLayout.LayoutParams(DensityUtil2.getPixelFromDip(18f), DensityUtil2.getPixelFromDip(18f))
                    params.weight = 1f
                    //设置margin
                    if(i != 5) {
                        params.rightMargin = DensityUtil2.getPixelFromDip(25f)
                    }
                    llInputContainer.addView(circleView, params)
                }
                llInputContainer.layoutParams.height = DensityUtil2.getPixelFromDip(38f)
                llInputContainer.setPadding(DensityUtil2.getPixelFromDip(6f), 0, DensityUtil2.getPixelFromDip(6f), 0)
                setupInput()
            }
            // fingerprint, pay immediately
            6 -> {
                tvForgotPwd.visibility = View.GONE
                llInputContainer.visibility = View.GONE
                tvCancel.visibility = View.GONE
                tvRemind.visibility = View.GONE
                tvTitle.text = getText(R.string.pay_qrcode_title_fingerprint)
                tvConfirm.text = getText(R.string.pay_payment_immediately)
                tvConfirm.isEnabled = true
                tvConfirm.setOnClickListener {
                    verifyData?.let {
                        if (it.onConfirmListener?.onConfirm(this, "") == true) {
                            dismissAllowingStateLoss()
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by styles 2, 3 and 5 after their cells exist. It limits the input to six characters
     * and opens the number keyboard, and it needs the dialog to exist, so it only works while the
     * fragment is shown as a dialog.
     */
    private fun setupInput() {
        inputAgency.setInputMaxLength(6)
        (inputAgency.getmEditText() as PayNumberKeyboardEditText).needShieldFocus = true
        (inputAgency.getmEditText() as PayNumberKeyboardEditText).needPreventBack = true
        (inputAgency.getmEditText() as PayNumberKeyboardEditText).switchKeyboard(true, 1, null)
        // Focus and the keyboard are requested only once the dialog is actually on screen, not
        // while the view is still being built.
        dialog!!.setOnShowListener {
            inputAgency.getmEditText().requestFocus()
            (inputAgency.getmEditText() as PayNumberKeyboardEditText).showKeyboard()
        }
        inputAgency.getmEditText().addTextChangedListener(object : TextWatcher{
            // Redraws every cell from the current text on each change. For example, with "123" in
            // style 3, circles 0 to 2 are solid and 3 to 5 hollow; in style 2, cells 0 to 2 show
            // 1, 2 and 3 and the rest are empty.
            override fun afterTextChanged(s: Editable) {
                s.apply {
                    for(i in 0 until llInputContainer.childCount) {
                        val child = llInputContainer.getChildAt(i)
                        if(verifyData?.style == 3 ||
                                verifyData?.style == 5 ) {
                            (child as ImageView).setImageResource(
                                    if (i < this.length) R.drawable.pay_circle_solid else R.drawable.pay_circle_hollow)
                        } else if(verifyData?.style == 2){
                            (child as TextView).text = if (i < this.length) this[i].toString() else ""
                        }
                    }
                    // Confirm is enabled only at exactly six characters, so clearing the input
                    // disables it again.
                    tvConfirm.isEnabled = (this.length == 6)
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Places the dialog content so it stays centered in the space above the keyboard.
     */
    private fun setupKeyboardLayoutListener() {
        llVerifyContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Only keypad styles use the fixed keyboard height. Other styles get 0 and remove
                // the listener on the first layout pass.
                val keyboardHeight = when (verifyData?.style) {
                    2, 3, 5 -> {
                        QrCodeVerifyConstants.keyboardHeight
                    }
                    else -> {
                        0
                    }
                }
                if (keyboardHeight <= 0) {
                    llVerifyContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    return
                }
                val topMargin = calculateMargin(keyboardHeight, llVerifyContainer.height)
                // Writing the margin only when it changes stops the requestLayout from starting
                // another layout pass endlessly. Switching gravity to TOP makes the top margin
                // measure from the top of the screen.
                if (topMargin != llVerifyContainer.topMargin) {
                    llVerifyContainer.topMargin = topMargin
                    (llVerifyContainer.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.TOP
                    llVerifyContainer.requestLayout()
                }
            }
        })
    }

    /**
     * Splits the space left above the keyboard evenly. For example, with a 1920px screen, an 800px
     * keyboard and 600px of content, the margin is (1920 - 800 - 600) / 2 = 260. A negative result
     * means the content does not fit.
     */
    private fun calculateMargin(keyboardHeight: Int, origin: Int): Int {
        return (DensityUtil2.getScreenHeight() - keyboardHeight - origin) / 2
    }

    /**
     * Must be called before the fragment is shown, because onViewCreated and onActivityCreated
     * read this data.
     */
    fun setVerifyData(qrData: QrCodeVerifyData) {
        verifyData = qrData
    }

    /**
     * Sets the text first and the text appearance second, so the appearance's colour and size win
     * over any set earlier.
     */
    private fun TextView.setTextWithStyle(sequence: CharSequence, styleResId: Int) {
        this.text = sequence
        this.setTextAppearance(this@QrCodeVerifyFragment.context, styleResId)
    }

    /**
     * Throws if verifyData was never set.
     */
    fun isSmsStyle() = verifyData!!.style == 2

    /**
     * Passed to the countdown controller, which clears the input whenever it invokes this
     * callback.
     */
    fun createSmsCallback(): ActionCallback = object : ActionCallback {
        override fun execute() {
            clearInput()
        }
    }

    fun clearInput() {
        inputAgency.getmEditText().text.clear()
    }

    /**
     * Runs after onViewCreated, so the SMS controller created in setupViews already exists. The
     * first code is sent automatically only when merchantInfo is present, and the flag keeps a
     * recreated view from sending again.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!autoSmsSent && isSmsStyle() && verifyData?.merchantInfo != null) {
            autoSmsSent = true
            smsCodeController?.sendSms(verifyData!!.merchantInfo!!, verifyData!!.cardInfoId!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance is kept across configuration changes, which is what keeps the countdown
        // controller and autoSmsSent alive. Making it not cancelable leaves only the dialog's own
        // buttons to close it.
        retainInstance = true
        isCancelable = false
        // The frameless theme is applied only when the fragment is hosted as a dialog.
        if (showsDialog) {
            setStyle(STYLE_NO_FRAME, R.style.ThemeHolo)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.pay_qrcode_security_verify_dialog_layout, null)

    /**
     * Reads inputAgency, so this expects bindViews to have run. It then stops any running
     * countdown.
     */
    override fun onDestroy() {
        super.onDestroy()
        (inputAgency.getmEditText() as PayNumberKeyboardEditText).showKeyboardDialog()
        smsCodeController?.cancelCountdown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the status bar transparent before binding. The order that follows matters, because
        // the layout listener and setupViews both use the bound views.
        StatusBarUtil.setDialogStatusBarTransparent(
                super.getDialog()
        )
        bindViews()
        setupKeyboardLayoutListener()
        setupViews()
    }

    /**
     * If showing throws, the exception is printed and swallowed, and the dialog is simply not
     * shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Collects the fields every style uses and copies them into one QrCodeVerifyData, which is
     * created with the style when the builder is made.
     */
    open class BaseBuilder(@QrCodeVerifyData.QrCodeVerifyStyle style: Int) {

        /**
         * Constructor parameters take precedence in Kotlin initializers, so the data below is
         * created with the passed style, not this 255 default.
         */
        private var style: Int = 255

        init {
            this.style = style
        }

        /**
         * Each build writes into and returns this same instance, so building twice yields one
         * shared object.
         */
        private var data: QrCodeVerifyData = QrCodeVerifyData(style)
        private var cancelListener: QrCodeVerifyData.OnCancelListener ?= null
        private var confirmListener: QrCodeVerifyData.OnConfirmListener ?= null
        private var merchant: CharSequence? = null
        private var price: CharSequence? = null
        private var merchantInfo: MerchantInfo? = null

        protected fun getData() = data

        /**
         * These setters return BaseBuilder, so a CardBuilder chain should call its own setters
         * before these.
         */
        fun setMerchantInfo(merchantInfo: MerchantInfo): BaseBuilder {
            this.merchantInfo = merchantInfo
            return this
        }

        fun setCancelListener(listener: QrCodeVerifyData.OnCancelListener?): BaseBuilder {
            cancelListener = listener
            return this
        }

        fun setConfirmListener(listener: QrCodeVerifyData.OnConfirmListener?): BaseBuilder {
            confirmListener = listener
            return this
        }

        fun setMerchant(text: CharSequence?): BaseBuilder {
            merchant = text
            return this
        }

        fun setPrice(text: CharSequence?): BaseBuilder {
            price = text
            return this
        }

        /**
         * Copies the collected fields onto the shared data. Unset fields are written as null.
         */
        open fun build(): QrCodeVerifyData {
            data.onCancelListener = cancelListener
            data.onConfirmListener = confirmListener
            data.merchant = merchant
            data.price = price
            data.merchantInfo = merchantInfo
            return data
        }

    }

    /**
     * Adds the phone number, card id and card type that the SMS style uses to display and send
     * codes.
     */
    class CardBuilder(@QrCodeVerifyData.QrCodeVerifyStyle style: Int): BaseBuilder(style) {

        /**
         * Defaults to an empty string, so the SMS sender's non-null check on cardInfoId passes
         * even if it is never set.
         */
        private var cardInfoId: String = ""
        private var phone: String? = null
        private var cardTypeCategory: CardType2 = CardType2.NULL

        fun setCardTypeCategory(cardTypeCategory: CardType2): CardBuilder {
            this.cardTypeCategory = cardTypeCategory
            return this
        }

        fun setPhone(s: String?): CardBuilder {
            phone = s
            return this
        }

        fun setCardInfoId(cardInfoId: String): CardBuilder {
            this.cardInfoId = cardInfoId
            return this
        }

        /**
         * Fills in the base fields first, then the card fields on the same data object.
         */
        override fun build(): QrCodeVerifyData {
            super.build()
            getData().phone = phone
            getData().cardInfoId = cardInfoId
            getData().cardTypeCategory = cardTypeCategory
            return getData()
        }

    }

    /**
     * Also reachable as the fragment's companion; the layout listener reads keyboardHeight from
     * here.
     */
    companion object QrCodeVerifyConstants {
        @JvmField
        val className: String = QrCodeVerifyConstants::class.java.canonicalName
        /**
         * The keyboard height used for centering is four key heights plus three line sizes. For
         * example, 50px keys and 1px lines give 203px.
         */
        val keyboardHeight = getDimensionPixelSize3(R.dimen.pay_password_keyboard_key_height) * 4 +
                getDimensionPixelSize3(R.dimen.pay_password_keyboard_line_size) * 3
    }
}
