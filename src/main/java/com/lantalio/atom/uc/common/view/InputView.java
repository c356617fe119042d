/*
 * A deprecated horizontal LinearLayout that inflates a row with a label, an EditText, a divider, a
 * progress bar and a delete button. init inflates the row and wires the EditText and delete
 * button; the attribute constructor then applies input type, digit and length filters, label text
 * with trailing spaces, hint, gravity and password masking, and can resize the row to match
 * another view after the first global layout. The view listens to its own EditText, and text and
 * focus changes both toggle the delete button, which is shown only for non-empty text while
 * deleteEnabled is true.
 */
package com.lantalio.atom.uc.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.atom.uc.R;

@Deprecated
public class InputView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {
    private TextView labelView;
    private ImageView btnDel;
    private EditText inputEditText;
    private View lineView;
    private ProgressBar progressCircle;//  进度动画
    protected Context context;
    private boolean deleteEnabled = true;

    public InputView(Context context) {
        super(context);
        init(context);
    }

    public InputView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputView);
        // Label and hint fall back to an empty string resource when the attributes are absent.
        final int labelRes = a.getResourceId(R.styleable.InputView_inputLabel, R.string.atom_uc_emptyString);
        final int hintRes = a.getResourceId(R.styleable.InputView_textHinit, R.string.atom_uc_emptyString);
        // The length filter allows 100 characters unless the layout says otherwise.
        final int maxLenght = a.getInteger(R.styleable.InputView_textMaxLength, 100);
        // 0xFFFF marks "no inputType given"; the check below leaves the EditText's own type in
        // place in that case.
        final int myInputType = a.getInteger(R.styleable.InputView_android_inputType, 0xFFFF);
        String digits = a.getString(R.styleable.InputView_android_digits);
        final int inputGravity = a.getInteger(R.styleable.InputView_inputGravity, Gravity.RIGHT);
        // Resource ids of views whose height and width this row should copy; 0 means the attribute
        // was not set.
        final int heightEqualId = a.getResourceId(R.styleable.InputView_heightEqual, 0);
        final int widthEqual = a.getResourceId(R.styleable.InputView_widthEqual, 0);
        final boolean isPwd = a.getBoolean(R.styleable.InputView_isPwd, false);
        // Count of spaces appended to the label text, used to pad it on the right.
        int rightSpaceNum = a.getInteger(R.styleable.InputView_rightSpaceNum, 0);
        a.recycle();
        //设置整个自定义控件的高度和布局里另一个控件的高度相等
        if (heightEqualId != 0 || widthEqual != 0) {
            // Size matching needs an Activity to look views up; with any other context it is
            // skipped.
            if (context instanceof Activity) {
                ((Activity)context).getWindow().getDecorView().getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                ((Activity)context).getWindow().getDecorView().getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                                View equalView = ((Activity)context).findViewById(heightEqualId);
                                View widthEqualsView = ((Activity)context).findViewById(widthEqual);
                                // A height or width of 0 means the other view is not laid out yet,
                                // so the row keeps its own size.
                                if (equalView != null && equalView.getHeight() > 0) {
                                    getLayoutParams().height = equalView.getHeight();
                                    requestLayout();
                                }
                                if (widthEqualsView != null && widthEqualsView.getWidth() > 0) {
                                    getLayoutParams().width = widthEqualsView.getWidth();
                                    requestLayout();
                                }
                            }
                        });
            }
        }
        //设置输入类型(数字,字母等)
        if (myInputType != 0xFFFF) {
            inputEditText.setInputType(myInputType);
        }
        //设置输入过滤器:限制最大输入长度,过滤字符(数字,字母等)
        InputFilter[] oldFilters = inputEditText.getFilters();
        InputFilter[] newFilters;
        // Existing filters stay first; for example one existing filter plus digits gives three:
        // the existing one, the digits filter, then the length filter.
        if (!TextUtils.isEmpty(digits)) {
            newFilters = new InputFilter[oldFilters.length + 2];
            System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
            newFilters[oldFilters.length] = DigitsKeyListener.getInstance(digits);
            newFilters[oldFilters.length + 1] = new InputFilter.LengthFilter(maxLenght);
        } else {
            newFilters = new InputFilter[oldFilters.length + 1];
            System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
            newFilters[oldFilters.length] = new InputFilter.LengthFilter(maxLenght);
        }
        inputEditText.setFilters(newFilters);
        //设置label文字
        setLabel(labelRes, rightSpaceNum);
        //设置hint文字
        setHint(hintRes);
        //设置输入文字的对齐方式
        setInputGravity(inputGravity);
        // Fixes the label at 18dp after setLabel, overriding any size from the inflated layout;
        // only the attribute constructor does this.
        setLabelTextSize(18);
        if (isPwd) {
            inputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 初始化输入框控件
     */

    private void init(Context context) {
        this.context = context;
        this.setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_input_item, this);
        setGravity(Gravity.CENTER_VERTICAL);
        lineView = findViewById(R.id.atom_uc_line);
        labelView = (TextView)findViewById(R.id.atom_uc_input_item_label);
        inputEditText = (EditText)findViewById(R.id.atom_uc_input_text_view);
        progressCircle = (ProgressBar)findViewById(R.id.atom_uc_progressCircle);
        btnDel = (ImageView)findViewById(R.id.atom_uc_input_item_del_btn);
        if (inputEditText != null) {
            // Default alignment; the attribute constructor replaces it through setInputGravity.
            inputEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            inputEditText.addTextChangedListener(this);
            inputEditText.setOnFocusChangeListener(this);
        }
        if (btnDel != null) {
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the text also fires onTextChanged, which hides the button as well.
                    inputEditText.setText("");
                    btnDel.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 设置输入框最多能输入的字符数
     */
    public void setTextMaxLength(int maxLength) {
        // Replaces only the first LengthFilter found and passes the same array back; with none
        // present a new array of length n+1 is built with the length filter last, so other filters
        // such as the digits filter keep their place.
        InputFilter[] oldFilters = inputEditText.getFilters();
        boolean done = false;
        for (int i = 0; i < oldFilters.length; i++) {
            if (oldFilters[i] instanceof InputFilter.LengthFilter) {
                oldFilters[i] = new InputFilter.LengthFilter(maxLength);
                done = true;
                break;
            }
        }
        if (done) {
            inputEditText.setFilters(oldFilters);
        } else {
            InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
            System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
            newFilters[oldFilters.length] = new InputFilter.LengthFilter(maxLength);
            inputEditText.setFilters(newFilters);
        }
    }

    /**
     * 设置输入框默认展示的文字
     */
    public void setHint(String hint) {
        // A null hint leaves the current hint unchanged.
        if (hint != null)
            inputEditText.setHint(hint);
    }

    /**
     * 设置输入文字所放位置
     */
    public void setInputGravity(int gravity) {
        inputEditText.setGravity(gravity);
    }

    /**
     * 设置输入文字颜色值
     *
     * @param color int型颜色值
     */
    public void setInputTextColor(int color) {
        inputEditText.setTextColor(color);
    }

    /**
     * 设置输入文字大小
     *
     * @param size dp
     */
    public void setInputTextSize(int size) {
        inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * 设置label文字颜色值
     */
    public void setLabelColor(int color) {
        labelView.setTextColor(color);
    }

    /**
     * 设置label文字大小
     */
    public void setLabelTextSize(int size) {
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setHint(int hintRid) {
        // Resolves the resource through the context stored in init.
        setHint(context.getString(hintRid));
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setLabel(int labelRid, int rightSpaceNum) {
        // For example labelRid resolving to "Name" with rightSpaceNum 2 sets "Name  "; a count of
        // 0 or less adds nothing.
        StringBuffer labelText = new StringBuffer(getResources().getString(labelRid));
        for (int i = 0; i < rightSpaceNum; i++) {
            labelText.append(" ");
        }
        labelView.setText(labelText);
    }

    /**
     * @return 内部的输入框
     */
    public EditText getInputEditText() {
        return inputEditText;
    }

    /**
     * @return 输入框的文本
     */
    public String getInput() {
        return inputEditText.getText().toString();
    }

    /**
     * 为当前输入框设置文本内容
     */
    public void setInput(String text) {
        // Null text is ignored and the current input is kept.
        if (text != null) {
            this.inputEditText.setText(text);
            // setText shows the delete button through onTextChanged; calling the focus handler
            // with false hides it again, so text set from code starts without the button.
            this.onFocusChange(this.inputEditText, false);
        }
    }

    /**
     * @return 自定义输入框控件中进度动画条
     */
    public ProgressBar getProgressCircle() {
        return progressCircle;
    }

    /**
     * @return 自定义输入框控件中清空按钮
     */
    public ImageView getBtnDel() {
        return btnDel;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Unlike the focus handler, this shows the button for any non-empty text whether or not
        // the field is focused.
        if (s.length() == 0 || !deleteEnabled) {
            btnDel.setVisibility(View.GONE);
        } else {
            btnDel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFcous) {
        // The button appears on gaining focus only if text is already present and deleting is
        // enabled.
        if (hasFcous && inputEditText.length() != 0 && deleteEnabled) {
            btnDel.setVisibility(View.VISIBLE);
        } else {
            btnDel.setVisibility(View.GONE);
        }
    }
}
