/*
 * Presents contacts grouped into named sections as one flat list, with section headers, a pinned
 * header and a section index. The data is a list of (section name, contacts) pairs. Each
 * position-based method walks these pairs and adds up the section sizes to map a flat position to
 * a section and to an index inside it. getRowView draws a contact row, bindSectionRow shows the
 * header on section rows, and bindRowView paints the pinned header and reports section changes.
 * setSections only swaps the reference.
 */
package com.lantalio.atom.uc.misc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.framework.suggestion.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 被邀请好友列表
 */
public final class UCInviteFriendAdapter extends SectionIndexAdapter<UCInviteFriendAdapter.Contact> {
    private Context context;
    /** 用来记录切换的section位置 */
    private int lastPosition = -1;
    /** 切换section的回调函数 */
    private OnSectionChangedListener sectionChangedListener;
    /** 数据源，每个section对应一个list */
    private List<Pair<String, List<Contact>>> sections;

    public UCInviteFriendAdapter(Context context){
        this.context = context;
        // Starts with an empty section list, so the counting methods return zero before
        // setSections is called.
        sections = new ArrayList<Pair<String, List<Contact>>>(0);
    }

    public final void setSections(List<Pair<String, List<Contact>>> sections){
        this.sections = sections;
    }

    public final List<Pair<String, List<Contact>>> getSectionList() {
        return this.sections;
    }

