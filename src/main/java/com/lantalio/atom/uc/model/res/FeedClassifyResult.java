/*
 * Answer whose data carries a String array named classification and a single guideWord string,
 * beside the inherited status.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class FeedClassifyResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public FeedClassifyData data;

    public static class FeedClassifyData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String[] classification;
        public String guideWord;
    }
}
