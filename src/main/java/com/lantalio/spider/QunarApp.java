package com.lantalio.spider;

import com.lantalio.llama.base.BaseQunarApp;

/**
 * Application entry that names the llama app-like class to load.
 */
public class QunarApp extends BaseQunarApp {

	public QunarApp() {
	}

	@Override
	protected String getLlamaAppLikeClassName() {
		// This is a plain string, so renaming QunarAppLike needs a matching change here.
		return "com.lantalio.spider.QunarAppLike";
	}
}
