/*
 * Screen where a user submits feedback text, an optional phone number and an optional problem
 * type. Each onResume shows the loading view and requests the FEED_CLASSIFY categories. Their
 * answer decides whether the problem-type row is shown, builds the ProblemTypeDialog and may
 * replace the text hint. The title-bar submit item is enabled only while the content has text.
 * Clicking it validates the form and sends FEEDBACK. Both answers arrive in onMsgSearchComplete,
 * told apart by the UCServiceMap key.
 */
package com.lantalio.atom.uc.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.common.CommonFlipActivity;
import com.lantalio.atom.uc.common.view.InputView;
import com.lantalio.atom.uc.model.req.FeedbackParam;
import com.lantalio.atom.uc.model.res.FeedClassifyResult;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.router.annotation.Router;

/**
 * 意见反馈
 * 
 */
@Router(host = "uc", path = "/feedback")
public class FeedbackActivity extends CommonFlipActivity {

	public static String SELECTKEY = "atom_pub_selected";

	/**
	 * The LengthFilter and the remaining-count label both use this limit; with 35 characters
	 * typed, the label shows 165.
	 */
	private static final int TEXT_LENTH_LIMIT = 200;

	private EditText etContent;
	private TextView tv_left;
	private InputView phone_inputview;
	private RelativeLayout problem_type_area;
	private TextView problem_type;
	private RelativeLayout loading;
	private ScrollView feed_area;

	private ProblemTypeDialog dialog;

