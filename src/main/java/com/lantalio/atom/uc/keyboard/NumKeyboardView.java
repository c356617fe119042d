/*
 * Builds a numeric keypad out of KeyView children and turns key presses into text or password
 * input. initViews lays out a horizontal row holding a three-column digit grid (weight 3) and, in
 * style mode 1, a function column (weight 1) with the -67 and -504 keys; buildKeyRows fills the
 * grid from a plain or shuffled digit order. All key touches go to onTouch, which on press hands
 * the SafeKey to the listeners and, when EditTexts are bound, edits the focused one directly. A
 * global focus listener on the activity's content view shows the keypad with an animation when a
 * bound field gains focus and hides it for any other focus. The Context must be an Activity, and
 * keySureView is shared state that password input and focus changes enable or disable.
 */
package com.lantalio.atom.uc.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.common.view.ClearableEditText;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.QUnit;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 安全数字键盘
 * 
 */
public class NumKeyboardView extends FrameLayout implements View.OnTouchListener, ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * Mode 0 keeps the digits in order and mode 1 shuffles them. The value is read when the key
     * rows are built, in initViews and again in setModel.
     */
    private int model = 0; // 0-排序, 1-随机
    /**
     * When true, buildKeyRows puts a logo and title bar above the digit rows inside the same grid,
     * so a rebuild in setModel recreates it as well.
     */
    private boolean showTitle = false;

    private LinearLayout keyGrid;
    private LinearLayout functionColumn;
    private LinearLayout rootLayout;

    /**
     * Ten digits from shuffleKeys: the first nine fill rows 0 to 2 left to right, and the last
     * goes in the middle of row 3.
     */
    private int[] keyOrder;

    /**
     * The -504 key made by createKeyView; it starts disabled and is enabled as text appears in the
     * password or the focused bound field.
     */
    private KeyView keySureView;

    /**
     * Mode 1 adds the function column and leaves both bottom-row corners as disabled blanks; mode
     * 0 puts -501 and -503 keys in those corners instead.
     */
    private int styleMode = 0; // 0--数字键盘并排显示, 1--分开显示
    
    // 可绑定在EditText
    private List<EditText> editTexts = new ArrayList<EditText>();
    private List<TextView> textViews = new ArrayList<TextView>();
    /**
     * Built in setupFocusListener during initViews, so it exists before bindEditText can hand it
     * to a field.
     */
    private View.OnTouchListener editTouchListener;
    /**
     * The constructor's Context cast to Activity; used for the window's current focus, the content
     * view and system services.
     */
    private Activity context;
    /**
     * Receives every pressed key; bindPasswordView and setOnSafeKeyListener each replace it, so
     * whichever ran last wins.
     */
    private OnSafeKeyListener safeKeyListener;
    /**
     * Gap in pixels used as each key's left margin, each row's top padding, the root's right and
     * bottom padding and each KeyView's offset; it stays 0 with the single-argument constructor.
     */
    private int padding;
    /**
     * Passed to every KeyView; 0 lets each key use its size mode's default height ratio.
     */
    private float scale;

    public NumKeyboardView(Context context) {
        super(context, null);
        // This path reads no attributes, so styleMode, padding and scale all stay 0.
        initViews();
    }

    public NumKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray props = context.obtainStyledAttributes(attrs, R.styleable.NumKeyboardView);
        showTitle = props.getBoolean(R.styleable.NumKeyboardView_showTitle, false);
        // From XML the style defaults to 1 and padding to 9dp; all four values must be read before
        // initViews, which uses them.
        styleMode = props.getInt(R.styleable.NumKeyboardView_styleMode, 1);
        scale = props.getFloat(R.styleable.NumKeyboardView_scale, 0);
        padding = props.getInt(R.styleable.NumKeyboardView_padding, BitmapHelper.dip2px(9));
        props.recycle();
        initViews();
    }

    /**
     * @Description:可以在editterxt中使用
     * @param editText
     */
    public final void bindEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        // The listener takes the touch and requests focus, and that focus change is what shows
        // this keypad through onGlobalFocusChanged.
        editText.setOnTouchListener(editTouchListener);
        // A non-empty list makes onTouch write into whichever EditText has focus, and membership
        // makes onGlobalFocusChanged show the keypad for this field.
        editTexts.add(editText);
    }

    public final void bindPasswordView(final PasswordView pwdView, OnPwdInputListener pwdInputListener, final OnKeySureListener keySureListener,
            boolean... isClickToClear) {
        // With no flag given, tapping the password view clears it.
        if ((isClickToClear.length > 0 ? isClickToClear[0] : true)) {
            pwdView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    pwdView.clearAll();
                }
            });
        }
        pwdView.setOnPayPwdInputListener(pwdInputListener);
        // Routes keys to the password view: -67 and -503 delete the last character and disable the
        // -504 key once the password is empty, -500, -404 and -502 do nothing, -504 calls
        // keySureListener, and any other key appends its label and enables the -504 key.
        safeKeyListener = new SafeKeyDelegate(new OnSafeKeyListener() {
            @Override
            public final void onSafeKey(com.lantalio.atom.uc.keyboard.SafeKey key) {
                switch (key.getKeyCode()) {
                    case -67:
                    case -503:
                        pwdView.deleteLast();
                        if (keySureView != null && TextUtils.isEmpty(pwdView.getPassword())) {
                            keySureView.setEnabled(false);
                        }
                        break;
                    case -500: // 忽略
                    case -404: // 忽略
                        break;
                    case -502: // 忽略
                        break;
                    case -504:
                        if (keySureListener != null) {
                            keySureListener.onKeySure(NumKeyboardView.this, key);
                        }
                        break;
                    default:
                        pwdView.setPwd(key.getLabel());
                        if (keySureView != null && !TextUtils.isEmpty(pwdView.getPassword())) {
                            keySureView.setEnabled(true);
                        }
                        break;
                }
            }
        });
    }

    /**
     * @Description:设置安全键盘监听
     * @param safeKeyListener
     */
    public void setOnSafeKeyListener(OnSafeKeyListener safeKeyListener) {
        // Replaces any listener installed by bindPasswordView.
        this.safeKeyListener = new SafeKeyDelegate(safeKeyListener);
    }

    public void setModel(int model) {
        // Other values are ignored; the rows are rebuilt because the digit order is fixed when the
        // keys are created, while the function column is left as it is.
        if (model == 0 || model == 1) {
            this.model = model;
            keyGrid.removeAllViews();
            buildKeyRows();
        }
    }

    private void initViews() {
        context = (Activity) getContext();
        rootLayout = new LinearLayout(getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.gravity = Gravity.CENTER;
        // Keys and rows add their gap only on the left and top, so this right and bottom padding
        // closes the outer edges with the same width.
        rootLayout.setPadding(0, 0, padding, padding);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        keyGrid = new LinearLayout(getContext());
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(0, -1, 3.0f);
        gridParams.gravity = Gravity.CENTER;
        keyGrid.setLayoutParams(gridParams);
        keyGrid.setOrientation(LinearLayout.VERTICAL);
        functionColumn = new LinearLayout(getContext());
        LinearLayout.LayoutParams funcParams = new LinearLayout.LayoutParams(0, -1, 1.0f);
        funcParams.gravity = Gravity.CENTER;
        functionColumn.setLayoutParams(funcParams);
        functionColumn.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(keyGrid);
        // The function column is attached only in style mode 1, although it is created in every
        // mode.
        if (1 == styleMode) {
            rootLayout.addView(functionColumn);
        }
        // 创建数字键盘
        buildKeyRows();
        if (styleMode == 1) {
            // 创建功能键盘
            buildFunctionKeys();
        }
        rootLayout.setBackgroundColor(Color.parseColor("#e0e0e0"));
        addView(rootLayout);
        // Must follow the context cast above, since the focus listener is registered on the
        // activity's content view.
        setupFocusListener();
    }

    /**
     * @Description:sort number
     */
    private void shuffleKeys() {
        int[] array = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 0};
        // Ten times a random position is swapped with position 0; in mode 0 the order stays 1 to 9
        // then 0, giving rows 123, 456, 789 and 0 in the middle of the last row.
        if (model == 1) {
            Random rand = new Random();
            for (int i = 0; i < 10; i++) {
                int pos = Math.abs(rand.nextInt()) % 10;
                int tmp = array[pos];
                array[pos] = array[0];
                array[0] = tmp;
            }
        }
        keyOrder = array;
    }

    private void buildKeyRows() {
        if (showTitle) {
            LinearLayout root = keyGrid;
            LinearLayout titleLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
            titleParams.gravity = Gravity.CENTER;
            titleLayout.setLayoutParams(titleParams);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            titleLayout.setBackgroundColor(0xfff5f5f5);
            titleLayout.setPadding(QUnit.dpToPxI(10), QUnit.dpToPxI(3), QUnit.dpToPxI(10), QUnit.dpToPxI(3));

            // title logo
            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(-2, -2);
            ImageView imageView = new ImageView(getContext());
            logoParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(logoParams);
            imageView.setImageResource(R.drawable.atom_uc_security_keyboard_logo);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            titleLayout.addView(imageView);

            // title text
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2, 1.0f);
            textParams.gravity = Gravity.CENTER;
            TextView titleText = new TextView(getContext());
            titleText.setPadding(QUnit.dpToPxI(5), 0, 0, 0);
            titleText.setLayoutParams(textParams);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            titleText.setText("安全输入");
            titleText.setTextColor(0xffc7ced4);
            titleLayout.addView(titleText);

            root.addView(titleLayout);
        }
        // Called on every build, so each rebuild in mode 1 gets a new order.
        shuffleKeys();
        for (int r = 0; r < 4; r++) {
            final LinearLayout buttonRowLayout = new LinearLayout(getContext());
            buttonRowLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            // 添加上padding值
            buttonRowLayout.setPadding(0, padding, 0, 0);
            for (int c = 0; c < 3; c++) {
                com.lantalio.atom.uc.keyboard.SafeKey keyCode = null;
                // Row 3 holds the two corner keys around keyOrder[9]; in order mode that centre
                // key is 0.
                if (r == 3) {
                    switch (c) {
                        case 0:
                            keyCode = styleMode == 0 ? new SafeKey(-501) : new SafeKey(-404);
                            break;
                        case 1:
                            keyCode = new SafeKey(keyOrder[keyOrder.length - 1]);
                            break;
                        case 2:
                            keyCode = styleMode == 0 ? new SafeKey(-503) : new SafeKey(-502);
                            break;
                    }
                } else {
                    keyCode = new SafeKey(keyOrder[r * 3 + c]);
                }
                buttonRowLayout.addView(createKeyView(keyCode));
            }
            keyGrid.addView(buttonRowLayout);
        }
    }

    private void buildFunctionKeys() {
        LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(-1, -2);
        deleteParams.setMargins(padding, padding, 0, 0);
        // Size mode 2 doubles the digit keys' scale and adds padding, so each of these two keys
        // spans two digit rows plus the gap between them and the column matches the grid's height.
        functionColumn.addView(createKeyView(new SafeKey(-67), 2), deleteParams);

        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(-1, -2);
        rightParams.setMargins(padding, padding, 0, 0);

        functionColumn.addView(createKeyView(new com.lantalio.atom.uc.keyboard.SafeKey(-504), 2), rightParams);
    }

    /**
     * An explicit index sets the KeyView size mode; otherwise style 1 maps to 1 and every other
     * style to 0.
     */
    private KeyView createKeyView(com.lantalio.atom.uc.keyboard.SafeKey keyCode, int... index) {
        int sizeMode;
        if (index.length > 0) {
            sizeMode = index[0];
        } else if (styleMode == 0) {
            sizeMode = 0;
        } else if (styleMode == 1) {
            sizeMode = 1;
        } else {
            sizeMode = 0;
        }
        KeyView button = new KeyView(getContext(), keyCode, sizeMode, padding, scale);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        buttonParams.gravity = Gravity.CENTER;
        // 添加padding
        buttonParams.setMargins(padding, 0, 0, 0);
        button.setLayoutParams(buttonParams);
        button.setBackgroundResource(R.drawable.atom_uc_security_keyboard_btn_bg);
        // All keys share this view's onTouch, which tells them apart by their SafeKey.
        button.setOnTouchListener(this);
        // -404, and -502 in style 1, are disabled with no label; -67 shows the delete image; -504
        // gets the blue background, starts disabled and is kept as keySureView; every other key
        // shows its SafeKey label.
        switch (keyCode.getKeyCode()) {
            case -404:
                button.setEnabled(false);
                break;
            case -502:
                if (styleMode == 1) {
                    button.setEnabled(false);
                } else {
                    button.setLabel(keyCode.getLabel());
                }
                break;
            case -67:
                button.setLabel(R.drawable.atom_uc_security_keyboard_del);
                break;
            case -504:
                button.setBackgroundResource(R.drawable.atom_uc_security_keyboard_btn_blue_bg);
                button.setLabel(keyCode.getLabel());
                button.setEnabled(false);
                keySureView = button;
                break;
            default:
                button.setLabel(keyCode.getLabel());
                break;
        }
        return button;
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keys fire on press, not on release; returning true keeps the UP or CANCEL events
                // coming so the pressed state is cleared.
                view.setPressed(true);
                com.lantalio.atom.uc.keyboard.SafeKey keyCode = ((KeyView) view).getKeyCode();
                // check
                if (keyCode != null) {
                    if (safeKeyListener != null) {
                        // safeKeyListener runs before extraKeyListener, and both run before the
                        // EditText edit below.
                        safeKeyListener.onSafeKey(keyCode);
                    }
                    if (extraKeyListener != null) {
                        extraKeyListener.onSafeKey(keyCode);
                    }
                }
                if (!ArrayUtils.isEmpty(editTexts)) {
                    // invoke
                    View focusedView = context.getWindow().getCurrentFocus();
                    if (focusedView != null && focusedView instanceof EditText) {
                        EditText editText = (EditText) focusedView;
                        Editable value = editText.getText();
                        // Example: text 12 with the cursor at 2 becomes 1 after -67, or 125 after
                        // a key labelled 5.
                        int position = editText.getSelectionStart();
                        switch (keyCode.getKeyCode()) {
                            case -67:
                            case -503:
                                // -67 and -503 remove the character before the cursor, and a cursor at 0
                                // deletes nothing. Other keys except -404 and -504 insert their label at the cursor.
                                if (value != null && position > 0) {
                                    value.delete(position - 1, position);
                                }
                                break;
                            case -404:
                            case -504:
                                break;
                            default:
                                value.insert(position, keyCode.getLabel());
                                break;
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                return true;
            default:
                return false;
        }
    }

    private void setupFocusListener() {
        editTouchListener = new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent e) {
                // Returning true consumes the touch, so the field's own touch handling runs only
                // through ClearableEditText.handleTouch.
                v.requestFocus();
                if (v instanceof ClearableEditText) {
                    ((ClearableEditText) v).handleTouch(e);
                }
                return true;
            }
        };
        View contentView = context.findViewById(android.R.id.content);
        // Registered on the content view's tree so that focus moves anywhere in the activity reach
        // onGlobalFocusChanged.
        contentView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver observer = context.findViewById(android.R.id.content).getViewTreeObserver();
        // Removing first keeps a single registration, since setupFocusListener already added this
        // listener during construction.
        observer.removeOnGlobalFocusChangeListener(this);
        observer.addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here stops the content view's tree from calling back into a detached
        // keypad.
        context.findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Called on each key press right after safeKeyListener.
     */
    private OnSafeKeyListener extraKeyListener;

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // With nothing bound, focus changes are ignored and visibility stays as it is.
        if (ArrayUtils.isEmpty(editTexts) && ArrayUtils.isEmpty(textViews)) {
            return;
        }
        // A bound field gaining focus syncs the -504 key with whether that field has text and
        // shows the keypad; focus moving to any other view, or to none, hides it.
        if (editTexts.contains(newFocus) || textViews.contains(newFocus)) {
            // set sure key
            if (keySureView != null && (newFocus instanceof TextView)) {
                if (TextUtils.isEmpty(((TextView) newFocus).getText())) {
                    keySureView.setEnabled(false);
                } else {
                    keySureView.setEnabled(true);
                }
            }
            // show
            showKeyboard();
        } else {
            // 隐藏
            setVisibility(View.GONE);
        }
    }

    public final void showKeyboard() {
        // Only a GONE keypad animates in; a visible or INVISIBLE one is left alone.
        if (getVisibility() == View.GONE) {
            try {
                // 得到InputMethodManager的实例
                View focusedView = context.getWindow().getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                QLog.e(e);
            }
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.atom_uc_popup_bottom_in);
            playAnimation(anim);
        }
    }

    /**
     * In milliseconds, since it becomes the animation's start offset.
     */
    private int showDelay = 0; // 显示延迟

    public void setShowDelay(int showDelay) {
        this.showDelay = showDelay;
    }

    /**
     * Visibility becomes VISIBLE before the animation starts, so it can be drawn. The animation
     * begins after showDelay.
     */
    private void playAnimation(Animation anim) {
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
            }
            @Override
            public final void onAnimationRepeat(Animation animation) {
            }
            @Override
            public final void onAnimationEnd(Animation animation) {
                setVisibility(View.VISIBLE);
            }
        });
        anim.setStartOffset(showDelay);
        setVisibility(View.VISIBLE);
        setAnimation(anim);
        // startAnimation begins the animation now, and the start offset holds back its first frame
        // by showDelay.
        startAnimation(anim);
    }

    public interface OnKeyClearListener {
        void onKeyClear(com.lantalio.atom.uc.keyboard.SafeKey key);
    }

    public interface OnKeyBackListener {
        void onKeyBack(com.lantalio.atom.uc.keyboard.SafeKey key);
    }

    public interface OnKeyInputListener {
        void onKeyInput(com.lantalio.atom.uc.keyboard.SafeKey key);
    }

    /**
     * Called from bindPasswordView's routing when the -504 key is pressed, with this keypad and
     * that key.
     */
    public interface OnKeySureListener {
        void onKeySure(NumKeyboardView keyboard, com.lantalio.atom.uc.keyboard.SafeKey key);
    }
}
