/*
 * Models one entry of a history list shown with FastAdapter in a RecyclerView. It stores a method,
 * URL and timestamp, and builds a view holder that looks up its two text views once. On bind it
 * fills those views; the timestamp is never displayed and is only read back through its getter.
 */
package org.milatec.httper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mikepenz.fastadapter.items.AbstractItem;

import java.io.Serializable;
import java.util.List;

public class HistoryItem extends AbstractItem implements Serializable{

    private String method;
    private String url;
    private long timestamp;

    HistoryItem(String method, String url, long timestamp) {
        this.method = method;
        this.url = url;
        this.timestamp = timestamp;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, List payloads) {
        // The cast relies on the adapter handing this item a holder built by createViewHolder,
        // which the adapter pairs with it through getType.
        bindViewHolder((HistoryItemViewHolder) holder, payloads);
    }

    public HistoryItemViewHolder createViewHolder(View view) {
        return new HistoryItemViewHolder(view);
    }

    /**
     * The library's base binding runs first, then the method and URL texts; callers that already
     * hold a typed holder can call this directly, skipping the cast.
     */
    public void bindViewHolder(HistoryItemViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        holder.methodView.setText(method);
        holder.urlView.setText(url);
    }

    @Override
    public int getType() {
        // HistoryTitleItem returns a different id, so the adapter keeps title rows and entry rows
        // in separate view types.
        return R.id.history_list_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_history_item;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    static class HistoryItemViewHolder extends RecyclerView.ViewHolder {
        TextView methodView;
        TextView urlView;

        HistoryItemViewHolder(View itemView) {
            super(itemView);
            methodView = (TextView) itemView.findViewById(R.id.method);
            urlView = (TextView) itemView.findViewById(R.id.url);
        }
    }
}
