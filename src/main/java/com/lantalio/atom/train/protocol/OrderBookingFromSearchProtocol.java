/*
 * Defines the train order-booking-from-search request: a Param sent to the
 * TRAIN_ORDER_BOOKING_SEARCH endpoint and a deeply nested Result that fills the order form (train,
 * seat tickets, insurance, bundled products, delivery, promotion cards). BaseProtocol builds the
 * pair through initParam and initResult, and calls onSuccess once a response arrives. onSuccess
 * then copies the response's extra token and ext value into two static fields, so they outlive the
 * protocol instance and are shared by every caller. Most nested models are plain fastjson-bound
 * beans. The static helpers on Product, ProductInfo, TiedSale, TrainProduct and InsuranceInfo
 * filter or reset the selection state of those beans before the order is submitted.
 */
package com.lantalio.atom.train.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.atom.train.protocol.model.WebViewInfo;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderBookingFromSearchProtocol extends BaseProtocol<OrderBookingFromSearchProtocol.Param, OrderBookingFromSearchProtocol.Result> {

    /**
     * Class-wide copy of the last successful response's getExt() value. It is written only
     * together with the static extra field, so the two always come from the same response.
     */
    public static String ext = "";

    /**
     * Class-wide copy of data.extra from the last successful response. It keeps its old value when
     * a later response carries an empty extra, because onSuccess only overwrites it when the new
     * value is non-empty.
     */
    public static String extra = "";

	@Override
	protected Param initParam() {
		return new Param();
	}

	@Override
	protected Result initResult() {
		return new Result();
	}

	@Override
	protected ProtocolMap getProtocolMap() {
		return ProtocolMap.TRAIN_ORDER_BOOKING_SEARCH;
	}

	@Override
	protected void onSuccess() {
		// The empty check guards both assignments, so a response without extra leaves the
		// previously stored extra and ext pair intact rather than blanking it.
		if(!TextUtils.isEmpty(getResult().data.extra)){
			extra = getResult().data.extra;
			ext = getResult().getExt();
		}
	}


	/**
	 * Request body for the booking search. The public fields are serialized as the request; the
	 * SEARCH_BY_* constants are the allowed values for source.
	 */
	public static class Param extends BaseTrainParam {		
		private static final long serialVersionUID = 1L;
		public static final String TAG = "RailwayDetailParam";
		/** 必填 查询类型 1：车次号搜索 2：始发-到达搜索 3：统一搜索 4 push跳转 6 app签名其他入口跳转卖座 8 app学生票入口跳转学生票查询   **/
		public static final int SEARCH_BY_TRAIN_NO = 1;
		public static final int SEARCH_BY_STATION = 2;
		public static final int SEARCH_BY_STAT_STAT = 3;
		public static final int SEARCH_BY_PUSH = 4;
		public static final int SEARCH_BY_QUNAR = 6;
		public static final int SEARCH_BY_STUDENT = 8;
		
		/**
		 * Defaults to 3 (SEARCH_BY_STAT_STAT), which is the mode whose contract requires
		 * trainNumber. Callers using that default must fill trainNumber.
		 */
		public int source = 3;
		/**必填 日期**/
		public String date = "";
		/**必填 出发站**/
		public String dep = "";
		/**必填 到达站**/
		public String arr = "";
		/**source为统一搜索（3）时，必填	车次**/
		public String trainNumber = "";
		/**必填 用户名**/
		public String userName = UCUtils.getInstance().getUsername();
		/**source为push跳转（4）时，必填	1：跳转填写订单页，真实车次为null；2：跳转选座页，真实车次为null；3：跳转车票预订超时填写订单页，真实车次不为null** 4：跳转到下单搜索页 ***/
		public String nextJumpPage = "4";
		/**必填**/
		public String agentId = "";
		/**非必填**/
		public String ticketId = "";
		/**非必填**/
		public String bookcat = "";
		/**必填** 填写订单页ABTest,预览版本降级，如果是个版本则传1，反之传0*/
		public String fillOrderABTest = "";
		/**"fillOrderBtnABTest":1:Wap  0:Ph  **/
		public String extra = "";
		/**source为统一搜索（3）时，非必填	出发时间 格式（HH:mm）**/
		public String dptHm = "";

		/**非必填 抢单AB新样式 原代码2#3#7 新代码B#C*/
		public String grabNewABTest = "";
		/**抢单填写订单付费后 带一个scene参数 值：order_saved表示预定成功，order_booked表示预定中*/
		public String scene = "";

		/**机票火车联合版,指示当前为机票还是火车票，0=机票，1=火车票**/
		public int bizMode;
		/**火车票购票单位的bizMode，和从机票跳转到购票单位所携带的值一致**/
		public boolean bizModeChanged; //乘车人切换按联合版的bizMode重新查询
		/**自定义搜索 是否支持新的自定义查询 **/
		public boolean supportPrivateCustomNew;
		/**代理**/
		public int agentType;
		
	}
	
	/**
	 * Response model. data is never null after construction because it is initialized inline, so
	 * onSuccess can read data.extra directly unless the deserializer explicitly sets data to null.
	 */
	public static class Result extends BaseTrainResult {
		private static final long serialVersionUID = 1L;
		public static final String TAG = "OrderBookingFromSearchProtocol.Result";
		public static final String PAY_MODE_REAL_NAME = "grabDirect";
		public static final String PAY_MODE_CREDIT = "daikou";
		
		public OrderBookingData data = new OrderBookingData();

		/**
		 * Builds a Result locally without a network call. Its data has every default from the
		 * field initializers except insuranceDefault, which is set to 1 while max and min stay 0.
		 */
		public static Result create() {
			Result result = new Result();
			OrderBookingData data = new OrderBookingData();
			data.insuranceMax = 0;
			data.insuranceDefault = 1;
			data.insuranceMin = 0;
			result.data = data;
			return result;
		}

		/**
		 * Payload of the response. Nested model and list fields are initialized to empty instances
		 * so UI code can traverse them without null checks when the server omits a key. Exceptions
		 * are discountPrice and the plain numeric and boolean fields, which keep Java defaults.
		 */
		public static class OrderBookingData extends  TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public Train train = new Train();
			public List<Ticket> tickets = new ArrayList<Ticket>();
			public List<AgentsModel> agents = new ArrayList<AgentsModel>();
			public String buyTicketTips = "";	//增票
			public String buyInsuranceTips = ""; //增险
			public int insuranceMax = 0;//最大投保数
			public int insuranceMin = 0;//最小投保数
			public int insuranceDefault = 0;//默认投保数
			public String seatTips = ""; //推荐座位列表
			public int buyTicketMax = 0; //最大购票数
			public String warmTips = "";//警告文字提示
			public InvoiceInfo invoiceInfo = new InvoiceInfo(); //纸质取票发票信息
			public String checkTicket = ""; //请预先领取取票短信
			public boolean preVerify = false; //预校验开关
			public String discountPrice;
			public String extra = "";
			public String insuranceCode = "";
			public double insurancePrice = 0.0;
			public int agentId = 0;
			public boolean tryGetAccount = false; //新用户 or 老用户开关
			/**
			 * The 0L literal is widened to the double 0.0. It behaves the same as the other double
			 * fields initialized to zero.
			 */
			public double ticketToStationExpressPrice = 0L;
			public TextTip textTip = new TextTip();
			public String packageShowName = "";
			public List<ShareMsg> shareMsgs = new ArrayList<ShareMsg>();
			public InsuranceInfo insuranceInfo = new InsuranceInfo();
			public boolean showPackagePrice = true;
			public String noBuyProductTip = "";
			public DeliveryPaperInfo deliveryPaperInfo = new DeliveryPaperInfo();
			public String buyChildTicketTip = "";
			public String acceptSeatTip = "";// 候补提示文案
			public int jumpTarget = 0;
			public List<ActivityInfo> activityInfos = new ArrayList<ActivityInfo>();
			public List<WebViewInfo> webViews = new ArrayList<WebViewInfo>();
			public UserBindInfo userBindInfo = new UserBindInfo();
			public RecommendList recommendList = new RecommendList();
			public String alertContent = ""; //弹框文案
			public String studentDateLimit = "";
			public String studentSeatLimit = "";
			public String paperPurchaseWarms = "";
			public boolean supportTicketToStation = false;
			public String ticketToStationAddress = "";
			public boolean paperDeliverySwitch = false;
			public boolean showOnlinePicking = false;
			public boolean canOnlinePicking = false;
			public String onlinePickingNote = "";
			@Deprecated
			public boolean usedNewUI = false;//是否使用新UI（UI改造开关）
			public boolean appClientOccupy = false;
			public String payMode = "";

			public String buyStudentTicketTip = "";
			public String buyStudentAndChildTicketTip = "";

			public Product product = new Product();
			public int defaultDeliveryMode;
			public List<TiedSale> bundleLabels = new ArrayList<TiedSale>();
			public String candidateSeatWarningToastTip = ""; // 增加强提示
			public String candidateSeatTip = ""; // 弹框文案，放在购票单位-候补席和填单-支持席别活动展示
			public String paperSelectSeatNote = "";//填单页-车次信息区域-纸质车票展示，选择指定席别时的文案；
			public String paperSelectBackupTrainNote = "";//填单页-车次信息区域-纸质车票展示，选择贴心备选车次时的文案；
			public String supportTicketPaperTime = "";
			public boolean insuranceStrongShow = false;//保险强制弹框
			public boolean splitePrice;//统一搜索分售，同行方携满房同行套餐标识
			public boolean isPackageService = false;//联合版跟团游相关
			public PromotionPackageInfo promotionPackage = new PromotionPackageInfo();
			public boolean supportDeliveryHome;
			public RobCardDto robCardDto = new RobCardDto();
			public StarCardDto starCardDto = new StarCardDto();
			public List<TrainProduct> combineProducts = new ArrayList<TrainProduct>();

			public boolean defaultOpenRobPayAuthSwitch;
			public ArrayList<AuthItem> payAuthItemList = new ArrayList<>();
			public boolean isNewUser = false;
			public boolean paperSupportSeat;
			public int perRowSeatsNum;
			public YpToastVo ypToastVo = new YpToastVo();
			/**
			 * 是不是会员体验
			 */
			public boolean vipExperience = false;

		}

		/**
		 * One entry of the agents list, pairing an agentId with its agentType.
		 */
		public static class AgentsModel extends  TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public int agentId;
			public int agentType;
		}

		/**
		 * Seat-class option. The TICKET_ID_* constants are ticketId values the client checks for
		 * specific seat types.
		 */
		public static class Ticket extends  TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public static final String TICKET_ID_NO_SEAT = "0";
			public static final String TICKET_ID_HARD_SEAT = "1";
			public static final String TICKET_ID_SECOND_CLASS_SEAT = "4";
			public String ticketId = "";
			public String type = "";
			public double price;
			public String des = "";
			public double displayPrice;//代表显示的价格
			public List<ValidCustomTicketItem> ticketFamilies = new ArrayList<ValidCustomTicketItem>();
			public int isUncheckable; //预设是否选中
			public int defaultSeatCheckStatus; //是否支持候补席
			public int paperAccept; //是否支持纸质通知
			public double studentPrice; //学生票
			/**
			 * Local UI state. fastjson leaves it out when serializing, so toggling it never
			 * reaches a request built from this object. It starts true, meaning every parsed
			 * ticket begins selected.
			 */
			@JSONField(serialize=false)
			public boolean selected = true;
			/**
			 * Hash combines only price, ticketId and type, matching equals. For example, two
			 * tickets with price 100.0, ticketId "1" and type "硬座" hash the same even if their
			 * des, displayPrice or selected differ.
			 */
			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				long temp;
				temp = Double.doubleToLongBits(price);
				result = prime * result + (int) (temp ^ (temp >>> 32));
				result = prime * result + ((ticketId == null) ? 0 : ticketId.hashCode());
				result = prime * result + ((type == null) ? 0 : type.hashCode());
				return result;
			}
			/**
			 * Two tickets are equal when their class matches exactly and price, ticketId and type
			 * all match. A null ticketId or type only equals another null. Collections holding
			 * Tickets therefore treat one seat class at one price as a single entry.
			 */
			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				if (getClass() != obj.getClass())
					return false;
				Ticket other = (Ticket) obj;
				// Compares the raw bit patterns instead of using ==. This keeps equals consistent
				// with hashCode: NaN equals NaN, and 0.0 differs from -0.0.
				if (Double.doubleToLongBits(price) != Double
						.doubleToLongBits(other.price))
					return false;
				if (ticketId == null) {
					if (other.ticketId != null)
						return false;
				} else if (!ticketId.equals(other.ticketId))
					return false;
				if (type == null) {
					if (other.type != null)
						return false;
				} else if (!type.equals(other.type))
					return false;
				return true;
			}			
		}

		/**
		 * 纸质取票发票信息
		 */
		public static class InvoiceInfo extends  TrainBaseModel{
			private static final long serialVersionUID = 1L;
			/**
			 * Holds the currently chosen option codes; invoiceGetType and invoiceType below hold
			 * the named choices offered for each.
			 */
			public int getType;         //取票方式  1邮寄(right)  2车站自取(left)
			public int type;            //发票类型  1知道发票(right)  2普通发票(left)
			public List<Invoice> invoiceGetType = new ArrayList<Invoice>();
			public List<Invoice> invoiceType = new ArrayList<Invoice>();
			public String warmTips = "";
			public String invoiceDesc = "";
			
		}
		
		public static class Invoice extends  TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public String name = "";
			public int value;
		}
		
		/**
		 * Train header shown on the form. Every string field defaults to empty, so display code
		 * gets empty text rather than null when a key is missing.
		 */
		public static class Train extends TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public String trainNumber = "";
			public String trainType = "";
			public String dStation = "";
			public String dTime = "";
			public String aTime = "";
			public String dTimeStr = "";
			public String aTimeStr = "";
			public String aStation = "";
			public String date = "";
			public String week = "";
			public String dayAfter = "";
			public String distance = "";
			public String time = "";
			public String depDataValue = "";
			public String depWeek = "";
			public String arrDataValue = "";
			public String arrWeek = "";
            public String timeCost = "";// 经历时间（小时和分钟）
			public List<Station> stations = new ArrayList<Station>();
		}
		
		/**
		 * Stop on the route. Unlike most models here it implements Serializable directly and
		 * leaves its strings null when absent from the response.
		 */
		public static class Station implements Serializable{
			private static final long serialVersionUID = 1L;
			public String no;
			public String name;
			public String depTime;
			public String arrTime;
			public String stayTime;


		}
		
		/**
		 * Ticket sub-type offered under a seat class (see Ticket.ticketFamilies).
		 */
		public static class ValidCustomTicketItem  extends  TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public static final int TYPE_NOT_SUPPORT_OTHER_SEAT = 0; // 不支持系统帮您改签
			public static final int TYPE_SUPPORT_OTHER_SEAT = 1;// 支持系统帮您改签
			public int id;
			public String name = "";
			public String maxNum = "";
			public boolean defaultChosen;
			public int canSupportCandidateSeat; // 是否支持候补席; 0:不支持；1:支持
			public String warmTip = "";
			/**
			 * Equality uses only id and name. warmTip, maxNum and the candidate-seat flags are
			 * ignored, so two items that differ only in those fields are treated as the same
			 * choice.
			 */
			@Override
			public boolean equals(Object o) {
				if (o != null && o instanceof ValidCustomTicketItem) {
					if (o == this) {
						return true;
					} else {
						ValidCustomTicketItem other = (ValidCustomTicketItem) o;
						if (id == other.id && name.equals(other.name)) {
							return true;
						}
					}
				}
				return false;
			}
			
			
			
		}
		
		public static class UserBindInfo extends  TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public String desc = "";
			public boolean isSupportBind;
		}
		
		public static class ShareMsg extends  TrainBaseModel{
			private static final long serialVersionUID = 1L;
			
			/** 微信好友  **/
			public static final int WXFRIENDS = 1;
			/** 邮箱   **/
			public static final int EMAIL = 2;
			/** 短信  **/
			public static final int MESSAGE = 3;
			
			public String shareTitle = "";
			public String shareMsg = "";
			public int shareType;
			public String shareUrl = "";
			
		}
		
		public static class DeliveryPaperInfo  extends  TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public double servicePrice;
			public String paperAlertMsg = "";
			public String paperMsg = "";
			public List<ExpressCompany> deliveryWays = new ArrayList<ExpressCompany>();
			public boolean hint;
			public boolean isSupportPaper;
		}
		
		public static class ExpressCompany implements Serializable{
			private static final long serialVersionUID = 1L;
			public String expressName = "";
			public String expressCode = "";
			public String discountPrice = "";
			public double expressPrice;
			
		}

		/**
		 * rcmdType selects which member is displayed: text, rcmdTicket or rcmdTrains. The other
		 * members stay at their empty defaults.
		 */
		public static class RecommendList extends  TrainBaseModel{
			public static final String TAG = "RecommendList";
			private static final long serialVersionUID = 1L;

			/**00:表示文案；01:左右两行文案[]表示推车，非推车也可处理；02:左右两边列车信息  [List<Rec_train>](方角)；03:左右两边余票信息[List<Rec_ticket>](方角)**/
			public int rcmdType ;
			public RecommendTicket rcmdTicket = new RecommendTicket();
			public RecommendTrain rcmdTrains = new RecommendTrain();
			public String text = "";

		}

		public static class RecommendTicket  extends  TrainBaseModel{
			private static final long serialVersionUID = 1L;
			/**对应rcmdType 00  与text相同的列表显示**/
			public ArrayList<SearchStationToStationProtocol.TicketInfo> tickets = new ArrayList<SearchStationToStationProtocol.TicketInfo>();
			public String lBtn = "";
			public String rBtn = "";
		}

		public static class RecommendTrain  extends  TrainBaseModel{
			public static final String TAG = "RecommendTrain";
			private static final long serialVersionUID = 1L;
			/**对应rcmdType 01  与text相同的列表显示**/
			public ArrayList<SearchStationToStationProtocol.TrainInfo> trains = new ArrayList<SearchStationToStationProtocol.TrainInfo>();
			public String lBtn = "";
			public String rBtn = "";
		}

		public static class TextTip  extends  TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public String text = "";
			public int color;

		}
		
		/**
		 * Package group: a description and the list of purchasable items. The static helpers work
		 * on RealProduct lists belonging to such groups.
		 */
		public static class ProductInfo  extends  TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public String productDesc = "";
			public String promotionDesc = "";
			public String productItems = "";
			public List<RealProduct> productList = new ArrayList<RealProduct>();
			/**
			 * -3 is the value left on any ProductInfo built locally, such as those created by
			 * Product.getSelected, unless it is copied from a parsed group.
			 */
			public int faqType = -3;
			
			/**
			 * Returns a new list of items that are checked and whose pPrice parses to more than
			 * zero. For example, a checked item priced "0" is dropped, as is an unchecked item
			 * priced "20". The input list must be non-null and is not modified.
			 */
			public static List<RealProduct> getSelectedProduct(List<RealProduct> list){
				List<RealProduct> selectedList = new ArrayList<RealProduct>();
				for (RealProduct realProduct : list) {
					double price = BusinessUtils.parseDouble(realProduct.pPrice);
					if(realProduct.pCheck && price > 0){
						selectedList.add(realProduct);
					}
				}
				return selectedList;
			}

			/**
			 * True when any item, checked or not, has a pMinusPrice above zero. A null or empty
			 * list gives false.
			 */
			public static boolean isMinusPackage(List<RealProduct> list){
				if(!ArrayUtils.isEmpty(list)){
					for (RealProduct realProduct : list) {
						double priceMinus = BusinessUtils.parseDouble(realProduct.pMinusPrice);
						if(priceMinus > 0){
							return true;
						}
					}
				}
				return false;
			}
		}
		
		/**
		 * Single purchasable item. Prices are strings and are parsed with
		 * BusinessUtils.parseDouble wherever they are compared.
		 */
		public static class RealProduct  extends  TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public String pDesc = "";
			public String pPrice = "";
			public boolean pCheck;
			public String pExplain = "";
			public long id;
			public int num;
			public int type;
			public String pMinusPrice = "";//减少的差价
			public String pMinusExplain = "";//减价说明
			/**
			 * Unlike the other lists it has no initializer, so it is null when the response omits
			 * it.
			 */
			public List<Button> buttons;
		}
		
		public static class Button  extends  TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public String text = "";
			public String jumpTo = "";
		}

		/**
		 * Holds both product shapes: grouped packages (productInfo) and one-to-one products.
		 */
		public static class Product  extends  TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public List<ProductInfo> productInfo = new ArrayList<OrderBookingFromSearchProtocol.Result.ProductInfo>();
			public List<OneToOneProduct> oneToOneProductInfo=new ArrayList<OneToOneProduct>();
			/**
			 * For each group, keeps only its checked, priced items via
			 * ProductInfo.getSelectedProduct. A group is included only if at least one item
			 * survives. Each result is a fresh ProductInfo holding just productList, so
			 * productDesc, promotionDesc and productItems are empty and faqType is -3. The input
			 * must be non-null.
			 */
			public static List<ProductInfo> getSelected(List<ProductInfo> list){
				List<ProductInfo> selectedList = new ArrayList<ProductInfo>();
				for (ProductInfo productInfo : list) {
					List<RealProduct> realSelectedList = ProductInfo.getSelectedProduct(productInfo.productList);
					if(!ArrayUtil.isEmpty(realSelectedList)){
						ProductInfo item = new ProductInfo();
						item.productList = realSelectedList;
						selectedList.add(item);
					}
				}
				return selectedList;
			}

			/**
			 * 从productInfo中只选取一条带有实际差价的套餐，并且从该套餐的realProductList中，挑选出带有差价信息的项，
			 */
			public static ProductInfo getSelectedProductWithPriceMinus(List<ProductInfo> productInfos){
				// Stays null when the list is empty or no checked, priced item has a positive
				// pMinusPrice, so callers must null-check the result.
				ProductInfo selectedWithPriceProductInfo = null;
				if(!ArrayUtils.isEmpty(productInfos)){
					//循环遍历所有套餐
					for (ProductInfo productInfo : productInfos) {
						List<RealProduct> realSelectedList = ProductInfo.getSelectedProduct(productInfo.productList);
						if(!ArrayUtil.isEmpty(realSelectedList)){ //如果有被选中的套餐
							for (RealProduct realProduct : realSelectedList) {//遍历被选中的套餐，看哪个项目带有实际差价，
								double priceMinus = BusinessUtils.parseDouble(realProduct.pMinusPrice);
								if(priceMinus > 0){
									// The returned group contains only this one item plus the
									// group's desc, promotion text and faqType. For example, a
									// group with checked items A (minus "0") and B (minus "5")
									// yields a ProductInfo holding only B.
									selectedWithPriceProductInfo = new ProductInfo();
									selectedWithPriceProductInfo.productList.add(realProduct);
									selectedWithPriceProductInfo.productDesc = productInfo.productDesc;
									selectedWithPriceProductInfo.promotionDesc = productInfo.promotionDesc;
									selectedWithPriceProductInfo.faqType = productInfo.faqType;
									//直接返回找到的第一个带有，可以抵消一卡通价格的套餐
									return selectedWithPriceProductInfo;
								}
							}
						}
					}
				}
				return selectedWithPriceProductInfo;
			}

			/**
			 * 套餐里面有价格，且为打折保险，就返回true
			 */
			public static boolean hasSelectedMinusPackage(List<ProductInfo> productInfos){
				// Unlike getSelectedProductWithPriceMinus, this skips null groups and only reports
				// whether a match exists. It builds no objects.
				if(!ArrayUtils.isEmpty(productInfos)){
					for (ProductInfo productInfo : productInfos) {
						//循环遍历所有套餐
						if(productInfo != null &&!ArrayUtil.isEmpty(productInfo.productList)){
							for (RealProduct realProduct : productInfo.productList) {
								double price = BusinessUtils.parseDouble(realProduct.pPrice);//有价钱的套餐
								double priceMinus = BusinessUtils.parseDouble(realProduct.pMinusPrice);//差价不为0的套餐，比如一卡通保险
								// All three must hold: checked, priced above zero, and discounted
								// above zero. An item priced "30" with minus "10" matches; a
								// checked item priced "0" with minus "10" does not.
								if(realProduct.pCheck && price > 0 && priceMinus > 0){
									return true;
								}
							}
						}

					}
				}
				return false;
			}
		}

		/**
		 * Product in combineProducts. selected is client-side state, seeded from defaultSelected
		 * by resetDefaultSelected.
		 */
		public static class TrainProduct implements Serializable{
			private static final long serialVersionUID = 1L;
			public String title = "";//套餐标题
			public String desc = "";//副标题，套餐描述
			public String unitPrice = "";//单价
			public int num = -1;//数量， -1表示无效数量
			public String promotionDesc = "";// 促销文案
			public int faqType;//跳转到购票须知的类型
			public String throughInfos = "";//全程优享套餐信息
			public long productId;//产品id
			public int type;//产品类型，参考TrainProduct类中定义
			public int sort;//显示顺序
			public boolean defaultSelected;//套餐是否默认选中
			public double rate;//乘以份数的费率
			public int ceilOfNum;//根据份数结算，该参数表一份的数量，根据leftTicket和该值可以算出可以购买的最大份数
			public int defaultNum;//默认份数，如果是涉及根据费率结算的product，默认为1
			public boolean countTag;//是否有乘以8个人的标记，显示粗体
			@JSONField(serialize=false)
			public boolean selected = false;//当前是否被选中

			/**
			 * Sets each product's selected flag to its server default, discarding any user
			 * toggles. Returns without change when ArrayUtil reports the list empty. The products
			 * are updated in place.
			 */
			public static void resetDefaultSelected(List<TrainProduct> trainProducts){
				if(ArrayUtil.isEmpty(trainProducts)){
					return;
				}
				for (int i = 0; i < trainProducts.size(); i++) {
					trainProducts.get(i).selected = trainProducts.get(i).defaultSelected;
				}
			}

		}

		/**搭售产品**/
		public static class TiedSale extends TrainBaseModel{
			/**
			 * Bundled product in bundleLabels. open is the selection flag used by getSelected; the
			 * TYPE_* constants are prodType values.
			 */
			private static final long serialVersionUID = 1L;
			public String title = "";//套餐标题
			public String desc = "";//副标题，套餐描述
			public String unitPrice = "";//单价
			public String promotionDesc = "";// 促销文案
			public String faqUrl = "";
			public int faqType;//跳转到购票须知的类型
			public String throughInfos = "";//全程优享套餐信息
			public long productId;//产品id
			public int prodType;//产品类型，参考TrainProduct类中定义
			public boolean open;//当前是否被选中
			//新增交互， 如果A 跟 B互斥， 默认选中A， 逻辑需要端上根据产品本身去做 。提价的时候就是A -》B 不用管A是默认了，传1个就OK
			public double rate;//乘以份数的费率
			public int ceilOfNum;//根据份数结算，该参数表一份的数量，根据leftTicket和该值可以算出可以购买的最大份数
			public int defaultNum=1;//默认份数，如果是涉及根据费率结算的product，默认为1
			public boolean countTag;//是否有乘以8个人的标记，显示粗体
			/**
			 * fastjson omits this from serialized output, so it only influences local logic and
			 * never the submitted order.
			 */
			@JSONField(serialize=false)
			public boolean isNeedOpen;//是否需要开启（逻辑上根据RecmdTitle去判断，提交的时候不使用，因为默认是互斥或者默认已开）

			public static final int TYPE_REFUND_INSURANCE = 12;//退票险
			//香港超级巴士
			public static final int TYPE_SUPER_BUS = 16;

			public int num;

			/**
			 * Collects the products whose open flag is set, in original order. The input must be
			 * non-null.
			 */
			public static List<TiedSale> getSelected(List<TiedSale> list){
				List<TiedSale> selectedList = new ArrayList<TiedSale>();
				for (TiedSale productInfo : list) {
					if(productInfo.open){
						selectedList.add(productInfo);
					}
				}
				return selectedList;
			}

			/***
			 * 灰度期间，所有逻辑以后端为准，填单页和结果页前端不需要做类型处理
			 */
			public static TiedSale getSuperBusTiedSale(List<TiedSale> list){
				// Returns the first product whose prodType is TYPE_SUPER_BUS (16), or null when
				// none matches or the list is empty.
				if(!ArrayUtil.isEmpty(list)){
					for (TiedSale tiedSale : list) {
						if (tiedSale.prodType == TYPE_SUPER_BUS) {
							return tiedSale;
						}
					}
				}
				return null;
			}

			/**
			 * Removes every product whose prodType appears in filterProdTypeList. With an empty
			 * filter list, the original list object itself is returned, so changes to the result
			 * affect the caller's list. For example, filtering types [12] from products typed 12,
			 * 16 and 3 leaves the 16 and 3 entries in a new list.
			 */
			public static List<TiedSale> getFilteredTiedSale(List<TiedSale> list, List<Integer> filterProdTypeList){
				//最终返回的列表
				List<TiedSale> filterTiedSaleList = new ArrayList<TiedSale>();
				if(ArrayUtil.isEmpty(filterProdTypeList)){
					return list;
				}
				//黑名单
				if(ArrayUtil.isEmpty(list)){
					// An empty input with a non-empty filter yields a new empty list.
					return filterTiedSaleList;
				}else{
					for (TiedSale tiedSale : list) {
						//从搭售套餐里面删除
						if(!filterProdTypeList.contains(tiedSale.prodType)){
							filterTiedSaleList.add(tiedSale);
						}
					}
				}
				return filterTiedSaleList;
			}
		}

		/**
		 * Insurance choices. The two instance methods inspect the first free product to decide on
		 * mandatory service binding or login.
		 */
		public static class InsuranceInfo extends  TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public String insuranceCorp = "";
			public List<InsuranceProduct> insuranceProducts = new ArrayList<OrderBookingFromSearchProtocol.Result.InsuranceProduct>();
			public List<InsuranceSelect> insuranceSelects = new ArrayList<OrderBookingFromSearchProtocol.Result.InsuranceSelect>();

			/**
			 * Returns the first product with selected set. If none is selected it returns a new
			 * default InsuranceProduct instead of null, so callers always get an object whose
			 * price is 0.0 and productCode is empty.
			 */
			public static InsuranceProduct getSelected(List<InsuranceProduct> list){
				for (InsuranceProduct insuranceProduct : list) {
					if(insuranceProduct.selected){
						return insuranceProduct;
					}
				}
				return new InsuranceProduct();
			}

			/**
			 * Skips products priced above zero. It stops at the first free product whose alert
			 * window has exactly one button, and returns true only if that product has alertType 1
			 * and its button type is 3. A free product with zero or several buttons is passed
			 * over, and the loop keeps looking.
			 */
			public boolean forceBindService(){
				if(ArrayUtil.isEmpty(insuranceProducts)){
					return false;
				}
				boolean checkBind = false;
				for (InsuranceProduct pro : insuranceProducts) {
					// Reset on each pass so a skipped product cannot leave a stale true. Only the
					// product reaching the break sets the final value.
					checkBind = false;
					if (pro.price > 0) {
						continue;
					}
					List<TrainOrderSaveProtocol.Result.Button> buttons = pro.alertWindow.buttons;
					if (ArrayUtil.isEmpty(buttons) || buttons.size() != 1) {
						continue;
					}
					TrainOrderSaveProtocol.Result.Button button = buttons.get(0);
					// 按钮类型3：强制绑定服务
					if (pro.alertType == InsuranceProduct.ALERT_TYPE_SHOW_ON_CLICKED
							&& button.type == 3) {
						checkBind = true;
					}
					break;
				}
				return checkBind;

			}

			/**
			 * 根据首无坐用户强制绑定服务的，也就是Button.type=5; jumpTo=1代表跳转去绑定服务界面；2表示绑定服务，但回到填单页面
			 */
			public boolean forceLogIn12306() {
				// Only the first product priced at or below zero is examined. Priced products are
				// skipped, and the loop always ends at that first free product.
				if (ArrayUtil.isEmpty(insuranceProducts)) {
					return false;
				}
				boolean forceLogIn = false;
				for (InsuranceProduct pro : insuranceProducts) {
					// 不在要求免费情况下不存在登录强制推
					if (pro.price > 0) {
						continue;
					}
					List<TrainOrderSaveProtocol.Result.Button> buttons = pro.alertWindow.buttons;
					// If the first free product has no buttons, the search ends with false. Later
					// products are not examined.
					if (ArrayUtil.isEmpty(buttons)) {
						break;
					}
					// Scans the buttons for one of type 5 on a product with alertType 1, stopping
					// at the first hit. A later non-matching button cannot reset the flag because
					// the inner loop breaks as soon as it is true.
					forceLogIn = false;
					for (TrainOrderSaveProtocol.Result.Button button : buttons) {
						// 按钮类型5：强制登录
						if (pro.alertType == InsuranceProduct.ALERT_TYPE_SHOW_ON_CLICKED
								&& button.type == 5) {
							forceLogIn = true;
						} else {
							forceLogIn = false;
						}
						if (forceLogIn) {
							break;
						}
					}
					// Side effect: when the single button forces login, it is relabelled and a
					// type-6 button is appended to the product's alert window. On a second call
					// the list holds two buttons, so nothing more is added, yet the first button
					// is still type 5 and the method still returns true.
					if (forceLogIn && buttons.size() == 1) {
						buttons.get(0).text = "登录";
						TrainOrderSaveProtocol.Result.Button voluntaryBuy = new TrainOrderSaveProtocol.Result.Button();
						// 按钮类型6：愿意购买
						voluntaryBuy.type = 6;
						voluntaryBuy.text = "愿意购买";
						buttons.add(voluntaryBuy);
					}
					break;
				}
				return forceLogIn;
			}
		}

		/**
		 * Insurance or service option. The fields marked serialize=false are local UI state that
		 * is not sent back.
		 */
		public static class InsuranceProduct extends  TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public static final String PACKAGE_SERVICE_CODE = "PACKAGE_SERVICE";//跟团产品
			public static final int ALERT_TYPE_SHOW_ON_CLICKED = 1;//购票须知弹框弹出时机：点击弹出
			public String productCode = "";
			public double price;
			public String insuranceCorpCode = "";
			public String name = "";
			public String grabName = "";
			public String desc = "";// 保险描述
			public boolean selected = false;
			/**
   			* various alert window, contains title, content
   			*/
  			public TrainOrderSaveProtocol.Result.AlertWindow alertWindow = new TrainOrderSaveProtocol.Result.AlertWindow();
			public String grabSuccPercent = ""; // 抽中概率
			public int faqCode = -1;//需要根据此faqCode跳转到购票须知指定位置
  			public String sweetContent = "";
			@JSONField(serialize = false)
			public boolean isOpenInsurance = true; //本地数据，该项目没有价格，所以没有计算到总价中去（区别porductId）
			@JSONField(serialize = false)
			public boolean canSelect = true;//是否可选，false，就不能打开
			@JSONField(serialize = false)
			public String unSelectTip = "";//不可选的时候，点击之后显示的内容
			public int alertType; //保险弹框弹出专用(此类专用) 1:勾选时弹出， 2:确定订单时弹出 3:显示时弹出 0:其它
			/**
			 * Converts grabSuccPercent to a 0–1 fraction. For example, "35%" becomes "35", then
			 * 35, then 0.35f. An empty value gives 0. A non-integer such as "12.5%" fails
			 * Integer.valueOf, is logged, and also gives 0.
			 */
			public float getRobSuccPercent(){
				if(TextUtils.isEmpty(grabSuccPercent)){
					return 0f;
				}
				String text = grabSuccPercent;
				if(grabSuccPercent.contains("%")){
					text = grabSuccPercent.replace("%", "");
				}
				int num = 0;
				try{
					// Any parse failure is caught here, so the method never throws for malformed
					// text.
					num = Integer.valueOf(text);
				}catch (Exception e){
					QLog.e(e);
					return 0f;
				}
				return num / 100f;

			}

			/**
			 * Identifies products by insuranceCorpCode, not productCode. A null code returns false
			 * because the constant is on the left of equals.
			 */
			public boolean isPackageService(){
				return PACKAGE_SERVICE_CODE.equals(insuranceCorpCode);
			}

			@JSONField(serialize = false)
			public int prodType;//产品类型
			@JSONField(serialize = false)
			public int productId;//产品ID
		}
		
		/**
		 * One insurance count option. isLocalData marks client-added entries excluded from the
		 * price total.
		 */
		public static class InsuranceSelect extends TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public String name = "";
			public int value;
			public String activityValue = "";
			public boolean isLocalData; //本地数据，该项目没有价格，所以没有计算到总价中去

		}
		
		public static class ActivityInfo extends TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public int activityId;
			public String name = "";
			public String srcUrl = "";
			public String toUrl = "";
			
		}

		public static class OneToOneProduct extends TrainBaseModel{
			private static final long serialVersionUID = 1L;
			public String title = "";//套餐标题
			public String unitPrice = "";//单价价
			public String desc = "";//文案
			public String promotionDesc= "";//促销文案
			public String grabName = "";//抽取的保险名称
			public String grabSuccPercent = "";//抽取的保险命中率
			public int productId;
			public int prodType;
			public int faqType;
		}

	/**
	 * 弹出用户信息存储
	 */
	public static class PromotionPackageInfo extends TrainBaseModel {
		/**
		 * Nested inside Result alongside the other models. The fields hold a default-use flag, an
		 * available card count and popup text.
		 */
		private static final long serialVersionUID = 1L;
		/**是否默认勾选*/
		public boolean isDefaultUse;
		/**可用卡的张数*/
		public int availableCount;
		/**弹框信息*/
		public String exceptAdvancedDetail="";
	}

		/******************************************抢单B容灾********************************************/

	/**
	 * 自主可控小卡零碎项
	 */
	public static class RobCardDto extends TrainBaseModel{
		/**
		 * status starts at -1, which is outside the documented 0/1/2 values, until the response
		 * supplies one. isSelected is local state excluded from serialization.
		 */
		private static final long serialVersionUID = 1L;
		@JSONField(serialize=false)
		public boolean isSelected;
		public int faqCode;
		/**0=可选可拒，即可以选可以不选,1= 强制选择 2=强制拒绝*/
		public int status = -1;
		/**
		 * Both sub-objects are pre-initialized, so reading card details never hits null even when
		 * the server omits them.
		 */
		public OwnRobCardDto ownRobCardDo = new OwnRobCardDto();
		public SellRobCardDto sellRobCardDto = new SellRobCardDto();
	}

	/**
	 * 购票单位有的卡
	 */
	public static class OwnRobCardDto extends TrainBaseModel{
		private static final long serialVersionUID = 1L;
		public int leftDays;
		public int leftTimes;
		public String pictureUrl = "";
		public String desc = "";
		public String name = "";
		public String title = "";
	}

	/**
	 * 弹框内容----要卖的卡
	 */
	public static class SellRobCardDto extends TrainBaseModel{
		private static final long serialVersionUID = 1L;

		public int avaDays;
		public int totalTimes;
		public float sellPrice;
		public String cardId = "";
		public String name = "";
		public String encourageBuyMsg = "";
		public String desc = "";
		public String title = "";

		/**
		 * 用于购票须知
		 */
		private String noticeOfAuthRob = "";
	}

	/******************************************抢单-星选卡********************************************/

	/**
	 * 自主可控小卡零碎项
	 */
	public static class StarCardDto extends TrainBaseModel{
		/**
		 * Same shape as RobCardDto, but status defaults to 0, the "optional" value, when absent.
		 * It also carries the starCardVip flag.
		 */
		private static final long serialVersionUID = 1L;
		@JSONField(serialize=false)
		public boolean isSelected;
		public int faqCode;
		/**0=可选可拒，即可以选可以不选,1= 强制选择 2=强制拒绝*/
		public int status;
		public OwnStarCardDto ownStarCardDto = new OwnStarCardDto();
		public SellStarCardDto sellStarCardDto = new SellStarCardDto();
		public boolean starCardVip;
	}

	/**
	 * 购票单位有的卡
	 */
	public static class OwnStarCardDto extends TrainBaseModel{
		private static final long serialVersionUID = 1L;
		public int leftTimes;
		public String desc = "";
		public String name = "";
		public String title = "";
	}

	/**
	 * 弹框内容----要卖的卡
	 */
	public static class SellStarCardDto extends TrainBaseModel{
		private static final long serialVersionUID = 1L;

		public int totalTimes;
		public float sellPrice;
		public float originPrice;
		public String cardId = "";
		public String name = "";
		public String desc = "";
		public String title = "";

		/**
		 * 用于购票须知
		 */
		public String noticeOfAuthRob = "";
	}

	/**
	 * Auth 购票单位
	 */
	public static class AuthItem extends TrainBaseModel {
		/**
		 * Entry in payAuthItemList. viewType is local only and omitted from serialized output; seq
		 * gives the display order.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * 显示的字符串
		 */
		public String text = "";

		/**
		 * 授权 描述
		 */
		public String tips = "";

		/**
		 * 授权 类型
		 */
		public String authType = "";
		/**
		 * 是否展开 默认 false
		 */
		public boolean opened = false;
		/**
		 * 是否选中
		 */
		public boolean checked;

		/**
		 * 视图的类型
		 */
		@JSONField(serialize = false)
		public int viewType;

        /**
         * 选项展示的优先级
         */
        public int seq;


	}

	/**
	 * Two counters shown in a toast; both default to 0 when absent.
	 */
	public static class YpToastVo implements Serializable {
		private static final long serialVersionUID = 1L;
		public int ypNum = 0;
		public int viewerNum = 0;
	}
}
}
