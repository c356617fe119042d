/*
 * Answer that hands back one url string in data, beside the status fields inherited from
 * BaseResult.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class GetUrlFromServerResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public GetUrlFromServerData data;

    public static class GetUrlFromServerData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String url;
    }
}
