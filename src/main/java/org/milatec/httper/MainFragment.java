/*
 * Drives the request-building screen: a method spinner, a scheme spinner, a URL field, and a
 * RecyclerView holding title, header, parameter and body rows in that order, with a sticky header
 * that follows the section in view. Edits live in the adapter's items and in the body field; the
 * send button gathers them through getHeaders and getParameters, validates headers, records the
 * request in the history table and starts ResponseActivity. The history menu returns a record id
 * to onActivityResult, which rebuilds the screen from the stored JSON. State survives recreation
 * through onSaveInstanceState and restoreState, and requestRecordDao is fetched in onAttach, which
 * runs before onCreateView installs any of these listeners.
 */
package org.milatec.httper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import me.grantland.widget.AutofitHelper;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.milatec.httper.dialog.BodyEditDialog;
import org.milatec.httper.dialog.ClearHistoryDialog;
import org.milatec.httper.entity.RequestRecord;
import org.milatec.httper.entity.RequestRecordDao;
import org.milatec.httper.utils.ItemUtils;
import org.milatec.httper.utils.JsonUtils;
import org.milatec.httper.utils.KeyValue;
import org.milatec.httper.utils.MyApp;
import org.milatec.httper.view.MyStickyHeader;

public class MainFragment extends Fragment {

    Spinner methodSpinner;
    Spinner httpSpinner;
    EditText urlInput;
    MyStickyHeader stickyHeader;
    /**
     * Flat list of every row in section order; reset, onActivityResult and restoreState each
     * replace it wholesale.
     */
    FastItemAdapter<SectionItem> adapter;
    RequestRecordDao requestRecordDao;

    /**
     * The body text lives here, not in BodyItem; it is saved under "body" and replaced by setBody,
     * reset and a loaded history record.
     */
    String body = "";

