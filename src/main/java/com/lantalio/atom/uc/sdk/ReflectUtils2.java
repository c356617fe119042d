/*
 * Reads the EMUI version system property by calling android.os.SystemProperties.get through
 * reflection, so that class is looked up at run time. getEmuiVersion passes the class name, method
 * name, parameter types and arguments to invokeStaticByName, which loads the class and hands it to
 * invokeStatic to find and call the public static method. Failures along that path are logged and
 * returned as null, and getEmuiVersion then returns an empty string instead.
 */
package com.lantalio.atom.uc.sdk;

import com.lantalio.tools.log.QLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtils2 {

  public static String getEmuiVersion(){
    String emuiVer = "";
    try {
      // The second argument is the default that get returns when the property is unset, so a
      // missing property also yields an empty string.
      Object ver = invokeStaticByName("android.os.SystemProperties", "get", new Class[]{String.class, String.class},
              new Object[]{"ro.build.version.emui", ""});
      if(ver != null){
        emuiVer = (String) ver;
      }
    } catch (Exception e) {
      QLog.e(e);
    }

    return emuiVer;
  }

  /**
   * 通过全路径名反射调用static函数，失败时记录错误日志并返回null
   * @param classFullName 类的全路径
   * @param methodName 静态函数名
   * @param paramsType 参数类型，不传为null即可
   * @param params 参数数值，不传为null即可
   * @return 调用结果，失败时为null
   */
  private static Object invokeStaticByName(String classFullName, String methodName, Class[] paramsType, Object[]
      params){
    try {
      Class c = Class.forName(classFullName);
      return invokeStatic(c, methodName, paramsType, params);
    } catch (ClassNotFoundException e) {
      QLog.e(e);
      return null;
    } catch (Exception e) {
      QLog.e(e);
      return null;
    } catch (Throwable t){
      QLog.e(t); // 例如 NoClassDefFoundError，记录error日志
      return null;
    }
  }

  /**
   * 反射调用static函数，参数不一致时只记录错误日志；找不到方法或调用失败时记录错误日志并返回null
   * @param methodName 静态函数名
   * @param paramsType 参数类型，不传为null即可
   * @param params 参数数值，不传为null即可
   * @return 调用结果，失败时为null
   */
  private static Object invokeStatic(Class aclass, String methodName, Class[] paramsType, Object[] params)
      throws Exception {
    if (aclass == null) {
      QLog.e("class is null in staticFun");
    }
    if (paramsType == null) {
      if (params != null) {
        QLog.e("paramsType is null, but params is not null");
      }
    } else {
      if (params == null) {
        QLog.e("paramsType or params should be same");
      }
      if (paramsType.length != params.length) {
        QLog.e("paramsType len:" + paramsType.length + " should equal params.len:" + params.length);
      }
    }

    try {
      // getMethod finds only public methods whose parameter types match paramsType exactly.
      Method aMethod = aclass.getMethod(methodName, paramsType);
      try {
        // The receiver is null because the method is static, and exceptions thrown inside it
        // arrive wrapped in InvocationTargetException.
        return aMethod.invoke(null, params);
      } catch (IllegalAccessException e) {
        QLog.e(e);
        return null;
      } catch (IllegalArgumentException e) {
        QLog.e(e);
        return null;
      } catch (InvocationTargetException e) {
        QLog.e(e);
        return null;
      }
    } catch (NoSuchMethodException e) {
      QLog.e(e);
      return null;
    } catch (Exception e) {
      QLog.e(e);
      return null;
    }
  }
}
