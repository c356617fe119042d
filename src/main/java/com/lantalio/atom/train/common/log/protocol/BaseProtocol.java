/*
 * Runs one network request and keeps its param, result, error code, ext and state. request()
 * resets state, builds a feature array from the add, cache and dialog modes, registers on the page
 * host's lifecycle, and passes param, ext, service key and features to Request.startRequest.
 * Network events come in through the NetworkListener methods and all go to onRequestStateChanged.
 * That method stores the event's data, then either forwards the state to the LogProtocolCallback
 * or, with no callback, wakes the thread waiting in block(). Subclasses supply the protocol map, a
 * default param and an empty result.
 */
package com.lantalio.atom.train.common.log.protocol;

import android.app.Activity;

import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchHotdogConductor;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 *<ul>
 * 网络协议的基类：协议Param管理者，协议callback的触发者。
 * <br/>在onSuccess时Param和Result可以获取
 *</ul>
 */
public abstract class BaseProtocol<Param extends BaseCommonParam, Result extends BaseResult> implements TrainPageHost.LifeCycleObserver, NetworkListener {

	/**
	 * Add-mode codes for setAddMode. getRequestFeature turns 1 to 3 into a RequestFeature; any
	 * other value adds no feature.
	 */
	public static final int FEATURE_ADD_NONE = 0;
	public static final int FEATURE_ADD_INSERT2HEAD = 1;
	public static final int FEATURE_ADD_CANCELSAMET = 2;
	public static final int FEATURE_ADD_ONORDER = 3;
	
	/**
	 * Cache-mode codes. FORCE and DOB each map to one RequestFeature; other values add none.
	 */
	public static final int FEATURE_CACHE_NONE = 0;
	public static final int FEATURE_CACHE_FORCE = 1;
	public static final int FEATURE_CACHE_DOB = 2;
	
	/**
	 * Dialog-mode codes. NONE makes LogProtocolCallback skip the progress dialog, and only
	 * CANCELABLE gets a cancel listener.
	 */
	public static final int FEATURE_DIALOG_NONE = 0;
	public static final int FEATURE_DIALOG_CANCELABLE = 1;
	public static final int FEATURE_DIALOG_BLOCK = 2;
	
	/**
	 * Values of mRequestState. ERROR, SUCCESSS, CANCEL and CACHE_HIT count as finished in
	 * isRequestFinish; END is delivered as a separate event.
	 */
	public static final int REQUEST_NONE = 0;//无任何任何网络行为
	public static final int REQUEST_START = 1;//开始执行网络任务
	public static final int REQUEST_END = 2;//执行网络任务的整个过程结束
	public static final int REQUEST_ERROR = 3;//在返回网络结果后引起了一些错误
	public static final int REQUEST_SUCCESSS = 4;//返回正确的网络结果
	public static final int REQUEST_CANCEL = 5;//此次网络任务被取消
	public static final int REQUEST_CACHE_HIT = 6;//此次网络请求命中缓存
	
	
	private int mAddMode = FEATURE_ADD_NONE;
	private int mCacheMode = FEATURE_CACHE_NONE;
	private int mDialogMode = FEATURE_DIALOG_NONE;
	private String mProgressMsg = "努力加载中……";
	
	/**
	 * Passed to ChiefGuard.cancelTaskByCallback when the host reports lifecycle event 512.
	 */
	private boolean mForceCancelOnDestory = true;//当destory时，强制取消任务
	/**
	 * Sent with the request. Each event that carries a non-null NetworkParam replaces it with that
	 * param's ext.
	 */
	private Serializable mExt;
	private Result mResult;
	private Param mParam;
	private LogProtocolCallback mProtocolCallback;
	private int mErrCode;
	private int mRequestState;
	private AbsConductor mConductor;
	private TrainPageHost mPageHost;
	private PatchTaskCallback mTaskCallback;
	private RequestFeature[] features;

	BaseProtocol() {
	}

	/**
	 * 
	 * @param pageHost
	 * @param LogProtocolCallback
	 * @return 本协议的一次请求的状态。当有callback时，请求都为非阻塞式，返回值为当前状态指标{@link #REQUEST_END,#REQUEST_CANCEL...}。当无callback时，请求为阻塞式（注意是假阻塞，内部使用wait/notify），返回时请求已结束，此时Protocol内部的Result，ErrorCode已经准备完毕，可以直接使用.
	 */
	public int request(TrainPageHost pageHost, LogProtocolCallback LogProtocolCallback) {
		// Must run first: it clears the previous state, result and error code, and builds features
		// from the current modes, so the mode setters only take effect if called before request().
		init();
		mPageHost = pageHost;
		if(mPageHost != null){
			mPageHost.registerLifCycleObserver(this);
		}
		mProtocolCallback = LogProtocolCallback;
		mTaskCallback = new PatchTaskCallback(this);
		// getParam creates the param through initParam if none was set, so mParam is non-null
		// before initExtJsonParam reads it.
		Param param = getParam();
		initExtJsonParam();
		mConductor = Request.startRequest(mTaskCallback, param, mExt, getKey(), features);
		// With no callback the calling thread waits until a finishing state or END arrives, and
		// the returned state is that final one.
		if(mProtocolCallback==null){
			block();//此处阻塞，或者返回时，可以得到最终结果
		}
		return mRequestState;
	}
	
