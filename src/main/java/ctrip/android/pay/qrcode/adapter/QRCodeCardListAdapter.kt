/*
 * Renders the user's bank cards as RecyclerView rows, followed by one extra row that starts the
 * add-card flow. The item count is the list size plus one, and onBindViewHolder sends the last
 * position to showAddCard and every other position to bind with its BankCard. Holders are recycled
 * between both kinds of row, so each branch sets text color, icon alpha, tag visibility and click
 * handler afresh. Clicks go to the CardListItemListener given at construction.
 */
package ctrip.android.pay.qrcode.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.pay.R
import ctrip.android.pay.base.helper.getColor2
import ctrip.android.pay.base.helper.getDimension2
import ctrip.android.pay.base.helper.getString4
import ctrip.android.pay.base.ui.svg.SVGImageView
import ctrip.android.pay.business.model.BankCard
import ctrip.android.pay.qrcode.listener.CardListItemListener
import ctrip.android.pay.qrcode.util.QRCodeImageLoader

class QRCodeCardListAdapter(
    private var payTypeList: ArrayList<BankCard>,
    private val bankIconUrl: String,
    private val clickListener: CardListItemListener
) : RecyclerView.Adapter<QRCodeCardListAdapter.PayTypeItemViewHolder>() {

    override fun getItemCount(): Int {
        // 末尾多出一项为“添加银行卡”入口
        return payTypeList.size + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayTypeItemViewHolder {
        return PayTypeItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.pay_bank_card_item_layout,
                RelativeLayout(parent.context).apply {
                    // inflate with a non-null root attaches the layout to it and returns that
                    // root, so each item view is this full-width RelativeLayout sized to the 50dp
                    // dimension.
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimension2(R.dimen.pay_dimen_50dp).toInt())
                }
            )
        )
    }


    override fun onBindViewHolder(holder: PayTypeItemViewHolder, position: Int) {
        // The index just past the last card is the add-card row; with three cards, positions 0 to
        // 2 bind cards and position 3 shows the entry.
        if (position == payTypeList.size) {
            holder.showAddCard()
        } else {
            val model = payTypeList[position]
            holder.bind(model)
        }
    }


    inner class PayTypeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The !! makes a layout lacking any of these ids fail when the holder is created, not
         * later on bind.
         */
        private val cardLayout = itemView.findViewById<View>(R.id.pay_qrcode_card_list_item_rl)!!
        private val bankNameView: TextView = itemView.findViewById(R.id.pay_bank_name_title)!!
        private val splitLine: View = itemView.findViewById(R.id.pay_bank_split_line)!!
        private val cardIcon: SVGImageView = itemView.findViewById(R.id.pay_bank_card_icon)!!
        private val tagView: View = itemView.findViewById(R.id.pay_bank_card_tag)!!

        fun showAddCard() {

            bankNameView.text = getString4(R.string.pay_fast_pay_bind_card)
            splitLine.visibility = View.INVISIBLE
            bankNameView.setTextColor(getColor2(R.color.pay_color_4c9ff0))
            cardIcon.setSvgPaintColor(getColor2(R.color.pay_color_4c9ff0))
            cardIcon.setSvgResource(R.raw.pay_add_card_icon, itemView.context)
            cardIcon.alpha = 1f
            splitLine.visibility = View.INVISIBLE
            tagView.visibility = View.INVISIBLE

            // The add-card row reports onChangeCardClick rather than onCardSelected.
            cardLayout.setOnClickListener { clickListener.onChangeCardClick() }
        }

        fun bind(model: BankCard) {

            // Status 1 draws the row dimmed, with grey name, 40% icon opacity and the tag shown;
            // the same status is also passed to the icon loader below.
            if (model.status == 1) {
                bankNameView.setTextColor(getColor2(R.color.pay_color_999999))
                cardIcon.alpha = 0.4f
                tagView.visibility = View.VISIBLE
            } else {
                bankNameView.setTextColor(getColor2(R.color.pay_color_333333))
                cardIcon.alpha = 1f
                tagView.visibility = View.INVISIBLE
            }

            bankNameView.text = model.bankName
            splitLine.visibility = View.VISIBLE
            QRCodeImageLoader.showBankIcon(itemView.context, model.bankCode, cardIcon, bankIconUrl,model.status)
            cardLayout.setOnClickListener { clickListener.onCardSelected(model) }
        }
    }


}
