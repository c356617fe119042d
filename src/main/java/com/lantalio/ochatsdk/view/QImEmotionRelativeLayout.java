/*
 * Builds an emoji picker whose pages slide in a ViewPager and inserts the tapped emoji into an
 * attached EditText. The emoji lists come from the FaceConversionUtil singleton, and each inner
 * list becomes one six-column GridView page. A blank page sits at each end of the grids. A row of
 * dots has one dot per page, and page changes keep the dots and the current adapter index in step.
 * Grid taps either delete text before the cursor or notify the listener and append the emoji as a
 * span.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.emotion.ChatEmoji;
import com.lantalio.ochatsdk.emotion.FaceAdapter;
import com.lantalio.ochatsdk.emotion.FaceConversionUtil;
import com.lantalio.ochatsdk.emotion.ViewPagerAdapter;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义表情区域
 */
public class QImEmotionRelativeLayout extends RelativeLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Context context;

    // 表情页界面
    private ViewPager vp_face;
    // 表情页切换时的点
    private LinearLayout layout_point;
    // 表情区域
    private View view;
    // 表情列表
    private List<List<ChatEmoji>> emojis;
    // 表情数据填充器
    private List<FaceAdapter> faceAdapters;
    // 当前表情页
    private int current;
    // 表情页界面集合
    private ArrayList<View> pageViews;
    // 游标显示布局
    private ArrayList<ImageView> pointViews;

    /**
     * Target for inserted and deleted text; onItemClick returns at once until setEditText has been
     * called.
     */
    private EditText editText;

    public interface OnCorpusSelectedListener {
        void onCorpusSelected(ChatEmoji emoji);

        void onCorpusDeleted();
    }

    private OnCorpusSelectedListener mListener;

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * 初始化自定义组合控件
     */
    public QImEmotionRelativeLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
        mListener = listener;
    }

    private void init() {
        // Inflating with this as root attaches the layout's children here, so this must run before
        // initView looks them up by id.
        LayoutInflater.from(context).inflate(R.layout.pub_imsdk_emotion_relative_view, this);

        emojis = FaceConversionUtil.getInstace().emojiLists;

        // Order matters: the dots are counted from pageViews, so the pages must be built first,
        // and the page listener reads both pages and dots.
        initView();
        initViewPager();
        initPoint();
        initData();
    }

    private void initView() {
        vp_face = (ViewPager) findViewById(R.id.vp_contains);
        layout_point = (LinearLayout) findViewById(R.id.iv_image);
        view = findViewById(R.id.ll_facechoose);
    }

    private void initViewPager() {
        pageViews = new ArrayList<View>();

        // 左侧添加空页
        View nullView1 = new View(context);
        // 设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        // The blank end pages give the pager somewhere to land past the first and last grid;
        // onPageSelected bounces off them straight away.
        pageViews.add(nullView1);

        // 中间添加表情页
        faceAdapters = new ArrayList<FaceAdapter>();
        for (int i = 0; i < emojis.size(); i++) {
            GridView view = new GridView(context);
            // The adapter for emojis.get(i) is stored at faceAdapters index i but shown at pager
            // position i + 1, which is why current is position - 1.
            FaceAdapter adapter = new FaceAdapter(context, emojis.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(this);
            view.setNumColumns(6);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(QImBitmapHelper.dip2px(22));
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            // These are raw pixels, unlike the vertical spacing above, which goes through dip2px.
            view.setPadding(25, 0, 25, 0);
            view.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }

        // 右侧添加空页面
        View nullView2 = new View(context);
        nullView2.setBackgroundColor(Color.TRANSPARENT);

        pageViews.add(nullView2);
    }

    /**
     * 初始化小点
     */
    private void initPoint() {
        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        // One dot per page, blanks included, so a dot's index equals its pager position. With 3
        // emoji pages there are 5 dots, dots 0 and 4 are GONE, and dot 1 starts highlighted.
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.pub_imsdk_d1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = QImBitmapHelper.dip2px(8);
            layoutParams.height = QImBitmapHelper.dip2px(8);

            layout_point.addView(imageView, layoutParams);
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.pub_imsdk_d2);
            }
            pointViews.add(imageView);

        }
    }

    /**
     * 填充数据
     */
    private void initData() {
        vp_face.setAdapter(new ViewPagerAdapter(pageViews));
        // Opens on the first grid, and current = 0 matches it because 1 - 1 = 0.
        vp_face.setCurrentItem(1);
        current = 0;
        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a blank page this briefly becomes -1 or the emoji page count. The bounce
                // below selects a grid page, which runs this callback again and resets it.
                current = position - 1;
                // 描绘分页点
                drawPoint(position);
                // 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        vp_face.setCurrentItem(position + 1);// 第二屏 会再次实现该回调方法实现跳转.
                        pointViews.get(1).setBackgroundResource(R.drawable.pub_imsdk_d2);
                    } else {
                        vp_face.setCurrentItem(position - 1);// 倒数第二屏
                        pointViews.get(position - 1).setBackgroundResource(R.drawable.pub_imsdk_d2);
                    }
                }
            }

        });
    }

    /**
     * 绘制游标背景
     */
    public void drawPoint(int index) {
        // Starts at 1 because dot 0 belongs to the hidden left blank page.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.pub_imsdk_d2);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.pub_imsdk_d1);
            }
        }
    }

    public QImEmotionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public QImEmotionRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (editText==null) return;
        // The tapped grid is taken to be the current page, so its adapter is looked up by current
        // and the item by the grid position.
        ChatEmoji item = (ChatEmoji) faceAdapters.get(current).getItem(position);
        if (item.getId() == R.drawable.pub_imsdk_face_del_icon) {

            // The delete key works on the text just before the cursor position.
            int selection = editText.getSelectionStart();

            String text = editText.getText().toString();

            // With the cursor at 0 there is nothing before it, so nothing is deleted.
            if (selection > 0) {
                if ("]".equals(text.substring(selection - 1))) {
                    int start = text.lastIndexOf("[");
                    // 没有配对的"["时按单个字符删除
                    if (start >= 0 && text.lastIndexOf("]", selection - 2) < start) {
                        Editable edit = editText.getText();
                        edit.delete(start, selection);
                        return;
                    }
                }
                // Fallback: remove the single character just before the cursor.
                editText.getText().delete(selection - 1, selection);
            }

        }
        // Only items with a non-empty character are reported to the listener and appended.
        if (!TextUtils.isEmpty(item.getCharacter())) {
            if (mListener != null)
                mListener.onCorpusSelected(item);
            // The listener is told before the span is built, and the span is always added at the
            // end of the text, not at the cursor.
            SpannableString spannableString = FaceConversionUtil.getInstace().addFace(
                    getContext(), item.getId(), item.getCharacter());
            editText.append(spannableString);
        }
    }
}
