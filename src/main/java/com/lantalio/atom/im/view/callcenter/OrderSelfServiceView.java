/*
 * Renders one self-service order message as a card: a title built from the content's text and
 * phone segments, plus up to two action buttons taken from the operations list. The constructors
 * inflate the layout through initSelf, and bindData then fills the views for each message. Each
 * operation's click either opens a confirm dialog or runs the action directly. Running an action
 * sends an HTTP GET for "interface" types or dispatches a scheme otherwise, then posts a showMsg
 * event and logs statistics when the activity provides them.
 */
package com.lantalio.atom.im.view.callcenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.im.R;
import com.lantalio.atom.im.activity.QImChatRoomActivity;
import com.lantalio.atom.im.presenter.IConsultView;
import com.lantalio.atom.im.view.callcenter.json.OrderSelfServiceJson;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.imsdk.core.biz.ChatTextHelper;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.hy.constants.Hosts;
import com.lantalio.hy.util.UrlUtils;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.imsdk.core.util.Utils;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.imsdk.proxy.UCUtilsProxy;
import com.lantalio.qav.trigger.QTrigger;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderSelfServiceView extends LinearLayout{
	
	TextView titleView;
	TextView leftView;
	TextView rightView;
	View firstDivider;
	View secondDivider;

	public OrderSelfServiceView(Context context) {
		this(context, null);
	}

	public OrderSelfServiceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public OrderSelfServiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSelf(context);
	}
	
	
	/**
	 * Inflates the layout into this view itself, so the child lookups below succeed only after the
	 * inflate call.
	 */
	protected void initSelf(Context context) {
		inflate(context, R.layout.atom_im_item_order_self_service, this);
		titleView = (TextView)findViewById(R.id.atom_im_title);
		leftView = (TextView)findViewById(R.id.atom_im_left);
		rightView = (TextView)findViewById(R.id.atom_im_right);
		firstDivider = findViewById(R.id.atom_im_line);
		secondDivider = findViewById(R.id.atom_im_line2);
		// Without LinkMovementMethod, the click spans added in bindData would display but not
		// respond to taps.
		titleView.setMovementMethod(LinkMovementMethod.getInstance());
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);
	}
	
	/**
	 * The pattern p is applied only to text segments of 1024 characters or fewer. getContext()
	 * must implement IConsultView, and for clicks it must also be a QImChatRoomActivity, or the
	 * casts throw.
	 */
	public void bindData(final OrderSelfServiceJson json, long msgDate, Pattern p){
		// When the message date is at or after the history time, the buttons stay clickable;
		// otherwise they are greyed and get no listener here.
		final boolean isHistoryMsg = msgDate >= ((IConsultView)getContext()).getHistoryTime();
		// Hides every button and divider first, so views reused for another message start from a
		// clean state before only the needed ones are shown.
		leftView.setVisibility(View.GONE);
		rightView.setVisibility(View.GONE);
		firstDivider.setVisibility(View.GONE);
		secondDivider.setVisibility(View.GONE);
		
		// Each map has a "type" and a "value". Types other than "text" and "tel" are skipped
		// silently.
		List<Map<String, String>> msgList = ChatTextHelper.getObjList(json.content);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		for (Map<String, String> map: msgList) {
			String type = map.get("type");
			if ("text".equals(type)) {//纯文本
				String text = map.get("value");
				// Whitespace-only segments are dropped. A missing "value" would throw here.
				if (TextUtils.isEmpty(text.trim())) {
					continue;
				}
				// Text longer than 1024 characters is appended plain and never scanned, so phone
				// numbers in it are not linked.
				if (text.length() > 1024) {
					ssb.append(text);
				} else {
					SpannableString ss = new SpannableString (text);
					// Each regex match becomes its own dialing span; for example, two matches in
					// one segment give two independent links.
					Matcher m = p.matcher(text);
					while (m.find()) {
						ss.setSpan(new NoLineClickSpan(m.group(),Color.parseColor("#007AFF"), new NoLineClickSpan.ProcessHyperLinkClick() {
							@Override
							public void process(String phone) {
								Intent intent = new Intent(Intent.ACTION_DIAL);
								intent.setData(Uri.parse("tel:" + phone));
								getContext().startActivity(intent);
							}
						}), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					ssb.append(ss);
				}
				
			} else if ("tel".equals(type)) {//电话
				// The whole value becomes one span from 0 to its length, unlike text segments,
				// where only the matched parts are linked.
				final String phone = map.get("value");
				NoLineClickSpan clickSpan = new NoLineClickSpan(phone,Color.parseColor("#007AFF"), new NoLineClickSpan.ProcessHyperLinkClick() {
					@Override
					public void process(String _phone) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + _phone));
						// NEW_TASK is needed because this path starts the dial activity from the
						// application context, not from an activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						QunarIMApp.getContext().startActivity(intent);
					}
				});
				SpannableString ss = new SpannableString (phone);
				ss.setSpan(clickSpan, 0, phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(ss);
			}
		}
		titleView.setText(ssb);
		// Operations fill leftView first and then rightView. A third or later operation reuses
		// rightView, replacing its text and listener.
		TextView current = leftView;
		if (null != json.operations) {
			if (json.operations.size()>0) {
				secondDivider.setVisibility(VISIBLE);
				// Any operation widens the card to at least 240 dp, so the buttons have room.
				setMinimumWidth(Utils.dipToPixels(getContext(), 240));
			}
			if (json.operations.size()>1) {
				// The first divider separates the two buttons, so it appears only when there are
				// at least two operations.
				firstDivider.setVisibility(View.VISIBLE);
			}
			
			for (int i = 0; i < json.operations.size(); i++) {
				final OrderSelfServiceJson.Operation operation = json.operations.get(i);
				final String name = operation.displayName;
				current.setVisibility(View.VISIBLE);
				current.setText(name);
				if (!isHistoryMsg) {
					current.setTextColor(getContext().getResources().getColor(R.color.atom_im_eeeeee_gray));
					// Still advances to the next button, so a greyed first operation does not stop
					// the second from being placed.
					current = rightView;
					continue;
				}
				
				final String type = operation.type;
				final String url = operation.url;
				// A dialog is used only when a confirm message is present. Otherwise the branch
				// below runs the action on the first tap.
				if (null != operation.confirm && !TextUtils.isEmpty(operation.confirm.message)) {
					String tmpClose = null;
					String tmpDoConfirm = null;
					// When several actions share a type, the last one wins. A missing action type
					// means its button is left out of the dialog.
					for (OrderSelfServiceJson.Action action:operation.confirm.action) {
						if ("close".equals(action.type)) {
							tmpClose = action.value;
						} else if ("doConfirm".equals(action.type)) {
							tmpDoConfirm = action.value;
						}
					}
					
					final String closeStr = tmpClose;
					final String doConfirmStr = tmpDoConfirm;
					
					current.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
							builder.setMessage(operation.confirm.message);
							// With neither label present, the dialog shows only the message and
							// cannot trigger the action.
							if (!TextUtils.isEmpty(closeStr)) {
								builder.setNegativeButton(closeStr, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
							}
							if (!TextUtils.isEmpty(doConfirmStr)) {
								builder.setPositiveButton(doConfirmStr, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										if ("interface".equals(type)) {
											String tCookie = UCUtilsProxy.getInstanse().get_tcookie();
											// The cookie header is attached only when the URL's
											// host is known to Hosts. Otherwise null is passed and
											// the request goes out without cookies.
											String[] header = Hosts.hasHost(UrlUtils.getHostByUrl(url)) ? new String[]{"Cookie","_q=" + UCUtilsProxy.getInstanse().get_qcookie() + ";_v=" + UCUtilsProxy.getInstanse().get_vcookie()
					                        			+ ";_t=" + tCookie} : null;
						                    // The result is ignored: both callbacks are empty, so
						                    // the UI does not react to success or failure.
						                    HttpUrlConnectionHandler.executeGetWithHeader(url, header, new HttpRequestCallback() {
						                        
						                        @Override
						                        public void onFailure(Exception e) {
						                        }
						                        
						                        @Override
						                        public void onComplete(InputStream is) {
						                        }
						                    });
										} else {
											// Any type other than "interface", including a null
											// type, is treated as a scheme URL.
											SchemeDispatcher.sendScheme(getContext(), url);
										}
										//显示一个showMsg的消息
										EventBus.getDefault().post(new CallcenterEvent.showMsg(name));
										// Logging happens only when the activity has set
										// statisticsStr. The entry is "#" plus the button name,
										// then ";" and that string.
										String statisticsStr = ((QImChatRoomActivity)getContext()).statisticsStr;
										if (statisticsStr != null) {
											QTrigger.newLogTrigger(getContext()).log("CALLCENTER_ADR", "#" + name + ";" + statisticsStr);
										}
									}
								});
							}
							builder.show();
						}
					});
					
				} else {
					// Runs the same steps as the dialog's positive button, except that the event
					// is posted after logging rather than before.
					current.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if ("interface".equals(type)) {
								String tCookie = UCUtilsProxy.getInstanse().get_tcookie();
								String[] header = Hosts.hasHost(UrlUtils.getHostByUrl(url)) ? new String[]{"Cookie","_q=" + UCUtilsProxy.getInstanse().get_qcookie() + ";_v=" + UCUtilsProxy.getInstanse().get_vcookie()
		                        			+ ";_t=" + tCookie} : null;
			                    HttpUrlConnectionHandler.executeGetWithHeader(url, header, new HttpRequestCallback() {
			                        
			                        @Override
			                        public void onFailure(Exception e) {
			                        }
			                        
			                        @Override
			                        public void onComplete(InputStream is) {
			                        }
			                    });
							} else {
								SchemeDispatcher.sendScheme(getContext(), url);
							}
							
							String statisticsStr = ((QImChatRoomActivity)getContext()).statisticsStr;
							if (statisticsStr != null) {
								QTrigger.newLogTrigger(getContext()).log("CALLCENTER_ADR", "#" + name + ";" + statisticsStr);
							}
							//显示一个showMsg的消息
							EventBus.getDefault().post(new CallcenterEvent.showMsg(name));
						}
					});
				}
				// Moves to the second button after each operation that has been bound.
				current = rightView;
			}
		}
	}
}
