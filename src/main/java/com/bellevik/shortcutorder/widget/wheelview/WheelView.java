/*
 * Shows a window of visibleItems rows from a WheelViewAdapter, centred on currentItem, and
 * rebuilds these child rows whenever the item, the adapter data, the cyclic flag or the visible
 * count changes. Touch events go to a GestureDetector. Drags add up in scrollOffset and move the
 * current item by whole item heights, and flings move it by a count derived from their velocity.
 * Every move goes through setCurrentItem, which clamps or wraps the index, rebuilds the rows and
 * then notifies the changing listeners. Scrolling listeners hear a start on the first scroll or
 * fling and a finish on up or cancel.
 */
package com.bellevik.shortcutorder.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bellevik.shortcutorder.widget.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件
 * Shows the visible items around the current one (the centre row highlighted); a vertical drag or
 * fling moves the current item by whole items.
 */
public class WheelView extends LinearLayout {

    /** Item height used before the wheel is laid out */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    /** A fling moves as far as its speed goes in this time */
    private static final float FLING_SECONDS = 0.25f;

    /**
     * Null until setViewAdapter is called; without it touches fall through to the default handling
     * and rebuildItems leaves no children.
     */
    private WheelViewAdapter viewAdapter;
    /**
     * setCurrentItem keeps this within 0..count-1, but the initial 0 and data-change rebuilds
     * leave it untouched.
     */
    private int currentItem = 0;
    /**
     * rebuildItems shows visibleItems/2 rows on each side of the centre, so an even count such as
     * 4 still yields 5 rows (2 + 1 + 2).
     */
    private int visibleItems = 5;
    private boolean cyclic = false;
    private boolean drawShadows = true;

    /**
     * Adding the same listener twice makes it fire twice per change.
     */
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    private GestureDetector gestureDetector;
    /**
     * True from the first onScroll or onFling of a gesture until the next up or cancel, so start
     * and finish are each reported once per gesture.
     */
    private boolean scrolling = false;
    // 拖动中不足一项的距离
    private float scrollOffset = 0;

    private Paint linePaint = new Paint();
    private GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0xDDFFFFFF, 0x00FFFFFF});
    private GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
            new int[]{0xDDFFFFFF, 0x00FFFFFF});

    /**
     * A data change rebuilds the rows around the current currentItem without re-clamping it, so
     * slots past the new count show empty items.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        linePaint.setColor(0xFFCCCCCC);
        // The stroke is one dp wide, e.g. 3px at density 3.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The partial-item distance from the previous gesture is dropped. Returning true
                // is what makes GestureDetector deliver the later scroll and fling callbacks for
                // this gesture.
                scrollOffset = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // 手指上移（distanceY > 0）显示后面的项
                startScrolling();
                // distanceY is the change since the last event, positive when the finger moves up,
                // so it is added up until at least a whole item's height has built up.
                scrollOffset += distanceY;
                int itemHeight = getItemHeight();
                // The cast truncates toward zero. With a 40px item, moves of 25 then 30 give 55,
                // so items is 1 and the 15 left over stays; -55 gives -1 with -15 left over.
                int items = (int) (scrollOffset / itemHeight);
                if (items != 0) {
                    scrollOffset -= items * itemHeight;
                    moveBy(items);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // velocityY is in px/s and negative for an upward fling, so the sign is flipped to
                // match drags. For example, -1600 * 0.25 / 40 = 10 items forward, and
                // setCurrentItem then clamps or wraps that target.
                moveBy(Math.round(-velocityY * FLING_SECONDS / getItemHeight()));
                return true;
            }
        });
        // With long press on, a pause before dragging would count as a long press, and
        // GestureDetector then stops reporting onScroll for the rest of that gesture.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            // The observer leaves the old adapter first, so later changes there no longer rebuild
            // this wheel.
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Rebuilds with the current currentItem, which is not re-clamped to the new adapter's
        // size.
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Clamped to the items (wrapped when cyclic); notifies the changing listeners when the item
     * changes. Ignored while there is no item.
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Wraps any int, e.g. with count 5, -1 becomes 4 and 7 becomes 2; the extra + count
            // handles Java's negative remainder.
            index = (index % count + count) % count;
        } else {
            // Without cyclic, e.g. 7 with count 5 becomes 4 and -3 becomes 0.
            index = Math.max(0, Math.min(index, count - 1));
        }
        // A fling past the end while already on the last item stops here, with no rebuild and no
        // notification.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // The rows are rebuilt before the listeners run, so listeners see the wheel already
        // showing the new item.
        rebuildItems();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuildItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Asks enclosing scroll containers not to take the gesture, so vertical drags stay
            // with the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The finish is only sent when startScrolling ran in this gesture, so a plain tap notifies
        // no one.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        return true;
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void moveBy(int items) {
        if (items != 0) {
            setCurrentItem(currentItem + items);
        }
    }

    private int getItemHeight() {
        // Uses the laid-out height of the first row. Before layout, or with no rows, it falls back
        // to 40dp, e.g. 120px at density 3.
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            return getChildAt(0).getHeight();
        }
        return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    /**
     * 重新排列可见项：当前项居中，前后不足的位置放空项
     */
    private void rebuildItems() {
        // The old children are kept and handed back to the adapter by slot position as cachedView
        // for reuse.
        List<View> cached = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            cached.add(getChildAt(i));
        }
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int half = visibleItems / 2;
        // With 5 visible rows and currentItem 0, i runs from -2 to 2. Without cyclic, -2 and -1
        // get empty items; with cyclic and count 10 they become 8 and 9.
        for (int i = currentItem - half, slot = 0; i <= currentItem + half; i++, slot++) {
            // The count > 0 test avoids a modulo by zero on an empty adapter.
            int index = cyclic && count > 0 ? (i % count + count) % count : i;
            View cachedView = slot < cached.size() ? cached.get(slot) : null;
            View view = index >= 0 && index < count
                    ? viewAdapter.getItem(index, cachedView, this)
                    : viewAdapter.getEmptyItem(cachedView, this);
            // Only the centre row is fully opaque; the others are dimmed to 40%.
            view.setAlpha(i == currentItem ? 1f : 0.4f);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 中间项上下画线
        int half = visibleItems / 2;
        // The centre row is child half, so lines are drawn only when that many rows exist.
        if (getChildCount() > half) {
            View center = getChildAt(half);
            canvas.drawLine(0, center.getTop(), getWidth(), center.getTop(), linePaint);
            canvas.drawLine(0, center.getBottom(), getWidth(), center.getBottom(), linePaint);
        }
        if (drawShadows) {
            // Each shadow covers a third of the height and is drawn after the children, so it
            // fades the outer rows over their content.
            int shadowHeight = getHeight() / 3;
            topShadow.setBounds(0, 0, getWidth(), shadowHeight);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }
}
