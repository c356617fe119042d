package com.lantalio.spider;

import com.lantalio.patch.model.param.BaseParam;

/**
 * The body of a start-up crash report: the build line and the stack trace.
 */
public class CrashParam extends BaseParam {
    public String data;
}
