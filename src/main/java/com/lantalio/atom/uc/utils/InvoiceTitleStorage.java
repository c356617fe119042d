/*
 * Keeps the user's invoice titles in a static LocalInvoiceTitle, saved through UcStorage under one
 * fixed key. getInstance loads the saved copy on its first call only. The static add, update,
 * remove and get methods all share that field, so getInstance must run first or they work from an
 * empty or null store. Each change rewrites the whole object.
 */
package com.lantalio.atom.uc.utils;

import android.text.TextUtils;

import com.lantalio.atom.uc.crypto.UcStorage;
import com.lantalio.atom.uc.model.bean.LocalInvoiceTitle;
import com.lantalio.atom.uc.model.res.InVoicesResult;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 发票抬头本地存储实现机制
 */
public final class InvoiceTitleStorage {
    private static LocalInvoiceTitle storage;
    private static InvoiceTitleStorage instance;


    public static InvoiceTitleStorage getInstance(){
        if(instance==null){
            instance=new InvoiceTitleStorage();
            storage = UcStorage.getSerializable("UCLocalInvoiceTitleStorage", LocalInvoiceTitle.class);
        }
        return instance;
    }

    //保存到本地
    private static Boolean persist(){
        return storage != null ? UcStorage.putSerializable("UCLocalInvoiceTitleStorage",storage) : Boolean.FALSE;
    }

    //添加
    public static void addInvoice(LocalInvoiceTitle.LocalInvoicesBean invoice){
        // If nothing was loaded, a new empty store is created here, and the persist below writes
        // it over any saved copy.
        if(storage == null){
            storage = new LocalInvoiceTitle();
        }

        // The invoice is changed in place and must not be null. It gets the current gid and vid,
        // plus a millisecond-time rid if it has none.
        invoice.gid = GlobalEnv.getInstance().getGid();
        invoice.vid = GlobalEnv.getInstance().getVid();
        if (TextUtils.isEmpty(invoice.rid)) {
            invoice.rid = String.valueOf(System.currentTimeMillis());
        }
        ArrayList<InVoicesResult.VoicesBean> list = new ArrayList<>();
        //将添加的head置于首位,后面继续增加的id按时间逆序排列
        list.add(invoice);
        if(storage.invoices.size()>0) list.addAll(storage.invoices);
        storage.invoices  = list;
        persist();
    }

    //修改
    public static void updateInvoice(String rid,InVoicesResult.VoicesBean invoice){
        // Only identityCode, invoiceTitle and invoiceTitleType are copied onto the first entry
        // with a matching rid. Nothing is saved when no entry matches. The cast expects local
        // beans in storage.
        if(TextUtils.isEmpty(rid) || invoice == null)
            return;
        if(storage == null ||ArrayUtils.isEmpty(storage.invoices)){
            return;
        }
        for (int i = 0;i<storage.invoices.size();i++){
        	LocalInvoiceTitle.LocalInvoicesBean invoiceInStorage = (LocalInvoiceTitle.LocalInvoicesBean) storage.invoices.get(i);
            if(rid.equals(invoiceInStorage.rid)){
            	invoiceInStorage.identityCode = invoice.identityCode;
            	invoiceInStorage.invoiceTitle = invoice.invoiceTitle;
            	invoiceInStorage.invoiceTitleType = invoice.invoiceTitleType;
                persist();
                break;
            }
        }

    }

    //删除
    public static void removeInvoice(String rid){
        // Removes only the first entry with a matching rid, and saves only when an entry was
        // actually removed.
        if(TextUtils.isEmpty(rid))
            return;
        if(storage == null||ArrayUtils.isEmpty(storage.invoices)){
            return;
        }

        Iterator<InVoicesResult.VoicesBean> invoices = storage.invoices.iterator();
        while(invoices.hasNext()){
        	LocalInvoiceTitle.LocalInvoicesBean item = (LocalInvoiceTitle.LocalInvoicesBean)invoices.next();
            if(rid.equals(item.rid)){
                invoices.remove();
                persist();
                break;
            }
        }
    }

    //查询
    public static ArrayList<InVoicesResult.VoicesBean> getInvoices(){
        // With entries present, this returns the live stored list, so a caller's edits to it are
        // not saved. The empty case returns a new, detached list.
        if(storage == null||ArrayUtils.isEmpty(storage.invoices)){
            return new ArrayList<>();
        }
        return storage.invoices;
    }
}
