package org.milatec.httper.utils;

import org.milatec.httper.KeyValueItem;
import org.milatec.httper.SectionItem;
import org.milatec.httper.TitleItem;

import java.util.List;

/**
 * Lookups over the request screen's flat list, in which each section starts with its TitleItem.
 */
public class ItemUtils {

    /**
     * @return the index of the TitleItem of the given section, or -1 when there is none
     */
    public static int titleIndex(List<SectionItem> items, SectionItem.SectionType type) {
        // Returns the first matching title, so each section must have only one.
        for (int i = 0; i < items.size(); i++) {
            SectionItem item = items.get(i);
            if (item instanceof TitleItem && item.getSectionType() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the section that the row at the given position belongs to
     */
    public static SectionItem.SectionType typeAt(List<SectionItem> items, int position) {
        // Title rows carry their section type too, so a title's position maps to its own section.
        return items.get(position).getSectionType();
    }

    /**
     * @return true when the section has exactly one key/value row
     */
    public static boolean isOnlyRowOfType(List<SectionItem> items, SectionItem.SectionType type) {
        // Only KeyValueItem rows count; titles and body rows don't. Zero rows and two rows both
        // give false.
        int count = 0;
        for (SectionItem item : items) {
            if (item instanceof KeyValueItem && item.getSectionType() == type) {
                count++;
            }
        }
        return count == 1;
    }
}