	private void block(){
		synchronized (this) {
			synchronized (this) {
				try {
					// The loop re-checks the state after each wakeup. An interrupt is logged and
					// ends the wait with whatever state is current.
					while(!isRequestFinish() && mRequestState != REQUEST_END){
						wait();
					}
				} catch (InterruptedException e) {
					QLog.e(e);
				}
			}
		}
	}
	private void unblock(){
		synchronized (this) {
			synchronized (this) {
				notifyAll();
			}
		}
	}
	private void init(){
		mRequestState = REQUEST_NONE;
		mConductor = null;
		mResult = null;
		mErrCode = 0;
		features = getRequestFeature();
	}
	private void initExtJsonParam(){
		//参数“extJson”统一初始化
		if(mParam!=null && mPageHost!=null && mPageHost.getParam()!=null){
			if(mParam instanceof BaseParam){
				((BaseParam)mParam).extJson = mPageHost.getParam().extJson;
			}
		}
		
	}
	/**
	 * Example: add mode 2, cache mode 0, dialog mode 1 gives [ADD_CANCELSAMET, CANCELABLE]; all
	 * three at their defaults give an empty array.
	 */
	private RequestFeature[] getRequestFeature(){
		List<RequestFeature> list = new ArrayList<RequestFeature>();
		switch (mAddMode) {
		case FEATURE_ADD_INSERT2HEAD:
			list.add(RequestFeature.ADD_INSERT2HEAD);
			break;
		case FEATURE_ADD_CANCELSAMET:
			list.add(RequestFeature.ADD_CANCELSAMET);
			break;
		case FEATURE_ADD_ONORDER:
			list.add(RequestFeature.ADD_ONORDER);
			break;
		default:
			break;
		}
		switch (mCacheMode) {
		case FEATURE_CACHE_FORCE:
			list.add(RequestFeature.CACHE_FORCE);
			break;
		case FEATURE_CACHE_DOB:
			list.add(RequestFeature.CACHE_DOB);
			break;
		default:
			break;
		}
		switch (mDialogMode) {
		case FEATURE_DIALOG_CANCELABLE:
			list.add(RequestFeature.CANCELABLE);
			break;
		case FEATURE_DIALOG_BLOCK:
			list.add(RequestFeature.BLOCK);
			break;
		default:
			break;
		}
		
		if(list.size() == 0){
			return new RequestFeature[0];
		}else{
			RequestFeature[] features = new RequestFeature[list.size()];
			for(int i=0;i<list.size();i++){
				features[i] = list.get(i);
			}
			return features;
		} 
	}
	@Override
	public void onNetStart(NetworkParam param) {
		onRequestStateChanged(REQUEST_START, param);
	}



	@Override
	public void onNetEnd(NetworkParam param) {
		onRequestStateChanged(REQUEST_END, param);
	}



