/*
 * Shows the app's about page: a version line, a set of tappable rows, and the app icon and label
 * taken from the application info. onCreate inflates the layout, binds the views through findView,
 * builds the version text from the switch map and attaches listeners. It hides the external-link
 * rows when the switch says so. onClick routes each tap by view id to another activity, a
 * confirm-then-call dialog, the update sender or a hybrid page sent through SchemeDispatcher. Icon
 * taps and long presses also drive a lazily created EasterEggCounter, and every tenth tap opens a
 * fragment showing uid, cid and a build milestone.
 */
package com.lantalio.atom.uc.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.common.CommonFlipActivity;
import com.lantalio.atom.uc.common.utils.AppUtils2;
import com.lantalio.atom.uc.common.view.ItemLayout;
import com.lantalio.atom.uc.contral.sender.AttemperSender;
import com.lantalio.atom.uc.contral.sender.SchemeSender;
import com.lantalio.atom.uc.maze.ColorEggsCidUidFragment;
import com.lantalio.atom.uc.maze.EasterEggCounter;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.qav.uelog.QAVOpenApi;
import com.lantalio.router.annotation.Router;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 关于页面
 *
 */
@Router(host = "uc", path = "/aboutus")
public class AboutUsActivity extends CommonFlipActivity {

    private TextView textUpdate;

