/*
 * Shows a list of contacts passed in through the launching URI and returns the chosen one as JSON,
 * or lets the user pick a phone number from the device address book instead. initIntent decodes
 * the "param" query value into ContactSelectArgs and copies it into myBundle, and onCreate then
 * reads the list, the preselected contact and the flag from there. Tapping a row, or a successful
 * address-book pick, ends the screen through qBackForResult with the contact JSON under the
 * "Contact" key. The address-book path checks READ_CONTACTS first and, when it has to ask, resumes
 * in onRequestPermissionsResult; onActivityResult then reads the picked entry and cleans up its
 * number.
 */
package com.lantalio.atom.uc.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.common.CommonFlipActivity;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.contral.SenderUtils;
import com.lantalio.atom.uc.misc.ContactSelectAdapter;
import com.lantalio.atom.uc.model.res.ContactListResult;
import com.lantalio.atom.uc.utils.ContactHelper;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.router.annotation.Router;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.permission.QPermissions;

import java.io.Serializable;

/**
 * 从联系人列表选择，或从手机通讯录中选择
 */
@Router(scheme = "http", host = "mob.uc.vallalia.com", path = "/contact")
public class ContactSelectActivity extends CommonFlipActivity {
    /**
     * Request code for the READ_CONTACTS prompt; onRequestPermissionsResult only reacts to this
     * value.
     */
    private static final int PERMISSION_REQUESTCODE_LOAD_CONTACTS = 17;
    /**
     * Same value as the literal 1 used when launching the pick intent and checked in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_FOR_ADDRESS_BOOK = 1;
    /**
     * Intent extra key read in onCreate; a non-empty value replaces the tip text and forces the
     * tip visible.
     */
    public static final String Tag_CONTRACT_TIPTEXT = "contract_tip_text";
    private ListView listView;

    private ContactSelectAdapter adapter;
    private View topLine;

    /**
     * When true, numbers picked from the address book keep their country prefix and skip
     * phone-number validation.
     */
    private boolean isFlightOrderFill;
    private TextView emptyView;

    private LinearLayout llImportFromAddressBook;
    private TextView btnImportFromBook;
    /**
     * Starts as the preselected contact from the arguments and is overwritten by the tapped row.
     */
    private ContactListResult.Contact contact;
    private ContactListResult contactListResult;
    private TextView tvUnsupportInterTip;

    /**
     * JSON shape of the "param" query value; its fields are copied into myBundle by initIntent
     * under the TAG_ keys.
     */
    public static class ContactSelectArgs implements Serializable{

        private static final long serialVersionUID = -5586419301782113372L;

        public static final String TAG_Contact = "Contact";

        public static final String TAG_ContactListResult = "ContactListResult";

        public static final String TAG_isF = "isFlightOrderFill";

        public static final String TAG_TIP = "contract_tip_text";

        public ContactListResult.Contact contact;

        public ContactListResult contactListResult;

        public String contractTipText;

        public boolean isFlightOrderFill;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView must run before anything below touches the views, and initIntent must fill
        // myBundle before it is read.
        setContentView(R.layout.atom_uc_contact_select);

        findView();
        initIntent();
        setTitleBar("选择联系人", true, new TitleBarItem[0]);

        isFlightOrderFill = myBundle.getBoolean("isFlightOrderFill");
        contactListResult = (ContactListResult) myBundle.getSerializable(ContactSelectArgs.TAG_ContactListResult);
        contact = (ContactListResult.Contact) myBundle.getSerializable(ContactSelectArgs.TAG_Contact);

        // Without a list there is nothing to show, so the screen closes at once.
        if (contactListResult == null || contactListResult.data == null) {
            finish();
            return;
        }
        if (contactListResult != null && contactListResult.data.isFilterInterPhone) {
            tvUnsupportInterTip.setVisibility(View.VISIBLE);
        } else {
            tvUnsupportInterTip.setVisibility(View.GONE);
        }

        String hotelTip = getIntent().getStringExtra(Tag_CONTRACT_TIPTEXT);
        if (!TextUtils.isEmpty(hotelTip)) {
            tvUnsupportInterTip.setVisibility(View.VISIBLE);
            tvUnsupportInterTip.setText(hotelTip);
        }

