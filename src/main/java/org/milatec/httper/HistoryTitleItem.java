/*
 * Models a heading row in the history list, shown through FastAdapter in a RecyclerView. It works
 * like HistoryItem, but holds a single title string and displays it in one text view.
 */
package org.milatec.httper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mikepenz.fastadapter.items.AbstractItem;

import java.io.Serializable;
import java.util.List;

public class HistoryTitleItem extends AbstractItem implements Serializable {

    private String title;

    public HistoryTitleItem(String title) {
        this.title = title;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, List payloads) {
        // The cast holds only when the adapter passes a holder made by createViewHolder for this
        // item's view type.
        bindViewHolder((HistoryTitleViewHolder) holder, payloads);
    }

    public HistoryTitleViewHolder createViewHolder(View view) {
        return new HistoryTitleViewHolder(view);
    }

    public void bindViewHolder(HistoryTitleViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // The title text lands in the view found under the historyDate id.
        holder.dateView.setText(title);
    }

    @Override
    public int getType() {
        // This id differs from HistoryItem's, so titles and entries never share recycled holders.
        return R.id.history_list_title;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_history_title;
    }

    static class HistoryTitleViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        HistoryTitleViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.historyDate);
        }
    }

}
