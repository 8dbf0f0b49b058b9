package com.melsatec.myapplication.city.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows visibleItems items of its adapter around the current item,
 * scrolls by dragging or flinging and always settles on one item.
 */
public class MyWheelView extends View {

	/** Height of one item in dp */
	private static final int ITEM_HEIGHT_DP = 40;

	private MyWheelViewAdapter viewAdapter;
	private int currentItem = 0;
	// pixels the wheel is moved past the centre of the current item (positive towards later items)
	private int scrollingOffset = 0;
	private int visibleItems = 5;
	/**
	 * Item height in pixels, e.g. 40dp at density 3 is 120 px; every row has this height.
	 */
	private int itemHeight;

	private List<MyOnWheelChangedListener> changingListeners = new ArrayList<>();
	private List<MyOnWheelScrollListener> scrollingListeners = new ArrayList<>();
	private List<MyOnWheelClickedListener> clickingListeners = new ArrayList<>();

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private float downY;
	private float lastY;
	private boolean isDragging;
	private boolean isScrollingPerformed;

	// item views kept for reuse, one per drawn row
	private List<View> itemViews = new ArrayList<>();
	private Paint linePaint = new Paint();

	public MyWheelView(Context context) {
		this(context, null);
	}

	public MyWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setColor(Color.parseColor("#1E88E5"));
		linePaint.setStrokeWidth(2);
	}

	/**
	 * Sets view adapter; the wheel goes back to the first item.
	 * @param viewAdapter the view adapter
	 */
	public void setViewAdapter(MyWheelViewAdapter viewAdapter) {
		// currentItem is set directly, so changing listeners are not told about the reset to item
		// 0.
		this.viewAdapter = viewAdapter;
		scroller.forceFinished(true);
		currentItem = 0;
		scrollingOffset = 0;
		itemViews.clear();
		invalidate();
	}

	/**
	 * Sets the desired count of visible items.
	 * @param count the desired count for visible items
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Sets the current item without animation; changing listeners are told when it changes.
	 * @param index the item index
	 */
	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		// moveTo clamps the index to the first and last item.
		moveTo(index * itemHeight);
	}

	public void addChangingListener(MyOnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(MyOnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(MyOnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(MyOnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
	}

	// pixel position of the centre line, 0 being the centre of the first item
	private int getPosition() {
		return currentItem * itemHeight + scrollingOffset;
	}

	// moves the centre line to the given pixel position, within the first and last item
	private void moveTo(int position) {
		// Clamping keeps the centre line between the first and last item; with no items it stays
		// at 0.
		int max = Math.max(getItemsCount() - 1, 0) * itemHeight;
		position = Math.max(0, Math.min(position, max));
		// Rounds to the nearest item. With itemHeight 120, position 170 gives item 1 with offset
		// 50, and position 190 gives item 2 with offset -50.
		int item = (position + itemHeight / 2) / itemHeight;
		scrollingOffset = position - item * itemHeight;
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			for (MyOnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int center = getHeight() / 2;
		int count = getItemsCount();
		// One extra row on each side, e.g. items current−4 to current+4 for 7 visible, so partly
		// scrolled rows show at the edges.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half, slot = 0; i <= currentItem + half; i++, slot++) {
			if (i < 0 || i >= count) {
				continue;
			}
			// Each slot keeps the view for the same relative row, and the list grows as needed.
			while (itemViews.size() <= slot) {
				itemViews.add(null);
			}
			// items are drawn by the wheel, never attached to a parent
			View item = viewAdapter.getItem(i, itemViews.get(slot), null);
			itemViews.set(slot, item);
			item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, getWidth(), itemHeight);
			canvas.save();
			// Rows sit at whole item steps from the centre, shifted up by the scrolling offset.
			canvas.translate(0, center - itemHeight / 2 + (i - currentItem) * itemHeight - scrollingOffset);
			item.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed but ignored when disabled or empty.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				isDragging = true;
				downY = lastY = event.getY();
				if (getParent() != null) {
					// Stops a scrolling parent from taking the vertical drag away from the wheel.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float y = event.getY();
				if (!isScrollingPerformed && Math.abs(y - downY) > touchSlop) {
					isScrollingPerformed = true;
					for (MyOnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				if (isScrollingPerformed) {
					int dy = (int) (y - lastY);
					// lastY moves only by the whole pixels used, so fractions of slow drags add up
					// instead of being lost.
					lastY += dy;
					// Dragging down (dy > 0) moves towards earlier items.
					moveTo(getPosition() - dy);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isDragging = false;
				if (isScrollingPerformed) {
					velocityTracker.computeCurrentVelocity(1000);
					// Velocity is negated because an upward swipe moves to later items. The fling
					// is bounded to the first and last item.
					scroller.fling(0, getPosition(), 0, -(int) velocityTracker.getYVelocity(),
							0, 0, 0, (getItemsCount() - 1) * itemHeight);
					invalidate();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// A tap is mapped to the item under it. A tap 1.4 item heights below the
					// centre rounds to current + 1.
					int index = currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
					if (index >= 0 && index < getItemsCount()) {
						for (MyOnWheelClickedListener listener : clickingListeners) {
							listener.onItemClicked(this, index);
						}
					}
				}
				velocityTracker.recycle();
				velocityTracker = null;
				break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Scroll animation runs only after a drag has scrolled and the finger is up.
		if (!isScrollingPerformed || isDragging) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			moveTo(scroller.getCurrY());
		} else if (scrollingOffset != 0) {
			// settle on the nearest item
			scroller.startScroll(0, getPosition(), 0, -scrollingOffset);
			invalidate();
		} else {
			isScrollingPerformed = false;
			for (MyOnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
