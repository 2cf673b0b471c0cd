package org.milatec.httper;

import android.support.v7.widget.RecyclerView;

import java.io.Serializable;

/**
 * Items are Serializable so a list of sections can be saved and restored whole; the type field
 * goes with them.
 */
public abstract class SectionItem<Item extends a.a.a.h & a.a.a.d_2,
        VH extends RecyclerView.v> extends a.a.a.c.a_2<Item, VH>
        implements Serializable {

    SectionType type;

    public enum SectionType {
        header, parameter, body
    }

    SectionItem(SectionType type) {
        this.type = type;
    }

    public SectionType getType() {
        return type;
    }

}
