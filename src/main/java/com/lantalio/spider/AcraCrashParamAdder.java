package com.lantalio.spider;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.llama.base.ParamUtils;

import org.acra.BeforeWriteCrashAdder;

import java.util.Map;

/**
 * Adds to each crash report, just before it is written, the c params that a crash upload
 * (CrashParam through the gateway) carries, as they are at the crash: the user may have signed in
 * since ACRA was started with the params of that time.
 */
public class AcraCrashParamAdder implements BeforeWriteCrashAdder {
    @Override
    public void addCrashParams(Map<String, String> customData) {
        customData.putAll(ParamUtils.getCParam(QApplication.getContext()));
    }
}
