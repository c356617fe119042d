/*
 * Full-screen pager over a list of image URLs with an "n/total" indicator. Arguments come from the
 * activity's intent extras on first creation and from the saved state afterwards.
 * onSaveInstanceState writes that same bundle back, so a recreated page reads the same keys. The
 * page opens on the URL matching "current", and when the click-to-close flag is set a tap on the
 * pager calls onBackPressed.
 */
package com.lantalio.ochatsdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.adapter.QImImgPreviewAdapter;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.tools.ToastCompat;

import java.util.ArrayList;
import java.util.List;

public class QImImgPreviewFragment extends QFragment implements ViewPager.OnPageChangeListener {

    /**
     * Source of all arguments, kept so onSaveInstanceState can write it back.
     */
    protected Bundle myBundle;
    private ViewPager pager;
    private int currentPosition;
    private List<String> mUrls;
    private ArrayList<QImMessage> mMessages;
    private String mCurrent;
    private TextView txIndicator;
    public static final String CLICK_IMG_CLOSE_PAGE="click_img_close_page";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pub_imsdk_imagepreview_layout, container, false);
        pager = (ViewPager) v.findViewById(R.id.pub_imsdk_web_image_pager);
        txIndicator = (TextView) v.findViewById(R.id.pub_imsdk_txIndicator);
        myBundle = savedInstanceState == null ? getActivity().getIntent().getExtras() : savedInstanceState;
        mCurrent = myBundle.getString("current");
        mUrls = myBundle.getStringArrayList("preview_urls");
        mMessages = (ArrayList<QImMessage>) myBundle.getSerializable("preview_messages");
        // Without a URL list the page shows an error toast and returns no view.
        if (mUrls == null) {
            ToastCompat.showToast(Toast.makeText(getActivity(), "数据错误！", Toast.LENGTH_SHORT));
            return null;
        }
        currentPosition = obtainCurrentIndex(mCurrent, mUrls);
        pager.setOnPageChangeListener(this);
        pager.setAdapter(new QImImgPreviewAdapter(getActivity(), mUrls, mMessages));
        pager.setCurrentItem(currentPosition);
        // Called directly so the indicator is filled in for the opening page.
        onPageSelected(currentPosition);
        if(myBundle.getBoolean(CLICK_IMG_CLOSE_PAGE))
        {
            pager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        return v;
    }

    /**
     * Returns the index of the first URL equal to key, or 0 when none matches or key is null, so
     * an unknown "current" opens the first image.
     */
    protected int obtainCurrentIndex(String key, List<String> result) {
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i).equals(key)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions are zero-based, so page 0 of five URLs reads "1/5".
        txIndicator.setText((position + 1) + "/" + mUrls.size());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (myBundle != null) {
            outState.putAll(myBundle);
        }
        super.onSaveInstanceState(outState);
    }
}
