/*
 * Lets the user choose international-train passengers from a list and returns the chosen ones to
 * the caller. validateData seeds mPassengerList with the passengers handed in, all marked
 * selected. startRequest fetches the account's saved passengers, merges them with those passengers
 * through joinPassengers, and then calls refreshView to bind the list to the adapter. The add,
 * scan and row-edit actions each open the "internationalPassengerEdit" screen with the current
 * list, then replace mPassengerList with the list it returns. onFinishClick gathers the selected
 * rows, rejects duplicates, an empty choice or too many passengers, and returns the rest through
 * backForResult.
 */
package com.lantalio.atom.train.module.int_passenger;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.LoadingStateFragment;
import com.lantalio.atom.train.common.ui.fragment.OnActivityResultListener;
import com.lantalio.atom.train.common.ui.fragment.PermissionListener;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.PassengerListProtocol;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.atom.train.protocol.model.CertType;
import com.lantalio.atom.train.protocol.model.PassengerInfo;
import com.lantalio.atom.train.protocol.model.UCFastLoginHelper;
import com.lantalio.idscan.activity.QrScanPassportActivity;
import com.lantalio.idscan.model.ScanPassportResultData;
import com.lantalio.patch.util.UCUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntPassengerListFragment extends LoadingStateFragment<IntPassengerListFragment.FragmentInfo>
		implements
			View.OnClickListener,
			IntPassengerListAdapter.OnItemEditListener {
	/**
	 * Request code passed to requestPermissions in onScanClick and checked again in its callback
	 * before the result is used.
	 */
	public static final int SCAN_PERMISSION_CODE = 11;
	/**
	 * Request code for the passport scan activity started after the camera permission is granted.
	 */
	public static final int SCAN_CALLBACK_CODE = 0x121;
	/**
	 * Backing list shared by the adapter, the merge after the request and every edit-screen
	 * result; onItemEdit replaces this reference instead of refilling it.
	 */
	private List<PassengerInfo> mPassengerList = new ArrayList<PassengerInfo>();
	private ListView lv_passenger_list;
	private IntPassengerListAdapter mAdapter;
	private Button btn_finish;
	private View tv_scan_for_add_passenger;
	private View tv_add_passenger;
	private View atom_train_tv_empty;

	@Override
	protected View createSuccessView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.atom_train_int_passenger_list_fragment, container, false);
	}

	@Override
	protected boolean validateData() {
		// A purchase limit of 0 fails validation; the default in FragmentInfo is 5.
		if (mFragmentInfo.buyMaxLimit == 0) {
			return false;
		}
		// Passengers handed in start out selected, so a caller's earlier choice shows up checked
		// before the network list arrives.
		if (!ArrayUtil.isEmpty(mFragmentInfo.passengers)) {
			for (PassengerInfo passengerInfo : mFragmentInfo.passengers) {
				passengerInfo.isSelected = true;
			}
			mPassengerList.addAll(mFragmentInfo.passengers);
		}
		return true;
	}

	@Override
	protected void initFromView(View view) {
		lv_passenger_list = (ListView) view.findViewById(R.id.atom_train_lv_passenger_list);
		btn_finish = (Button) view.findViewById(R.id.atom_train_btn_finish);
		tv_scan_for_add_passenger = view.findViewById(R.id.atom_train_tv_scan_for_add_passenger);
		tv_add_passenger = view.findViewById(R.id.atom_train_tv_add_passenger);
		atom_train_tv_empty = view.findViewById(R.id.atom_train_tv_empty);
	}

	@Override
	protected void initView() {
		setTitleBar(getString(R.string.atom_train_usual_customer), true);
		btn_finish.setOnClickListener(this);
		tv_scan_for_add_passenger.setOnClickListener(this);
		tv_add_passenger.setOnClickListener(this);
		atom_train_tv_empty.setOnClickListener(this);
		lv_passenger_list.setEmptyView(atom_train_tv_empty);
	}

	@Override
	protected void refreshView() {
		// The adapter is created once; later refreshes only hand it the current list, and the card
		// settings below are applied on every refresh.
		if (mAdapter == null) {
			mAdapter = new IntPassengerListAdapter(this, mPassengerList);
		} else {
			mAdapter.setData(mPassengerList);
		}
		// The adapter gets the supported card type codes as an array, in the map's key iteration
		// order.
		String[] CardTypes = mFragmentInfo.supportCardType.keySet().toArray(
				new String[mFragmentInfo.supportCardType.keySet().size()]);
		mAdapter.setCardTypes(CardTypes);
		mAdapter.setSupportCardType(mFragmentInfo.supportCardType);
		mAdapter.setOnItemEditListener(this);
		mAdapter.setFirstGoDate(mFragmentInfo.firstGoDate);
		mAdapter.setInvalidAges(mFragmentInfo.invalidAges);
		lv_passenger_list.setAdapter(mAdapter);

		// The scan entry is hidden whenever "ID" is a supported card type, and nothing in this
		// class shows it again.
		if (mFragmentInfo.supportCardType.containsKey("ID")) {
			tv_scan_for_add_passenger.setVisibility(View.GONE);
		}

	}

	@Override
	protected void startRequest() {
		startPassengerListRequest();
	}

	private void startPassengerListRequest() {
		// Without a validated user no request is sent, and the list shows only the passengers
		// seeded by validateData.
		if (!UCUtils.getInstance().userValidate()) {
			setViewShown(1);
			return;
		}

		setViewShown(5);
		PassengerListProtocol protocol = new PassengerListProtocol();
		protocol.getParam().username = UCUtils.getInstance().getUsername();
		protocol.getParam().uuid = UCUtils.getInstance().getUuid();
		protocol.getParam().with12306 = false;
		protocol.getParam().notQunar = false;
		protocol.getParam().filter = "0,1,2";
		protocol.getParam().bizMode = 100;
		protocol.getParam().cardTypePriority = mFragmentInfo.cardTypePriority;
		// The departure time sent is today's date as yyyy-MM-dd, not a trip date.
		protocol.getParam().depTime = CalendarUtil.calendarToString(CalendarUtil.getCurrentDate(), "yyyy-MM-dd");
		// request
		protocol.request(this, new ProtocolCallback<PassengerListProtocol>() {
			@Override
			public void onSuccess(PassengerListProtocol response) {
				// On result code 0 the server list is merged with mFragmentInfo.passengers, which
				// still holds the caller's original choices; the handed-in passengers come first
				// and keep their place.
				if (response.getResultCode() == 0) {
					List<PassengerInfo> dataList = PassengerInfo.convertList3(response.getResult().data.passengers);
					mPassengerList.clear();
					mPassengerList.addAll(joinPassengers(dataList, mFragmentInfo.passengers));
				} else if (response.getResultCode() == 600) {
					UCUtils.getInstance().removeCookie();
					DialogUtil.showDialog(IntPassengerListFragment.this,
							"提示",
							response.getResult().bstatus.des,
							"登录",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									UCFastLoginHelper mHelper = new UCFastLoginHelper(11);
									mHelper.serviceType = 1;
									mHelper.depTime = CalendarUtil.calendarToString(CalendarUtil.getCurrentDate(),
											"yyyy-MM-dd");
									// The fragment is checked only after the dialog closes, so the
									// login route is never opened from a fragment that is no
									// longer valid.
									if (!FragmentUtil.checkFragmentValid(IntPassengerListFragment.this)) {
										return;
									}
									Map<String, String> sendData = new HashMap<String, String>();
									sendData.put("param", JSON.toJSONString(mHelper));
									VDNSDispatcher.open(IntPassengerListFragment.this,
											"qunarLogin",
											sendData,
											37,
											null);
								}
							},
							true);
				} else {
					DialogUtil.showDialog(IntPassengerListFragment.this,
							getResources().getString(R.string.atom_train_notice),
							response.getResult().bstatus.des);
				}

				// The view is refreshed for every result code, so after the login or error dialog
				// the list still shows its previous contents.
				refreshView();
				setViewShown(1);
			}

			@Override
			public void onError(PassengerListProtocol protocol) {
				super.onError(protocol);
				setViewShown(2);
			}
		});
	}

	@Override
	protected void onNetFailClick() {
		startRequest();
	}

	/**
	 * Parameters the caller passes in; each field below has a default, so a caller may leave any
	 * of them unset.
	 */
	public static class FragmentInfo extends BaseFragmentInfo {
		private static final long serialVersionUID = 1L;
		public List<PassengerInfo> passengers = new ArrayList<>();
		/**
		 * Maximum number of passengers onFinishClick accepts; a value of 0 makes validateData
		 * fail.
		 */
		public int buyMaxLimit = 5;
		/**
		 * Sent unchanged as the request's card type priority.
		 */
		public String cardTypePriority = "PP,TW";
		/**
		 * Keys are card type codes shown in the adapter; the whole map is also handed to the edit
		 * screen as its rules.
		 */
		public Map<String, List<String>> supportCardType = new HashMap<>();
		public String firstGoDate = "";
		public String invalidAges = "";
		public String desc = "";
	}

	@Override
	public void onClick(View v) {
		// The empty-list view works as a second add button.
		if (v == tv_add_passenger || v == atom_train_tv_empty) {
			onAddClick();
		} else if (v == btn_finish) {
			onFinishClick();
		} else if (v.equals(tv_scan_for_add_passenger)) {
			onScanClick();
		}
	}

	private void onScanClick() {
		// The camera permission is requested first; only one permission is asked for, so only the
		// first grant result is checked.
		requestPermissions(new String[]{Manifest.permission.CAMERA}, SCAN_PERMISSION_CODE, new PermissionListener() {
			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
				if (requestCode == SCAN_PERMISSION_CODE) {
					if (grantResults != null && grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						Intent intent = new Intent(getActivity(), QrScanPassportActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("QrScanPassportActivityCatTag", "train");
						intent.putExtras(bundle);
						startActivityForResult(intent, SCAN_CALLBACK_CODE, new OnActivityResultListener() {
							@Override
							public void onActivityResult(int requestCode, int resultCode, Intent data) {
								// A result other than RESULT_OK, such as the user backing out, is
								// ignored; an OK result without extras or without a scan result
								// shows a failure toast.
								if (resultCode == Activity.RESULT_OK) {
									if (data == null || data.getExtras() == null) {
										Toast.makeText(getActivity(), "扫描失败！", Toast.LENGTH_SHORT).show();
										return;
									}
									ScanPassportResultData scanResult = (ScanPassportResultData) data.getExtras()
											.getSerializable("scanResult");
									if (scanResult != null) {
										onScanResult(scanResult);
									} else {
										Toast.makeText(getActivity(), "扫描失败！", Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
					} else {
						Toast.makeText(IntPassengerListFragment.this.getActivity(), "获取相机权限失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void onScanResult(ScanPassportResultData result) {
		IntPassengerEditFragment.FragmentInfo fragmentInfo = new IntPassengerEditFragment.FragmentInfo();
		// The scan path hands the edit screen a copy of the list, while onAddClick passes the
		// adapter's list and onItemEdit passes mPassengerList itself.
		fragmentInfo.passengers.addAll(mPassengerList);
		// The scan path sends index -2, where onItemEdit sends the tapped row's position.
		fragmentInfo.index = -2;
		fragmentInfo.rules = mFragmentInfo.supportCardType;
		fragmentInfo.scanResult = result;
		fragmentInfo.invalidAges =mFragmentInfo.invalidAges;
		fragmentInfo.firstGoDate = mFragmentInfo.firstGoDate;

		VDNSDispatcher.open(this, "internationalPassengerEdit", fragmentInfo, 152,
				new OnActivityResultListener() {
					@Override
					public void onActivityResult(int requestCode, int resultCode, Intent data) {
						if (resultCode == Activity.RESULT_OK && data != null) {
							// When the edit screen reports a login refresh, the whole list is
							// fetched again and any returned passengers are ignored.
							boolean isReload = data.getBooleanExtra("needRefreshForLogin", false);
							if (isReload) {
								startRequest();
							} else {
								List<PassengerInfo> list = (List<PassengerInfo>) data.getSerializableExtra("passengers");
								// An empty or missing returned list leaves the current list in
								// place, but the view is still refreshed.
								if (!ArrayUtil.isEmpty(list)) {
									mPassengerList.clear();
									mPassengerList.addAll(list);
								}
								refreshView();
							}
						}
					}
				});

	}

	private void onAddClick() {
		IntPassengerEditFragment.FragmentInfo fragmentInfo = new IntPassengerEditFragment.FragmentInfo();
		fragmentInfo.passengers = mAdapter.getData();
		fragmentInfo.rules = mFragmentInfo.supportCardType;
		fragmentInfo.invalidAges =mFragmentInfo.invalidAges;
		fragmentInfo.firstGoDate = mFragmentInfo.firstGoDate;
		fragmentInfo.desc = mFragmentInfo.desc;

		VDNSDispatcher.open(this, "internationalPassengerEdit", fragmentInfo, 152,
				new OnActivityResultListener() {
					@Override
					public void onActivityResult(int requestCode, int resultCode, Intent data) {
						if (resultCode == Activity.RESULT_OK && data != null) {
							boolean isReload = data.getBooleanExtra("needRefreshForLogin", false);
							if (isReload) {
								startRequest();
							} else {
								List<PassengerInfo> list = (List<PassengerInfo>) data.getSerializableExtra("passengers");
								if (!ArrayUtil.isEmpty(list)) {
									mPassengerList.clear();
									mPassengerList.addAll(list);
								}
								refreshView();
							}
						}
					}
				});
	}

	private void onFinishClick() {
		List<PassengerInfo> selectPassengerList = new ArrayList<PassengerInfo>();
		// Selected passengers are collected in display order.
		for (int i = 0; i < mPassengerList.size(); i++) {
			PassengerInfo passengerInfo = mPassengerList.get(i);
			if (passengerInfo.isSelected) {
				selectPassengerList.add(passengerInfo);
			}
		}
		// The duplicate check runs before the count checks, so its dialog takes priority over the
		// empty or too-many toasts.
		if (checkRepeat(selectPassengerList)) {
			return;
		}
		if (!(selectPassengerList.size() > 0)) {
			UIUtil.showShortToast("请至少选择一位乘客");
		} else if (selectPassengerList.size() > mFragmentInfo.buyMaxLimit) {
			UIUtil.showShortToast("选择的乘客数量不能超过" + mFragmentInfo.buyMaxLimit + "位");
		} else {
			Bundle bundle = new Bundle();
			// The list is an ArrayList, so the Serializable cast holds.
			bundle.putSerializable("passengers", (Serializable) selectPassengerList);
			backForResult(bundle);
		}
	}

	/**
	 * Compares every pair with equals and reports the first match found, naming the later
	 * passenger's englishName; a list of zero or one passenger returns false because the outer
	 * loop never runs.
	 */
	private boolean checkRepeat(List<PassengerInfo> list) {
		for (int i = 0; i < list.size() - 1; i++) {
			PassengerInfo temp = list.get(i);
			for (int j = i + 1; j < list.size(); j++) {
				PassengerInfo temp1 = list.get(j);
				if (temp.equals(temp1)) {
					DialogUtil.showDialog(this, "提示", "您选择的乘客信息重复 " + temp1.englishName);
					return true;
				}
			}
		}
		return false;
	}

	// Merges the fetched passengers into the already chosen ones; a chosen passenger stays
	// selected only if the previously selected card type is still available.
	public List<PassengerInfo> joinPassengers(List<PassengerInfo> source, List<PassengerInfo> target) {
		// Target entries go in first and are de-duplicated with equals, so they keep their order
		// at the front.
		List<PassengerInfo> listNew = new ArrayList<PassengerInfo>();
		if (!ArrayUtil.isEmpty(target)) {
			for (int i = 0; i < target.size(); i++) {
				PassengerInfo info = target.get(i);
				if (!listNew.contains(info)) {
					listNew.add(info);
				}
			}
		}
		if (!ArrayUtil.isEmpty(source)) {
			for (int i = 0; i < source.size(); i++) {
				PassengerInfo info = source.get(i);
				if (!listNew.contains(info)) {
					listNew.add(info);
				} else {
					// A server entry that matches an existing one takes its place at the same
					// index and inherits its selection, so the server's card data replaces the
					// local data.
					int index = listNew.indexOf(info);
					PassengerInfo infoHave = listNew.get(index);

					info.isSelected = infoHave.isSelected;
					if (info.isSelected) {
						String cardCode = "";
						boolean cardCheck = false;
						// The card code carried over is the first selected card type on the old
						// entry that has a non-empty code.
						for (CertType certType : infoHave.certTypeList) {
							if (certType.selected) {
								if (!TextUtils.isEmpty(certType.code)) {
									cardCode = certType.code;
									break;
								}
							}
						}
						if (!TextUtils.isEmpty(cardCode)) {
							// Only the matching card type on the server entry is marked selected;
							// its other card types keep the flags they came with.
							for (CertType certType : info.certTypeList) {
								if (cardCode.equals(certType.code)) {
									certType.selected = true;
									cardCheck = true;
									break;
								}
							}
						}
						// For example, an entry selected with card PP whose server copy lists only
						// TW finds no match, so it ends up unselected with every card type
						// cleared.
						if (!cardCheck) {
							info.isSelected = false;
							for (CertType certType : info.certTypeList) {
								certType.selected = false;
							}
						}
					}
					listNew.set(index, info);
				}
			}
		}
		return listNew;
	}

	@Override
	public void onItemEdit(int position) {
		IntPassengerEditFragment.FragmentInfo fragmentInfo = new IntPassengerEditFragment.FragmentInfo();
		// The edit screen gets this fragment's own list and the tapped row's position.
		fragmentInfo.passengers = mPassengerList;
		fragmentInfo.index = position;
		fragmentInfo.rules = mFragmentInfo.supportCardType;
		fragmentInfo.firstGoDate = mFragmentInfo.firstGoDate;
		fragmentInfo.invalidAges = mFragmentInfo.invalidAges;
		fragmentInfo.desc = mFragmentInfo.desc;

		VDNSDispatcher.open(this, "internationalPassengerEdit", fragmentInfo, 133,
				new OnActivityResultListener() {
					@Override
					public void onActivityResult(int requestCode, int resultCode, Intent data) {
						if (resultCode == Activity.RESULT_OK && data != null) {
							List<PassengerInfo> list = (List<PassengerInfo>) data.getSerializableExtra("passengers");
							// The returned list replaces both this field and the adapter's data;
							// this path neither checks the login-refresh flag nor calls
							// refreshView.
							mPassengerList = list;
							mAdapter.setData(list);
						}
					}
				});
	}

}
