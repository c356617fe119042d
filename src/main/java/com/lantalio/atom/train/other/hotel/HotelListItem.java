/*
 * Serializable model for one hotel row in a list, holding price, descriptive and display-state
 * fields. The copy constructor and both putData overloads copy field by field from another item.
 * These copies are shallow, so the activity array and the servicePics list are shared with the
 * source item.
 */
package com.lantalio.atom.train.other.hotel;

import java.io.Serializable;
import java.util.List;

public class HotelListItem implements Serializable {

    private static final long serialVersionUID = 1L;

    //价格数据
    public String currencySign;
    public String discountStr;
    public String oprice;

    //酒店基本信息
    public String name;
    public String dangciText;//档次信息
    public String score;//分数 分值
    public String commentCount;//点评
    public String tradeArea;//商圈
    public int distance;
    public String locationInfo;//地址
    public String avgPrice;//平均价格 人均价钱
    public List<ServicePic> servicePics;//服务项（免费wifi）

    //其他数据
    public String imgLabelText;//图片标签
    public String seqNo;
    public String gpoint;
    public String imageid;
    public int status;
    public boolean fromHourRoom;//为钟点房价格
    //活动
    public HotelDetailResult.Promotion[] activity;
    //抢购
    public boolean lastMin;
    public int lastMinBookType;
    public String sellTime;
    public double price;
    public String createDate;
    public String extra;
    public String assistantPrice;

    //用于标记数据
    public boolean isNew = true;
    public boolean isRead = false;
    public boolean isCheap = false;

    public HotelListItem() {

    }

    /**
     * Delegates to the one-argument putData, so fromHourRoom and the other skipped fields keep
     * their defaults. Passing null throws NullPointerException.
     */
    public HotelListItem(HotelListItem item) {
        putData(item);
    }

    /**
     * Overwrites only the listed fields. currencySign, imgLabelText, fromHourRoom, sellTime,
     * createDate, extra and assistantPrice keep whatever this object already held.
     */
    public void putData(HotelListItem item) {
        this.name = item.name;
        this.locationInfo = item.locationInfo;
        this.commentCount = item.commentCount;
        this.seqNo = item.seqNo;
        this.price = item.price;
        this.oprice = item.oprice;
        this.gpoint = item.gpoint;
        this.lastMin = item.lastMin;
        this.lastMinBookType = item.lastMinBookType;
        this.score = item.score;
        this.dangciText = item.dangciText;
        this.distance = item.distance;
        this.imageid = item.imageid;
        this.activity = item.activity;
        this.tradeArea = item.tradeArea;
        this.status = item.status;
        this.discountStr = item.discountStr;
        this.avgPrice = item.avgPrice;
        this.servicePics = item.servicePics;
    }

    /**
     * 与上面相同，另外复制钟点房标记
     */
    public void putData(HotelListItem item, boolean ztfd) {
        this.name = item.name;
        this.locationInfo = item.locationInfo;
        this.commentCount = item.commentCount;
        this.seqNo = item.seqNo;
        this.price = item.price;
        this.oprice = item.oprice;
        this.gpoint = item.gpoint;
        this.lastMin = item.lastMin;
        // This is the only field this overload copies beyond the one-argument version.
        this.fromHourRoom = item.fromHourRoom;
        this.lastMinBookType = item.lastMinBookType;
        this.score = item.score;
        this.dangciText = item.dangciText;
        this.distance = item.distance;
        this.imageid = item.imageid;
        this.activity = item.activity;
        this.tradeArea = item.tradeArea;
        this.status = item.status;
        this.discountStr = item.discountStr;
        this.avgPrice = item.avgPrice;
        this.servicePics = item.servicePics;
    }

    /**
     * Serializable service entry for a hotel row, holding name, url and tag strings.
     */
    public static final class ServicePic implements Serializable {

        private static final long serialVersionUID = 6642436447399633712L;

        public String name;
        public String url;
        public String tag;
    }
}
