/*
 * Merges paged search results, kept per search token, into one list that is deduplicated and
 * sorted. filterData stores a page under its token and then joins all the tokens' lists in
 * insertion order. It drops equal products and sorts the rest by P2PProduct's natural order into
 * mP2PProducts, which callers read as a copy. imUrl and the age ranges are only held here for
 * callers.
 */
package com.lantalio.atom.train.module.intl_train_list;

import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.protocol.IntlTrainListProtocol.Result.P2PAgeRange;
import com.lantalio.atom.train.protocol.IntlTrainListProtocol.Result.P2PProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 对列表数据mUIData进行清洗
 *
 */
public class IntlTrainListDataFilter {

    private String imUrl;
    private List<P2PAgeRange> p2PAgeRanges;
    /**
     * A LinkedHashMap keeps tokens in the order they were first inserted, which fixes the join
     * order before sorting. Putting an existing key again keeps its position.
     */
    private Map<String, List<P2PProduct>> mUIData = new LinkedHashMap<>();
    private List<P2PProduct> mP2PProducts = new ArrayList<>();


    public IntlTrainListDataFilter(){
        imUrl = "";
        p2PAgeRanges = new ArrayList<>();
    }

    /**
     * 数据更新，针对上拉下拉触发的刷新，请求过来的数据总是incrementData，
     * 对于下拉刷新，需要清空之前的数据
     */
    public void filterData(String searchToken, List<P2PProduct> incrementData, boolean isFirstPage) {
        // A first page replaces whatever is stored under the token. A later page is stored only
        // when its token is new, so for a known token the later page's items are not added here;
        // the call only rebuilds the merged list.
        if (isFirstPage) {
            mUIData.put(searchToken, incrementData);
        } else {
            if (!mUIData.containsKey(searchToken)) {
                mUIData.put(searchToken, incrementData);
            }
        }
        // An empty later page returns with the merged list unchanged. An empty first page removes
        // its token and then rebuilds.
        if (ArrayUtil.isEmpty(incrementData)) {
            if (!isFirstPage) {
                return;
            } else {
                mUIData.remove(searchToken);
            }
        }
        ArrayList<P2PProduct> clonedList = convertLastList();
        filterRepeat(clonedList);
    }


    /**
     * 将Map中的数据合并为一个List
     */
    private ArrayList<P2PProduct> convertLastList() {
        ArrayList<P2PProduct> arrayList = new ArrayList<>();
        for (Map.Entry<String, List<P2PProduct>> entry : mUIData.entrySet()) {
            List<P2PProduct> value = entry.getValue();
            if (!ArrayUtil.isEmpty(value)) {
                arrayList.addAll(value);
            }
        }
        return arrayList;
    }



    /**
     * 用于防止下拉刷新情况下的数据重复
     */
    private void filterRepeat(ArrayList<P2PProduct> lastList) {
        mP2PProducts.clear();
        if (ArrayUtil.isEmpty(lastList)) {
            return;
        }
        for (int i = 0; i < lastList.size(); i++) {
            // contains uses equals, so the first of two equal products is kept. Each check scans
            // the kept list, making the whole pass quadratic in size.
            if (!mP2PProducts.contains(lastList.get(i))) {
                mP2PProducts.add(lastList.get(i));
            }
        }
        // Requires P2PProduct to be Comparable; equal elements keep their merged order because the
        // sort is stable.
        Collections.sort(mP2PProducts);
    }

    /**
     * imUrl and the age ranges are left untouched.
     */
    public void reset(){
        mUIData.clear();
        mP2PProducts.clear();
    }

    public List<P2PProduct> getP2PProducts(){
        // Returns a new list so callers cannot reorder or resize the internal one, but the product
        // objects themselves are shared.
        return new ArrayList<>(mP2PProducts);
    }

    public boolean isEmpty(){
        return ArrayUtil.isEmpty(mP2PProducts);
    }

    public String getImUrl() {
        return imUrl;
    }

    public void setImUrl(String imUrl) {
        this.imUrl = imUrl;
    }

    public List<P2PAgeRange> getP2PAgeRanges() {
        return p2PAgeRanges;
    }

    public void setP2PAgeRanges(List<P2PAgeRange> p2PAgeRanges) {
        this.p2PAgeRanges = p2PAgeRanges;
    }
}