    @Override
    public final int getCount() {
        int count = 0;
        // The row count is the sum of all section sizes. Headers are drawn inside rows and add no
        // positions.
        for(int i = 0 ; i < sections.size() ; i++){
            count += sections.get(i).second.size();
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    /* 如果这一行是某个section开始的行，则显示section标题 */
    @Override
    protected final void bindSectionRow(View view, int positionInSection, boolean isSectionLine) {
        if(isSectionLine){
            ContactViewHolder headerHolder = (ContactViewHolder) view.getTag();
            headerHolder.headerView.setVisibility(View.VISIBLE);
            // The section name comes from mapping the row's flat position to its section index.
            String sectionName = getSectionNames()[getSectionForPosition(positionInSection)];
            headerHolder.headerView.setText(sectionName);
            headerHolder.longDivider.setVisibility(View.VISIBLE);
            headerHolder.shortDivider.setVisibility(View.GONE);
        }
    }

    public final void setOnSectionChangedListener(OnSectionChangedListener listener) {
        sectionChangedListener = listener;
    }

    @Override
    public final View getRowView(int position, View convertView) {
        final View view;
        final ContactViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.atom_uc_invite_friend_list_item, null);
            holder = new ContactViewHolder();
            holder.longDivider = view.findViewById(R.id.atom_pub_invite_friend_header_long_divider);
            holder.shortDivider = view.findViewById(R.id.atom_pub_invite_friend_header_short_divider);
            holder.headerView = (TextView) view.findViewById(R.id.atom_tv_pub_invite_friend_header);
            holder.checkBox = (CheckBox) view.findViewById(R.id.atom_pub_cb_contact_select);
            holder.nameView = (TextView) view.findViewById(R.id.atom_pub_tv_contact_name);
            holder.phoneView = (TextView) view.findViewById(R.id.atom_pub_tv_contact_phone_num);
            holder.stateView = (TextView) view.findViewById(R.id.atom_pub_tv_contact_state);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ContactViewHolder) view.getTag();
        }
        // Every bind first resets the row to the non-header look: header and long divider hidden,
        // short divider shown. A recycled view that once started a section therefore drops its
        // header, and bindSectionRow switches these back for section lines.
        holder.headerView.setVisibility(View.GONE);
        holder.longDivider.setVisibility(View.GONE);
        holder.shortDivider.setVisibility(View.VISIBLE);
        final Contact contact = getContact(position);
        // getContact returns null for a position outside all sections; in that case the text and
        // check box keep whatever they held before.
        if(contact != null) {
            holder.nameView.setText(contact.name);
            holder.checkBox.setChecked(contact.isChecked);
            holder.phoneView.setText(contact.tel);
            // Invited contacts show the invited label with a disabled check box. Other contacts
            // hide the label and re-enable the box, because the view may be recycled.
            if(contact.isInvited) {
                holder.stateView.setText("已邀请");
                holder.stateView.setVisibility(View.VISIBLE);
                holder.checkBox.setEnabled(false);
            } else {
                holder.stateView.setVisibility(View.GONE);
                holder.checkBox.setEnabled(true);
            }
        }
        return view;
    }

    @Override
    public final void bindRowView(View headerView, int position, int alapha) {
        TextView headerTextView = (TextView) headerView;
        int section = getSectionForPosition(position);
        headerTextView.setText(getSectionNames()[section]);
        // alapha is shifted into the top byte as the alpha channel over a fixed RGB value. With
        // alapha 0x80, the background becomes 0x80F2F8FB and the text 0x80333333.
        headerTextView.setBackgroundColor(0xf2f8fb | alapha << 24);
        headerTextView.setTextColor(0x333333 | alapha << 24);
        // The listener is called only when the position differs from the previous call, so
        // repeated binds of the same position do not repeat the callback.
        if (lastPosition != position) {
            sectionChangedListener.onSectionChanged(section);
            lastPosition = position;
        }
    }

    /**
     * 根据输入的section index返回对应section第一个元素所在的position
     *
     * @param sectionIndex
     * @return
     */
    @Override
    public final int getPositionForSection(int sectionIndex) {
        // The index is clamped to the valid range, then the sizes of all earlier sections are
        // summed. With sizes 3, 2 and 4, section 2 starts at 5 and an index of 7 is clamped to 2.
        // With no sections the clamp gives -1, the loop does not run, and 0 is returned.
        if (sectionIndex < 0) {
            sectionIndex = 0;
        } else if (sectionIndex >= sections.size()) {
            sectionIndex = sections.size() - 1;
        }
        int positionInList = 0;
        for(int i = 0 ; i < sectionIndex ; i++){
            positionInList += sections.get(i).second.size();
        }
        return positionInList;
    }
    
    /**
     * 根据传入的position返回其所在的sectionIndex
     * 
     * @param position
     * @return
     */
    @Override
    public final int getSectionForPosition(int position) {
        int sectionIndex = 0;
        int posiotionIthSection = 0;
        // Adds up section sizes until the position falls below the running total. With sizes 3 and
        // 2, position 4 passes 3 and stops at 5, giving section 1. Positions past the end fall
        // back to section 0.
        for(int i = 0 ; i < sections.size() ; i++){
            posiotionIthSection += sections.get(i).second.size();
            if(position < posiotionIthSection){
                sectionIndex = i;
                break;
            }
        }
        return sectionIndex;
    }
    
    /**
     * 
     * @return 返回所有section的名字
     */
    @Override
    public final Object[] getSections() {
        return getSectionNames();
    }

    private String[] getSectionNames(){
        String[] names = new String[sections.size()];
        for(int i = 0 ; i < sections.size() ; i++){
            names[i] = sections.get(i).first;
        }
        return names;
    }

    private Contact getContact(int position){
        Contact contact = null;
        int positionInWholeList = 0;
        for(int i = 0 ; i < sections.size() ; i++){
            // Each section covers the half-open range [start, start + size). With sizes 3 and 2,
            // position 4 lies in [3, 5), so the second section's contact at index 1 is returned.
            if(position >= positionInWholeList && position < positionInWholeList + sections.get(i).second.size()){
                contact = sections.get(i).second.get(position - positionInWholeList);
                break;
            }
            positionInWholeList += sections.get(i).second.size();
        }
        return contact;
    }

    /**
     * 传入section名称，返回该section的位置
     *
     * @param sectionName
     * @return
     */
    public final int getSectionPosition(String sectionName) {
        // Returns the flat position of the first row of the first section whose name equals
        // sectionName, or -1 when no section matches.
        if (sections == null) {
            return -1;
        }
        int position = 0;
        for (int index = 0; index < sections.size(); index++) {
            if (sections.get(index).first.equals(sectionName)) {
                return position;
            } else {
                position += sections.get(index).second.size();
            }
        }
        return -1;
    }

    /**
     * 传入section名称，返回该section前面一个section的名称
     *
     * @param sectionName
     * @return
     */
    public final String findSectionBefore(String sectionName) {

        if (sections == null || sections.isEmpty()) {
            return "";
        }

        for (int i = 0; i < sections.size() ; ++i) {
            // Finds the first section whose name sorts after sectionName and returns the section
            // before it. With sections A, C, F: input D gives C, input C also gives C, anything
            // sorting before A gives A, and anything after F falls through to F.
            if (sections.get(i).first.compareTo(sectionName) > 0) {
                Pair<String, List<Contact>> findPair = null;
                if (i == 0) {
                    findPair = sections.get(0);
                } else {
                    findPair = sections.get(i - 1);
                }

                return findPair.first;
            }
        }

        return sections.get(sections.size() - 1).first;
    }

    private static final class ContactViewHolder {
        View longDivider;
        View shortDivider;
        TextView headerView;
        CheckBox checkBox;
        TextView nameView;
        TextView phoneView;
        TextView stateView;
    }
    
    /**
     * In getRowView, isChecked drives the check box and isInvited shows the invited label and
     * disables the box.
     */
    public static class Contact implements Serializable{
        private static final long serialVersionUID = 1L;
        public static final String TAG = "Contact";

        public String name;
        public String id;
        public String fstLetter;
        public String prenum;
        public String tel;
        public boolean isChecked;
        public boolean isInvited;
    }

    public interface OnSectionChangedListener {
        void onSectionChanged(int section);
    }
}
