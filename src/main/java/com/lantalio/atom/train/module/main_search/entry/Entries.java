/*
 * Builds a horizontal row of equal-width entry views from models that a subclass supplies, and
 * exposes that row through getView. The row is created lazily, only once, and each model becomes
 * an inflated view whose click passes the entry's text to the listener. Each icon view is
 * collected while the row is built, and the whole set is handed to the optional image controller.
 * Red-tag badges can later be replaced by turning a server config value into a per-position array
 * with restoreRedTags and applying it with refreshRedTags.
 */
package com.lantalio.atom.train.module.main_search.entry;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.module.main_search.AtomGuideModel;
import com.lantalio.atom.train.module.main_search.image_controller.IconImageView;
import com.lantalio.atom.train.module.main_search.image_controller.ImageController;

import java.util.ArrayList;
import java.util.List;

public class Entries {

    protected OnEntryClickListener mListener;

    /**
     * Built on the first getView call; needGone and refreshRedTags read it directly, so they
     * require getView to have run first.
     */
    private LinearLayout mLinearLayout; 

    private ImageController mImageController;

    /**
     * Filled by configIcon while the row is built, then passed as one array to the image
     * controller.
     */
    private List<IconImageView> mIconImageViews = new ArrayList<>();

    protected String[] mDomesticTags;

    public Entries(OnEntryClickListener listener) {
        mListener = listener;
        // Calling the overridable factory here means a subclass must not rely on its own field
        // initializers inside newImageController.
        mImageController = newImageController();
    }

    public View getView() {
        if (mLinearLayout == null) {
            mLinearLayout = createLinearLayout();
        }
        return mLinearLayout;
    }

    /**
     * True when supplyModels gave nothing, since the row then has no children.
     */
    public boolean needGone(){
        return mLinearLayout.getChildCount() == 0;
    }

    private LinearLayout createLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(UIUtil.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        fillLinearLayout(linearLayout);
        return linearLayout;
    }

