/*
 * Shared base for passenger form modules: it shows and clears inline warnings under input rows and
 * runs checks when edit fields gain or lose focus. Showing a warning turns the row's divider to
 * the warning colour, shows the warning text and icon, and tags the row "inValid". Resetting
 * restores the normal colour, hides both and tags the row "Valid". Shown warnings live in a static
 * list shared by every module instance, and adding one first resets all listed warnings.
 * Subclasses supply buildWarnObject, which the focus handlers call to decide what to show or
 * clear.
 */
package com.lantalio.atom.uc.access.business.passengerModule;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.business.WarnObject;
import com.lantalio.atom.uc.access.model.IdentityInfo;
import com.lantalio.atom.uc.access.view.IconFontTextView;
import com.lantalio.atom.uc.common.view.ClearableEditText;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

public abstract class PassengerModuleBase implements View.OnClickListener, ClearableEditText.OnFocusChangeListener {

    public Context context;

    private final String tag = getClass().getSimpleName();

    public PassengerModuleBase(Context context) {
        this.context = context;
    }

    /**
     * Last warning built by the focus handlers, overwritten on each validate or revalidate.
     */
    private WarnObject currentWarn;
    /**
     * These three view fields are looked up again from the warning's parent view on every add or
     * reset; they only hold the most recent row touched.
     */
    private TextView warnText;
    private IconFontTextView warnIcon;
    private View dividerLine;
    /**
     * Static, so it spans all module instances. It is created on the first added warning and
     * shrinks as warnings are reset.
     */
    private static List<WarnObject> warningList = null;

    /**
     * Wraps the arguments in a WarnObject and passes it to addWarning, which ignores it when
     * warnContent is empty or parentView is null.
     */
    public final void addWarningMessage(ViewGroup parentView, String warnContent, EditText editText) {

        addWarning(new WarnObject(editText, parentView, false, warnContent));
    }

    /**
     * Ignores null warnings and warnings without a parent view. Otherwise the row's final
     * visibility follows doneIsHide, and the object is removed from the shared list.
     */
    private void resetWarning(WarnObject warnObject) {
        // 重置警告框，将视图恢复到正常状态
        if (warnObject == null || warnObject.parentView == null) {
            return;
        }
        dividerLine = warnObject.parentView.findViewById(R.id.atom_uc_passenger_divider_line);
        dividerLine.setBackgroundColor(context.getResources().getColor(R.color.atom_uc_color_edeff2));
        warnText = warnObject.parentView.findViewById(R.id.atom_uc_passenger_common_warn_tv);
        warnText.setVisibility(View.GONE);
        warnIcon = warnObject.parentView.findViewById(R.id.atom_uc_passenger_common_warn_icon);
        warnIcon.setVisibility(View.GONE);
        warnObject.parentView.setVisibility(warnObject.doneIsHide ? View.GONE : View.VISIBLE);
        warnObject.parentView.setTag("Valid");
        if (!ArrayUtils.isEmpty(warningList)) {
            warningList.remove(warnObject);
        }

    }



    /**
     * The parent view must contain the divider, warning text and warning icon ids, because each
     * lookup result is used without a null check.
     */
    public final void addWarning(WarnObject warnObject) {
        // 当警告对象为空、警告所在的父布局对象为空或者警告文本内容为空时，直接返回
        if (warnObject == null || warnObject.parentView == null || TextUtils.isEmpty(warnObject.warningContent)) {
            return;
        }
        // warning列表不为空时，遍历所有warning，并将它们逐个重置
        if (!ArrayUtils.isEmpty(warningList)) {
            // Iterates over a copy because resetWarning removes each entry from warningList;
            // removing from the list being iterated would throw ConcurrentModificationException.
            for (WarnObject warning : new ArrayList<>(warningList)) {
                resetWarning(warning);
                QLog.d(tag, "clearWarningList: " + warning.toString());
            }
        }

        // 找到父布局中的分割线、警告文本和图标
        dividerLine = warnObject.parentView.findViewById(R.id.atom_uc_passenger_divider_line);
        dividerLine.setBackgroundColor(this.context.getResources().getColor(R.color.atom_uc_color_FF433C));

        warnText = warnObject.parentView.findViewById(R.id.atom_uc_passenger_common_warn_tv);
        warnText.setVisibility(View.VISIBLE);
        warnText.setText(warnObject.warningContent);

        warnIcon = warnObject.parentView.findViewById(R.id.atom_uc_passenger_common_warn_icon);
        warnIcon.setVisibility(View.VISIBLE);

        // 设置父布局可见，并将tag标记为无效
        warnObject.parentView.setVisibility(View.VISIBLE);
        // The row is made visible even if it was hidden, so the warning can be seen.
        warnObject.parentView.setTag("inValid");

        // 添加当前警告到警告列表中
        if (warningList == null) {
            warningList = new ArrayList<>();
        }
        warningList.add(warnObject);

        // 打印新加入的警告
        QLog.d(tag, "addItemInWarningList: " + warnObject.toString());
    }



    /**
     * Restores the row's normal look through resetWarning; doneIsHide decides whether the row ends
     * hidden or visible.
     */
    public final void clearWarning(ViewGroup parentView, boolean doneIsHide) {
        resetWarning(new WarnObject(parentView, true, "", doneIsHide));
    }



    @Override
    public void afterTextChange() {

    }


    /**
     * Empty, so subclasses can call super.onClick before doing their own routing.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Hook for subclasses: return the warning for an edit field, or null for none. A null result
     * makes validateText and revalidateTexts do nothing for that field.
     */
    public WarnObject buildWarnObject(EditText editText) {
        return null;
    }


    /**
     * 处理edit的焦点事件
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only ClearableEditText views are handled. Gaining focus clears a warning already shown
        // for that field, and losing focus checks the field and may show one.
        if (v instanceof ClearableEditText) {
            if (hasFocus) {
                revalidateTexts((EditText) v);
            } else {
                validateText((EditText) v);
            }
        }
    }
    /**
     * 重新验证文本框
     *
     * @param editList EditText列表
     */
    protected final void revalidateTexts(EditText... editList) {
        // A field is cleared only if the shared list holds a warning for it. The object passed to
        // resetWarning is built fresh by buildWarnObject, so a null result leaves that warning
        // showing.
        for (EditText editText : editList) {
            if (hasWarning(editText)) {
                currentWarn = buildWarnObject(editText);
                resetWarning(currentWarn);
            }
        }
    }

    protected final void validateText(EditText editText) {
        // buildWarnObject runs twice here, once for the null check and once for the stored result,
        // so an override is called twice each time a field loses focus.
        if (editText == null || buildWarnObject(editText) == null) {
            return;
        }
        currentWarn = buildWarnObject(editText);
        if (!currentWarn.isValid) {
            addWarning(currentWarn);
        }
    }


    /**
     * Matches on the exact EditText instance by reference and skips null entries.
     */
    private static boolean hasWarning(EditText editText) {
        if (ArrayUtils.isEmpty(warningList)) {
            return false;
        }
        for (WarnObject warnObject : warningList) {
            if (warnObject != null) {
                if (warnObject.editText == editText) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * setFilters replaces any existing filters with a single length cap: 13 characters (11 + 2)
     * when codeType is "86", and 15 for any other value, including null.
     */
    public static void applyLengthFilter(String codeType, EditText editText) {
        if ("86".equals(codeType)) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11 + 2)});
        } else {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        }
    }

    /**
     * Default has no identity warning and returns null; subclasses may override it.
     */
    public WarnObject checkIdentityWarning(ViewGroup root, IdentityInfo identityInfo, boolean flag) {
        return null;
    }


}
