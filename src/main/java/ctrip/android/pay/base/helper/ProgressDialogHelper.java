package ctrip.android.pay.base.helper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ctrip.android.basebusiness.fragment.FragmentUtils;
import ctrip.android.basebusiness.task.BaseBusinessTask;
import ctrip.android.pay.base.dialog.TransparentProcessDialog;
import ctrip.android.pay.base.fragment.CtripBaseFragment;
import ctrip.android.pay.base.model.parcel.ExchangeModel;
import ctrip.business.sender.SenderResultModel;
import ctrip.foundation.AppContext;

/**
 * 进度条显示帮助类
 */
public class ProgressDialogHelper {

    /**
     * show progress dialog
     *
     * @param manager FragmentManager
     */
    public static void showProgressDialog(FragmentManager manager) {
        // Any dialog already added with this tag blocks a new one, whether or not it is
        // visible yet.
        androidx.fragment.app.Fragment fragment = manager.findFragmentByTag("PROGRESS_DIALOG_TAG");
        if (fragment != null) {
            return;
        }
        TransparentProcessDialog dialog = new TransparentProcessDialog();
        // Back press cannot dismiss it. dismissProgressDialog removes it by the same tag.
        dialog.setCancelable(false);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialog, "PROGRESS_DIALOG_TAG");
        transaction.commitAllowingStateLoss();
    }

    /**
     * add the fragment to the content view, with the business task and bundle as arguments.
     *
     * @param manager     FragmentManager
     * @param fragmentClz fragment class name
     * @param task        business task
     * @param bundle      business data
     */
    public static void addFragmentWithArguments(FragmentManager manager,
                                                String fragmentClz,
                                                BaseBusinessTask task,
                                                Bundle bundle) {

        // Each key is present only when its source is non-null: the task is wrapped in an
        // ExchangeModel and the bundle in a SenderResultBuilder.
        Bundle args = new Bundle();
        if (task != null) {
            ExchangeModel exchangeModel = new ExchangeModel();
            exchangeModel.setCachedModel(task);
            args.putParcelable("CtripBaseExchangeModel", exchangeModel);
        }
        if (bundle != null) {
            SenderResultModel.SenderResultBuilder senderBuilder = new SenderResultModel.SenderResultBuilder();
            senderBuilder.setBundle(bundle);
            args.putParcelable("CtripBussinessExchangeModel", senderBuilder);
        }

        // fragmentClz must name a CtripBaseFragment subclass, otherwise the cast throws.
        CtripBaseFragment fragment = (CtripBaseFragment) Fragment.instantiate(AppContext.getContext(), fragmentClz);
        fragment.setArguments(args);
        //从fragment获取tag
        String tag = fragment.getClassName();
        FragmentTransaction transaction = manager.beginTransaction();
        // Added on top of the activity's content view rather than replacing it.
        transaction.add(android.R.id.content, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * dismiss progress dialog
     *
     * @param manager FragmentManager
     */
    public static void dismissProgressDialog(FragmentManager manager) {
        FragmentUtils.removeFragment(manager, "PROGRESS_DIALOG_TAG");
    }

}
