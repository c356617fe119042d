/*
 * Shows a card that offers a free traffic insurance benefit, filled from the BenefitModel held in
 * componentInfo. initView inflates the layout, caches its views and routes clicks on the card and
 * its FAQ icon back to onClick. refreshView then fills in the text and shows or hides the whole
 * component. A tap on the card opens a modal page by scheme and passes the full model as JSON. A
 * tap on the icon opens an RN FAQ page keyed by the model's faqType and insuranceId.
 */
package com.lantalio.atom.train.module.home_page;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.TrainBaseComponent;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.rn.TrainRNLauncher;
import com.lantalio.core.basectx.SchemeDispatcher;

public class TrafficInsuranceBenefitComponent extends TrainBaseComponent<TrafficInsuranceBenefitComponent.BenefitModel> {

    private RelativeLayout rl_insurance_benefit;
    private TextView tv_benefit_title;
    private IconFontView icon_benefit_faq;
    private TextView tv_benefit_red_tag;
    private TextView tv_benefit_desc;
    private TextView tv_benefit_confirm;

    public TrafficInsuranceBenefitComponent(TrainPageHost pageHost) {
        super(pageHost);
    }

    @Override
    protected View initView() {
        View view = UIUtil.inflate(getHostActivity(), R.layout.atom_train_insurance_benefit_component);
        rl_insurance_benefit = view.findViewById(R.id.atom_train_rl_insurance_benefit);
        tv_benefit_title = view.findViewById(R.id.atom_train_tv_benefit_title);
        icon_benefit_faq = view.findViewById(R.id.atom_train_icon_benefit_faq);
        tv_benefit_red_tag = view.findViewById(R.id.atom_train_tv_benefit_red_tag);
        tv_benefit_desc = view.findViewById(R.id.atom_train_tv_benefit_desc);
        tv_benefit_confirm = view.findViewById(R.id.atom_train_tv_benefit_confirm);
        // Both listeners point at this component, so onClick tells the two targets apart by
        // comparing the clicked view with the cached fields.
        rl_insurance_benefit.setOnClickListener(this);
        icon_benefit_faq.setOnClickListener(this);

        return view;
    }

    @Override
    public void refreshView() {
        // The card is shown only when the model exists, its name is non-empty and show is true;
        // any other case, including a null model, hides the component. The shown title comes from
        // name, not from the title field.
        if (componentInfo != null && !TextUtils.isEmpty(componentInfo.name) && componentInfo.show) {
            tv_benefit_title.setText(componentInfo.name);
            rl_insurance_benefit.setVisibility(View.VISIBLE);
            tv_benefit_red_tag.setText(componentInfo.label);
            tv_benefit_desc.setText(componentInfo.benefitDesc);
            // The button text is fixed here rather than taken from the model.
            tv_benefit_confirm.setText("免费领取");
            showSelf();
        } else {
            hideSelf();
        }
    }

    @Override
    public void onClick(View v) {
        if (rl_insurance_benefit == v) {
            // The model is serialized to JSON and URI-encoded so that characters such as braces,
            // quotes and ampersands stay inside the single trafficInsuranceBenefit query value and
            // do not split the URL.
            String bridgeParam = VDNSDispatcher.PHONE_SCHEME + "railway/transparentPage?pageName=FreeInsuranceModal&hybridId=t_sino_rn" +
                    "&isModalStyle=true&animateKey=0&trafficInsuranceBenefit=" + Uri.encode(String.valueOf(ConvertUtil.objToJson(componentInfo))) + "&source=0";
            SchemeDispatcher.sendScheme(getHostActivity(), bridgeParam);
        } else if (icon_benefit_faq == v) {
            // The FAQ page receives the model's faqType as type and its insuranceId as extra; a
            // model left at its defaults sends 144 and 63.
            JSONObject object = new JSONObject();
            object.put("type", componentInfo.faqType);
            object.put("extra", componentInfo.insuranceId);
            object.put("animateKey", 0);
            TrainRNLauncher.openRNPage(getHostActivity(), "FaqView", object);
        }
    }

    /**
     * Data model for the card, with a non-null default for every field. Only show, name, label,
     * benefitDesc, faqType and insuranceId are read in this class, while the whole model is
     * forwarded to the modal on tap.
     */
    public static class BenefitModel extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public boolean show = false;
        public String title = "";
        public String name = "";
        public String label = "";
        public String benefitDesc = "";
        public int count = 0;
        public String bdSource = "train";
        public int shareCount = 0;
        public boolean indexPop = false;
        public int faqType = 144;
        public long insuranceId = 63;
    }
}
