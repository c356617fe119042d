/*
 * A numeric on-screen keypad built entirely in code as a FrameLayout that must sit inside an
 * Activity. It lays out a 3-wide digit grid, optionally with a title bar and a side column of
 * delete and OK keys, in a fixed or shuffled digit order. A touch on a key notifies the registered
 * key listeners and can also edit the focused EditText directly. A global focus listener on the
 * Activity's content view hides the keypad when focus leaves its target fields and slides it back
 * in when a target field gains focus. bindPasswordView connects the keys to a SafePasswordView and
 * an OK callback.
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
 * 自定义安全数字键盘
 */
public class SafeNumKeyboardView extends FrameLayout implements View.OnTouchListener, ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * Horizontal container: the digit pad takes weight 3 and the side column weight 1, so in style
     * 1 the pad fills three quarters of the width.
     */
    private LinearLayout rootLayout;
    private LinearLayout keyPad;
    private LinearLayout sideLayout;
    private OnSafeKeyListener safeKeyListener;
    /**
     * The single OK key view; it is kept here so its enabled state can follow whether the focused
     * field or password is empty.
     */
    private KeyView sureKey;
    private Activity activity;
    /**
     * Digit order, MODEL_STATIC or MODEL_RANDOM; it is read by shuffleKeys each time the pad is
     * built.
     */
    private int model = 0;
    private boolean showTitle = false;
    /**
     * MODE_0 puts dot and delete in the bottom row; MODE_1 adds the side column and leaves the
     * bottom corners blank.
     */
    private int styleMode = 0;
    private float scale;
    /**
     * Gap in pixels used for row top padding, key left margins and the root's right and bottom
     * padding, which together give even spacing around every key.
     */
    private int padding;
    /**
     * Fields that keep the keypad shown while focused; when both lists are empty, focus changes
     * are ignored.
     */
    private List<EditText> editTexts = new ArrayList<EditText>();
    private List<TextView> textViews = new ArrayList<TextView>();
    private OnTouchListener focusTouchListener;
    private int showDelay = 0;
    private OnSafeKeyListener extraSafeKeyListener;
    /**
     * Digits in display order, rebuilt by shuffleKeys; indices 0 to 8 fill the top three rows and
     * index 9 the bottom middle key.
     */
    private int[] keyOrder;

    /**
     * With no attributes, styleMode stays MODE_0 and scale and padding stay 0, so the keys are
     * laid out without gaps.
     */
    public SafeNumKeyboardView(Context context) {
        super(context, null);
        initViews();
    }

    /**
     * Reads the NumKeyboardView attributes before initViews, because the layout uses them; here
     * styleMode defaults to 1 and padding to 9dp.
     */
    public SafeNumKeyboardView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        TypedArray ta = context.obtainStyledAttributes(paramAttributeSet, R.styleable.NumKeyboardView);
        showTitle = ta.getBoolean(R.styleable.NumKeyboardView_showTitle, false);
        styleMode = ta.getInt(R.styleable.NumKeyboardView_styleMode, 1);
        scale = ta.getFloat(R.styleable.NumKeyboardView_scale, 0);
        padding = ta.getInt(R.styleable.NumKeyboardView_padding, BitmapHelper.dip2px(9.0F));
        ta.recycle();
        initViews();
    }

    /**
     * Stores the mode and lays out the digit pad again, and any other value is ignored.
     */
    public void setModel(int m) {
        // Clearing the pad before rebuilding keeps the rows from stacking; in random mode a new
        // order is drawn on every call.
        if (m == MODEL_STATIC || m == MODEL_RANDOM) {
            model = m;
            keyPad.removeAllViews();
            buildKeyPad();
        }
    }

    private void initViews() {
        // The context must be an Activity; the cast throws otherwise, and the window and content
        // view are reached through it later.
        activity = (Activity) getContext();
        rootLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        l1.gravity = Gravity.CENTER;
        // Only right and bottom padding are set, because each row adds top padding and each key a
        // left margin.
        rootLayout.setPadding(0, 0, padding, padding);
        rootLayout.setLayoutParams(l1);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);

        keyPad = new LinearLayout(getContext());
        LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT, 3f);
        l2.gravity = Gravity.CENTER;
        keyPad.setLayoutParams(l2);
        keyPad.setOrientation(LinearLayout.VERTICAL);

        sideLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams l3 = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT, 1f);
        l3.gravity = Gravity.CENTER;
        sideLayout.setLayoutParams(l3);
        sideLayout.setOrientation(LinearLayout.VERTICAL);

        rootLayout.addView(keyPad);
        // The side column is attached only in MODE_1; in other styles it is built but never shown.
        if (MODE_1 == styleMode) {
            rootLayout.addView(sideLayout);
        }

        // The digit pad is built before the function keys so that sureKey is set only in MODE_1,
        // where the OK key exists.
        buildKeyPad();
        if (styleMode == MODE_1) {
            addFunctionKeys();
        }

        rootLayout.setBackgroundColor(Color.parseColor("#e0e0e0"));
        addView(rootLayout);
        setupFocusListener();
    }

    /**
     * 设置数字顺序，随机模式下打乱顺序
     */
    private void shuffleKeys() {
        // The default order gives the phone-style layout 1-2-3 / 4-5-6 / 7-8-9 with 0 at the
        // bottom middle.
        int[] digits = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 0};
        if (model == MODEL_RANDOM) {
            Random rand = new Random();
            // Each pass swaps a random slot with slot 0; for example offset 4 turns
            // {1,2,3,4,5,...} into {5,2,3,4,1,...}, and ten passes move several digits.
            for (int i = 0; i < 10; i++) {
                int offset = Math.abs(rand.nextInt()) % 10;
                int temp = digits[offset];
                digits[offset] = digits[0];
                digits[0] = temp;
            }
        }
        keyOrder = digits;
    }

    private void buildKeyPad() {
        // The optional title row is added first so that it sits above the four key rows inside the
        // vertical pad.
        if (showTitle) {
            LinearLayout kpl = keyPad;
            LinearLayout layout = new LinearLayout(getContext());
            LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            l1.gravity = Gravity.CENTER;
            layout.setLayoutParams(l1);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setBackgroundColor(0xfff5f5f5);
            layout.setPadding(QUnit.dpToPxI(10f), QUnit.dpToPxI(3f), QUnit.dpToPxI(10f), QUnit.dpToPxI(3f));
            ImageView im = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            im.setLayoutParams(params);
            im.setImageResource(R.drawable.atom_uc_security_keyboard_logo);
            im.setScaleType(ImageView.ScaleType.CENTER);
            layout.addView(im);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
            params2.gravity = Gravity.CENTER;
            TextView tv = new TextView(getContext());
            tv.setPadding(QUnit.dpToPxI(5f), 0, 0, 0);
            tv.setLayoutParams(params2);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            tv.setText("安全输入");
            tv.setTextColor(0xffc7ced4);
            layout.addView(tv);
            kpl.addView(layout);
        }
        // A new order is drawn for each build, so a rebuild in random mode changes the key
        // positions.
        shuffleKeys();
        // Four rows of three keys: rows 0 to 2 take keyOrder[i*3+j], for example row 1 column 2
        // reads index 5, and row 3 holds the last digit between two function or blank keys.
        for (int i = 0; i < 4; i++) {
            LinearLayout rl = new LinearLayout(getContext());
            rl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            rl.setPadding(0, padding, 0, 0);
            for (int j = 0; j < 3; j++) {
                SafeKey key = null;
                if (i == 3) {
                    switch (j) {
                        case 0:
                            // In MODE_0 the left bottom key is the dot; otherwise it is a blank
                            // key that createKeyView disables.
                            key = MODE_0 == styleMode ? new SafeKey(KEY_CODE_DOT) : new SafeKey(KEY_CODE_DUMMY_FULL);
                            break;
                        case 1:
                            key = new SafeKey(keyOrder[keyOrder.length - 1]);
                            break;
                        case 2:
                            // MODE_1 puts a dummy here because delete lives in the side column;
                            // createKeyView disables it in MODE_1.
                            key = MODE_0 == styleMode ? new SafeKey(KEY_CODE_DEL) : new SafeKey(KEY_CODE_DUMMY);
                            break;
                    }
                } else {
                    key = new SafeKey(keyOrder[i * 3 + j]);
                }
                rl.addView(createKeyView(key));
            }
            keyPad.addView(rl);
        }
    }

    /**
     * 添加右侧功能键:删除键和确定键
     */
    private void addFunctionKeys() {
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Left and top margins match the pad's key gaps so the side column lines up with the digit
        // rows.
        params.setMargins(padding, padding, 0, 0);
        sideLayout.addView(createKeyView(new SafeKey(KEY_CODE_DEL_FULL), KEY_SIZE_SIDE), params);
        android.widget.LinearLayout.LayoutParams p22 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p22.setMargins(padding, padding, 0, 0);
        sideLayout.addView(createKeyView(new SafeKey(KEY_CODE_OK), KEY_SIZE_SIDE), p22);
    }

    /**
     * The optional size argument overrides the style; without it MODE_0 and unknown styles give
     * KEY_SIZE_FULL and MODE_1 gives KEY_SIZE_HALF.
     */
    private KeyView createKeyView(SafeKey key, int... type) {
        int st = KEY_SIZE_FULL;
        if (type.length > 0) {
            st = type[0];
        } else {
            st = styleMode == MODE_0 ? KEY_SIZE_FULL : styleMode == MODE_1 ? KEY_SIZE_HALF : KEY_SIZE_FULL;
        }
        KeyView kv = new KeyView(getContext(), key, st, padding, scale);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1f);
        params3.gravity = Gravity.CENTER;
        params3.setMargins(padding, 0, 0, 0);
        kv.setLayoutParams(params3);
        kv.setBackgroundResource(R.drawable.atom_uc_security_keyboard_btn_bg);
        // Every key reports to this view's onTouch, which does both listener dispatch and direct
        // text editing.
        kv.setOnTouchListener(this);
        switch (key.getKeyCode()) {
            case KEY_CODE_DEL_FULL:
                kv.setLabel(R.drawable.atom_uc_security_keyboard_del);
                break;
            case KEY_CODE_DUMMY:
                if (styleMode == MODE_1) {
                    kv.setEnabled(false);
                } else {
                    kv.setLabel(key.getLabel());
                }
                break;
            case KEY_CODE_DUMMY_FULL:
                kv.setEnabled(false);
                break;
            case KEY_CODE_OK:
                kv.setBackgroundResource(R.drawable.atom_uc_security_keyboard_btn_blue_bg);
                kv.setLabel(key.getLabel());
                // The OK key starts disabled and is stored so that focus and password changes can
                // enable it once there is input.
                kv.setEnabled(false);
                sureKey = kv;
                break;
            default:
                kv.setLabel(key.getLabel());
                break;
        }
        return kv;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                // KeyView.getKeyCode returns the SafeKey object itself, not an int.
                SafeKey key = ((KeyView) view).getKeyCode();
                if (key != null) {
                    // The main listener runs before the extra one, so a bound password view
                    // updates before any extra listener sees the key.
                    if (null != safeKeyListener) {
                        safeKeyListener.onSafeKey(key);
                    }
                    if (null != extraSafeKeyListener) {
                        extraSafeKeyListener.onSafeKey(key);
                    }
                }
                // Direct editing applies only when target fields are registered, and it writes
                // into whichever EditText currently holds window focus.
                if (!ArrayUtils.isEmpty(editTexts)) {
                    View focus = activity.getWindow().getCurrentFocus();
                    if (focus != null && focus instanceof EditText) {
                        EditText edit = (EditText) focus;
                        Editable eb = edit.getText();
                        int index = edit.getSelectionStart();
                        switch (key.getKeyCode()) {
                            case SafeNumKeyboardView.KEY_CODE_DEL_FULL:
                            case SafeNumKeyboardView.KEY_CODE_DEL:
                                // Deletes the one character before the cursor; a cursor at 0 or no
                                // selection leaves the text unchanged.
                                if (eb != null && index > 0) {
                                    eb.delete(index - 1, index);
                                }
                                break;
                            case SafeNumKeyboardView.KEY_CODE_DUMMY_FULL:
                            case SafeNumKeyboardView.KEY_CODE_OK:
                                break;
                            default:
                                // Digits, dot and any key not listed above insert their label at
                                // the cursor.
                                eb.insert(index, key.getLabel());
                                break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                break;
            default:
                return false;
        }
        return true;
    }

    private void setupFocusListener() {
        // Requests focus on touch and consumes the event, so the touched field's own touch
        // handling does not run; a ClearableEditText still gets it through handleTouch.
        focusTouchListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocus();
                if (v instanceof ClearableEditText) {
                    ((ClearableEditText) v).handleTouch(event);
                }
                return true;
            }
        };
        // Registered during construction, so the keypad reacts to focus changes even before it is
        // attached.
        activity.findViewById(android.R.id.content).getViewTreeObserver()
                .addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver observer = activity.findViewById(android.R.id.content).getViewTreeObserver();
        // Removing before adding keeps a single registration, since setupFocusListener already
        // added this listener.
        observer.removeOnGlobalFocusChangeListener(this);
        observer.addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super so the content view's observer stops calling a detached keypad.
        activity.findViewById(android.R.id.content).getViewTreeObserver()
                .removeOnGlobalFocusChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (ArrayUtils.isEmpty(editTexts) && ArrayUtils.isEmpty(textViews)) {
            return;
        }
        // Focus moving to any view outside both lists hides the keypad at once, with no animation.
        if (!editTexts.contains(newFocus) && !textViews.contains(newFocus)) {
            setVisibility(View.GONE);
            return;
        }
        // The OK key follows the text of the newly focused field: empty text disables it, any text
        // enables it.
        if (null != sureKey && newFocus instanceof TextView) {
            if (TextUtils.isEmpty(((TextView) newFocus).getText())) {
                sureKey.setEnabled(false);
            } else {
                sureKey.setEnabled(true);
            }
        }
        // The slide-in runs only when the keypad was hidden, so moving between target fields while
        // it is shown does not replay it.
        if (getVisibility() == View.GONE) {
            // Hides the system keyboard; any failure, such as no focused view, is logged and the
            // slide-in still runs.
            try {
                View v = activity.getWindow().getCurrentFocus();
                InputMethodManager manager =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                QLog.e(e);
            }
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.atom_uc_popup_bottom_in);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(View.VISIBLE);
                }
            });
            // showDelay is in milliseconds, so the slide-in starts after that wait.
            anim.setStartOffset(showDelay);
            // A GONE view is not drawn, so it is made VISIBLE before the slide-in can run.
            setVisibility(View.VISIBLE);
            SafeNumKeyboardView.this.setAnimation(anim);
            startAnimation(anim);
        }
    }

    /**
     * 密码控件绑定键盘事件
     *
     * @param pwdView      密码控件
     * @param userListener 密码输入监听
     * @param sureListener 确定键监听
     */
    public final void bindPasswordView(final SafePasswordView pwdView,
                                 final OnPwdInputListener userListener, final OnKeySureListener sureListener) {

        // A click on the password view clears everything entered, so editing restarts from an
        // empty password.
        pwdView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 清空已输入的密码
                pwdView.clearAll();
            }
        });
        pwdView.setOnPayPwdInputListener(userListener);
        // Replaces any listener set earlier through setOnSafeKeyListener.
        safeKeyListener = new SafeKeyDelegate(new OnSafeKeyListener() {
            @Override
            public void onSafeKey(SafeKey key) {
                switch (key.getKeyCode()) {
                    case SafeNumKeyboardView.KEY_CODE_OK:
                        if (null != sureListener) {
                            sureListener.onKeySure(SafeNumKeyboardView.this, key);
                        }
                        break;
                    case SafeNumKeyboardView.KEY_CODE_DEL:
                    case SafeNumKeyboardView.KEY_CODE_DEL_FULL:
                        // After a delete, the OK key is disabled once the password is empty, so it
                        // is enabled only while there is input.
                        pwdView.deleteDigit();
                        if (null != sureKey
                                && TextUtils.isEmpty(pwdView.getPassword())) {
                            sureKey.setEnabled(false);
                        }
                        break;
                    // Blank keys do nothing; any other code, including the dot, falls to the
                    // default and is added to the password.
                    case SafeNumKeyboardView.KEY_CODE_EMPTY:
                    case SafeNumKeyboardView.KEY_CODE_DUMMY_FULL:
                    case SafeNumKeyboardView.KEY_CODE_DUMMY:
                        break;
                    default:
                        pwdView.setPwd(key.getLabel());
                        if (null != sureKey) {
                            sureKey.setEnabled(true);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 安全键盘输入事件
     */
    public void setOnSafeKeyListener(OnSafeKeyListener l) {
        // The listener is wrapped in a SafeKeyDelegate before storing, as bindPasswordView does,
        // and replaces any listener bound there.
        this.safeKeyListener = new SafeKeyDelegate(l);
    }

    /**
     * Style values for styleMode, separate from the digit-order values below even though both use
     * 0 and 1.
     */
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODEL_STATIC = 0; // 数字固定顺序
    public static final int MODEL_RANDOM = 1; // 数字随机顺序

    private static final int KEY_SIZE_FULL = 0;
    private static final int KEY_SIZE_HALF = 1;
    private static final int KEY_SIZE_SIDE = 2;

    /**
     * Key codes are negative so they cannot clash with the digits 0 to 9 that SafeKey also carries
     * as codes.
     */
    public static final int KEY_CODE_EMPTY = -500;
    public static final int KEY_CODE_OK = -504;
    public static final int KEY_CODE_DOT = -501;
    public static final int KEY_CODE_DEL = -503;
    public static final int KEY_CODE_DUMMY = -502;
    public static final int KEY_CODE_DUMMY_FULL = -404;
    public static final int KEY_CODE_DEL_FULL = -67;

    /**
     * Called from bindPasswordView when the OK key is pressed, with this keypad and the pressed
     * key.
     */
    public  interface OnKeySureListener {
        void onKeySure(SafeNumKeyboardView keyboardView, SafeKey code);
    }

    public interface OnKeyInputListener {
        void onKeyInput(SafeKey code);
    }

    public interface OnKeyClearListener {
        void onKeyClear(SafeKey code);
    }

    public interface OnKeyBackListener {
        void onKeyBack(SafeKey code);
    }

    /**
     * Sets the wait in milliseconds before the slide-in starts; it applies to the next time the
     * keypad is shown.
     */
    public void setShowDelay(int showDelay) {
        this.showDelay = showDelay;
    }
}
