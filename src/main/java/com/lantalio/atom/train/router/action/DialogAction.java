/*
 * Shows a dialog built from the route bundle's title, content and a JSON string array of up to two
 * button labels. Tapping a button publishes a "CLICK_ALERT_BUTTON" event with that button's index
 * and dismisses the dialog. Nothing here reads the parsed query params.
 */
package com.lantalio.atom.train.router.action;

import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.ui.dlg.QunarDialogBuilder;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.router.TrainRouterManager;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;
import com.lantalio.tools.log.QLog;

import java.util.List;

@Router(host = TrainRouterManager.HOST, path = DialogAction.PATH)
public class DialogAction implements RouterAction {
    static final String PATH = "/showDialog";
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        // Without a bundle no dialog is shown.
        if (routerParams.getBundle() != null) {
            Bundle bundle = routerParams.getBundle();
            String title = bundle.getString("title");
            String content = bundle.getString("content");
            // Expects a JSON array of strings, e.g. ["Cancel","OK"].
            List<String> buttons = JSON.parseArray(bundle.getString("buttons"), String.class);
            QunarDialogBuilder builder = new QunarDialogBuilder(routerContext.getRealContext());
            builder.setTitle(title);
            builder.setMessage(content);
            // The dialog cannot be dismissed by the back key, so the user must tap a button.
            builder.setCancelable(false);
            if (!ArrayUtil.isEmpty(buttons)) {
                // The first label becomes the negative button and publishes 0; the second becomes
                // the positive button and publishes 1; labels past two are ignored. With
                // ["Cancel","OK"], Cancel sends 0 and OK sends 1.
                if (buttons.size() > 0) {
                    builder.setNegativeButton(buttons.get(0), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventManager.getInstance().publish("CLICK_ALERT_BUTTON", 0);
                            dialog.dismiss();
                        }
                    });
                }
                if (buttons.size() > 1) {
                    builder.setPositiveButton(buttons.get(1), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventManager.getInstance().publish("CLICK_ALERT_BUTTON", 1);
                            dialog.dismiss();
                        }
                    });
                }
            }
            // Exceptions from show() are logged instead of reaching the router.
            try {
                builder.show();
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }
}
