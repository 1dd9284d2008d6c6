/*
 * Wraps a RecyclerView adapter so that a list of header views comes before the data items and one
 * optional footer comes after them. Header and footer views are wrapped once in prebuilt holders
 * that onCreateViewHolder hands back by view type, while subclasses create and bind the data
 * holders through the abstract hooks. View types are split into ranges: headers use
 * Integer.MIN_VALUE plus their index, the footer uses Integer.MAX_VALUE, and data types are
 * shifted up by 2. The notifyThe methods and the position helpers translate between data indices
 * and adapter positions.
 */
package org.uma.graphics;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.uma.marker.IReleasable;
import org.uma.utils.UMaCollectionUtils;

/**
 * TViewHolder must also be IReleasable because every recycled or detached holder gets release
 * called on it.
 */
public abstract class HeaderFooterAdapter<TItem, TViewHolder extends RecyclerView.ViewHolder & IReleasable> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The backing list is handed out directly by getItems; 128 only presizes it.
     */
    private final ArrayList<TItem> dataItems = new ArrayList<>(128);
    /**
     * Each header keeps one holder, and that same holder is returned every time its view type is
     * created.
     */
    private List<RecyclerView.ViewHolder> headerViews = new ArrayList<>();
    /**
     * Null means there is no footer, and hasFooter and getFooterCount read only this field.
     */
    private RecyclerView.ViewHolder footerViewHolder;


    protected List<TItem> getItems() {
        return dataItems;
    }

    public TItem getDataItem(int position) {
        return dataItems.get(position);
    }

    public void setHeaderView(View header) {
        headerViews.clear();
        addHeaderView(header);
    }

    public void addHeaderView(View header) {
        headerViews.add(new HFViewHolder(header));
    }

    public void setFooterView(View foot) {
        // Setting the same view again keeps the current holder, so a new holder is built only for
        // a different view.
        if (footerViewHolder == null || foot != footerViewHolder.itemView) {
            footerViewHolder = new HFViewHolder(foot);
        }
    }

    public void removeHeaders() {
        headerViews.clear();
        notifyDataSetChanged();
    }

    public void removeFooter() {
        if (footerViewHolder != null) {
            footerViewHolder = null;
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return UMaCollectionUtils.sizeOf(headerViews);
    }

    public int getFooterCount() {
        return footerViewHolder != null ? 1 : 0;
    }

    public boolean isHeader(int position) {
        // Headers take positions 0 to size minus 1, so with two headers positions 0 and 1 are
        // headers.
        return headerViews.size() > position;
    }

    public boolean isFooter(int position) {
        // The footer takes the single slot after the last data item, so with 2 headers and 5 items
        // it is at position 7.
        return hasFooter() && position == getDataItemCount() + headerViews.size();
    }

    protected int itemPositionInData(int absolutePosition) {
        // With 2 headers, adapter position 5 maps to data index 3; itemPositionInLV does the
        // reverse.
        return absolutePosition - (hasHeader() ? headerViews.size() : 0);
    }

    protected int itemPositionInLV(int dataPosition) {
        return (hasHeader() ? headerViews.size() : 0) + dataPosition;
    }

    /**
     * These notify methods take data indices and shift them past the headers before notifying
     * RecyclerView.
     */
    public void notifyTheItemInserted(int itemPosition) {
        notifyItemInserted(itemPositionInLV(itemPosition));
    }

    public void notifyTheItemRangeInserted(int positionStart, int count) {
        notifyItemRangeInserted(itemPositionInLV(positionStart), count);
    }

    public void notifyTheItemRemoved(int itemPosition) {
        notifyItemRemoved(itemPositionInLV(itemPosition));
    }

    /**
     * With 3 headers, types from MIN_VALUE to MIN_VALUE+2 are headers, and the header index is the
     * type minus MIN_VALUE; a data type of 2 reaches the subclass as 0.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header index is taken from the view type itself, which getItemViewType derived from
        // the header position.
        return (viewType < Integer.MIN_VALUE + headerViews.size())
                ? headerViews.get(viewType - Integer.MIN_VALUE)
                : viewType == Integer.MAX_VALUE ? footerViewHolder : onCreateDataItemViewHolder(parent, viewType - 2);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            // headers are not data items; only the header hook is called
            onBindHeaderItem(headerViews.size() > position ? headerViews.get(position) : null);
        } else {
            if (isFooter(position)) {
                onBindFooterItem(footerViewHolder);
            } else {
                // Any position that is not a header or the footer holds a holder from
                // onCreateDataItemViewHolder, which the unchecked cast relies on.
                onBindDataItemViewHolder((TViewHolder) holder, itemPositionInData(position));
            }
        }
    }

    protected void onBindFooterItem(RecyclerView.ViewHolder viewHolder) {
    }

    protected void onBindHeaderItem(RecyclerView.ViewHolder viewHolder) {
    }

    public abstract void onBindDataItemViewHolder(TViewHolder holder, int position);

    public abstract TViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public final int getItemCount() {
        // The total is headers plus data plus footer, so 2 + 5 + 1 gives 8.
        int count = getDataItemCount();
        if (hasHeader()) count += headerViews.size();
        if (hasFooter()) count += 1;
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        int viewType;
        if (isHeader(position)) {
            // Header at position 1 gets type Integer.MIN_VALUE + 1; onCreateViewHolder reads the
            // index back from the type.
            viewType = Integer.MIN_VALUE + position;
        } else if (isFooter(position)) {
            viewType = Integer.MAX_VALUE;
        } else {
            viewType = getDataItemType(itemPositionInData(position));
            // The limit keeps the type below Integer.MAX_VALUE after adding 2, so it cannot
            // overflow or match the footer; MAX_VALUE-3 becomes MAX_VALUE-1.
            if (viewType >= Integer.MAX_VALUE - 2)
                throw new IllegalStateException("getDataItemType() must be less than " + (Integer.MAX_VALUE - 2));
            // data view types are shifted by 2 to stay clear of the footer type
            viewType += 2;
        }
        return viewType;
    }

    public int getDataItemCount() {
        return dataItems.size();
    }

    /**
     * By default there is one data type, 0, which becomes adapter type 2.
     */
    public int getDataItemType(int position) {
        return 0;
    }

    public boolean hasHeader() {
        return !headerViews.isEmpty();
    }

    public boolean hasFooter() {
        return footerViewHolder != null;
    }

    /**
     * Both mutators refresh the whole list instead of notifying a range.
     */
    public void add(List<TItem> items) {
        dataItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setData(List<TItem> items) {
        dataItems.clear();
        dataItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Header and footer holders are HFViewHolder, whose release does nothing, so the cast and
        // call also work for them.
        super.onViewRecycled(holder);
        ((TViewHolder) holder).release();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ((TViewHolder) holder).release();
    }

    public void notifyTheItemChanged(int itemPosition) {
        notifyItemChanged(itemPositionInLV(itemPosition));
    }

    class HFViewHolder extends RecyclerView.ViewHolder implements IReleasable{
        HFViewHolder(View view) {
            super(view);
        }

        @Override
        public void release() {

        }
    }
}