    private void fillLinearLayout(LinearLayout linearLayout){
        EntryModel[] models=supplyModels();
        // An empty row is hidden rather than left as a blank strip, and no image fetch starts.
        if(models==null || models.length==0){
            linearLayout.setVisibility(View.GONE);
            return ;
        }
        linearLayout.setVisibility(View.VISIBLE);
        for (EntryModel model : models) {
            // Width 0 with weight 1 gives every entry an equal share of the row's width.
            linearLayout.addView(newEntry(model), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Runs after the loop so that every entry's icon view has already been collected.
        startFetchImage();
    }

    /**
     * The base class supplies no models, so without an override the row stays empty and hidden.
     */
    protected EntryModel[] supplyModels(){
        return null;
    }

    /**
     * 创建 EntryModel 所对应的 View
     * @param model EntryModel
     * @return 被创建出来的 View
     */
    protected View newEntry(final EntryModel model) {
        final View rootView = UIUtil.inflate(R.layout.atom_train_main_search_entry);

        final IconImageView iconImageView = (IconImageView)rootView.findViewById(R.id.atom_train_entry_iiv);
        final TextView textView = (TextView) rootView.findViewById(R.id.atom_train_entry_tv);
        final TextView redTagTextView = (TextView) rootView.findViewById(R.id.atom_train_entry_redtag);

        configView(model, rootView, iconImageView, textView, redTagTextView);
        return rootView;
    }

    private void configView(EntryModel entry, View rootView, IconImageView iconImageView, TextView textView, TextView redTagTextView) {
        // 根节点
        configRoot(entry, rootView);
        // 图标
        configIcon(entry, iconImageView);
        // 文字
        configText(entry, textView);
        // 角标
        configRedTag(entry, redTagTextView);
    }

    private void configRoot(final EntryModel entry,View rootView) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the entry's display text, not its index, so listeners tell entries apart
                // by text.
                mListener.onEntryClick(entry.text);
            }
        });
    }

    /**
     * A zero iconFont or imageSrc means none; if both are non-zero, the font text and the local
     * image are both set.
     */
    protected void configIcon(final EntryModel entry, IconImageView iconImageView) {
    	if(entry.iconFont != 0) {
            iconImageView.setText(UIUtil.getString(entry.iconFont));
        }
    	if(entry.imageSrc != 0) {
            iconImageView.setLocalImage(entry.imageSrc);
        }
        mIconImageViews.add(iconImageView);
    }

    private void configText(final EntryModel entry,TextView textView){
        textView.setText(entry.text);
        // Zero keeps the layout's default colour.
        if (entry.textColor != 0) {
            textView.setTextColor(entry.textColor);
        }
    }

    private void configRedTag(final EntryModel entry,TextView redTagTextView) {
        // INVISIBLE, not GONE, keeps the badge's space, so entries with and without tags stay
        // aligned.
        if(StringUtil.isEmpty(entry.redTag)) {
            redTagTextView.setVisibility(View.INVISIBLE);
        }else{
            redTagTextView.setText(entry.redTag);
            redTagTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the config value under key into tips indexed by each model's position, sized to
     * exactly size.
     */
    public String[] restoreRedTags(String key, int size) {
    	AtomGuideModel[] atomGuideModels = ConvertUtil.strToArr(ServerConfigManager.getInstance().getServerConfig(key), AtomGuideModel.class);
    	if(!ArrayUtil.isEmpty(atomGuideModels)){
        	// The array must reach the largest position. For example, with size 4 and positions 1
        	// and 5, length becomes 6.
        	int length = size;
        	for(AtomGuideModel atomGuideModel : atomGuideModels){
        		length = Math.max(length, atomGuideModel.position + 1);
        	}
        	String[] tipArray = new String[length];
    		for(AtomGuideModel atomGuideModel : atomGuideModels){
	        	tipArray[atomGuideModel.position] = atomGuideModel.tip;
        	}
    		// Trims or pads to size. In the example, index 5 is dropped and the result has tips at
    		// 1 only, with null elsewhere.
    		return alignArray(tipArray, size);
    	} else {
    		// With no config data, the result is size nulls, which clears every badge in
    		// refreshRedTags.
    		return alignArray(new String[]{}, size);
    	}
    }

    /**
     * Child i takes redTags[i]. A null array, a shorter array or an empty string hides that
     * child's badge.
     */
    public void refreshRedTags(String[] redTags) {
        int count=mLinearLayout.getChildCount();
        View childView;
        TextView redTagTextView;
        for(int i=0;i<count;i++){
            childView=mLinearLayout.getChildAt(i);
            redTagTextView = (TextView)childView.findViewById(R.id.atom_train_entry_redtag);
            if(redTags!=null && i<redTags.length && !TextUtils.isEmpty(redTags[i])){
                redTagTextView.setVisibility(View.VISIBLE);
                redTagTextView.setText(redTags[i]);
            }else{
                redTagTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public String[] getDomesticTags() {
        return mDomesticTags;
    }

    /**
     * 将数组中元素的个数调整到 newSize ，多出来的元素都等于 NULL
     * @param array 被处理的元素
     * @param newSize 处理完成之后，数组的大小
     * @return 新的元素数组
     */
    private String[] alignArray(String[] array, int newSize) {
        String[] values = new String[newSize];
        // Copies only the overlap, so a longer input is cut and a shorter one leaves trailing
        // nulls.
        int minSize = Math.min(array.length, newSize);
        System.arraycopy(array, 0, values, 0, minSize);
        return values;
    }

    /**
     * Passes nothing when no controller was created, since the base factory returns null.
     */
    private void startFetchImage() {
        if (mImageController == null) {
            return;
        }
        mImageController.control(mIconImageViews.toArray(new IconImageView[0]));
    }

    protected ImageController newImageController() {
        return null;
    }

    public interface OnEntryClickListener {
        void onEntryClick(String positionText);
    }

    /**
     * Describes one entry. A zero int field means unset for the icon font, the image and the text
     * colour.
     */
    public static class EntryModel extends TrainBaseModel {
		private static final long serialVersionUID = 1L;
		public int iconFont;
		public int imageSrc;
        public String text;
        public String redTag;
        public int textColor;
        
        public EntryModel(int iconFont, int imageSrc, String text, int textColor, String redTag){
        	this.iconFont = iconFont;
        	this.imageSrc = imageSrc;
        	this.text = text;
        	this.redTag = redTag;
        	this.textColor = textColor;
        }
    }
}
