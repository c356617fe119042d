/*
 * Receives one pinyin result together with its index and original text.
 */
package ctrip.android.view.trans.pinyin;

/**
 * 中文转拼音回调
 */
public interface ChineseTranslateCallback {
	
	public void onTransResult(int index, String pinyinStr, String originalStr);
	
}
