/*
 * Implements JSObject with each method doing nothing, so getProperty and hasProperty never call
 * their callbacks. getOriginalJSCore returns null, which is not a V8Value, so passing one of these
 * to V8JSCore.addJSObject throws IllegalArgumentException.
 */
package com.lantalio.atom.yis.lib.jscore.v8;

import com.lantalio.atom.yis.lib.jscore.JSObject;
import com.lantalio.atom.yis.lib.jscore.ResultCallback;

public class V8JSObject implements JSObject {

	@Override
	public void addJavaMethod(JavaCallback<?> javaCallback, String methodName) {
		
	}

	@Override
	public void addJavaMethod(JavaVoidCallback javaCallback, String methodName) {
		
	}

	@Override
	public void addJavaMethod(Object object, String methodName, String jsFunctionName, Class<?>[] parameterTypes) {
		
	}

	@Override
	public <T> void setProperty(String propertyName, T value) {
		
	}

	@Override
	public <T> void getProperty(String propertyName, ResultCallback<T> resultCallback) {
		
	}

	@Override
	public void hasProperty(String propertyName, ResultCallback<Boolean> resultCallback) {
		
	}

	@Override
	public void addJSObject(String propertyName, JSObject value) {
		
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public Object getOriginalJSCore() {
		return null;
	}

}