	@Override
	public void onNetError(NetworkParam param) {
		onRequestStateChanged(REQUEST_ERROR, param);
	}



	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		onRequestStateChanged(REQUEST_SUCCESSS, param);
	}



	@Override
	public void onNetCancel(NetworkParam param) {
		onRequestStateChanged(REQUEST_CANCEL, param);
	}

	@Override
	public void onCacheHit(NetworkParam param) {
		onRequestStateChanged(REQUEST_CACHE_HIT, param);
	}


	/**
	 * Every listener event comes here: the state is stored first, then result, ext and error code,
	 * then the callback or waiter is notified.
	 */
	private void onRequestStateChanged(int state, NetworkParam netparam){
		mRequestState = state;
		if(netparam !=null){
			if(netparam.result!=null){
				// The result is stored before onSuccess, so the hook can read it through
				// getResult. mExt and mErrCode are only updated from this event after onSuccess
				// returns.
				mResult = (Result) netparam.result;
				if(state == REQUEST_SUCCESSS){
					onSuccess();
				}
			}
			mExt = netparam.ext;
			mErrCode = netparam.errCode;
		}
		// With a callback no thread is blocked, so unblock is only used in the no-callback case.
		if(mProtocolCallback!=null){
			mProtocolCallback.onResponse(state, this);
		}else if(isRequestFinish()){
			unblock();
		}
		// The observer is removed only on END, so a later destroy event no longer cancels the
		// task.
		if(mRequestState == REQUEST_END && mPageHost!=null){
			mPageHost.unregisterLifeCycleObserver(this);
		}
	}
	public void setParam(Param param) {
		mParam = param;
	}
	public Param getParam() {
		if(mParam == null){
			mParam = initParam();
		}
		return mParam;
	}
	public void setResult(Result result) {
		mResult = result;
	}
	/**
	 * 如果调用此方法的时候，Protocol结果无效，那么会创建一个空的Result返回。
	 */
	public Result getResult() {
		// If no result is present, an empty one from initResult is kept and returned.
		if(mResult == null){
			mResult = initResult();
		}
		return mResult;
	}
	/**
	 * result协议结果的快捷方法，调用此方法result一定可用
	 */
	public int getResultCode(){
		// Assumes the result, including one made by initResult, has a non-null bstatus.
		return getResult().bstatus.code;
	}
	/**
	 * result协议结果的快捷方法，调用此方法result一定可用
	 */
	public String getResultDes(){
		return getResult().bstatus.des;
	}
	/**
	 * 设置ext，请求时随参数一并传入。
	 * @param ext
	 */
	public void setExt(Serializable ext) {
		this.mExt = ext;
	}
	/**
	 * 获取ext内容，请求回调后为网络返回的ext
	 */
	public Serializable getExt(){
		return mExt;
	}
	public int getErrCode() {
		return mErrCode;
	}
	/**
	 * a) 将请求加入请求队首，优先处理
	<br/>b) 同一类型请求，先请求先返回
	<br/>c) 将未执行的同一类型的请求取消，之前正在执行的还是执行。
	 * @param mode
	 */
	public void setAddMode(int mode){
		this.mAddMode = mode;
	}
	/**
	 * 调用这个方法时，表示此网络请求走cache模式，详细的请看{@link #FEATURE_CACHE_NONE,#FEATURE_CACHE_FORCE,#FEATURE_CACHE_DOB }
	 */
	public void setCacheMode(int mode){
		this.mCacheMode = mode;
	}
	
	/**
	 * 设置进度框模式
	 * @param mode
	 */
	public void setDialogMode(int mode){
		this.mDialogMode = mode;
	}
	
	/**
	 * 设置进度框显示语句
	 * @param msg
	 */
	public void setDialogMsg(String msg){
		this.mProgressMsg = msg;
	}
	
	public int getDialogMode(){
		return mDialogMode;
	}
	
	public Activity getHostActivity(){
		if(mPageHost == null){
			return null;
		}else{
			return mPageHost.getHostActivity();
		}
	}
	public TrainPageHost getPageHost(){
		return mPageHost;
	}
	public boolean checkPageHostValid(){
		return FragmentUtil.checkPageHostValid(mPageHost);
	}
	public int getRequestState(){
		return mRequestState;
	}
	
	public String getProgressMsg(){
		return mProgressMsg;
	}
	
	@Override
	public void onLifecycleChanged(int event) {
		switch (event) {
		// Cancels the tasks registered with this protocol's task callback.
		case 512://页面销毁
			ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback,
					mForceCancelOnDestory);
			break;
		}
	}
	
	private boolean isRequestFinish(){
		return mRequestState == REQUEST_ERROR
				|| mRequestState == REQUEST_SUCCESSS
				|| mRequestState == REQUEST_CANCEL
				|| mRequestState == REQUEST_CACHE_HIT;
	}
	/**
	 * Does nothing before request(). Otherwise it sends an END with a null param, so the state
	 * becomes END, the callback's onEnd runs and the observer is removed, while the stored result
	 * and error code stay as they were.
	 */
	public void cancel(){
		if(mConductor!= null){
			mConductor.cancel();
			onNetEnd(null);
		}
	}
	protected IServiceMap getKey() {
		final ProtocolMap protocolMap = getProtocolMap();
		// The anonymous subclass supplies the result class that ServiceMap leaves abstract.
		return new ServiceMap(protocolMap) {
			@Override
			public Class<? extends BaseResult> getClazz() {
				return BaseProtocol.this.getResultClass();
			}
		};
	}
	protected abstract ProtocolMap getProtocolMap();
	

	protected abstract Param initParam();
	protected abstract Result initResult();
	protected void onSuccess(){
		
	}
	/**
	 * Reads the second type argument of the direct generic superclass. For example, Foo extends
	 * BaseProtocol<FooParam, FooResult> gives FooResult.class. A subclass without concrete type
	 * arguments at that level makes the casts fail.
	 */
	protected Class<? extends BaseResult> getResultClass(){
		Class<? extends BaseResult> clazz = (Class<? extends BaseResult>) ((ParameterizedType) getClass()
				.getGenericSuperclass()).getActualTypeArguments()[1];
		return clazz;
	}
	/**
	 * service的实现
	 */
	public static abstract class ServiceMap implements IServiceMap {
		private ProtocolMap protocolMap;
		public ServiceMap(ProtocolMap protocolMap) {
			super();
			this.protocolMap = protocolMap;
		}

		@Override
		public String name() {
			return protocolMap.name();
		}

		@Override
		public Class<? extends AbsConductor> getTaskType() {
			// Every service key built by getKey runs on PatchHotdogConductor, while its name and
			// description come from the ProtocolMap.
			return PatchHotdogConductor.class;
		}

		@Override
		public String getDesc() {
			return protocolMap.getDesc();
		}
	}
}
