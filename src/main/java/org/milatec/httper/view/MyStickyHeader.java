package org.milatec.httper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import org.milatec.httper.R;
import org.milatec.httper.SectionItem;

/**
 * The bar laid over the top of the request list. It looks like a section title and shows the
 * section of the first visible row, with the add button hidden for the body.
 */
public class MyStickyHeader extends FrameLayout {

    private final TextView titleView;
    private final ImageButton addButton;
    private SectionItem.SectionType type;

    public MyStickyHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reuses the section title layout so the bar matches the titles it covers.
        inflate(context, R.layout.http_setting_title, this);
        titleView = (TextView) findViewById(R.id.textViewTitle);
        addButton = (ImageButton) findViewById(R.id.imageButtonAdd);
        // Starts on header, the section at the top of the list.
        setType(SectionItem.SectionType.header);
    }

    public SectionItem.SectionType getType() {
        return type;
    }

    public void setType(SectionItem.SectionType type) {
        this.type = type;
        // Order must follow SectionType's ordinals: header, params, body.
        int[] titles = {R.string.main_view_headers, R.string.main_view_params, R.string.main_view_body};
        titleView.setText(titles[type.ordinal()]);
        // INVISIBLE keeps the button's space, so the title doesn't shift.
        addButton.setVisibility(type == SectionItem.SectionType.body ? View.INVISIBLE : View.VISIBLE);
    }

    public void setButtonOnClickListener(View.OnClickListener listener) {
        addButton.setOnClickListener(listener);
    }
}
