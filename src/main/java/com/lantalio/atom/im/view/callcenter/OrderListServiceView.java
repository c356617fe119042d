/*
 * Renders a call-center order card from an OrderListJson, filling an inflated layout: optional top
 * text, a list of order rows, action buttons and a bottom unfold/fold text. How many orders show
 * comes from a caller-owned sizeMap under mapKey. fillOrderItems writes the rendered count back to
 * that map, so a later bind with the same map and key renders at least that many. Orders, actions
 * and bottom buttons respond only when the send time is at or after the IConsultView history time.
 * Every event goes through handleEvent, which either dispatches a scheme or fires a GET with
 * cookies, then shows the event text and logs it.
 */
package com.lantalio.atom.im.view.callcenter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.im.R;
import com.lantalio.atom.im.activity.QImChatRoomActivity;
import com.lantalio.atom.im.presenter.IConsultView;
import com.lantalio.atom.im.view.callcenter.json.OrderListJson;
import com.lantalio.atom.im.view.callcenter.json.OrderListJson.Event;
import com.lantalio.atom.im.view.callcenter.json.OrderListJson.OrderItem;
import com.lantalio.atom.im.view.callcenter.json.OrderListJson.Product;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.constants.Hosts;
import com.lantalio.hy.util.UrlUtils;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.imsdk.proxy.UCUtilsProxy;
import com.lantalio.qav.trigger.QTrigger;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class OrderListServiceView extends LinearLayout{
    private TextView topContentView;
    private LinearLayout topContentLayout;
    private LinearLayout listLayout;
    private TextView bottomContentView;
    private LinearLayout actionsLayout;
    private View actionsLine;
    public OrderListServiceView(Context context) {
        this(context, null);
    }

    public OrderListServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public OrderListServiceView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderListServiceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Stored by initViews and used for every later inflation and for creating TextViews.
     */
    private Context context;
    private Typeface iconTypeface;

    /**
     * Must run before bindData, since it inflates the layout into this view and looks up each
     * child that bindData fills.
     */
    private void initViews(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.atom_im_callcenter_orderlist_layout, this,true);
        topContentView = (TextView) findViewById(R.id.tv_top_content);
        listLayout = (LinearLayout) findViewById(R.id.ll_list);
        bottomContentView = (TextView) findViewById(R.id.tv_bottom_content);
        topContentLayout = (LinearLayout) findViewById(R.id.ll_top_content);
        actionsLayout = (LinearLayout) findViewById(R.id.ll_actions);
        actionsLine = findViewById(R.id.v_actions_line);
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "atom_im_icon.ttf");
    }

    /**
     * Same rule as in bindData: true when sendTime is at or after the context's history time; it
     * gates every click listener and enabled state.
     */
    boolean isHistory;
    /**
     * Caller-owned map of rendered order counts keyed by mapKey; fillOrderItems writes into it.
     */
    private Map<String,Integer> sizeMap;
    private String mapKey;

    public void bindData(final OrderListJson json, Map<String,Integer> sizeMap ,String mapKey,long sendTime){
        this.isHistory = sendTime >= (((IConsultView) this.getContext()).getHistoryTime());
        this.sizeMap = sizeMap;
        this.mapKey = mapKey;

        // The history flag, map and key are stored before this check, so a null json leaves them
        // set but renders nothing.
        if(json == null){
            return;
        }

        if(!TextUtils.isEmpty(json.content)){
            topContentView.setText(json.content);
            topContentLayout.setVisibility(VISIBLE);
        }

        if(json.listArea != null){
            // Without a style the default is Integer.MAX_VALUE, which the later min clamps to the
            // item count, so every order shows.
            int defSize = json.listArea.style != null ? json.listArea.style.defSize : Integer.MAX_VALUE;
            int size = defSize;

                try {
                    // A missing key makes get return null, and unboxing it throws; a null sizeMap
                    // also throws. The catch then leaves size at defSize.
                    size = sizeMap.get(mapKey);
                }catch(Exception e){
                }

            if(json.listArea.type != null) {

                if (json.listArea.type.equals("orderList")) {
                    // Example: defSize 2, a stored count of 4 and 6 items give min(max(2, 4), 6) =
                    // 4 rows.
                    size = Math.max(defSize, size);
                    size = Math.min(size, json.listArea.items.size());
                    List<OrderItem> renderList = json.listArea.items.subList(0, size);
                    fillOrderItems(listLayout,renderList);
                    addActionButtons(actionsLayout,json);
                    bindUnfoldButton(json.listArea);
                }

                // Runs whenever a list type is present, including types other than orderList, so
                // json.event fires as soon as the card is bound.
                handleEvent(json.event);
            }
        }
    }

    /**
     * Adds one inflated item per action and returns early when there are none, leaving the actions
     * area as the layout defines it.
     */
    private void addActionButtons(LinearLayout actionsLayout, OrderListJson json) {
         if(json.actions == null || json.actions.size() == 0){
             return;
         }

        actionsLayout.setVisibility(VISIBLE);
        actionsLine.setVisibility(VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(context);
        for(int i = 0; i < json.actions.size(); i++){
           LinearLayout item1 = (LinearLayout) inflater.inflate(R.layout.atom_im_callcenter_action_item, null);
           LinearLayout item = (LinearLayout) item1.findViewById(R.id.ll_item);
           ((ViewGroup)item.getParent()).removeView(item);
           TextView text = (TextView) item.findViewById(R.id.tv_text);
           View line = item.findViewById(R.id.v_line);

            // The 240 dp share uses integer division: 3 actions get 80 dp each, and 7 get 34 dp
            // each.
            item.getLayoutParams().width = dpToPxI(240 / json.actions.size());
            if(i == 0){
                // The first item's separator is hidden, so separators appear only between buttons.
                line.setVisibility(GONE);
            }

            final OrderListJson.DefaultItem item2 = json.actions.get(i);
            text.setText(item2.text);
            text.setEnabled(isHistory);

            if(isHistory){
                text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        showConfirmDialog(item2);
                    }
                });
            }
            actionsLayout.addView(item);
        }

    }

    /**
     * Shows a confirmation only when confirm, its actions and an event all exist. Otherwise the
     * tap does nothing.
     */
    private void showConfirmDialog(final OrderListJson.DefaultItem item) {
        if(item.confirm == null || item.event == null || item.confirm.actions == null){
            return;
        }

        OrderListJson.Action doAction = null, cancelAction = null;
        // If several actions share a type, the last match wins, since each match overwrites the
        // earlier one.
        for(OrderListJson.Action item1 : item.confirm.actions){
            if(item1.type.equalsIgnoreCase("done")){
                doAction = item1;
            }else if(item1.type.equalsIgnoreCase("cancel")){
                cancelAction = item1;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(item.confirm.title).setMessage(item.confirm.desc);
        // A dialog button is added only for a matching action, so the dialog may have one button
        // or none. Confirming runs item.event through handleEvent.
        if(doAction != null) {
            builder.setPositiveButton(doAction.text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    handleEvent(item.event);
                }
            });
        }

        if(cancelAction != null){
            builder.setNegativeButton(cancelAction.text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        builder.show();
    }

    private void bindUnfoldButton(final OrderListJson.ListArea listArea) {
        if(listArea.style == null) return;
        // True when some orders are not yet rendered; listLayout holds exactly one child per
        // rendered order.
        boolean canUnfold = listArea.items.size() - listLayout.getChildCount() > 0;
        if(canUnfold){
            if(listArea.style.unFold != null) {
                bottomContentView.setVisibility(VISIBLE);
                bottomContentView.setEnabled(isHistory);
                bottomContentView.setText(listArea.style.unFold.text);
                if(isHistory){
                    bottomContentView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap appends pageCount more orders while more than pageCount
                            // remain, and otherwise appends the rest and switches to fold.
                            // Example: 10 orders, 4 shown, pageCount 3: the first tap shows 7, and
                            // the second appends 3 and binds fold.
                            if(listArea.items.size() - listLayout.getChildCount() > listArea.style.pageCount){
                                appendOrders(listLayout, listArea.items.subList(listLayout.getChildCount(), listLayout.getChildCount() + listArea.style.pageCount));
                            }else{
                                appendOrders(listLayout, listArea.items.subList(listLayout.getChildCount(), listArea.items.size()));
                                bindFoldButton(listArea);
                            }
                        }
                    });
                }
            }
        }else{
            // When nothing is left to unfold, the fold button is bound straight away.
            bindFoldButton(listArea);
        }
    }

    /**
     * The fold tap only fires the fold event through handleEvent; it does not remove order rows
     * itself.
     */
    private void bindFoldButton(final OrderListJson.ListArea listArea) {
        if(listArea.style.fold != null){
            bottomContentView.setVisibility(VISIBLE);
            bottomContentView.setText(listArea.style.fold.text);
            if(isHistory) {
                bottomContentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleEvent(listArea.style.fold.event);
                    }
                });
            }
        }
    }

    /**
     * Appends the new rows, then passes the absolute gap between the global and local visible
     * bottoms to the activity's soomthRereshableView.
     */
    private void appendOrders(ViewGroup listLayout, List<OrderItem> appendList) {
        fillOrderItems(listLayout, appendList);

        Rect globalRect = new Rect();
        Rect localRect = new Rect();
        this.getGlobalVisibleRect(globalRect);
        this.getLocalVisibleRect(localRect);
        int offset = globalRect.bottom - localRect.bottom;
        if(offset < 0){
            offset = - offset;
            int rest = localRect.bottom - globalRect.bottom;
            if(rest > 0 && rest < offset){
                offset -= rest;
            }
        }
        ((QImChatRoomActivity)getContext()).soomthRereshableView(offset);
    }

    /**
     * A null event or empty URL returns before the message or log steps, so such events have no
     * effect at all.
     */
    private void handleEvent(Event event){
        if(event == null || TextUtils.isEmpty(event.url))
            return;
        // Only the type "interface" triggers an HTTP call; any other type, including null, is
        // dispatched as a scheme.
        if(!"interface".equals(event.type)){
            SchemeDispatcher.sendScheme(this.getContext(), event.url);
        }else{
            String tcookie = UCUtilsProxy.getInstanse().get_tcookie();
            // Cookie values are attached only for hosts that Hosts recognizes; other hosts get a
            // null header array.
            final String[] headers = Hosts.hasHost(UrlUtils.getHostByUrl(event.url)) ? new String[]{
                    "Cookie",
                    "_q=" + UCUtilsProxy.getInstanse().get_qcookie()
                            + ";_v=" + UCUtilsProxy.getInstanse().get_vcookie()
                            + ";_t=" + tcookie
            } : null;
            // Both callbacks are empty, so the response and any failure are ignored.
            HttpUrlConnectionHandler.executeGetWithHeader(event.url, headers, new HttpRequestCallback() {
                    @Override
                    public void onComplete(InputStream input) {
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
            });
        }

            // The event's text is posted as a message to show whenever it is non-empty.
            if (!TextUtils.isEmpty(event.msgText)) {
                EventBus.getDefault().post(new CallcenterEvent.showMsg(event.msgText));
            }

            // The context must be a QImChatRoomActivity. The log uses msgText as written, even
            // when it is null.
            String statisticsStr = ((QImChatRoomActivity) (getContext())).statisticsStr;
            if(statisticsStr != null){
                QTrigger.newLogTrigger(getContext()).log("CALLCENTER_ADR", "#" + event.msgText + ";" + statisticsStr);
            }
    }

    /**
     * Builds one order row per item with a content block per product. Price and status appear only
     * on a product's first block. After adding, the new child count is stored in sizeMap. An empty
     * or null list changes neither the view nor the map.
     */
    private void fillOrderItems(ViewGroup listLayout, List<OrderItem> renderList) {
        if(renderList != null && renderList.size() > 0){
            listLayout.setVisibility(VISIBLE);
            for(final OrderItem orderItem : renderList){

                LayoutInflater inflater = LayoutInflater.from(context);
                View orderLayout = inflater.inflate(R.layout.atom_im_callcenter_order_item, null);

                LinearLayout contentLayout = (LinearLayout) orderLayout.findViewById(R.id.ll_content);
                if(orderItem.products != null){
                    List<Product> renderList2 = orderItem.products;
                    for(int j = 0; j < renderList2.size();j++  ){
                        Product product = renderList2.get(j);
                        View renderLayout2 = inflater.inflate(R.layout.atom_im_callcenter_order_item_content, null);

                        // Each product block has a fixed 210 dp width.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPxI(210),LayoutParams.WRAP_CONTENT);
                        renderLayout2.setLayoutParams(params);

                        TextView status = (TextView) renderLayout2.findViewById(R.id.tv_status);
                        TextView price = (TextView) renderLayout2.findViewById(R.id.tv_price);
                        // Price and status show only on the first product block and only when
                        // non-empty; later blocks hide them.
                        if (j == 0) {
                            if (!TextUtils.isEmpty(orderItem.price)) {
                                price.setText(orderItem.price);
                                price.setVisibility(VISIBLE);
                            }

                            if (!TextUtils.isEmpty(orderItem.status)) {
                                status.setText(orderItem.status);
                                status.setVisibility(VISIBLE);
                            }
                        }else{
                            price.setVisibility(GONE);
                            status.setVisibility(GONE);
                        }

                        TextView title = (TextView) renderLayout2.findViewById(R.id.tv_title);
                        LinearLayout infos = (LinearLayout) renderLayout2.findViewById(R.id.ll_infos);

                        if(!TextUtils.isEmpty(product.productName)){
                            title.setText(product.productName);
                            title.setVisibility(VISIBLE);
                        }
                        addProductBody(infos, product);

                        contentLayout.addView(renderLayout2);
                    }

                }

                // Order rows get a click listener only in the history state, so older rows stay
                // inert.
                if(isHistory) {
                    orderLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleEvent(orderItem.event);
                        }
                    });
                }

                listLayout.addView(orderLayout);
            }

            // Saves the total rendered order count, not just this batch, so the unfold progress
            // survives a rebind.
            sizeMap.put(mapKey,listLayout.getChildCount());
        }
    }

    /**
     * Adds one gray, single-line, end-ellipsized text per product body line; a null product or an
     * empty body adds nothing.
     */
    private void addProductBody(LinearLayout infos, Product product) {
        if(product == null || product.productBody == null || product.productBody.size() == 0){
            return;
        }

        infos.setVisibility(VISIBLE);
        for(String item : product.productBody){
            TextView tv = new TextView(context);
            tv.setText(item);
            tv.setTextColor(Color.GRAY);
            // This setTextSize overload uses scaled sp units, while setPadding below uses raw
            // pixels.
            tv.setTextSize(12);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setMaxLines(1);

            tv.setPadding(0,5,0,0);
            infos.addView(tv);
        }
    }

    /**
     * Converts with the application context's display metrics, so it works without a view context.
     */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, QApplication.getContext().getResources().getDisplayMetrics());
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 34 dp at density 2.75 gives 93.5,
     * which becomes 94.
     */
    public static int dpToPxI(float dp)  {
        return (int)(dpToPx(dp) + 0.5f);
    }
}
