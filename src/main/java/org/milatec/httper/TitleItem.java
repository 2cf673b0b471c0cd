/*
 * Builds the heading row placed before each section of the request list, along with its add
 * button. bindHolder picks the label from the section type and shows the button only for the
 * header and parameter sections. TitleClickHandler reacts to that button by inserting a new blank
 * KeyValueItem of the same type into the list.
 */
package org.milatec.httper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;

import java.util.List;

import org.milatec.httper.utils.ItemUtils;

public class TitleItem extends SectionItem {
    public static class TitleClickHandler extends ClickEventHook<SectionItem> {
        @Override
        public View onBind(RecyclerView.ViewHolder holder) {
            View clickable = null;
            if (holder instanceof TitleHolder) {
                clickable = ((TitleHolder) holder).addButton;
            }
            return clickable;
        }

        @Override
        public void onClick(View clickable, int position, FastAdapter<SectionItem> adapter, SectionItem data) {
            SectionType type = data.getSectionType();
            // Body is excluded because its section holds a BodyItem, not key/value rows; its
            // button is also invisible.
            if (type != SectionType.body) {
                FastItemAdapter<SectionItem> listAdapter = (FastItemAdapter<SectionItem>) adapter;

                // The new row goes at one past the index ItemUtils.titleIndex returns for this
                // type, the same spot MainFragment's sticky-header button uses.
                listAdapter.add(ItemUtils.titleIndex(listAdapter.getAdapterItems(), type) + 1, new KeyValueItem(type));
            }
        }
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageButton addButton;

        TitleHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textViewTitle);
            addButton = (ImageButton) view.findViewById(R.id.imageButtonAdd);
        }
    }

    public TitleItem(SectionType type) {
        super(type);
    }

    @Override
    public int getType() {
        return R.id.request_setting_list_title;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.http_setting_title;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder vh, List list) {
        bindHolder((TitleItem.TitleHolder) vh, list);
    }

    public void bindHolder(TitleHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        switch (type) {
            case header:
                holder.titleView.setText(R.string.main_view_headers);
                holder.addButton.setVisibility(View.VISIBLE);
                break;
            case parameter:
                holder.titleView.setText(R.string.main_view_params);
                holder.addButton.setVisibility(View.VISIBLE);
                break;
            case body:
                holder.titleView.setText(R.string.main_view_body);
                // INVISIBLE rather than GONE keeps the button's space, so the body title lays out
                // like the others.
                holder.addButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public TitleItem.TitleHolder createHolder(View view) {
        return new TitleHolder(view);
    }
}
