// Stand-in for android.arch.paging's PagedListAdapter (that artifact is not served): a support
// RecyclerView adapter that shows an androidx.paging.PagedList, asks it to load around each bound
// position and follows its changes. It does not diff a newly submitted list; it shows it whole.
package android.arch.paging;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import androidx.paging.PagedList;

public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private PagedList<T> pagedList;

    private final PagedList.Callback listCallback = new PagedList.Callback() {
        @Override
        public void onChanged(int position, int count) {
            notifyItemRangeChanged(position, count);
        }

        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            notifyItemRangeRemoved(position, count);
        }
    };

    protected PagedListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
    }

    public void submitList(PagedList<T> list) {
        if (list == pagedList) {
            return;
        }
        if (pagedList != null) {
            pagedList.removeWeakCallback(listCallback);
        }
        pagedList = list;
        if (list != null) {
            list.addWeakCallback(null, listCallback);
        }
        notifyDataSetChanged();
    }

    protected T getItem(int position) {
        pagedList.loadAround(position);
        return pagedList.get(position);
    }

    @Override
    public int getItemCount() {
        return pagedList == null ? 0 : pagedList.size();
    }
}
