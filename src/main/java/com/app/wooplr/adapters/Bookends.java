/*
 * Wraps another RecyclerView adapter and puts fixed header views before its rows and footer views
 * after them. Positions map as headers first, then wrapped rows shifted by the header count, then
 * footers. The same mapping runs in getItemViewType, in onBindViewHolder, and in an observer that
 * re-sends the wrapped adapter's change events at shifted positions. Header and footer rows get
 * reserved negative view types that encode their list index, and onCreateViewHolder decodes those
 * back to the stored View.
 */
package com.app.wooplr.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.ArrayList;
import java.util.List;

public class Bookends<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final T wrappedAdapter;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    /**
     * Registered on the wrapped adapter in the constructor. Each callback adds getHeaderCount(),
     * so with two headers a change at wrapped row 0 is reported at row 2.
     */
    private final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount(), itemCount);
            notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }
    };

    public Bookends(T wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        this.wrappedAdapter.registerAdapterDataObserver(adapterDataObserver);
    }

    public T getWrappedAdapter() {
        return wrappedAdapter;
    }

    public void addHeader(@NonNull View header) {
        // No change notification is sent when headers or footers are added or removed, so the
        // RecyclerView only reflects the change after a later refresh.
        if (header == null) {
            throw new IllegalArgumentException("You can't have a null header!");
        }
        headers.add(header);
    }

    public int getHeaderPositionInHeaderList(@NonNull View header) {
        return headers.indexOf(header);
    }

    public void removeHeader(@NonNull View header) {
        if (header == null) {
            throw new IllegalArgumentException("You can't have a null header!");
        }
        headers.remove(header);
    }

    public void addFooter(@NonNull View footer) {
        if (footer == null) {
            throw new IllegalArgumentException("You can't have a null footer!");
        }
        footers.add(footer);
    }

    public int getFooterPositionInFooterList(@NonNull View footer) {
        return footers.indexOf(footer);
    }

    public void addFooter(@NonNull View footer, @NonNull int position) {
        if (footer == null) {
            throw new IllegalArgumentException("You can't have a null footer!");
        }
        // position follows List.add rules: it must be between 0 and the current footer count,
        // otherwise the call throws.
        footers.add(position, footer);
    }

    public void removeFooter(@NonNull View footer) {
        if (footer == null) {
            throw new IllegalArgumentException("You can't have a null footer!");
        }
        footers.remove(footer);
    }

    /**
     * The parameter named vibility is the flag: true shows every header and false sets them GONE.
     * Their rows stay in the adapter count either way.
     */
    public void setHeaderVisibility(boolean vibility) {
        for (View header : headers) {
            header.setVisibility(vibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setFooterVisibility(boolean vibility) {
        for (View footer : footers) {
            footer.setVisibility(vibility ? View.VISIBLE : View.GONE);
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public View getHeader(int pos) {
        // An index at or above the size returns null; a negative index still reaches List.get and
        // throws.
        return pos < headers.size() ? headers.get(pos) : null;
    }

    public View getFooter(int pos) {
        return pos < footers.size() ? footers.get(pos) : null;
    }

    // Header view types run from -1000 upwards, footer view types from -2000 upwards
    private boolean isHeaderPosition(int viewType) {
        // A header at list index i has view type i - 1000, so with 3 headers the types -1000, -999
        // and -998 match. A wrapped adapter view type inside either reserved range would be taken
        // for a header or footer.
        return viewType >= -1000 && viewType < headers.size() - 1000;
    }

    private boolean isFooterPosition(int viewType) {
        return viewType >= -2000 && viewType < footers.size() - 2000;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (isHeaderPosition(viewType)) {
            // Decodes the index: type -999 gives |-999 + 1000| = 1, the second header. The
            // returned holder wraps the stored View itself.
            final int index = Math.abs(viewType + 1000);
            View header = headers.get(index);

            return new RecyclerView.ViewHolder(header) {
            };
        } else if (isFooterPosition(viewType)) {
            final int index = Math.abs(viewType + 2000);
            View footer = footers.get(index);

            return new RecyclerView.ViewHolder(footer) {
            };
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows need no binding because their holders already hold the prepared
        // views. Only wrapped rows are bound, at the position minus the header count, and a
        // binding exception is logged instead of thrown.
        if (position < headers.size()) {
        } else if (position >= headers.size() + wrappedAdapter.getItemCount()) {
        } else {
            try {
                wrappedAdapter.onBindViewHolder(holder, position - headers.size());
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + wrappedAdapter.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return position - 1000;
        } else if (position < headers.size() + wrappedAdapter.getItemCount()) {
            return wrappedAdapter.getItemViewType(position - headers.size());
        } else {
            // Footer types count up from -2000. With 2 headers and 5 wrapped rows, position 7 is
            // the first footer and gets 7 - 2000 - 2 - 5 = -2000, and position 8 gets -1999.
            return (position - 2000) - headers.size() - wrappedAdapter.getItemCount();
        }
    }
}
