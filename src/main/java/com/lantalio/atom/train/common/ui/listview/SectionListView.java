/*
 * A ListView that keeps the title row of the current section pinned at the top while scrolling,
 * and can show a round badge with that section's text. onScroll asks the adapter which section the
 * first visible row belongs to. It then fetches or reuses that section's header view and measures
 * it by hand. It also works out how far the next section's title pushes the pinned copy up.
 * dispatchDraw paints the pinned header, and the badge while scrolling, over the children. The
 * view registers itself as the scroll listener and forwards each event to an external listener
 * stored by setOnScrollListener.
 */
package com.lantalio.atom.train.common.ui.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lantalio.atom.train.common.utils.ui.UIUtil;

/**
 * 支持分组的ListView，需要配合{@link SectionBaseAdapter} 使用
 */
public class SectionListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Turns flat list positions into a section index and an in-section index before calling the
	 * subclass. The adapter must be a SectionBaseAdapter, either directly or wrapped in a
	 * HeaderViewListAdapter.
	 */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SectionBaseAdapter adapter;
			// With list header views added, positions count them too. For example, with two
			// headers a click at position 5 becomes adapter position 3.
			if (parent.getAdapter().getClass().equals(HeaderViewListAdapter.class)) {
				HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) parent.getAdapter();
				adapter = (SectionBaseAdapter) headerViewListAdapter.getWrappedAdapter();
				position -= headerViewListAdapter.getHeadersCount();
			}
			else {
				adapter = (SectionBaseAdapter) parent.getAdapter();
			}
			
			int realPosition = adapter.getSectionForPosition(position);
			int itemposition = adapter.getPositionInSectionForPosition(position);
			// A -1 in-section position marks the row as the section's title row.
			if (itemposition == -1) {
				onSectionClick(parent, view, realPosition, id);
			}
			else {
				onItemClick(parent, view, realPosition, itemposition, id);
			}

		}

		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		/**
		 * Section 是ListView中包含子Item的某一组，它的标题看起来也像一个item
		 */
		public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}

	private SectionBaseAdapter mAdapter;

	private OnScrollListener mOnScrollListener;

	/**
	 * The pinned header drawn in dispatchDraw; null means nothing is pinned.
	 */
	private View mCurrentHeader;

	/**
	 * View type of mCurrentHeader; the view is reused only for a section of the same type.
	 */
	private int mCurrentHeaderViewType = 0;

	/**
	 * Zero or negative vertical shift of the pinned header, used when the next section's title
	 * pushes it up.
	 */
	private float mHeaderOffset;

	private boolean mShouldPin = true;

	/**
	 * Width MeasureSpec mode from the last onMeasure, reused to measure the pinned header.
	 */
	private int mWidthMode;

	private int mCurrentSection = 0;

	private boolean mShouldNotice = false;

	private Paint mPaint = new Paint();
	
	private Paint mBgPaint = new Paint();

	/**
	 * The badge is drawn only while this flag or mIsScrollingOnOutSide is true.
	 */
	private boolean mIsScrolling = false;
	
	private boolean mIsScrollingOnOutSide = false;

	private int mTextSize = 0;
	
	private int mBgSize = 0;

	/**
	 * Text of the current badge, so the bitmap is rebuilt only when the text changes.
	 */
	private String mLastText;

	private Bitmap mBitmap;

	public SectionListView(Context context) {
		super(context);
		init();
		// Calls super directly because the overridden setOnScrollListener only stores an external
		// listener.
		super.setOnScrollListener(this);
	}

	public SectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		super.setOnScrollListener(this);
	}

	public SectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		super.setOnScrollListener(this);
	}
	
	private void init() {
        // The badge uses 20dp text on a 60dp circle.
        mTextSize = UIUtil.dip2px(20);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(mTextSize);
        mPaint.setAntiAlias(true);
        
        mBgSize = UIUtil.dip2px(60);
        // Black at alpha 100 of 255 gives a translucent circle.
        mBgPaint.setColor(Color.argb(100, 0, 0, 0));
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setAntiAlias(true);
    }

	/***
	 * 设置是否有pin的Header
	 */
	public void setShowPinHeaders(boolean showPinHeaders) {
		mShouldPin = showPinHeaders;
	}

	public void setShowNotice(boolean show) {
		mShouldNotice = show;
	}

	public void setScrollingOnOutSide(boolean scrollingOnOutSide) {
		mIsScrollingOnOutSide = scrollingOnOutSide;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old pinned view came from the previous adapter, so it is dropped.
		mCurrentHeader = null;
		mAdapter = (SectionBaseAdapter) adapter;
		super.setAdapter(adapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (this.mOnScrollListener != null) {
			this.mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Pinning happens only when the first visible row is an adapter row rather than a list
		// header view.
		if ((this.mAdapter != null) && (this.mAdapter.getCount() != 0) && (this.mShouldPin)
				&& (firstVisibleItem >= getHeaderViewsCount())) {
			int realFirstVisibleItem = firstVisibleItem - getHeaderViewsCount();
			int section = this.mAdapter.getSectionForPosition(realFirstVisibleItem);
			int viewType = this.mAdapter.getSectionHeaderViewType(section);
			View sectionView = (this.mCurrentHeaderViewType == viewType) ? this.mCurrentHeader : null;
			this.mCurrentHeader = getSectionHeaderView(section, sectionView);
			ensurePinnedHeaderLayout(this.mCurrentHeader);
			this.mCurrentHeaderViewType = viewType;
			this.mHeaderOffset = 0.0F;
			// Example: the pinned height is 40, and the next title has top 30 and height 40. The
			// offset becomes 30 - 40 = -10, so the pinned header is drawn 10px higher. A title
			// with top at or above 0 is hidden because the pinned copy covers it.
			for (int i = realFirstVisibleItem; i < realFirstVisibleItem + visibleItemCount; i++) {
				if (this.mAdapter.isSectionHeader(i)) {
					View header = getChildAt(i - realFirstVisibleItem);
					float headerTop = header.getTop();
					float pinnedViewHeight = this.mCurrentHeader.getMeasuredHeight();
					header.setVisibility(View.VISIBLE);
					if ((pinnedViewHeight >= headerTop) && (headerTop > 0.0F)) {
						this.mHeaderOffset = (headerTop - header.getHeight());
					} else if (headerTop <= 0.0F) {
						header.setVisibility(View.INVISIBLE);
					}
				}
			}
			// A String tag on the header view becomes the badge text.
			if ((this.mCurrentHeader.getTag() != null) && (this.mCurrentHeader.getTag() instanceof String)) {
				showNotice((String) this.mCurrentHeader.getTag());
			}
			invalidate();
			return;
		} else {
			// Clearing the header makes dispatchDraw skip pinning, and the loop shows any rows
			// hidden earlier.
			this.mCurrentHeader = null;
			this.mHeaderOffset = 0.0F;
			for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				View header = getChildAt(i - firstVisibleItem);
				if (header != null) {
					header.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.mOnScrollListener != null) {
			this.mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
		// Only the idle state clears the flag, so both touch scrolling and flinging show the
		// badge. invalidate adds or removes the badge.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			this.mIsScrolling = false;
		} else {
			this.mIsScrolling = true;
		}
		invalidate();
	}

	private View getSectionHeaderView(int section, View oldView) {
		// onScroll calls ensurePinnedHeaderLayout again, but that call only measures when a layout
		// is requested.
		boolean isSectionChanged = (section != this.mCurrentSection) || (oldView == null);
		View view = this.mAdapter.getSectionHeaderView(section, oldView, this);
		if (isSectionChanged) {
			ensurePinnedHeaderLayout(view);
			this.mCurrentSection = section;
		}
		return view;
	}

	private void ensurePinnedHeaderLayout(View header) {
		// The pinned view is not a child, so no parent lays it out. It takes the list's width, and
		// an exact height when its layout params give a positive height, otherwise its own height.
		if (header.isLayoutRequested()) {
			int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), this.mWidthMode);

			int heightSpec;
			ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
			if ((layoutParams != null) && (layoutParams.height > 0)) {
				heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
			} else {
				heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			header.measure(widthSpec, heightSpec);
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}

	private void showNotice(String text) {
		if (mShouldNotice && !TextUtils.isEmpty(text)) {
			if (text.equals(this.mLastText)) {
				return;
			}
			this.mLastText = text;
			// The circle is filled and the text centred horizontally; a baseline at centre plus
			// half the text size roughly centres it vertically. Any exception leaves no badge.
			this.mBitmap = Bitmap.createBitmap(mBgSize, mBgSize, Bitmap.Config.ARGB_8888);
			try {
				Canvas canvas = new Canvas(this.mBitmap);
				canvas.drawCircle(mBgSize / 2, mBgSize / 2, mBgSize / 2, mBgPaint);
				canvas.drawText(text, mBgSize / 2 - mPaint.measureText(text) / 2, mBgSize / 2 + mTextSize / 2, mPaint);
			} catch (Exception e) {
				this.mBitmap = null;
			}
		}else {
			// Clearing mLastText lets the same text rebuild the badge later.
			this.mBitmap = null;
			this.mLastText = null;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the pinned header lies over them.
		super.dispatchDraw(canvas);

		if ((this.mAdapter == null) || (!this.mShouldPin) || (this.mCurrentHeader == null)) {
			return;
		}
		int saveCount = canvas.save();
		canvas.translate(0.0F, this.mHeaderOffset);
		// The clip is applied after translating, so it limits drawing to the header's own height
		// at its shifted spot.
		canvas.clipRect(0, 0, getWidth(), this.mCurrentHeader.getMeasuredHeight());
		this.mCurrentHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
		if ((this.mBitmap != null) && (this.mIsScrolling || this.mIsScrollingOnOutSide)) {
			// The badge is centred horizontally, with its top at one fifth of the list's height.
			canvas.drawBitmap(this.mBitmap, (getMeasuredWidth() - this.mBitmap.getWidth()) / 2, getMeasuredHeight() / 5, mPaint);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.mOnScrollListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
	}

	/**
	 * An overload taking the section-aware listener, so callers receive section and in-section
	 * indexes.
	 */
	public void setOnItemClickListener(SectionListView.OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
	}
}
