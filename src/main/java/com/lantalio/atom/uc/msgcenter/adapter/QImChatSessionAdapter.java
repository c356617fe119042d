/*
 * Supplies session rows to an AdapterView. Each row is a QImSessionItemView that is created once,
 * reused through convertView and then filled from the session at that position. The adapter keeps
 * the list passed to its constructor rather than a copy, so later changes to that list reach the
 * rows the next time the view is redrawn.
 */
package com.lantalio.atom.uc.msgcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lantalio.atom.uc.msgcenter.res.QImSessionListResult;
import com.lantalio.atom.uc.msgcenter.view.QImSessionItemView;

import java.io.Serializable;
import java.util.List;

/**
 * 会话列表的适配器
 */
public class QImChatSessionAdapter extends BaseAdapter {

    /**
     * 会话用户数据模型集合
     */
    private List<QImSessionListResult.QImSessionInfo> sessions;
    private Context context;

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param chatGroups 会话集合
     */
    public QImChatSessionAdapter(Context context, List<QImSessionListResult.QImSessionInfo> chatGroups) {
        this.sessions = chatGroups;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return sessions == null ? 0 : sessions.size();
    }

    @Override
    public Object getItem(int position) {
        if (sessions == null) {
            return 0;
        }
        return (Serializable) sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast below relies on every recycled view being a QImSessionItemView, which is the
        // only view type this adapter creates.
        if (convertView == null) {
            convertView = new QImSessionItemView(this.context);
        }

        QImSessionListResult.QImSessionInfo sessionInfo = this.sessions.get(position);
        ((QImSessionItemView) convertView).setData(sessionInfo);
        return convertView;
    }
}