    /**
     * Checks each header in order and stops at the first bad character, showing a toast with the
     * character, its code, its index and the whole string. Keys accept only printable ASCII from
     * '!' to '~'; values also accept space and tab. For example, key "X Y" fails at index 1 with
     * code 32, while value "a", tab, "b" passes.
     */
    private boolean validateEntries(List<KeyValue> entries) {
        for (KeyValue keyValue : entries) {
            String key = keyValue.getKey();
            int keyLength = key.length();
            for (int i = 0; i < keyLength; i++) {
                char c = key.charAt(i);
                if ((c <= ' ') || (c >= '\u007f')) {
                    Toast.makeText(getContext(), getString(R.string.invalid_header_error,
                            c, (int) c, i, key), Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            String value = keyValue.getValue();
            int valueLength = value.length();
            for (int i = 0; i < valueLength; i++) {
                char c = value.charAt(i);
                // && binds tighter than ||, so this reads (a control character other than tab) or
                // (DEL and above); a space is therefore allowed in values.
                if ((c <= '\u001f') && (c != '\t') || (c >= '\u007f')) {
                    Toast.makeText(getContext(), getString(R.string.invalid_header_error,
                            c, (int) c, i, value), Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes into the Bundle returned by adapter.saveInstanceState, not directly into outState. restoreState reads
     * "dataSet" and "stickyHeader" back from savedInstanceState itself.
     */
    private void saveState(Bundle outState) {
        // The items are copied into an ArrayList because putSerializable needs a Serializable and
        // getAdapterItems is typed as a plain List.
        Bundle state = adapter.saveInstanceState(outState);
        state.putSerializable("dataSet", new ArrayList<>(adapter.getAdapterItems()));
        state.putSerializable("stickyHeader", stickyHeader.getType());
    }

    /**
     * The data set must be put back before adapter.withSavedInstanceState(savedInstanceState) runs, so adapter state is
     * applied to the restored items. The unchecked cast relies on saveState having stored an
     * ArrayList.
     */
    private void restoreState(Bundle savedInstanceState) {
        stickyHeader.setType((SectionItem.SectionType) savedInstanceState
                .getSerializable("stickyHeader"));
        adapter.setNewList((ArrayList<SectionItem>) savedInstanceState.getSerializable("dataSet"));
        adapter.withSavedInstanceState(savedInstanceState);
    }

    public String getBody() {
        return this.body;
    }

    /**
     * Collects header rows in list order, skipping rows whose key is null or empty and turning a
     * null value into an empty string, so key "Accept" with a null value yields ("Accept", "").
     */
    public ArrayList<KeyValue> getHeaders() {
        ArrayList<KeyValue> result = new ArrayList<>();
        for (SectionItem sectionItem : adapter.getAdapterItems()) {
            if (sectionItem instanceof KeyValueItem) {
                KeyValueItem item = (KeyValueItem) sectionItem;
                if (item.getSectionType() == SectionItem.SectionType.header) {
                    String key = item.getKey();
                    if (key != null && !key.isEmpty()) {
                        String value = item.getValue();
                        value = value == null ? "" : value;
                        result.add(new KeyValue(key, value));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same rules as getHeaders, applied to parameter rows.
     */
    public ArrayList<KeyValue> getParameters() {
        ArrayList<KeyValue> result = new ArrayList<>();
        for (SectionItem sectionItem : adapter.getAdapterItems()) {
            if (sectionItem instanceof KeyValueItem) {
                KeyValueItem item = (KeyValueItem) sectionItem;
                if (item.getSectionType() == SectionItem.SectionType.parameter) {
                    String key = item.getKey();
                    if (key != null && !key.isEmpty()) {
                        String value = item.getValue();
                        value = value == null ? "" : value;
                        result.add(new KeyValue(key, value));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Linear exact-match search; returns -1 when either argument is null or nothing matches. Each
     * entry of array must be non-null.
     */
    int indexOf(String[] array, String toFind) {
        if (array == null || toFind == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(toFind)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        methodSpinner = (Spinner) rootView.findViewById(R.id.spinnerMethods);
        httpSpinner = (Spinner) rootView.findViewById(R.id.spinnerHttp);
        urlInput = (EditText) rootView.findViewById(R.id.editTextUrl);
        // Lets the URL text shrink to fit the field, no smaller than 14sp.
        AutofitHelper.create(urlInput)
                .setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
                .setPrecision(0.1f);
        final Button sendButton = (Button) rootView.findViewById(R.id.buttonSend);
        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (text.length() > 0 && HttpUrl.parse("http://" + text) != null) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().startsWith("http://")) {
                    httpSpinner.setSelection(0);
                    s.delete(0, 7);
                } else if (s.toString().startsWith("https://")) {
                    httpSpinner.setSelection(1);
                    s.delete(0, 8);
                }
            }
        });
        stickyHeader = (MyStickyHeader) rootView.findViewById(R.id.stickyHeader);

        adapter = new FastItemAdapter<>();
        adapter.setHasStableIds(true);
        // Registers the add-button, remove-button and text-syncing hooks; each hook picks out the
        // holders it applies to.
        adapter.withEventHook(new TitleItem.TitleClickHandler())
                .withEventHook(new KeyValueItem.ItemEventHandler())
                .withEventHook(new KeyValueItem.KeyValueBinder());
        adapter.withOnClickListener(new FastAdapter.OnClickListener<SectionItem>() {
            @Override
            public boolean onClick(View v, IAdapter<SectionItem> holder, SectionItem item, int position) {
                // Only a BodyItem click is consumed; it opens BodyEditDialog with this fragment as
                // target, so the dialog can reach it via getTargetFragment.
                boolean result = false;
                if (item instanceof BodyItem) {
                    DialogFragment newFragment = new BodyEditDialog();
                    newFragment.setTargetFragment(MainFragment.this, 0);
                    newFragment.show(getFragmentManager(), "dialog");
                    result = true;
                }
                return result;
            }
        });
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(50);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A fresh screen starts with one empty row per key/value section. On restore, body comes
        // back from the "body" key written in onSaveInstanceState.
        if (savedInstanceState == null) {
            adapter.add(
                    new SectionItem[]{
                            new TitleItem(SectionItem.SectionType.header),
                            new KeyValueItem(SectionItem.SectionType.header),
                            new TitleItem(SectionItem.SectionType.parameter),
                            new KeyValueItem(SectionItem.SectionType.parameter),
                            new TitleItem(SectionItem.SectionType.body),
                            new BodyItem()
                    }
            );
        } else {
            body = savedInstanceState.getString("body");
            restoreState(savedInstanceState);
        }
        stickyHeader.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a blank row to the section shown in the sticky header, at one past
                // ItemUtils.titleIndex for that type; body is skipped since it has no key/value
                // rows.
                SectionItem.SectionType type = stickyHeader.getType();
                if (type != SectionItem.SectionType.body) {
                    adapter.add(ItemUtils.titleIndex(adapter.getAdapterItems(), type) + 1, new KeyValueItem(type));
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // findFirstVisibleItemPosition() gives the first visible position. It is negative when nothing is visible, so
                // the guard below skips that case.
                int first = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
                if (first >= 0) {
                    // The header takes the type ItemUtils.typeAt gives for the first visible
                    // position.
                    stickyHeader.setType(ItemUtils.typeAt(adapter.getAdapterItems(), first));
                    if (adapter.getAdapterItems().get(first) instanceof TitleItem) {
                        // dis is the title's top relative to the header's current top. While a
                        // title is within one header height, the header moves up to sit just above
                        // it: with height 48, the header resting at 0 and the title at 30, the
                        // translation is 30 - 48 = -18, and min stops the header from moving down
                        // past its resting place.
                        float dis = recyclerView.getLayoutManager().findViewByPosition(first).getY() - stickyHeader.getY();
                        int height = stickyHeader.getHeight();
                        float y = stickyHeader.getTranslationY();
                        // The y < 0 case lets a header that is already shifted slide back, capped
                        // at 0, once the title moves down again.
                        if (dis < height || y < 0) {
                            stickyHeader.setTranslationY(Math.min(dis + y - height, 0));
                        }
                    } else {
                        // Any first row that is not a title puts the header back in its resting
                        // place.
                        stickyHeader.setTranslationY(0);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                // Starting a drag hides the keyboard.
                if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    InputMethodManager imm = (InputMethodManager) recyclerView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canMoveToResponse = true;

                ArrayList<KeyValue> headers = getHeaders();
                // A failing header shows its toast and stops the send here: nothing is saved or
                // started.
                canMoveToResponse = validateEntries(headers);

                if (canMoveToResponse) {
                    RequestRecord requestRecord = new RequestRecord();
                    requestRecord.setTimestamp(System.currentTimeMillis());
                    requestRecord.setMethod(methodSpinner.getSelectedItem().toString());
                    requestRecord.setHttp(httpSpinner.getSelectedItem().toString());
                    requestRecord.setUrl(urlInput.getText().toString());
                    // Headers and parameters are stored as JSON text, which onActivityResult
                    // parses back.
                    requestRecord.setHeaders(JsonUtils.toJson(headers).toString());
                    ArrayList<KeyValue> parameters = getParameters();
                    requestRecord.setParameters(JsonUtils.toJson(parameters).toString());
                    requestRecord.setBody(body);
                    // Deletes earlier history rows with the same method, scheme, URL, headers,
                    // parameters and body before inserting, so repeating a request leaves one row
                    // carrying the newest timestamp. Matching compares the exact stored strings.
                    requestRecordDao.queryBuilder().where(
                            RequestRecordDao.Properties.Method.eq(requestRecord.getMethod()),
                            RequestRecordDao.Properties.Http.eq(requestRecord.getHttp()),
                            RequestRecordDao.Properties.Url.eq(requestRecord.getUrl()),
                            RequestRecordDao.Properties.Headers.eq(requestRecord.getHeaders()),
                            RequestRecordDao.Properties.Parameters.eq(requestRecord.getParameters()),
                            RequestRecordDao.Properties.Body.eq(requestRecord.getBody())
                    ).buildDelete().executeDeleteWithoutDetachingEntities();
                    requestRecordDao.insert(requestRecord);
                    // The response screen gets the same values as extras; headers and parameters
                    // go as the filtered ArrayLists, not as JSON.
                    Intent intent = new Intent(getContext(), ResponseActivity.class);
                    intent.putExtra("method", methodSpinner.getSelectedItem().toString());
                    intent.putExtra("http", httpSpinner.getSelectedItem().toString());
                    intent.putExtra("url", urlInput.getText().toString());
                    intent.putExtra("header", headers);
                    intent.putExtra("parameter", parameters);
                    intent.putExtra("body", body);
                    startActivity(intent);
                }
            }
        });
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_main_fragment);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean result = true;
                if (item.getItemId() == R.id.menuHistory) {
                    // Request code 0 is what onActivityResult checks before loading a chosen
                    // record.
                    startActivityForResult(new Intent(getContext(), RequestHistoryActivity.class), 0);
                } else if (item.getItemId() == R.id.menuClear) {
                    DialogFragment newFragment = new ClearHistoryDialog();
                    // ClearHistoryDialog also gets this fragment as target, so it can call back
                    // into it.
                    newFragment.setTargetFragment(MainFragment.this, 0);
                    newFragment.show(getFragmentManager(), "dialog");
                } else if (item.getItemId() == R.id.menuAbout) {
                    startActivity(new Intent(getContext(), AboutActivity.class));
                } else {
                    result = false;
                }
                return result;
            }
        });
        return rootView;
    }

    /**
     * Returns the screen to its starting state: first method and scheme, empty URL, the six-row
     * layout with one blank header row and one blank parameter row, and an empty body.
     */
    public void reset() {
        methodSpinner.setSelection(0);
        httpSpinner.setSelection(0);
        urlInput.setText(null);
        List<SectionItem> sectionItems = Arrays.asList(
                new SectionItem[]{
                        new TitleItem(SectionItem.SectionType.header),
                        new KeyValueItem(SectionItem.SectionType.header),
                        new TitleItem(SectionItem.SectionType.parameter),
                        new KeyValueItem(SectionItem.SectionType.parameter),
                        new TitleItem(SectionItem.SectionType.body),
                        new BodyItem()
                }
        );
        adapter.setNewList(sectionItems);
        body = "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful result for request code 0, from the history screen, is handled here;
        // everything else goes to super.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Without the extra the id is -1; if no record matches, unique() returns null and the
            // screen stays as it is.
            long id = intent.getLongExtra("requestRecordId", -1);
            RequestRecord requestRecord;
            if ((requestRecord = requestRecordDao.queryBuilder().where(RequestRecordDao.Properties.Id.eq(id))
                    .build()
                    .unique()) != null) {
                int methodIndex;
                int httpIndex;
                // Both stored strings must still be in the spinner arrays, or the record is
                // ignored. The && short-circuits, so methodIndex is only looked up after httpIndex
                // is found.
                if ((httpIndex = indexOf(getResources().getStringArray(R.array.http_array),
                        requestRecord.getHttp())) != -1
                        &&
                        (methodIndex = indexOf(getResources().getStringArray(R.array.methods_array),
                                requestRecord.getMethod())) != -1) {
                    List<SectionItem> sectionItems = new ArrayList<>();
                    // Rebuilds the same title, rows, title, rows, title, body layout that
                    // onCreateView starts with, filled from the record's JSON.
                    try {
                        sectionItems.add(new TitleItem(SectionItem.SectionType.header));
                        List<KeyValue> headers = JsonUtils.fromJson(new JSONArray(requestRecord.getHeaders()));
                        // An empty stored list still gets one blank row, as on a fresh screen.
                        if (headers.size() == 0) {
                            sectionItems.add(new KeyValueItem(SectionItem.SectionType.header));
                        } else {
                            for (KeyValue keyValue : headers) {
                                sectionItems.add(new KeyValueItem(
                                        SectionItem.SectionType.header,
                                        keyValue.getKey(),
                                        keyValue.getValue()));
                            }
                        }
                        sectionItems.add(new TitleItem(SectionItem.SectionType.parameter));
                        List<KeyValue> parameters = JsonUtils.fromJson(new JSONArray(requestRecord.getParameters()));
                        if (parameters.size() == 0) {
                            sectionItems.add(new KeyValueItem(SectionItem.SectionType.parameter));
                        } else {
                            for (KeyValue keyValue : parameters) {
                                sectionItems.add(new KeyValueItem(
                                        SectionItem.SectionType.parameter,
                                        keyValue.getKey(),
                                        keyValue.getValue()));
                            }
                        }
                        sectionItems.add(new TitleItem(SectionItem.SectionType.body));
                        sectionItems.add(new BodyItem());
                    } catch (JSONException e) {
                        return;
                    }
                    // The spinners, URL, list and body are only updated once every part has
                    // parsed.
                    methodSpinner.setSelection(methodIndex);
                    httpSpinner.setSelection(httpIndex);
                    urlInput.setText(requestRecord.getUrl());
                    adapter.setNewList(sectionItems);
                    this.body = requestRecord.getBody();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the DAO is ready before any send or history result
        // uses it.
        requestRecordDao = ((MyApp) getActivity().getApplication()).getDaoSession().getRequestRecordDao();
    }

    /**
     * Replaces the body that the next send stores and passes on.
     */
    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Body goes straight into outState; saveState then adds the list and the sticky header
        // type.
        super.onSaveInstanceState(outState);
        outState.putString("body", body);
        saveState(outState);
    }
}
