/*
 * Base for FastAdapter list items that each belong to one section kind: header, parameter or body.
 */
package org.milatec.httper;

import android.support.v7.widget.RecyclerView;

import com.mikepenz.fastadapter.IClickable;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.io.Serializable;

public abstract class SectionItem<Item extends IItem & IClickable,
        VH extends RecyclerView.ViewHolder> extends AbstractItem<Item, VH>
        implements Serializable {

    /**
     * This value is fixed by the constructor, and getSectionType returns it.
     */
    SectionType type;

    public enum SectionType {
        header, parameter, body
    }

    SectionItem(SectionType type) {
        this.type = type;
    }

    public SectionType getSectionType() {
        return type;
    }

}
