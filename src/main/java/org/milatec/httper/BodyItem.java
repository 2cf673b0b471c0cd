/*
 * Models the request list's body row: a body-typed section item with a bare holder, its own view
 * type and its own layout; taps on it are handled in MainFragment.
 */
package org.milatec.httper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BodyItem extends SectionItem {
    static class BodyHolder extends RecyclerView.ViewHolder {
        BodyHolder(View view) {
            super(view);
        }
    }

    BodyItem() {
        super(SectionType.body);
    }

    @Override
    public int getType() {
        // This id serves as the view type, so body holders are not reused for title or key/value
        // rows.
        return R.id.request_setting_list_body;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.http_setting_body_item;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createHolder(view);
    }

    public BodyHolder createHolder(View view) {
        return new BodyHolder(view);
    }
}
