/*
 * Drives a numeric keypad in a GridView. createDefault turns each KeyboardConstants entry into a
 * KeyboardData item, and the adapter inflates one of three key layouts for each item according to
 * its KeyboardType. The view type of an item is its KeyboardType ordinal, and createViewHolder,
 * bindView and the click handler all map that number back through KeyboardType.values().
 * bindGridInput links taps to a TextView: digits append up to a length limit and report
 * completion, the placeholder does nothing, and delete removes the last character.
 */
package com.lantalio.atom.uc.access.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.model.KeyboardData;
import com.lantalio.atom.uc.access.util.TextHelper;

import java.util.ArrayList;
import java.util.List;

public final class KeyboardAdapter extends ViewTypeAdapter<KeyboardAdapter.KeyboardType, KeyboardData> {
    public interface OnInputCompleteListener {
        void inputComplete();
    }

    /**
     * Builds one KeyboardData for each KeyboardConstants value in declaration order. That order (1
     * to 9, placeholder, 0, delete: twelve items) is the order in which the keys appear in the
     * grid.
     */
    public static KeyboardAdapter createDefault() {
        final List<KeyboardData> items = new ArrayList<>();
        for (final KeyboardConstants k : KeyboardConstants.values()) {
            items.add(new KeyboardData(k.keyboardType, k.displayName ,k.transferValue,k.displayIconRes));
        }
        return new KeyboardAdapter(items);
    }

    private KeyboardAdapter(final List<KeyboardData> entries) {
        super(entries);
    }

    /**
     * Maps the view type back to a KeyboardType by ordinal and inflates that type's layout into
     * the matching holder. A view type outside 0..2 fails at values()[viewType] before the switch
     * is reached, so the default branch throws only if a constant is added without a case here.
     */
    @Override
    public final ViewTypeHolder<KeyboardType> createViewHolder(final ViewGroup parent, final int viewType) {
        final KeyboardType t = KeyboardType.values()[viewType];
        switch (t) {
            case NUMBER:
                return new NumberHolder(t.getLayoutResId(), parent);
            case PLACE:
                return new PlaceHolder(t.getLayoutResId(), parent);
            case DELETE:
                return new DeleteHolder(t.getLayoutResId(), parent);
            default:
                throw new IllegalArgumentException("");
        }
    }

    /**
     * The casts hold because createViewHolder chose the holder class from the same ordinal. Digits
     * show displayName, delete shows displayIconRes, and the placeholder binds nothing.
     */
    @Override
    public final void bindView(final ViewTypeHolder<KeyboardType> holder, final KeyboardData entry,
            final ViewGroup parent, final int position, final int viewType) {
        KeyboardType t = KeyboardType.values()[viewType];
        switch (t) {
            case NUMBER:
                NumberHolder n = (NumberHolder)holder;
                n.numberView.setText(entry.getDisplayName());
                break;
            case PLACE:
                break;
            case DELETE:
                DeleteHolder d = (DeleteHolder)holder;
                d.iconView.setImageResource(entry.getDisplayIconRes());
                break;
            default:
        }
    }

    @Override
    public final int getViewTypeCount() {
        return KeyboardType.values().length;
    }

    /**
     * Gives 0, 1 or 2, which must stay below getViewTypeCount's 3.
     */
    @Override
    public final int getItemViewType(final int position) {
        return items.get(position).getKeyboardType().ordinal();
    }

