/*
 * Binds an editable list of a passenger's identity documents into a RecyclerView, one row per
 * IdentityInfo, and writes the user's edits straight back into those objects. Each row shows the
 * document type, which opens a type picker, plus the number field, a delete icon and an optional
 * expiry-date picker. Validation is delegated to IdentityModuleManager: the number field is
 * checked when it gains or loses focus, and revalidateItem re-checks a row on demand. The adapter
 * keeps the latest result in the shared warnObject field. Any change that alters rows (type
 * switch, delete) rebinds everything with notifyDataSetChanged.
 */
package com.lantalio.atom.uc.access.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.business.CardSelector;
import com.lantalio.atom.uc.access.business.WarnObject;
import com.lantalio.atom.uc.access.business.passengerModule.IdentityModuleManager;
import com.lantalio.atom.uc.access.model.CardType;
import com.lantalio.atom.uc.access.model.IdentityInfo;
import com.lantalio.atom.uc.access.util.CheckUtils;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.access.view.IconFontTextView;
import com.lantalio.atom.uc.access.view.TimeSelector;
import com.lantalio.atom.uc.common.view.ClearableEditText;
import com.lantalio.atom.uc.model.bean.CrendentType;
import com.lantalio.atom.uc.utils.CredentialTypes;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.utils.QUnit;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class IdentityAdapter extends RecyclerView.Adapter {
    final String logTag = getClass().getSimpleName();

    /**
     * Holds the row's views; the expiry-row container also carries a string tag ("0" or "1") that
     * the focus listener writes and revalidateItem reads.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public RelativeLayout cardNumLine;
        public RelativeLayout validTimeLine;
        public ClearableEditText numberEdit;
        public IconFontTextView deleteIcon;

        public LinearLayout invalidTimeParent;
        public TextView invalidTimeText;
        public IconFontTextView invalidTimeIcon;

        public CardViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.atom_uc_passenger_identity_name);
            cardNumLine = itemView.findViewById(R.id.atom_uc_passenger_card_num_line);
            validTimeLine = itemView.findViewById(R.id.atom_uc_passenger_card_valid_time_line);
            numberEdit = itemView.findViewById(R.id.atom_uc_passenger_identity_edit);
            deleteIcon = itemView.findViewById(R.id.atom_uc_passenger_identity_delete_icon);

            invalidTimeParent = itemView.findViewById(R.id.atom_uc_passenger_identity_invalid_time_parent);
            invalidTimeText = itemView.findViewById(R.id.atom_uc_passenger_identity_invalid_time_tv);
            invalidTimeIcon = itemView.findViewById(R.id.atom_uc_passenger_identity_invalid_time_icon);
        }
    }

    List<IdentityInfo> identityList;
    Context context;
    private Drawable arrowDrawable;
    View anchorView;
    private boolean showMaskedNo;
    IdentityModuleManager moduleManager;

    /**
     * A non-empty list is kept by reference, so deletes and type changes made here mutate the
     * caller's list; null or empty input gets a fresh ArrayList, reachable only through
     * getIdentityList.
     */
    public IdentityAdapter(Context context, List<IdentityInfo> identityInfos, boolean showMaskedNo, IdentityModuleManager moduleManager) {
        this.context = context;
        if (CommonUtils.isCollectionNotEmpty(identityInfos)) {
            this.identityList = identityInfos;
        } else {
            this.identityList = new ArrayList<>();
        }
        this.showMaskedNo = showMaskedNo;
        this.moduleManager = moduleManager;
        // setCompoundDrawables draws a drawable at its own bounds, so the arrow is sized here once
        // (8x12 dp) before any row uses it.
        arrowDrawable = QApplication.getContext().getDrawable(R.drawable.atom_uc_ac_info_ic_right_arrow);
        if (arrowDrawable != null) {
            arrowDrawable.setBounds(0, 0, QUnit.dpToPxI(8), QUnit.dpToPxI(12));
        }
    }

    public final List<IdentityInfo> getIdentityList() {
        return identityList;
    }

    @Override
    public int getItemCount() {
        return identityList.size();
    }

    public final void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    WarnObject warnObject;

    /**
     * Stores the manager's check result in warnObject so later callers can read it; only when the
     * warning's parent view is tagged "inValid" is the expiry-related view refreshed with
     * isInvalid.
     */
    final void validateCard(ViewGroup viewGroup, IdentityInfo info, boolean isInvalid) {
        if (info == null) {
            return;
        }
        warnObject = moduleManager.checkIdentityWarning(viewGroup, info, isInvalid);
        if (warnObject == null || warnObject.parentView == null) {
            return;
        }
        if ("inValid".equals(warnObject.parentView.getTag())) {
            moduleManager.updateInvalidView(warnObject.parentView, isInvalid);
        }
    }

    /**
     * Rebuilds the isInvalid flag from the tag left by the focus listener: "0" parses to 0, not
     * the default 1, so isInvalid is true; "1", a missing tag or a non-string tag gives false.
     */
    public final void revalidateItem(int position, RecyclerView.ViewHolder holder) {
        if (holder instanceof CardViewHolder) {
            CardViewHolder viewHolder = (CardViewHolder) holder;
            Object invalidTag = viewHolder.invalidTimeParent.getTag();
            boolean isInvalid = false;
            if (invalidTag instanceof String && CommonUtils.parseIntOrDefault((String) invalidTag, 1) != 1) {
                isInvalid = true;
            }
            validateCard(viewHolder.invalidTimeParent, identityList.get(position), isInvalid);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.atom_uc_passenger_identity_part, parent, false);
        QLog.d(logTag, "onCreateViewHolder");
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final CardViewHolder viewHolder = (CardViewHolder) holder;
        // Marks the holder non-recyclable so the RecyclerView does not reuse it for another
        // position while its listeners still capture this position and info.
        viewHolder.setIsRecyclable(false);
        final IdentityInfo info = identityList.get(position);
        QLog.d(logTag, "onBindViewHolder:" + info);
        final CardType cardType = CardType.getCardType(info.credentialsType);
        // An unknown document type leaves the row's views and listeners unset.
        if (cardType == CardType.ERROR) {
            return;
        }
        viewHolder.nameView.setCompoundDrawables(null, null, arrowDrawable, null);
        viewHolder.nameView.setText(cardType.getName());

        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers every credential type except those held by other rows, so the picker
                // keeps types unique across rows; this row's own type stays selectable. A type
                // string that does not parse counts as type 0.
                CredentialTypes types = new CredentialTypes();
                List<CrendentType> list = types.getTypes();
                List<CrendentType> removeList = new ArrayList<>();
                for (int i = 0; i < getItemCount(); i++) {
                    if (i != position) {
                        removeList.add(new CrendentType(CommonUtils.parseIntOrDefault(identityList.get(i).credentialsType, 0)));
                    }
                }
                list.removeAll(removeList);
                CardSelector.showCardSelector(context,
                        anchorView,
                        list,
                        new CrendentType(cardType.getIntType()), new CardSelector.CardSelectorListener() {
                            @Override
                            public void onSelectedCards(int selectedCard) {
                                // Switching type invalidates the old number and expiry date, so
                                // both are cleared before the full rebind.
                                info.credentialsType = String.valueOf(selectedCard);
                                info.credentialsNo = "";
                                info.invalidDay = "";
                                notifyDataSetChanged();
                            }
                        });
            }
        });

        viewHolder.numberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME "Next" moves focus to the next EditText below; the action is consumed even
                // when none is found.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    View view = viewHolder.numberEdit.focusSearch(View.FOCUS_DOWN);
                    if (view instanceof EditText) {
                        view.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        // For these two types the field takes at most 20 characters, limited to digits and x/X.
        if (cardType == CardType.IdentityNUM || cardType == CardType.ACCOUNT) {
            viewHolder.numberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            viewHolder.numberEdit.setKeyListener(new NumberKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    return "0123456789xX".toCharArray();
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                }
            });
        }
        // The masked display number is shown only when masking is on and a display value exists;
        // otherwise the raw number is shown.
        viewHolder.numberEdit.setTextToLast(showMaskedNo && !TextUtils.isEmpty(info.credentialsNoDisplay) ? info.credentialsNoDisplay : info.credentialsNo);
        viewHolder.numberEdit.setClearOnFocusChangeListener(new ClearableEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A hidden expiry row counts as invalid; the result is saved as tag "0"/"1" for
                // revalidateItem.
                boolean isInvalid = viewHolder.invalidTimeParent.getVisibility() != View.VISIBLE;
                viewHolder.invalidTimeParent.setTag(isInvalid ? "0" : "1");
                if (hasFocus) {
                    validateCard(viewHolder.cardNumLine, info, isInvalid);
                    // If the field still shows the masked value on focus, both stored numbers are
                    // cleared so the user types a full number instead of editing the mask.
                    if (Objects.equals(CommonUtils.getTrimmedText(viewHolder.numberEdit), info.credentialsNoDisplay)) {
                        info.credentialsNoDisplay = null;
                        info.credentialsNo = null;
                        viewHolder.numberEdit.setText(null);
                    }
                } else {
                    // On focus loss the row is checked again and, when the result is not valid,
                    // the warning is handed to the manager to record.
                    ViewGroup viewGroup = viewHolder.cardNumLine;
                    WarnObject warnObject = moduleManager.checkIdentityWarning(viewGroup, info, isInvalid);
                    if (warnObject != null) {
                        QLog.d(logTag, "lostFocusCheck");
                        IdentityAdapter.this.warnObject = moduleManager.checkIdentityWarning(viewGroup, info, isInvalid);
                        if (!IdentityAdapter.this.warnObject.isValid) {
                            moduleManager.addWarning(IdentityAdapter.this.warnObject);
                        }
                    }
                }
            }

            @Override
            public void afterTextChange() {
                // Text equal to the masked display is not copied into credentialsNo, so the masked
                // string never becomes the stored number.
                if (!Objects.equals(CommonUtils.getTrimmedText(viewHolder.numberEdit), info.credentialsNoDisplay)) {
                    info.credentialsNo = CommonUtils.getTrimmedText(viewHolder.numberEdit);
                }
                QLog.d("IdentityAdapter", "afterTextChange:" + info.credentialsNo + " " + info);
            }
        });

        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bounds check guards against a position that no longer exists after an
                // earlier removal; the rebind gives every row its new position.
                if (position >= 0 && position < identityList.size()) {
                    identityList.remove(position);
                }
                notifyDataSetChanged();
            }
        });
        // The date text and the icon open the same picker, seeded with the currently shown date;
        // the chosen date is stored in invalidDay and graded by CheckUtils: status 2 shows an
        // already-expired toast, status 1 an expiring-soon toast, any other value nothing.
        viewHolder.invalidTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSelector.getInstance().showDatePicker(context, "有效期至：请选择", viewHolder.invalidTimeText.getText().toString(), false, new TimeSelector.TimeSelectorListener() {
                    @Override
                    public void onPostiveButton(String date) {
                        viewHolder.invalidTimeText.setText(date);
                        info.invalidDay = date;

                        int result = CheckUtils.getCardExpiryStatus(date);
                        if (result == 2) {
                            ToastUtils.showToastText("证件已经过期，请及时补办");
                        } else if (result == 1) {
                            ToastUtils.showToastText("证件即将过期，请及时补办");
                        }
                    }
                });
            }
        });
        viewHolder.invalidTimeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSelector.getInstance().showDatePicker(context, "有效期至：请选择", viewHolder.invalidTimeText.getText().toString(), false, new TimeSelector.TimeSelectorListener() {
                    @Override
                    public void onPostiveButton(String date) {
                        viewHolder.invalidTimeText.setText(date);
                        info.invalidDay = date;

                        int result = CheckUtils.getCardExpiryStatus(date);
                        if (result == 2) {
                            ToastUtils.showToastText("证件已经过期，请及时补办");
                        } else if (result == 1) {
                            ToastUtils.showToastText("证件即将过期，请及时补办");
                        }
                    }
                });
            }
        });
        // Types without an expiry date hide both the expiry row and cardNumLine and clear the
        // shown date; other types show them with the stored invalidDay.
        if (!cardType.getIsValidDay()) {
            viewHolder.invalidTimeParent.setVisibility(View.GONE);
            viewHolder.invalidTimeText.setText(null);
            viewHolder.cardNumLine.setVisibility(View.GONE);
        } else {
            viewHolder.invalidTimeParent.setVisibility(View.VISIBLE);
            viewHolder.invalidTimeText.setText(info.invalidDay);
            viewHolder.cardNumLine.setVisibility(View.VISIBLE);
        }
        // validTimeLine is visible only on the last row; with 3 items, only position 2 shows it.
        viewHolder.validTimeLine.setVisibility(position == identityList.size() - 1 ? View.VISIBLE : View.GONE);
    }
}
