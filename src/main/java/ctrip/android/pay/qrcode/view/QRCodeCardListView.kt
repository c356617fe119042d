/*
 * Shows a bottom-anchored, fixed-height list of bank cards backed by a RecyclerView, with a back
 * button that removes the fragment tagged "TAG_QRCODE_BANK_LIST_DIALOG". The adapter and this view
 * share one ArrayList. setCardsData adds to that list and then notifies the adapter, so the rows
 * always show the list's current contents.
 */
package ctrip.android.pay.qrcode.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ctrip.android.pay.R
import ctrip.android.pay.base.fragment.FragmentUtils
import ctrip.android.pay.base.helper.getColor2
import ctrip.android.pay.base.helper.getDimension2
import ctrip.android.pay.business.model.BankCard
import ctrip.android.pay.qrcode.adapter.QRCodeCardListAdapter
import ctrip.android.pay.qrcode.listener.CardListItemListener
import view.binding.bindView

class QRCodeCardListView(context: Context, bankIconUrl: String,
                         clickListener: CardListItemListener) : RelativeLayout(context) {
    val bankListView by bindView<RecyclerView>(R.id.pay_qrcode_card_list_view)
    val backBtn by bindView<View>(R.id.pay_qrcode_card_list_back_btn)
    /**
     * The adapter below holds this same list instance. This property must be declared before
     * adapter, otherwise it would still be null when the adapter is built.
     */
    var payTypeList: ArrayList<BankCard> = arrayListOf()
    var adapter = QRCodeCardListAdapter(payTypeList, bankIconUrl, clickListener)

    init {
        LayoutInflater.from(context).inflate(R.layout.pay_qrcode_card_list_layout, this)
        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getDimension2(R.dimen.pay_dimen_320dp).toInt())
        // Inside a FrameLayout parent, the panel sits at the bottom and is centred horizontally.
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        layoutParams = params
        bankListView.adapter = adapter
        bankListView.layoutManager = LinearLayoutManager(context)
        this.setBackgroundColor(getColor2(R.color.pay_color_f6f6f8))
        backBtn.setOnClickListener {
            // The cast throws ClassCastException unless the context is a FragmentActivity.
            val activity = context as FragmentActivity
            FragmentUtils.removeFragmentByTag(activity.supportFragmentManager, "TAG_QRCODE_BANK_LIST_DIALOG")
        }
    }

    fun setCardsData(list: List<BankCard>) {
        // Cards are appended, not replaced, so calling this twice with the same list shows every
        // card twice.
        payTypeList.addAll(list)
        adapter.notifyDataSetChanged()
    }

}