	private TitleBarItem titleBarItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_uc_feedback);
		findView();
		titleBarItem = new TitleBarItem(this);
		titleBarItem.setTextTypeItem(R.string.atom_uc_submit);
		// The item starts disabled because the content is empty; the TextWatcher enables it as
		// soon as any text exists.
		titleBarItem.setEnabled(false);
		titleBarItem.setOnClickListener(new QOnClickListener(this));
		problem_type.setOnClickListener(new QOnClickListener(this));
		setTitleBar("用户反馈", true, titleBarItem);
		tv_left.setText("还可以输入" + (TEXT_LENTH_LIMIT - etContent.length()) + "字");
		phone_inputview.getInputEditText().setInputType(InputType.TYPE_CLASS_PHONE);
		phone_inputview.setLabelColor(getResources().getColor(R.color.atom_uc_atom_pub_background_color_blue));
		etContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(TEXT_LENTH_LIMIT) });
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tv_left.setText("还可以输入" + (TEXT_LENTH_LIMIT - s.length()) + "字");
				// Whitespace-only text still enables submit; checkValues trims it and rejects the
				// empty result.
				titleBarItem.setEnabled(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		openSoftinput(etContent);
	}

	private void findView() {
		this.etContent = (EditText) findViewById(R.id.atom_uc_etContent);
		this.tv_left = (TextView) findViewById(R.id.atom_uc_tv_left);
		this.phone_inputview = (InputView) findViewById(R.id.atom_uc_phone_inputview);
		this.problem_type_area = (RelativeLayout) findViewById(R.id.atom_uc_problem_type_area);
		this.problem_type = (TextView) findViewById(R.id.atom_uc_concrete_problem_type);
		this.loading = (RelativeLayout) findViewById(R.id.atom_uc_rl_loading_container);
		this.feed_area = (ScrollView) findViewById(R.id.atom_uc_feed_area);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the categories are fetched again each time the screen returns
		// and the form is hidden until they arrive.
		showView(loading, true);
		Request.startRequest(taskCallback, null, UCServiceMap.FEED_CLASSIFY,
				RequestFeature.CANCELABLE);
	}

	/**
	 * The checks run in order and the first failure shows its tip and returns false. The phone is
	 * optional: an empty value passes, and a non-empty one must pass
	 * BusinessUtils.checkPhoneNumber.
	 */
	private boolean checkValues() {

		String reply_content = etContent.getText().toString().trim();
		if (reply_content.length() == 0) {
			showErrorTip(etContent, "请输入反馈内容");
			return false;
		}

		String phone = phone_inputview.getInputEditText().getText().toString().trim();
		if (phone.length() != 0 && !BusinessUtils.checkPhoneNumber(phone)) {
			showErrorTip(phone_inputview.getInputEditText(), "手机号码不正确");
			return false;
		}

		return true;
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {

		// A null param or result returns early, leaving whatever view is currently shown.
		if (param == null || param.result == null) {
			return;
		}

		switch ((UCServiceMap) param.key) {
		case FEED_CLASSIFY:
			FeedClassifyResult result = (FeedClassifyResult) param.result;
			// Success needs bstatus code 0 and non-null data. Otherwise the form is still shown,
			// but the problem-type row is hidden, so the submit sends an empty lineStr.
			if (result.bstatus.code == 0 && result.data != null) {
				showView(feed_area, true);
				// The dialog is only assigned here, and the problem_type click in onClick calls
				// show() on it.
				dialog = ProblemTypeDialog.create(this, problem_type, result.data.classification);
				// An answer without a guide word keeps the layout's hint, so the box never shows empty.
				if (!TextUtils.isEmpty(result.data.guideWord)) {
					etContent.setHint(result.data.guideWord);
				}
			} else {
				showView(feed_area, false);
			}
			break;

		case FEEDBACK:

			// On success, the server's message is shown and the screen closes after confirmation.
			// On failure, the message is shown and the form stays open for another try.
			if (param.result.bstatus.code == 0) {
				new AlertDialog.Builder(getContext())
						.setTitle(getString(R.string.atom_uc_notice))
						.setMessage(param.result.bstatus.des)
						.setPositiveButton(getString(R.string.atom_uc_sure),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										finish();
									}
								}).show();
			} else {
				qShowAlertMessage(R.string.atom_uc_notice, param.result.bstatus.des);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Any text in content or phone, counted untrimmed, asks for confirmation before leaving;
		// with both empty, back works normally.
		if (etContent.length() > 0 || phone_inputview.getInputEditText().length() > 0) {
			new AlertDialog.Builder(getContext()).setTitle(getString(R.string.atom_uc_notice))
					.setMessage("您填的内容尚未提交，是否确定退出")
					.setPositiveButton(getString(R.string.atom_uc_sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}).setNegativeButton(getString(R.string.atom_uc_cancel), null).show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onNetError(NetworkParam param) {
		super.onNetError(param);
		// After a network error the form is shown without the problem-type row.
		showView(feed_area, false);
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarItem) {
			if (checkValues()) {
				FeedbackParam requestParam = new FeedbackParam();
				// A hidden row sends an empty string; otherwise the current label text is sent,
				// which is whatever the layout holds if nothing was picked.
				requestParam.lineStr = problem_type_area.getVisibility() == View.GONE ? "" : problem_type
						.getText().toString();
				requestParam.content = etContent.getText().toString();
				final String phoneStr = phone_inputview.getInputEditText().getText().toString();
				if (!TextUtils.isEmpty(phoneStr)) {
					requestParam.phone = phoneStr;
				}
				Request.startRequest(taskCallback, requestParam, UCServiceMap.FEEDBACK, "正在提交...",
						RequestFeature.BLOCK, RequestFeature.CANCELABLE, RequestFeature.ADD_CANCELSAMET);
			}
		} else if (v == problem_type) {
			dialog.show();
		}

	}

	/**
	 * The flag only matters for feed_area, where it sets the problem-type row; asking for loading
	 * hides the form and ignores the flag.
	 */
	private void showView(View view, boolean isFeedClassifyEnabled) {

		if (view == feed_area) {
			feed_area.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			problem_type_area.setVisibility(isFeedClassifyEnabled ? View.VISIBLE : View.GONE);
		} else if (view == loading) {
			feed_area.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds one builder, the category array and the label view; a new instance replaces the old
	 * one on each category answer.
	 */
	static final class ProblemTypeDialog {

		public static ProblemTypeDialog create(Context context, TextView view, String[] items) {

			return new ProblemTypeDialog(context, view, items);
		}

		private AlertDialog.Builder builder;
		private TextView problemTypeView;
		private String[] items;

		private ProblemTypeDialog(Context context, TextView tv, String[] items) {
			this.problemTypeView = tv;
			this.builder = new AlertDialog.Builder(context).setTitle("问题类型");
			this.items = items;
		}

		public void show() {
			// Preselects the item whose text equals the current label, or item 0 when nothing
			// matches or items is null; a label equal to items[2] preselects 2.
			int checkedItem = 0;
			for (int i = 0; items != null && i < items.length; i++) {
				if (problemTypeView.getText().equals(items[i])) {
					checkedItem = i;
					break;
				}
			}
			// The shared builder gets fresh items and a fresh listener on each call, and show()
			// creates a new dialog each time.
			builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Writing the choice back to the label is what the next show() matches against
					// and what onClick submits as lineStr.
					problemTypeView.setText(items[which]);
				}
			}).show();
		}
	}
}
