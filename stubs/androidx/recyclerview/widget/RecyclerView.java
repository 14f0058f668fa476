// Stand-in for AndroidX RecyclerView: a plain ViewGroup that creates a holder per row, binds it, re-binds on the adapter's notifications and lays the rows out.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    /** Page shown when the rows are laid out as full-size pages (ViewPager2), else -1. */
    private int pageIndex = -1;
    private int contentLength;
    private float lastTouch;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        this.adapter = adapter;
        removeAllViews();
        holders.clear();
        if (adapter != null) {
            adapter.recyclerViews.add(this);
            rebuild();
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Lays the rows out as full-size pages with the given one in view (used by ViewPager2). */
    protected final void showPage(int page) {
        // showPage and shownPage exist only in this stub, for ViewPager2; AndroidX ViewPager2
        // pages with a horizontal LinearLayoutManager and a PagerSnapHelper.
        pageIndex = page;
        requestLayout();
        invalidate();
    }

    protected final int shownPage() {
        return Math.max(0, pageIndex);
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        for (ViewHolder holder : holders) {
            if (holder.position == position) {
                return holder;
            }
        }
        return null;
    }

    /** Creates missing holders and binds every row; holders of the same view type are reused. */
    @SuppressWarnings("unchecked")
    void rebuild() {
        // Creates and binds a view for every row at once and keeps all of them as children;
        // AndroidX binds only the rows laid out in view and recycles the rest.
        int count = adapter.getItemCount();
        ArrayList<ViewHolder> old = new ArrayList<>(holders);
        holders.clear();
        removeAllViews();
        for (int position = 0; position < count; position++) {
            int viewType = adapter.getItemViewType(position);
            ViewHolder holder = null;
            for (int i = 0; i < old.size(); i++) {
                if (old.get(i).viewType == viewType) {
                    holder = old.remove(i);
                    break;
                }
            }
            if (holder == null) {
                holder = adapter.onCreateViewHolder(this, viewType);
                holder.viewType = viewType;
            }
            holder.position = position;
            holders.add(holder);
            if (holder.itemView.getParent() == null) {
                addView(holder.itemView);
            }
            adapter.onBindViewHolder(holder, position);
        }
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    void rebind(int start, int count) {
        for (ViewHolder holder : holders) {
            if (holder.position >= start && holder.position < start + count) {
                if (adapter.getItemViewType(holder.position) != holder.viewType) {
                    rebuild();
                    return;
                }
                adapter.onBindViewHolder(holder, holder.position);
            }
        }
    }

    /** Creates and binds holders for rows inserted at start; the rows after them move down. */
    @SuppressWarnings("unchecked")
    void insertRows(int start, int count) {
        // Each notification changes the children at once, with no animation; AndroidX records
        // notifications and applies them on the next layout pass, animated by its default item
        // animator.
        for (int i = 0; i < count; i++) {
            int position = start + i;
            int viewType = adapter.getItemViewType(position);
            ViewHolder holder = adapter.onCreateViewHolder(this, viewType);
            holder.viewType = viewType;
            holders.add(position, holder);
            addView(holder.itemView, position);
            renumber();
            adapter.onBindViewHolder(holder, position);
        }
        requestLayout();
    }

    /** Drops the holders of removed rows; the rows after them move up. */
    void removeRows(int start, int count) {
        for (int i = 0; i < count && start < holders.size(); i++) {
            removeView(holders.remove(start).itemView);
        }
        renumber();
        requestLayout();
    }

    /** Moves a row's holder to its new position. */
    void moveRow(int from, int to) {
        ViewHolder holder = holders.remove(from);
        holders.add(to, holder);
        removeView(holder.itemView);
        addView(holder.itemView, to);
        renumber();
        requestLayout();
    }

    private void renumber() {
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).position = i;
        }
    }

    /**
     * Any layout manager other than LinearLayoutManager, or none, gives a vertical list here;
     * AndroidX delegates measuring, layout and scrolling to the layout manager and lays out
     * nothing without one.
     */
    private boolean vertical() {
        return !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).getOrientation() == VERTICAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (pageIndex >= 0) {
            int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(w, h);
            }
            setMeasuredDimension(width, height);
            return;
        }
        boolean vertical = vertical();
        int used = 0;
        int cross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            if (vertical) {
                child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                        lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                used += child.getMeasuredHeight();
                cross = Math.max(cross, child.getMeasuredWidth());
            } else {
                child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
                used += child.getMeasuredWidth();
                cross = Math.max(cross, child.getMeasuredHeight());
            }
        }
        contentLength = used + (vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight());
        int contentW = (vertical ? cross : used) + getPaddingLeft() + getPaddingRight();
        int contentH = (vertical ? used : cross) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(contentW, widthMeasureSpec), resolveSize(contentH, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (pageIndex >= 0) {
            for (ViewHolder holder : holders) {
                int left = (holder.position - pageIndex) * width;
                holder.itemView.layout(left, 0, left + width, height);
            }
            return;
        }
        boolean vertical = vertical();
        int offset = vertical ? getPaddingTop() : getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (vertical) {
                child.layout(getPaddingLeft(), offset, getPaddingLeft() + w, offset + h);
                offset += h;
            } else {
                child.layout(offset, getPaddingTop(), offset + w, getPaddingTop() + h);
                offset += w;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pageIndex >= 0) {
            return false;
        }
        float pos = vertical() ? event.getY() : event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouch = pos;
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(pos - lastTouch) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /** Scrolls the rows by a drag, within the rows' total length. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageIndex >= 0) {
            return false;
        }
        boolean vertical = vertical();
        float pos = vertical ? event.getY() : event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Scrolls this view itself with scrollTo and never flings; AndroidX moves the children
            // through the layout manager, ignores scrollTo, and flings on release.
            int current = vertical ? getScrollY() : getScrollX();
            int max = Math.max(0, contentLength - (vertical ? getHeight() : getWidth()));
            int target = Math.max(0, Math.min(max, current + (int) (lastTouch - pos)));
            if (vertical) {
                scrollTo(0, target);
            } else {
                scrollTo(target, 0);
            }
        }
        lastTouch = pos;
        return true;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return vertical()
                ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            // Kept current by each notification because the changes apply at once; AndroidX
            // returns NO_POSITION while updates are still pending.
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(recyclerViews)) {
                view.rebuild();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int start, int count) {
            for (RecyclerView view : new ArrayList<>(recyclerViews)) {
                view.rebind(start, count);
            }
        }

        public final void notifyItemRangeChanged(int start, int count, Object payload) {
            notifyItemRangeChanged(start, count);
        }

        public final void notifyItemRangeInserted(int start, int count) {
            for (RecyclerView view : new ArrayList<>(recyclerViews)) {
                view.insertRows(start, count);
            }
        }

        public final void notifyItemRangeRemoved(int start, int count) {
            for (RecyclerView view : new ArrayList<>(recyclerViews)) {
                view.removeRows(start, count);
            }
        }

        public final void notifyItemMoved(int from, int to) {
            for (RecyclerView view : new ArrayList<>(recyclerViews)) {
                view.moveRow(from, to);
            }
        }
    }
}
