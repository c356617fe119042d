/*
 * Shows up to six password entries in six boxes and counts how many are filled. setPwd fills the
 * first empty box with the string ShuffledCodeBuffer returns for the new position, deleteDigit
 * empties the last filled box, and clearAll resets the counter, the buffer and the boxes. After
 * each change the listener receives getPassword, which joins the box texts.
 */
package com.lantalio.atom.uc.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.common.view.PasswordTextView;
import com.lantalio.atom.uc.utils.ShuffledCodeBuffer;

public class SafePasswordView extends LinearLayout {

	private Context context;
	/**
	 * Number of filled boxes, 0-6; setPwd and deleteDigit keep it in step with the boxes.
	 */
	private int inputCount;
	private PasswordTextView pwdBox1;
	private PasswordTextView pwdBox2;
	private PasswordTextView pwdBox3;
	private PasswordTextView pwdBox4;
	private PasswordTextView pwdBox5;
	private PasswordTextView pwdBox6;
	private OnPwdInputListener pwdInputListener; 

	public SafePasswordView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public SafePasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Inflates the six-box layout into this view; each box is then looked up by its id.
		LayoutInflater.from(context).inflate(R.layout.atom_uc_pwd, this);
		pwdBox1 = (PasswordTextView) findViewById(R.id.tv_pwd1);
		pwdBox2 = (PasswordTextView) findViewById(R.id.tv_pwd2);
		pwdBox3 = (PasswordTextView) findViewById(R.id.tv_pwd3);
		pwdBox4 = (PasswordTextView) findViewById(R.id.tv_pwd4);
		pwdBox5 = (PasswordTextView) findViewById(R.id.tv_pwd5);
		pwdBox6 = (PasswordTextView) findViewById(R.id.tv_pwd6);
	}


	public void setPwd(String k) {
		// Input past the sixth entry is ignored.
		if (inputCount >= 6) {
			return;
		}
		inputCount ++;
		final String d1= pwdBox1.getText();
		final String d2= pwdBox2.getText();
		final String d3= pwdBox3.getText();
		final String d4= pwdBox4.getText();
		final String d5= pwdBox5.getText();
		final String d6= pwdBox6.getText();
		 final String reverse;
		// An empty first box means a new entry is starting, so the buffer is refreshed once,
		// before position 1 is written.
		if (TextUtils.isEmpty(d1)) {
			 ShuffledCodeBuffer.getInstance().refresh();
		}
		// inputCount is raised first, so positions run 1-6: the first digit uses 1 and the sixth
		// uses 6.
		reverse = ShuffledCodeBuffer.getInstance().replaceAtPosition(inputCount, k);
		
		// Boxes fill left to right, and only the first empty one receives the value.
		if (TextUtils.isEmpty(d1)) {
			pwdBox1.setText(reverse);
		} else if (TextUtils.isEmpty(d2)) {
			pwdBox2.setText(reverse);
		} else if (TextUtils.isEmpty(d3)) {
			pwdBox3.setText(reverse);
		} else if (TextUtils.isEmpty(d4)) {
			pwdBox4.setText(reverse);
		} else if (TextUtils.isEmpty(d5)) {
			pwdBox5.setText(reverse);
		} else if (TextUtils.isEmpty(d6)) {
			pwdBox6.setText(reverse);
		}
		if (null != pwdInputListener) {
			pwdInputListener.onPwdInput(getPassword());
		}
	}

	public final void deleteDigit() {
		// Deleting with nothing entered does nothing, and the count stays at 0.
		if (inputCount <= 0) {
			return;
		}
		inputCount--;
		final String d1 = pwdBox1.getText();
		final String d2 = pwdBox2.getText();
		final String d3 = pwdBox3.getText();
		final String d4 = pwdBox4.getText();
		final String d5 = pwdBox5.getText();
		final String d6 = pwdBox6.getText();

		// Scans right to left and clears only the last filled box. For example, with three boxes
		// filled, box 3 is emptied and the count drops to 2.
		if (!TextUtils.isEmpty(d6)) {
			pwdBox6.setText("");
		} else if (!TextUtils.isEmpty(d5)) {
			pwdBox5.setText("");
		} else if (!TextUtils.isEmpty(d4)) {
			pwdBox4.setText("");
		} else if (!TextUtils.isEmpty(d3)) {
			pwdBox3.setText("");
		} else if (!TextUtils.isEmpty(d2)) {
			pwdBox2.setText("");
		} else if (!TextUtils.isEmpty(d1)) {
			pwdBox1.setText("");
		}
		if (null != pwdInputListener) {
			pwdInputListener.onPwdInput(getPassword());
		}
	}

	/**
	 * Unlike deleteDigit, this also clears the shared ShuffledCodeBuffer.
	 */
	public final void clearAll() {
		inputCount = 0;
		ShuffledCodeBuffer.getInstance().clear();
		pwdBox1.setText("");
		pwdBox2.setText("");
		pwdBox3.setText("");
		pwdBox4.setText("");
		pwdBox5.setText("");
		pwdBox6.setText("");
		if (null != pwdInputListener) {
			pwdInputListener.onPwdInput(getPassword());
		}
	}

	/**
	 * Joins the non-empty box texts left to right; with no boxes filled it returns an empty
	 * string.
	 */
	public String getPassword() {
		StringBuilder builder = new StringBuilder();
		final String d1 = pwdBox1.getText();
		final String d2 = pwdBox2.getText();
		final String d3 = pwdBox3.getText();
		final String d4 = pwdBox4.getText();
		final String d5 = pwdBox5.getText();
		final String d6 = pwdBox6.getText();
		if (!TextUtils.isEmpty(d1)) {
			builder.append(d1);
		}
		if (!TextUtils.isEmpty(d2)) {
			builder.append(d2);
		}
		if (!TextUtils.isEmpty(d3)) {
			builder.append(d3);
		}
		if (!TextUtils.isEmpty(d4)) {
			builder.append(d4);
		}
		if (!TextUtils.isEmpty(d5)) {
			builder.append(d5);
		}
		if (!TextUtils.isEmpty(d6)) {
			builder.append(d6);
		}
		return builder.toString();
	}

	public void setOnPayPwdInputListener(OnPwdInputListener pwdInputListener) {
		this.pwdInputListener = pwdInputListener;
	}

}
