/*
 * Shared default module name and the router's scheme-parse error message and code.
 */
package com.lantalio.react.base;

public class QRNConstant {
  public static String MODULE_NAME = "naive";
  public static String ROUTER_SCHEME_ANALYZE_ERROR = "Scheme param analyze error!";
  public static int ROUTER_SCHEME_ANALYZE_ERROR_CODE = 100;
}
