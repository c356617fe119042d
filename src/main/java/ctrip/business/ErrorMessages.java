/*
 * Maps numeric error codes to user-facing Chinese messages, with a generic retry message for any
 * code not listed. The suffixed variant appends the request context's failure-code text.
 */
package ctrip.business;

import ctrip.business.transport.RequestContext;

public class ErrorMessages {
    public static String getErrorMessage(int code) {
        // Java matches case labels regardless of order, so 91002 still gets its own message even
        // though it follows default. Code 10001 maps to an empty string.
        switch(code) {
            case 10001:
                return "";
            case 90001:
                return "未连接到互联网，请检查网络配置。\n您也可以拨打途悦客服电话咨询";
            case 90002:
                return "网络不给力，请稍后再试试吧";
            case 90003:
                return "抱歉，加载超时，请重试";
            case 90004:
                return "抱歉，加载失败，请重试";
            case 90006:
                return "获取价格出错，请稍后重试";
            default:
                return "出错啦，请您稍后重试";
            case 91002:
                return "没有找到相关服务";
        }
    }

    public static String getErrorMessageWithSuffix(int code, RequestContext context) {
        // A null context throws NullPointerException.
        return getErrorMessage(code) + context.getFailCodeText();
    }
}
