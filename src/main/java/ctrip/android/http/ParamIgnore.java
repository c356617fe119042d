/*
 * Fields with this annotation are left out of BaseHttpRequest.getParams; runtime retention is
 * needed because that check uses reflection.
 */
package ctrip.android.http;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ParamIgnore {
}
