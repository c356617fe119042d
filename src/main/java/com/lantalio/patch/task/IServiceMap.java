package com.lantalio.patch.task;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.tools.EnumUtils;

/**
 * One service of the app's server: its key (getDesc), the class its response parses into, and the
 * conductor that runs it.
 */
public interface IServiceMap extends EnumUtils.ITypeDesc {

    /** Same signature as Enum.name(), so an enum implements it without defining it. */
    String name();

    Class<? extends BaseResult> getClazz();

    Class<? extends AbsConductor> getTaskType();
}
