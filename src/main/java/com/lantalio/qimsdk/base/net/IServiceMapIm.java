/*
 * Describes one remote service by its name, result class and task class; name() matches the
 * signature of an enum constant's own name().
 */
package com.lantalio.qimsdk.base.net;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;
import com.lantalio.tools.EnumUtils;

/**
 * 服务映射的接口
 */
public interface IServiceMapIm extends EnumUtils.ITypeDesc {

    String name();// service name

    Class<? extends QImBaseResult> getClazz();

    Class<? extends AbsConductor> getTaskType();
}