    /**
     * Returns silently when either view is null, while listener may be null. Items are read
     * through parent.getAdapter(), which is assumed to return KeyboardData items and KeyboardType
     * ordinals as view types.
     */
    public final void bindGridInput(GridView gridView,final TextView textView,final int maxLength,final OnInputCompleteListener listener){
        if(gridView == null || textView == null){
            return;
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyboardType t = KeyboardType.values()[parent.getAdapter()
                        .getItemViewType(position)];
                KeyboardData entry = (KeyboardData) parent.getAdapter().getItem(position);
                switch (t) {
                    case NUMBER:
                        // Appends only while the text is shorter than maxLength, and fires
                        // inputComplete when an append makes the length equal to it. With
                        // maxLength 6, tapping 6 on "12345" gives "123456" and one callback, and
                        // later digit taps are ignored. With maxLength 0, nothing is ever
                        // appended.
                        if(TextHelper.getTextString(textView).length() < maxLength){
                            textView.append(entry.getDisplayName());
                            if (TextHelper.getTextString(textView).length() == maxLength
                                    && listener != null) {
                                listener.inputComplete();
                            }
                        }
                        break;
                    case PLACE:
                        break;
                    case DELETE:
                        // With two or more characters the last one is dropped ("123" becomes
                        // "12"); one or none leaves empty text. Deleting never calls the listener.
                        if(textView.getText().length() > 1){
                            textView.setText(TextHelper.getTextString(textView).substring(0,TextHelper.getTextString(textView).length()-1));
                        }else{
                            textView.setText("");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
    private static final class DeleteHolder extends ViewTypeHolder<KeyboardType> {
        private ImageView iconView;

        public DeleteHolder(int resId, ViewGroup parent) {
            super(resId, parent);
            iconView = (ImageView) findViewById(R.id.atom_uc_iv_keyboard_del);
        }
    }

    private static final class NumberHolder extends ViewTypeHolder<KeyboardType> {
        private TextView numberView;

        public NumberHolder(int resId, ViewGroup parent) {
            super(resId, parent);
            numberView = (TextView) findViewById(R.id.atom_uc_tv_keyboard_num);
        }
    }

    private static final class PlaceHolder extends ViewTypeHolder<KeyboardType> {
        private TextView placeView;

        public PlaceHolder(final int resId, final ViewGroup parent) {
            super(resId, parent);
            this.placeView = (TextView) findViewById(R.id.atom_uc_tv_keyboard_place);
        }
    }

    /**
     * Each constant carries its item layout. Its ordinal is the adapter view type, so reordering
     * the constants renumbers the view types consistently.
     */
    public enum KeyboardType {
        NUMBER(R.layout.atom_uc_ac_item_keyboard_num),
        PLACE(R.layout.atom_uc_ac_item_keyboard_place),
        DELETE(R.layout.atom_uc_ac_item_keyboard_del);

        private int layoutResId;

        public final int getLayoutResId() {
            return this.layoutResId;
        }

        private KeyboardType(final int resId) {
            this.layoutResId = resId;
        }
    }


    /**
     * -1 marks keys with no icon. Only DELETE carries a drawable, and DELETE is the only type
     * whose icon bindView reads.
     */
    public enum KeyboardConstants {
        NUMBER_1(KeyboardType.NUMBER,"1","1",-1),
        NUMBER_2(KeyboardType.NUMBER,"2","2",-1),
        NUMBER_3(KeyboardType.NUMBER,"3","3",-1),
        NUMBER_4(KeyboardType.NUMBER,"4","4",-1),
        NUMBER_5(KeyboardType.NUMBER,"5","5",-1),
        NUMBER_6(KeyboardType.NUMBER,"6","6",-1),
        NUMBER_7(KeyboardType.NUMBER,"7","7",-1),
        NUMBER_8(KeyboardType.NUMBER,"8","8",-1),
        NUMBER_9(KeyboardType.NUMBER,"9","9",-1),
        PLACE_HOLDER(KeyboardType.PLACE,"","",-1),
        NUMBER_0(KeyboardType.NUMBER,"0","0",-1),
        DELETE(KeyboardType.DELETE,"","",R.drawable.atom_uc_ac_ic_keyboard_del);


        public KeyboardType keyboardType;
        public String displayName;
        public String transferValue;
        public int displayIconRes;

        private KeyboardConstants(KeyboardType keyboardType,String displayName,String transferValue,int displayIconRes){
            this.keyboardType = keyboardType;
            this.displayName = displayName;
            this.transferValue = transferValue;
            this.displayIconRes = displayIconRes;
        }
    }
}
