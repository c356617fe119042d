/*
 * Fills native-crash fields when the builder's exception is a NativeException: the crash file
 * directory, two Java stack views of the trapped thread and, when the dump was not sent, custom
 * data on the leftover memory and logcat files. Each group has its own try, so one failing group
 * does not stop the later ones.
 */
package org.acra.collector;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.builder.ReportBuilder;
import org.acra.ne.NativeException;
import org.acra.util.IOUtils;

class NativeExceptionReportChain implements IReportDataChain {
    @Override
    public CrashReportData createCrashData(CrashReportDataFactory factory, CrashReportData data, ReportBuilder builder) {
        if (builder.getException() instanceof NativeException) {
            NativeException exception = (NativeException) builder.getException();
            //native crash file directory
            try {
                data.put(ReportField.NATIVE_CRASH, exception.getCrashFileDirectory());
            } catch (RuntimeException e) {
                ACRA.log.e(ACRA.LOG_TAG, "Error while retrieving Native data", e);
            }

            //java stack of the thread trapped by the native crash
            try {
                // Both stack fields share one try, so if the first one throws, JAVA_STACK_TRACE is
                // skipped as well.
                data.put(ReportField.STACK_TRACE_JAVA_THREAD,
                        NativeJavaStackCollector.collectNativeJavaStack(builder.getTrappedThreadByNative()));
                data.put(ReportField.JAVA_STACK_TRACE,
                        NativeJavaStackCollector.collectNativeJavaStack(builder.getMessage(), builder.getException(), builder.getTrappedThreadByNative()));
            } catch (RuntimeException e) {
                ACRA.log.e(ACRA.LOG_TAG, "Error while retrieving JAVA_STACK_TRACE data", e);
            }

            if (exception.noSendDmp) {
                try {
                    // noSendDmp is true inside this branch, so the stored text is always "true".
                    // The empty-string prefix on the next line turns a null file content into
                    // "null".
                    factory.putCustomData("no_send_dump", "" + exception.noSendDmp);
                    factory.putCustomData("no_send_dump_mem", "" + IOUtils.fileToString(exception.getNoSendMemPath()));
                    factory.putCustomData("no_send_dump_file_info",
                            IOUtils.getFileInfo(exception.getNoSendMemPath()) + "; " + IOUtils.getFileInfo(exception.getNoSendLogcatPath()));
                } catch (Exception e) {
                    ACRA.log.e(ACRA.LOG_TAG, "put no send dmp file", e);
                }
            }
        }
        // The same data object is returned whether or not anything was added.
        return data;
    }
}