        // With no contacts no adapter is set, so the list stays empty and setEmptyView shows
        // emptyView.
        if (ArrayUtils.isEmpty(contactListResult.data.contacts)) {
            topLine.setVisibility(View.GONE);
        }else {
            // Marks the first entry whose non-empty name and tel both equal the preselected
            // contact's, so at most one row is checked.
            if (contact != null) {
                for (ContactListResult.Contact con : contactListResult.data.contacts) {
                    if(!TextUtils.isEmpty(contact.name) && contact.name.equals(con.name)
                            && !TextUtils.isEmpty(contact.tel)&& contact.tel.equals(con.tel)){
                        con.isChecked = true;
                        break;
                    }
                }
            }
            adapter = new ContactSelectAdapter(this, contactListResult.data.contacts);
            listView.setAdapter(adapter);
        }

        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map directly into the same contacts list given to the adapter, so the
                // tapped row is that list entry.
                contact = contactListResult.data.contacts.get(position);
                Bundle bundle = new Bundle();
                bundle.putString(ContactSelectArgs.TAG_Contact, SenderUtils.toJsonString(contact));
                ContactSelectActivity.this.qBackForResult(RESULT_OK, bundle);
            }
        });

        llImportFromAddressBook.setOnClickListener(new QOnClickListener(this));
        btnImportFromBook.setOnClickListener(new QOnClickListener(this));
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Takes the "param" value from the URI's query, which CipherParamParser turns into a
        // key-value map, and decodes it as JSON.
        String param = CipherParamParser.parseQuery(IntentUtils.splitParams(intent.getData())).get("param");
        ContactSelectArgs args = JsonUtils2.fromJson(param,ContactSelectArgs.class);
        // Only non-null list, contact and tip values are copied, so existing myBundle entries are
        // not overwritten with null.
        if(args != null){
            if(args.contactListResult != null){
                myBundle.putSerializable(ContactSelectArgs.TAG_ContactListResult,args.contactListResult);
            }
            if(args.contact != null){
                myBundle.putSerializable(ContactSelectArgs.TAG_Contact,args.contact);
            }
            if(args.contractTipText!= null){
                myBundle.putString(ContactSelectArgs.TAG_TIP,args.contractTipText);
            }
            myBundle.putBoolean(ContactSelectArgs.TAG_isF,args.isFlightOrderFill);
        }
    }

    private void findView(){
        listView = (ListView) findViewById(android.R.id.list);
        emptyView = (TextView) findViewById(android.R.id.empty);
        llImportFromAddressBook = (LinearLayout) findViewById(R.id.atom_pub_ll_import_from_address_book);
        btnImportFromBook = (TextView) findViewById(R.id.atom_pub_btnImportFromBook);
        topLine = findViewById(R.id.atom_pub_top_line_listview);
        tvUnsupportInterTip = (TextView) findViewById(R.id.atom_pub_tv_unsupport_tip);
    }

    /**
     * If the permission is missing, the pick intent is started later from
     * onRequestPermissionsResult instead of here.
     */
    private void checkPermissionBeforeLoadContacts() {
        if (!hasPermission(Manifest.permission.READ_CONTACTS)) {
            QPermissions.requestPermissions(this, true, PERMISSION_REQUESTCODE_LOAD_CONTACTS, Manifest.permission.READ_CONTACTS);
        } else {
            Intent intent = ContactHelper.getPickPhoneIntent();
            startActivityForResult(intent, 1);
        }
    }
    private boolean hasPermission(String permission){
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the current selection, list and flag back under the keys onCreate reads, before
        // the superclass handles state.
        myBundle.putSerializable(ContactSelectArgs.TAG_Contact, contact);
        myBundle.putSerializable(ContactSelectArgs.TAG_ContactListResult, contactListResult);
        myBundle.putBoolean("isFlightOrderFill", isFlightOrderFill);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both the import row and the import button start the address-book flow.
        if (v != null && v.equals(llImportFromAddressBook) || v.equals(btnImportFromBook)) {
            try {
                checkPermissionBeforeLoadContacts();
            } catch (Exception e) {
                e.printStackTrace();
                AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.atom_uc_notice))
                        .setMessage("没找到可用的通讯录软件").setPositiveButton(getString(R.string.atom_uc_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored and the screen stays open.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 从通讯录导入
        if (requestCode == 1) {
            Cursor cursor = null;
            try {
                Uri uri = data.getData();
                CursorLoader loader = new CursorLoader(this, uri, null, null, null, null);
                // loadInBackground is called directly, so the query runs on this thread rather
                // than through a loader.
                cursor = loader.loadInBackground();
                cursor.moveToFirst();
                // contactInfo is used as [number, name]; anything other than exactly two entries
                // is dropped without result.
                String[] contactInfo = ContactHelper.getContactInfo(this, cursor);
                if (!ArrayUtils.isEmpty(contactInfo) && contactInfo.length == 2) {
                    ContactListResult.Contact bean = new ContactListResult.Contact();
                    if (!TextUtils.isEmpty(contactInfo[0])) {
                        // Example: "+86 138-0000-0000" becomes "+8613800000000", then, when not
                        // filling a flight order, "13800000000", which is then validated.
                        contactInfo[0] = contactInfo[0].replaceAll("-", "");
                        contactInfo[0] = contactInfo[0].replaceAll(" ", "");
                        if (!isFlightOrderFill) {
                            if (contactInfo[0].startsWith("+86")) {
                                contactInfo[0] = contactInfo[0].substring(3);
                            }
                            // A number that fails validation is cleared, but the name is still
                            // returned with an empty tel.
                            if (!BusinessUtils.checkPhoneNumber(contactInfo[0])) {
                                contactInfo[0] = "";
                            }
                        }
                    }
                    bean.name = contactInfo[1];
                    bean.tel = contactInfo[0];
                    Bundle extras = new Bundle();
                    extras.putString("Contact", SenderUtils.toJsonString(bean));
                    qBackForResult(RESULT_OK, extras);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked; a denial leaves the screen as it is without
        // starting the pick.
        if (requestCode == PERMISSION_REQUESTCODE_LOAD_CONTACTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = ContactHelper.getPickPhoneIntent();
            startActivityForResult(intent, 1);
        }
    }
}
