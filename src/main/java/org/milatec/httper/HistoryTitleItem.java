package org.milatec.httper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

/**
 * A heading row in the history list that shows only its title text.
 */
public class HistoryTitleItem extends a.a.a.c.a_2 implements Serializable {

    private String title;

    public HistoryTitleItem(String title) {
        this.title = title;
    }

    @Override
    public RecyclerView.v a(View view) {
        return createViewHolder(view);
    }

    @Override
    public void a(RecyclerView.v holder, List payloads) {
        // The holder must have come from this item's own factory, or the cast fails.
        bindViewHolder((HistoryTitleViewHolder) holder, payloads);
    }

    public HistoryTitleViewHolder createViewHolder(View view) {
        return new HistoryTitleViewHolder(view);
    }

    public void bindViewHolder(HistoryTitleViewHolder holder, List<Object> payloads) {
        super.a(holder, payloads);
        // The title is put into the date view, so headings are meant to name a date group.
        holder.dateView.setText(title);
    }

    @Override
    public int g() {
        return R.id.history_list_title;
    }

    @Override
    public int h() {
        return R.layout.list_history_title;
    }

    static class HistoryTitleViewHolder extends RecyclerView.v {
        TextView dateView;
        HistoryTitleViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.historyDate);
        }
    }

}
