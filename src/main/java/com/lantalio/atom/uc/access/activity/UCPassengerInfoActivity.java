/*
 * Hosts four tabs (travellers, contacts, addresses, invoices) as fragments in a ViewPager under a
 * row of radio buttons with a sliding indicator line. initView fixes the request's source and
 * origin, builds the fragments in TabIndex order and inflates one equal-weight button per title.
 * Selecting a button moves the indicator and the pager, and selecting a page checks its button, so
 * both paths end in the same state while lastIndex records the tab under the indicator. A layout
 * listener resizes the indicator to the tab width, and lock changes are passed on to every
 * fragment.
 */
package com.lantalio.atom.uc.access.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCParentFragment;
import com.lantalio.atom.uc.access.base.UCPassengerPresenterActivity;
import com.lantalio.atom.uc.access.base.UCPassengerPresenterFragment;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.ctscan.ScanHelper;
import com.lantalio.atom.uc.access.fragment.UCAddressFragment;
import com.lantalio.atom.uc.access.fragment.UCContactsFragment;
import com.lantalio.atom.uc.access.fragment.UCInvoiceFragment;
import com.lantalio.atom.uc.access.fragment.UCTravellerFragment;
import com.lantalio.atom.uc.access.presenter.PassengerInfoTask;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.router.annotation.Router;

import java.util.ArrayList;

