package com.lantalio.hy.browser.view.title;

import com.alibaba.fastjson.JSONObject;

/**
 * Hears taps on a title bar; the data's "tagname" says which part: "left", "title" or "right".
 */
public interface TitleListener {
    void onClick(JSONObject data);
}
