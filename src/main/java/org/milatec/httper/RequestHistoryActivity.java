/*
 * Loads every stored request record from the app-wide greenDAO session, newest first, and flattens
 * them into one adapter list in which a date heading row comes before each run of records from the
 * same formatted day. A click on a record row finishes the screen with that record's database id
 * as its result, while heading rows ignore clicks. The list is built once, when the activity is
 * created.
 */
package org.milatec.httper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.milatec.httper.entity.RequestRecord;
import org.milatec.httper.entity.RequestRecordDao;
import org.milatec.httper.utils.MyApp;

/**
 * Lists the sent requests, newest first, under a heading for each day. Choosing one hands its id
 * back to MainFragment as "requestRecordId".
 */
public class RequestHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        FastItemAdapter<IItem> adapter = new FastItemAdapter<>();
        adapter.withOnClickListener(new FastAdapter.OnClickListener<IItem>() {
            @Override
            public boolean onClick(View v, IAdapter<IItem> holder, IItem item, int position) {
                // Only record rows carry a database id, so returning false for a heading lets that
                // click pass without closing the screen.
                boolean result = false;
                if (item instanceof HistoryItem) {
                    setResult(RESULT_OK, new Intent().putExtra("requestRecordId", item.getIdentifier()));
                    finish();
                    result = true;
                }
                return result;
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.historyList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        List<RequestRecord> records = ((MyApp) getApplication()).getDaoSession().getRequestRecordDao()
                .queryBuilder().orderDesc(RequestRecordDao.Properties.Timestamp).list();
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this);
        List<IItem> items = new ArrayList<>();
        // Starts null so the first record always gets a heading.
        String day = null;
        for (RequestRecord record : records) {
            String date = dateFormat.format(new Date(record.getTimestamp()));
            // Records arrive sorted by timestamp descending, so all records of one day are
            // adjacent and comparing with the previous day is enough. For example, records at
            // 10:00 and 09:00 today and one from yesterday give five rows: today, two records,
            // yesterday, one record.
            if (!date.equals(day)) {
                items.add(new HistoryTitleItem(date));
                day = date;
            }
            items.add(new HistoryItem(record.getMethod(), record.getHttp() + record.getUrl(),
                    record.getTimestamp()).withIdentifier(record.getId()));
        }
        adapter.add(items);
    }
}
