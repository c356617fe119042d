/*
 * Shows search-history entries in a RecyclerView, followed by one footer row that acts as a delete
 * button. The item count is always the data size plus one, and getItemViewType marks the last
 * position as the footer, which decides both the layout inflated and the views the holder looks
 * up. Taps on a history row or on the footer go to the single OnItemClickListener with a tag of
 * "search" or "delete".
 */
package com.lantalio.atom.train.common.ui.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.SearchHistoryManager;

import java.util.ArrayList;

public class SearchHistotyRecycleAdapter extends RecyclerView.Adapter<SearchHistotyRecycleAdapter.RecycleHolder> {
    private Context mContext = null;
    private LayoutInflater mInflater;
    /**
     * Null until setData is called, and getItemCount dereferences it, so data must be set before
     * the RecyclerView asks for counts.
     */
    private ArrayList<SearchHistoryManager.S2SHistory> mData;
    /**
     * View types: rows for history entries and the trailing delete footer.
     */
    private static final int NORMAL_VIEW = 0;
    private static final int FOOT_VIEW = 1;
    public OnItemClickListener mOnItemClickListener;


    public SearchHistotyRecycleAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }
    /**
     * Replaces the list by reference and refreshes every row; an empty list still shows the footer
     * alone.
     */
    public void setData(ArrayList<SearchHistoryManager.S2SHistory> searchhistoryList) {

        mData = searchhistoryList;
        notifyDataSetChanged();


    }

    @Override
    public RecycleHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view;

        if (viewType==NORMAL_VIEW) {
            view = mInflater.inflate(R.layout.atom_train_search_history_recycle_item, parent, false);

        }
       else {
            view = mInflater.inflate(R.layout.atom_train_search_history_delete, parent, false);

        }

        return new RecycleHolder(view,viewType);
    }

    /**
     * Example: three entries give a count of 4, so positions 0 to 2 are NORMAL_VIEW and position 3
     * is FOOT_VIEW.
     */
    @Override
    public int getItemViewType(int position) {

        // 最后一项为尾部的删除按钮
        if(position == getItemCount() -1)
            return FOOT_VIEW;
        else
            return NORMAL_VIEW;
    }

    @Override
    public int getItemCount() {
        return mData.size()+1;
    }


    @Override
    public void onBindViewHolder(@NonNull RecycleHolder holder, int position) {

        //将数据与view进行绑定（根据类型不同绑定的view不一样）
        if(getItemViewType(position)==0) {
            // position is always below mData.size() here, because the footer takes the last
            // position.
            SearchHistoryManager.S2SHistory shsitory = mData.get(position);


            if (shsitory != null) {

                holder.depCity.setText(shsitory.dep.display);
                holder.arrCity.setText(shsitory.arr.display);


                // The listener field is read at click time, so a listener set after binding still
                // receives the tap.
                holder.ll_Item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(mOnItemClickListener != null){

                            mOnItemClickListener.onItemClick("search", shsitory);
                        }

                    }
                });
            }
        }
        else{
            // The footer reports a null history entry, so listeners must check fromWhere before
            // using the entry.
            holder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener != null){

                        mOnItemClickListener.onItemClick("delete",null);
                    }
                }
            }    );
        }

    }

    /**
     * Only the fields for its view type are looked up and the others stay null, so callers must
     * check the type first.
     */
    public static class RecycleHolder extends RecyclerView.ViewHolder{

        public LinearLayout ll_Item;
        public TextView depCity;
        public TextView arrCity;
        public LinearLayout delete;


        public RecycleHolder(View itemView,int viewType) {
            super(itemView);

            if(viewType==NORMAL_VIEW) {
                ll_Item = itemView.findViewById(R.id.atom_train_ll_search_history_recycle);
                depCity = itemView.findViewById(R.id.atom_train_tv_dep_city);
                arrCity = itemView.findViewById(R.id.atom_train_tv_arr_city);
            }
            else if(viewType==FOOT_VIEW) {
                delete = (LinearLayout) itemView.findViewById(R.id.atom_train_ll_search_history_delete_ll);
            }


            // Stores the holder on its item view so code holding only the view can get the holder
            // back.
            itemView.setTag(this);
        }


    }

    /**
     * fromWhere is "search" with the tapped entry, or "delete" with null for the footer.
     */
    public interface OnItemClickListener{
        void onItemClick(String fromWhere, SearchHistoryManager.S2SHistory shistory);

    }



}
