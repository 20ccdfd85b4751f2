package com.solvovia.kpi.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Lays out each section as a header, the section's items and, where {@link #useFooter()} is true, a footer.
 * View types: -2 header, -1 item, -3 footer.
 */
public abstract class SectionedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected static final int VIEW_TYPE_HEADER = -2;
    protected static final int VIEW_TYPE_ITEM = -1;
    protected static final int VIEW_TYPE_FOOTER = -3;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section);

    public abstract void onBindFooterViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    public boolean useFooter() {
        return false;
    }

    /**
     * Headers and footers take the full width of the grid.
     */
    public void setLayoutManager(final GridLayoutManager layoutManager) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == VIEW_TYPE_ITEM ? 1 : layoutManager.getSpanCount();
            }
        });
    }

    private int getSectionSize(int section) {
        return getItemCount(section) + (useFooter() ? 2 : 1);
    }

    /**
     * Returns the section of the position and the position within it: -1 for the header, the section's item
     * count for the footer.
     */
    private int[] locate(int position) {
        int section = 0;
        while (position >= getSectionSize(section)) {
            position -= getSectionSize(section);
            section++;
        }
        return new int[]{section, position - 1};
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getSectionSize(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] location = locate(position);
        if (location[1] < 0) {
            return VIEW_TYPE_HEADER;
        }
        return location[1] < getItemCount(location[0]) ? VIEW_TYPE_ITEM : VIEW_TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] location = locate(position);
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                onBindHeaderViewHolder(holder, location[0]);
                break;
            case VIEW_TYPE_FOOTER:
                onBindFooterViewHolder(holder, location[0]);
                break;
            default:
                onBindViewHolder(holder, location[0], location[1], position);
        }
    }
}
