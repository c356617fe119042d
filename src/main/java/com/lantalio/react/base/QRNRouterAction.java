/*
 * Router action registered for the react host. It hands the request to QRNRouterHandler, marked as
 * coming from an action. A dispatched request reports a plain CommonResult; otherwise it reports
 * an error result carrying the scheme-parse code and message with null data.
 */
package com.lantalio.react.base;

import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.Result;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

@Router(host = "react")
public class QRNRouterAction implements RouterAction {
  @Override
  public void run(final RouterContext routerContext, RouterParams routerParams, final ResultCallback resultCallback) {
    QRNRouterHandler handler = new QRNRouterHandler(routerContext, routerParams, QRNRouterHandler.ROUTER_FROM_ACTION);
    boolean dispatch = handler.handleRouter();
    if (dispatch) {
      resultCallback.onResult(new CommonResult());
    } else {
      // Anonymous Result built only on failure; its code and message come from QRNConstant.
      resultCallback.onResult(new Result() {
        @Override
        public int errorCode() {
          return QRNConstant.ROUTER_SCHEME_ANALYZE_ERROR_CODE;
        }

        @Override
        public String errorInfo() {
          return QRNConstant.ROUTER_SCHEME_ANALYZE_ERROR;
        }

        @Override
        public Object data() {
          return null;
        }
      });
    }
  }
}
