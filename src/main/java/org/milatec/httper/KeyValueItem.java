/*
 * Provides the editable key/value row used by both the header and parameter sections, plus the two
 * adapter event hooks it relies on. KeyValueHolder finds the key, value and remove views, and
 * gives header rows a key dropdown filled from R.array.headers_array. KeyValueBinder watches both
 * text fields and copies each edit into the item bound to that holder, so getKey and getValue
 * reflect what was typed. ItemEventHandler handles the remove button: it blanks the row instead of
 * deleting it when ItemUtils.isOnlyRowOfType reports true.
 */
package org.milatec.httper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.CustomEventHook;

import java.util.Arrays;
import java.util.List;

import org.milatec.httper.utils.ItemUtils;

public class KeyValueItem extends SectionItem {
    static class KeyValueHolder extends RecyclerView.ViewHolder {
        AutoCompleteTextView keyInput;
        EditText valueInput;
        ImageButton removeButton;

        /**
         * drop is true only for header rows (see createHolder); parameter rows get an autocomplete
         * field with no adapter.
         */
        KeyValueHolder(View view, boolean drop) {
            super(view);
            keyInput = (AutoCompleteTextView) view.findViewById(R.id.textViewKey);
            if (drop) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        view.getContext(),
                        android.R.layout.simple_dropdown_item_1line,
                        view.getContext().getResources().getStringArray(R.array.headers_array)
                );
                keyInput.setAdapter(adapter);
            }
            valueInput = (EditText) view.findViewById(R.id.textViewValue);
            removeButton = (ImageButton) view.findViewById(R.id.imageButtonRemove);
        }
    }

    public static class ItemEventHandler extends ClickEventHook<SectionItem> {
        @Override
        public View onBind(RecyclerView.ViewHolder holder) {
            View clickable = null;
            if (holder instanceof KeyValueItem.KeyValueHolder) {
                clickable = ((KeyValueItem.KeyValueHolder) holder).removeButton;
            }
            return clickable;
        }

        @Override
        public void onClick(View clickable, int position, FastAdapter<SectionItem> adapter, SectionItem data) {
            // The casts rely on onBind returning a view only for KeyValueHolder and on
            // MainFragment registering this hook on a FastItemAdapter.
            KeyValueItem kvItem = (KeyValueItem) data;
            FastItemAdapter<SectionItem> listAdapter =
                    (FastItemAdapter<SectionItem>) adapter;

            // A stale position, such as -1 after the row was already removed, falls outside this
            // range and the click is ignored.
            if (position >= 0 && position < listAdapter.getItemCount()) {
                // When ItemUtils.isOnlyRowOfType is true the row stays in the list and is only
                // cleared; if key and value are both null or empty, nothing changes and no rebind
                // is requested.
                if (ItemUtils.isOnlyRowOfType(listAdapter.getAdapterItems(), kvItem.getSectionType())) {
                    if (kvItem.getKey() != null && kvItem.getKey().length() > 0
                            || kvItem.getValue() != null && kvItem.getValue().length() > 0) {
                        kvItem.setKey(null);
                        kvItem.setValue(null);
                        // The rebind pushes the null key and value into the text fields, emptying
                        // them on screen.
                        listAdapter.notifyAdapterItemChanged(position);
                    }
                } else {
                    // Focus is cleared and the keyboard hidden before removal, since the focused
                    // field may belong to the row being removed.
                    clickable.getRootView().clearFocus();
                    InputMethodManager imm = (InputMethodManager) clickable.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(clickable.getWindowToken(), 0);
                    listAdapter.remove(position);
                }
            }
        }
    }

    public static class KeyValueBinder extends CustomEventHook<SectionItem> {
        @Override
        public void attachEvent(View view, RecyclerView.ViewHolder viewHolder) {
            // attachEvent runs for each view returned by onBindMany, so the view id tells the key
            // field from the value field.
            if (view.getId() == R.id.textViewKey) {
                ((EditText) view).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // getItem resolves the item currently bound to this holder, so a recycled
                        // holder writes into its new item; when it returns null the edit is not
                        // stored.
                        KeyValueItem item = (KeyValueItem) getItem(viewHolder);
                        if (item != null) {
                            item.setKey(s.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keys must stay on one line: runs of CR and LF are removed entirely, e.g.
                        // "Accept", line break, "X" becomes "AcceptX". Editing s fires the watcher
                        // again, onTextChanged stores the cleaned key, and the second pass finds
                        // no line break and stops.
                        if (s.toString().indexOf('\n') != -1 || s.toString().indexOf('\r') != -1) {
                            String newString = s.toString().replaceAll("[\r\n]+", "");
                            s.clear();
                            s.append(newString);
                        }
                    }
                });
            } else if (view.getId() == R.id.textViewValue) {
                ((EditText) view).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        KeyValueItem item = (KeyValueItem) getItem(viewHolder);
                        if (item != null) {
                            item.setValue(s.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().indexOf('\n') != -1 || s.toString().indexOf('\r') != -1) {
                            // In values each run of line breaks becomes one space instead, e.g.
                            // "a", CR LF LF, "b" becomes "a b"; the re-fired watcher stores that
                            // text.
                            String newString = s.toString().replaceAll("[\r\n]+", " ");
                            s.clear();
                            s.append(newString);
                        }
                    }
                });
            }
        }

        @Override
        public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
            // Both fields of a key/value holder get attachEvent; null for any other holder means
            // nothing is attached.
            if (viewHolder instanceof KeyValueHolder) {
                return Arrays.asList(((KeyValueHolder) viewHolder).keyInput,
                        ((KeyValueHolder) viewHolder).valueInput);
            } else {
                return null;
            }
        }
    }

    /**
     * Both start null on a blank row and are set by KeyValueBinder as the user types.
     */
    private String key;
    private String value;

    KeyValueItem(SectionType type) {
        super(type);
    }

    KeyValueItem(SectionType type, String key, String value) {
        super(type);
        this.key = key;
        this.value = value;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder vh, List list) {
        bindHolder((KeyValueItem.KeyValueHolder) vh, list);
    }

    @Override
    public int getType() {
        int result;
        // Headers and parameters share one layout but get different view types, so holders built
        // with the header dropdown are only reused for header rows.
        if (type == SectionType.header) {
            result = R.id.request_setting_list_header;
        } else {
            result = R.id.request_setting_list_param;
        }
        return result;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.http_setting_kv_item;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void bindHolder(KeyValueHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // setText also triggers KeyValueBinder's watchers on these fields.
        holder.keyInput.setText(key);
        holder.valueInput.setText(value);
    }

    public KeyValueItem.KeyValueHolder createHolder(View view) {
        return new KeyValueItem.KeyValueHolder(view, type == SectionType.header);
    }

    public void setValue(String value) {
        this.value = value;
    }
}