    /**
     * Counts icon taps since the fragment last opened; onClick keeps it within 0..9 and resets it
     * to 0 when it opens the fragment.
     */
    private int clickIconCount = 0; // 点击logo计数
    private ItemLayout mBusinessLicense;
    /**
     * Answers false to the base class's login-request hook.
     */
    @Override
    protected boolean needLoginRequset() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_about_us);
        // findView has to run after setContentView, because findViewById searches the inflated
        // layout and returns null before it exists.
        findView();
        setTitleBar("关于去哪儿网", true, new TitleBarItem[0]);

        // The switch map may be null, and then both flag checks fail and the plain text is used. A
        // flag must equal the string "true" exactly, and when both flags are set the first branch
        // wins.
        Map<String, String> map = SwitchEnv.getInstance().getSwitchMap();
        if (map != null && "true".equals(map.get("forTCL"))) {
            // With version name 1.0 and the first flag set, the text is the prefix, then "1.0",
            // then the fixed suffix and the value of the paired key; a missing paired key is
            // appended as "null" by string concatenation.
            tvVersion.setText("版本号" + AppUtils2.getVersionName(QApplication.getContext()) + " for TCL " + map
                    .get("tclOsVersion"));
        } else if (map != null && "true".equals(map.get("forGionee"))) {
            tvVersion.setText("版本号" + AppUtils2.getVersionName(QApplication.getContext()) + " build " + map
                    .get("gioneeBuildTime"));
        } else {
            tvVersion.setText("版本号" + AppUtils2.getVersionName(QApplication.getContext()));
        }
        textUpdate.setClickable(false);

        // Tagging the two rows for the QAV library is wrapped in a Throwable catch, so a failure
        // there is only logged and does not stop onCreate before the listeners are attached.
        try {
            QAVOpenApi.setCustomKey(ilGuide, "corp/shezhi/test");
            QAVOpenApi.setCustomKey(ilUpdate, "corp/shezhi/test");
        } catch (Throwable e) {
            QLog.e(e,"set custom key crash");
        }
        ilGuide.setOnClickListener(new QOnClickListener(this));
        ilUpdate.setOnClickListener(new QOnClickListener(this));
        ilIntroduce.setOnClickListener(new QOnClickListener(this));
        mBusinessLicense.setOnClickListener(new QOnClickListener(this));
        // When web links are closed, the two link rows and the update row are hidden together with
        // their companion views, and the two link rows get no listener. The update row keeps the
        // listener set above but cannot be tapped while gone.
        if (SwitchEnv.getInstance().isCloseWebLink()) {
            this.ilWeibo.setVisibility(View.GONE);
            this.ilApps.setVisibility(View.GONE);
            this.ilUpdate.setVisibility(View.GONE);
            findViewById(R.id.atom_uc_dl_weibo).setVisibility(View.GONE);
            findViewById(R.id.atom_uc_dl_apps).setVisibility(View.GONE);
            findViewById(R.id.atom_uc_ilUpdate_dl).setVisibility(View.GONE);
        } else {
            this.ilWeibo.setOnClickListener(new QOnClickListener(this));
            this.ilApps.setOnClickListener(new QOnClickListener(this));
        }
        ilTel.setOnClickListener(new QOnClickListener(this));
        mIlReportTel.setOnClickListener(new QOnClickListener(this));
        ilAgreement.setOnClickListener(new QOnClickListener(this));
        mIlPrivacyPolicy.setOnClickListener(new QOnClickListener(this));
        mIlTravelComplain.setOnClickListener(new QOnClickListener(this));
        // The icon uses this activity directly, not a QOnClickListener, for both taps and long
        // presses; these feed the counter in onClick and onLongClick.
        qunarIcon.setOnClickListener(this);
        qunarIcon.setOnLongClickListener(this);
        // Each report row shows a template filled from the matching number or address resource, so
        // the number shown and the number dialed in onClick come from the same string.
        mIlReportTel.setText(getString(R.string.atom_uc_report_tel_text, getString(R.string.atom_uc_report_tel)));
        mIlReportMail.setText(getString(R.string.atom_uc_report_mail_text, getString(R.string.atom_uc_report_mail)));
        // A resource id of 0 means no icon or label is set for the app, so the layout's own image
        // and text are kept.
        if (getApplicationInfo().icon != 0) {
            qunarIcon.setImageResource(getApplicationInfo().icon);
        }
        if (getApplicationInfo().labelRes != 0) {
            appNameTv.setText(getApplicationInfo().labelRes);
        }
    }

    private TextView tvVersion;

    private ItemLayout ilGuide;

    private ItemLayout ilUpdate;

    private ItemLayout ilIntroduce;

    private ItemLayout ilWeibo;

    private ItemLayout ilTel;

    private ItemLayout mIlReportTel;

    private ItemLayout mIlReportMail;

    private ItemLayout ilApps;

    private ItemLayout ilAgreement;

    private ItemLayout mIlPrivacyPolicy;

    private ItemLayout mIlTravelComplain;

    private ImageView qunarIcon;

    private TextView appNameTv;

    private void findView() {
        tvVersion = (TextView) findViewById(R.id.atom_uc_tvVersion);
        ilGuide = (ItemLayout) findViewById(R.id.atom_uc_ilGuide);
        ilUpdate = (ItemLayout) findViewById(R.id.atom_uc_ilUpdate);
        textUpdate = (TextView) findViewById(R.id.atom_uc_textUpdate);
        ilIntroduce = (ItemLayout) findViewById(R.id.atom_uc_ilIntroduce);
        mBusinessLicense = (ItemLayout) findViewById(R.id.atom_uc_business_license);
        ilWeibo = (ItemLayout) findViewById(R.id.atom_uc_ilWeibo);
        ilTel = (ItemLayout) findViewById(R.id.atom_uc_ilTel);
        mIlReportTel = (ItemLayout) findViewById(R.id.atom_uc_ilReportTel);
        mIlReportMail = (ItemLayout) findViewById(R.id.atom_uc_ilReportMail);
        ilApps = (ItemLayout) findViewById(R.id.atom_uc_ilApps);
        ilAgreement = (ItemLayout) findViewById(R.id.atom_uc_ilAgreement);
        mIlPrivacyPolicy = (ItemLayout) findViewById(R.id.atom_uc_ilPrivacyPolicy);
        mIlTravelComplain = (ItemLayout) findViewById(R.id.atom_uc_ilTravelComplain);
        qunarIcon = (ImageView) findViewById(R.id.atom_uc_qunarIcon);
        appNameTv = (TextView) findViewById(R.id.atom_uc_qunar_appname);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; an id with no branch falls through and does nothing.
        final int id = view.getId();
        if (id == R.id.atom_uc_ilGuide) {
            HelpInfoActivity.start(this);
        } else if (id == R.id.atom_uc_ilUpdate) {
            SchemeSender.newSender(this).asSender(AttemperSender.class).doUpdate();
        } else if (id == R.id.atom_uc_ilIntroduce) {
            qStartActivity(QunarIntroductionActivity.class);
        } else if (id == R.id.atom_uc_ilWeibo) {
            qOpenWebView("https://weibo.com/exampletravel");
        } else if (id == R.id.atom_uc_ilTel) {
            // Both phone rows ask for confirmation in a dialog and dial only from the positive
            // button; the negative button has no listener and only closes the dialog.
            new AlertDialog.Builder(getContext()).setTitle(R.string.atom_uc_notice).setMessage("是否要拨打 5550100")
                    .setPositiveButton(R.string.atom_uc_callBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            processAgentPhoneCall("5550100");
                        }
                    }).setNegativeButton(R.string.atom_uc_cancel, null).show();
        } else if (id == R.id.atom_uc_ilReportTel) {
            // The number is read once and captured by the listener, so the dialog text and the
            // call use the same value.
            final String phone = getString(R.string.atom_uc_report_tel);
            new AlertDialog.Builder(getContext()).setTitle(R.string.atom_uc_notice)
                    .setMessage(getString(R.string.atom_uc_call_report_tel, phone))
                    .setPositiveButton(R.string.atom_uc_callBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            processAgentPhoneCall(phone);
                        }
                    }).setNegativeButton(R.string.atom_uc_cancel, null)
                    .show();
        } else if (id == R.id.atom_uc_ilApps) {
            qStartActivity(QunarRecommendActivity.class);
        } else if (id == R.id.atom_uc_ilAgreement) {
            // The page address is URL-encoded into the url parameter of a hybrid scheme built on
            // the app's scheme prefix. UTF-8 is always supported in Java, so the empty catch is
            // not reached in practice.
            try {
                SchemeDispatcher.sendScheme(this, GlobalEnv.getInstance().getScheme() + "://hy?type=navibar-none&url="
                        + URLEncoder
                        .encode("https://pay.example/site/m_usercenter_my/index.html?hybridid=pf_usercenter_my_hy#/protocols",
                                "utf-8"));
            } catch (UnsupportedEncodingException e) {
            }

        } else if (id == R.id.atom_uc_ilPrivacyPolicy) {
            AccountHelper.openPrivacyPageForResult(this);
        } else if (id == R.id.atom_uc_ilTravelComplain) {
            // Uses the same hybrid pattern with the browser type; any failure while building or
            // sending the scheme is logged and the tap ends there.
            try {
                String url = URLEncoder.encode("http://ucomplain.12301.cn/view/complaintsheetnewest", "utf-8");
                String uri = GlobalEnv.getInstance().getScheme() + "://hy?type=browser&rmenu=0&url=" + url;
                SchemeDispatcher.sendScheme(this, uri);
            } catch (Exception e) {
                QLog.e(e);
            }
        } else if (id == R.id.atom_uc_business_license) {
            // This value is already percent-encoded and carries an extra navigation parameter, so
            // it is appended as it is rather than passed through URLEncoder.
            String json = "http%3A%2F%2Fpay.example%2Fsite%2Fstatic%2Fpage%2FbusinessLicense.html&navigation="
                    + "%7B%22title%22%3A%7B%22style%22%3A%22text%22%2C%22text%22%3A%22%E8%AF%81%E7%85%A7%E4%BF%A1%E6%81%AF%22%7D%7D";
            String uri = GlobalEnv.getInstance().getScheme() + "://hy?url=" + json;
            SchemeDispatcher.sendScheme(this, uri);
        } else if (id == R.id.atom_uc_qunarIcon) {
            EasterEggCounter counter = getMaze();
            counter.step++;
            counter.advance(0);
            // Taps 1 to 9 raise the count to 9. The tenth tap sees 9, resets the count to 0 and
            // opens the fragment, so the fragment opens on every tenth tap.
            if (clickIconCount < 9) {
                clickIconCount++;
            } else {
                clickIconCount = 0;
                showFragment();
            }
        }
    }

    /**
     * Passes uid, cid and the milestone as arguments to a new ColorEggsCidUidFragment and shows it
     * as a dialog under a fixed tag.
     */
    private void showFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        ColorEggsCidUidFragment colorEggsCidUidFragment = new ColorEggsCidUidFragment();
        Bundle args = new Bundle();
        args.putString("colorEggsUid", GlobalEnv.getInstance().getUid());
        args.putString("colorEggsCid", GlobalEnv.getInstance().getCid());
        args.putString("colorEggsMilestone", getMilestone());
        colorEggsCidUidFragment.setArguments(args);
        colorEggsCidUidFragment.show(fragmentManager, "colorEggsCidUidFragment");


    }

    @Override
    public boolean onLongClick(View v) {
        // A long press advances the same counter with argument 1. Returning false leaves the long
        // press unconsumed, so the framework may still deliver a click on release, which steps the
        // counter again through onClick.
        EasterEggCounter counter = getMaze();
        counter.hits++;
        counter.advance(1);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the counter on first use and reuses it afterwards, so step and hits add up across
     * all taps while this activity lives.
     */
    EasterEggCounter getMaze() {
        if (maze == null)
            maze = new EasterEggCounter(this);
        return maze;
    }

    private EasterEggCounter maze;

    /**
     * Reads the static MILESTONE field of a build class by reflection, which needs no compile-time
     * reference to that class. If the class or field is missing, or the value is null, the error
     * is logged and an empty string is returned.
     */
    String getMilestone() {
        String result = "";
        try {
            Class<?> clazz = Class.forName("com.lantalio.spider.BuildParams");
            Field milestone = clazz.getDeclaredField("MILESTONE");
            // get(null) is allowed because the field is static; a null value makes toString throw,
            // and the catch handles that too.
            result = milestone.get(null).toString();

        } catch (Exception e) {
            QLog.e(e);
        }
        return result;
    }
}