@Router(host = "uc", path = "/passengerInfo")
public class UCPassengerInfoActivity extends UCPassengerPresenterActivity<UCPassengerInfoActivity,
        PassengerInfoTask, UCTravellerParentRequest> {
    private RadioGroup mRadioGroup;
    private View mLinePoi;
    private ViewPager mViewPager;

    /**
     * Built in initView and shared by the adapter, the lock fan-out and the tab loop; its order
     * must match the titles array and TabIndex.
     */
    private ArrayList<UCPassengerPresenterFragment> qFragments;
    /**
     * Index of the tab the indicator sits under; used as the animation start and to place the line
     * after a width change.
     */
    private int lastIndex = 0;
    /**
     * Last measured width of the first tab in pixels; it stays 0 until layout, so the first
     * nonzero width triggers widthChanged.
     */
    private int mItemLastWidth;

    @Nullable
    @Override
    protected PassengerInfoTask createPresenter() {
        return new PassengerInfoTask();
    }

    @Override
    protected UCTravellerParentRequest createRequest() {
        UCTravellerParentRequest request = (UCTravellerParentRequest) myBundle.getSerializable("request_key");
        return request == null ? new UCTravellerParentRequest() : request;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_activity_passenger_info);
        findView();
        initView();
        addListener();
        UCQAVLogUtil.logPageShow("frequentlyInfo", null, null, null, null);
    }

    private void findView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.atom_uc_ac_info_radiogroup_tab);
        mLinePoi = findViewById(R.id.atom_uc_ac_info_radiogroup_poi);
        mViewPager = (ViewPager) findViewById(R.id.atom_uc_ac_info_viewpager);
    }

    @Override
    public void onUpdatePassengerFragment(boolean isLock) {
        // Needs qFragments from initView; each fragment receives the same lock flag.
        for (UCPassengerPresenterFragment fragment : qFragments) {
            fragment.updateEncryptMode(isLock);
        }
    }

    private UCTravellerFragment getTravellerFragment() {
        UCTravellerFragment fragment = new UCTravellerFragment();
        Bundle args = new Bundle();
        args.putString("source", mRequest.source);
        args.putString("origin", mRequest.origin);
        fragment.setArguments(args);
        return fragment;
    }

    private UCContactsFragment getContactsFragment() {
        UCContactsFragment fragment = new UCContactsFragment();
        Bundle args = new Bundle();
        args.putString("source", mRequest.source);
        args.putString("origin", mRequest.origin);
        fragment.setArguments(args);
        return fragment;
    }

    private UCAddressFragment getAddressFragment() {
        UCAddressFragment fragment = new UCAddressFragment();
        Bundle args = new Bundle();
        args.putString("source", mRequest.source);
        args.putString("origin", mRequest.origin);
        // Address and invoice tabs also get invokeEditMode, stored as the string "true" rather
        // than a boolean.
        args.putString("invokeEditMode", "true");
        fragment.setArguments(args);
        return fragment;
    }

    private UCInvoiceFragment getInvoiceFragment() {
        UCInvoiceFragment fragment = new UCInvoiceFragment();
        Bundle args = new Bundle();
        args.putString("source", mRequest.source);
        args.putString("origin", mRequest.origin);
        args.putString("invokeEditMode", "true");
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        initTitleBar(getString(R.string.atom_uc_common_info));
        StatusBarHelper.applyDefaultStyle(this);
        ScanHelper.setScanType(111);
        setCanFlip(false);
        String[] titles = new String[]{
                getString(R.string.atom_uc_ac_info_traveller),
                getString(R.string.atom_uc_ac_info_contacts),
                getString(R.string.atom_uc_ac_info_address),
                getString(R.string.atom_uc_ac_info_invoice)
        };
        // These overwrite any values from the incoming request and must be set before the fragment
        // factories below read them.
        mRequest.source = "pp";
        mRequest.origin = "frequentlyInfo";
        qFragments = new ArrayList<>();
        // List.add with an index accepts positions only up to the current size, so these inserts
        // must run in ascending TabIndex order; each one then simply appends.
        qFragments.add(TabIndex.PASSENGERS, getTravellerFragment());
        qFragments.add(TabIndex.CONTACTS, getContactsFragment());
        qFragments.add(TabIndex.ADDRESS, getAddressFragment());
        qFragments.add(TabIndex.INVOICE, getInvoiceFragment());

        mRadioGroup.removeAllViews();
        for (int i = 0; i < qFragments.size(); i++) {
            RadioButton mRadioButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.atom_uc_ac_info_tab_item, null);
            mRadioButton.setText(titles[i]);
            // Every button gets weight 1 and a 44dp height converted to pixels, so the four tabs
            // share the row width equally.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    BitmapHelper.dip2px(44));
            params.weight = 1;
            mRadioGroup.addView(mRadioButton, params);
        }
        // A limit equal to the page count keeps all four fragments alive instead of recreating
        // them when the user moves away.
        mViewPager.setOffscreenPageLimit(qFragments.size());
        mViewPager.setAdapter(new PassengerPagerAdapter(getSupportFragmentManager()));
    }

    private void addListener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View targetView = group.findViewById(checkedId);
                int currentIndex = group.indexOfChild(targetView);
                // Equal weights give every tab the same width, so one tab's measured width is the
                // step per index, e.g. moving from index 0 to 2 with 270px tabs.
                int offsetCount = targetView.getMeasuredWidth();
                AccountHelper.animateTranslationX(mLinePoi, lastIndex, currentIndex, offsetCount);
                // Stored before paging so later animations and widthChanged start from this tab.
                lastIndex = currentIndex;
                mViewPager.setCurrentItem(currentIndex, true);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                RadioButton current = (RadioButton) mRadioGroup.getChildAt(position);
                // An already checked button means the change came from a tab tap, because the
                // radio listener checks first and then pages, so it is logged as a click;
                // otherwise the user swiped and it is logged as a slip. Checking the button
                // afterwards runs the radio listener, which moves the indicator to match.
                if (current.isChecked()) {
                    UCQAVLogUtil.logPageClick("frequentlyInfo", getTitleByIndex(position), null, null, null);
                } else {
                    UCQAVLogUtil.logSlip("frequentlyInfo", getTitleByIndex(position));
                }
                ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);

        //获取tab的宽
        mRadioGroup.getChildAt(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass; comparing with the cached width limits
                // the indicator update to real width changes.
                if (mRadioGroup.getChildAt(0).getMeasuredWidth() != mItemLastWidth) {
                    mItemLastWidth = mRadioGroup.getChildAt(0).getMeasuredWidth();
                    widthChanged();
                }
            }
        });

    }

    /**
     * Sizes the indicator to one tab and places it under lastIndex, e.g. index 3 with 270px tabs
     * gives a translation of 810px.
     */
    public void widthChanged() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLinePoi.getLayoutParams();
        params.width = mItemLastWidth;
        mLinePoi.setLayoutParams(params);
        mLinePoi.setTranslationX(lastIndex * mItemLastWidth);
    }

    private String getTitleByIndex(int index) {
        // Travellers and any index outside the four tabs map to "credentialsInfo".
        String title = "credentialsInfo";
        switch (index) {
            case TabIndex.CONTACTS:
                title = "contactsInfo";
                break;
            case TabIndex.ADDRESS:
                title = "addressInfo";
                break;
            case TabIndex.INVOICE:
                title = "invoiceInfo";
                break;
            case TabIndex.PASSENGERS:
            default:
                break;
        }
        return title;
    }

    private final class PassengerPagerAdapter extends FragmentPagerAdapter {

        public PassengerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return qFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances rather than new ones; the cast needs each list entry
            // to also be a UCParentFragment at runtime.
            return (UCParentFragment) qFragments.get(position);
        }
    }

    /**
     * Annotation type used only to hold int constants for tab positions, which double as list and
     * radio child indices.
     */
    private @interface TabIndex {
        int PASSENGERS = 0;
        int CONTACTS = 1;
        int ADDRESS = 2;
        int INVOICE = 3;
    }
}
