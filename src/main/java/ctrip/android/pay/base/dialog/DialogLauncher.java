/*
 * Turns a DialogConfig into one of four dialog fragments chosen by its type. It wires the config's
 * click listeners and any DialogExtras callbacks onto that fragment, then adds the fragment
 * through a FragmentManager transaction tagged with the config's tag. show is the entry point
 * without extras; both paths meet in showWithCallbacks, which builds the fragment first and only
 * touches the manager when a fragment came back.
 */
package ctrip.android.pay.base.dialog;

import android.os.Bundle;

/**
 * Dialog Launcher
 */
public class DialogLauncher {

    /**
     * @param mgr       fragmentManager
     * @param dialogCfg config
     * @return dialog instants
     */
    public static CtripBaseDialogFragmentV2 show(androidx.fragment.app.FragmentManager mgr,
                                                 DialogConfig dialogCfg,
                                                 androidx.fragment.app.Fragment target,
                                                 androidx.fragment.app.FragmentActivity activity) {
        // Rejects a null manager before any dialog is built.
        if (mgr == null) {
            throw new NullPointerException("FragmentManager can not be null!");
        }
        return showWithCallbacks(mgr, dialogCfg, null, target, activity);
    }

    /**
     * @param mgr       FragmentManager
     * @param dialogCfg config
     * @param extras    回调
     * @return dialog
     */
    public static CtripBaseDialogFragmentV2 showWithCallbacks(androidx.fragment.app.FragmentManager mgr,
                                                              final DialogConfig dialogCfg, final DialogExtras extras,
                                                              androidx.fragment.app.Fragment target,
                                                              androidx.fragment.app.FragmentActivity activity) {
        CtripBaseDialogFragmentV2 dialog = createDialogFragment(dialogCfg);
        if (dialog != null) {
            // The listeners map as follows: the config's clickListener becomes
            // positiveClickListener, the builder's positiveListener becomes neutralClickListener,
            // and its negativeListener becomes negativeClickListener.
            dialog.positiveClickListener = dialogCfg.clickListener;
            dialog.neutralClickListener = dialogCfg.getPositiveListener();
            dialog.negativeClickListener = dialogCfg.getNegativeListener();
            if (extras != null) {
                // The numbered extras slots map in order to the dismiss, confirm, negative,
                // detach, stop and cancel callbacks; when extras is null the fragment keeps
                // whatever values those fields already hold.
                dialog.dismissCallback = extras.firstCallback;
                dialog.confirmCallback = extras.secondCallback;
                dialog.negativeCallback = extras.thirdCallback;
                dialog.detachCallback = extras.fourthCallback;
                dialog.stopCallback = extras.fifthCallback;
                dialog.cancelCallback = extras.sixthCallback;
                dialog.listener = extras.listener;
                // Only the customer dialog class takes a custom view; for the other classes
                // extras.customView is not used.
                if (dialog instanceof CtripCustomerDialogFragmentV2) {
                    ((CtripCustomerDialogFragmentV2) dialog).customView = extras.customView;
                }
            }
        }
        // A null fragment comes from a null config, a null message or an unmatched type; the
        // caller then gets null and no transaction is started.
        if (dialog == null) {
            return null;
        }
        // An IllegalStateException from setting the target or from the transaction is printed and
        // swallowed, so the dialog is still returned even if it was never added.
        try {
            if (target != null) {
                dialog.setTargetFragment(target, 8193);
            }

            // 开启一个Fragment事务
            androidx.fragment.app.FragmentTransaction transaction = mgr
                    .beginTransaction();
            transaction.add(dialog, dialogCfg.getTag());
            // commitAllowingStateLoss lets the add go through after the host has saved its state,
            // at the cost that the dialog may be missing when that state is restored.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return dialog;
    }

    private static CtripBaseDialogFragmentV2 createDialogFragment(DialogConfig dialogCfg) {
        if (dialogCfg != null) {
            Bundle bundleExtra = new Bundle();
            // The whole builder travels in the arguments Bundle under this key, which is why
            // Builder is Serializable.
            bundleExtra.putSerializable("CtripHDBaseDialogFragment", dialogCfg.builder);
            DialogType type = dialogCfg.getType();
            // With a message present, the type picks the fragment class: SINGLE, EXCUTE, CUSTOMER
            // and PROGRESS each have their own newInstance, while a null message or null type
            // falls through to null.
            if (dialogCfg.getMessage() != null) {
                if (type == DialogType.SINGLE) {
                    return CtripSingleInfoDialogFragmentV2.newInstance(bundleExtra);
                } else if (type == DialogType.EXCUTE) {
                    return CtripHandleInfoDialogFragmentV2.newInstance(bundleExtra);
                } else if (type == DialogType.CUSTOMER) {
                    return CtripCustomerDialogFragmentV2.newInstance(bundleExtra);
                } else if (type == DialogType.PROGRESS) {
                    return CtripProcessDialogFragmentV2.newInstance(bundleExtra);
                }
            }
        }
        return null;
    }
}
