/*
 * Backs a list of common questions, showing each question's displayName in one row. setQuestions
 * replaces the whole list and tells the list view to redraw. getView inflates a row only when no
 * recycled view is given, and stores the row's TextView in a ViewHolder set as the view's tag, so
 * recycled rows skip findViewById.
 */
package com.lantalio.atom.im.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.atom.im.R;
import com.lantalio.atom.im.jsonPojo.CommonQuestion;

import java.util.ArrayList;
import java.util.List;

public class CommonQuestionListAdapter extends BaseAdapter {
	private List<CommonQuestion> questions = new ArrayList<CommonQuestion>();
	
	private Context context = null;
	
	
	public CommonQuestionListAdapter(Context context) {
		this.context = context;
	}
	
	
	public void setQuestions(List<CommonQuestion> questions) {
		// Keeps the caller's list itself rather than a copy, so later edits to that list show up
		// at the next redraw.
		this.questions = questions;;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return questions == null ? 0 : questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.atom_im_cc_common_question, null);
            vh = new ViewHolder();
            vh.questionName = (TextView) convertView.findViewById(R.id.qustionsname);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (vh != null) {
            CommonQuestion question = (CommonQuestion) getItem(position);
            vh.questionName.setText(question.displayName);
        }
		return convertView;
	}
	
	
	class ViewHolder {
		public TextView questionName = null;
	}
	

}
