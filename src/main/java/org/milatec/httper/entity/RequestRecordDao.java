/*
 * Maps RequestRecord beans to and from rows of REQUEST_RECORD for greenDAO. createTable and
 * dropTable manage the table, bindValues copies a bean into an insert or update statement, and
 * readKey and readEntity copy a cursor row back. The key methods let greenDAO track the generated
 * id. Statement parameters are numbered from 1, while cursor columns are counted from the given
 * offset, so one column order appears twice with different bases. The Properties ordinals and the
 * CREATE TABLE column order must stay in step with both.
 */
package org.milatec.httper.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REQUEST_RECORD", in the form greenDAO's generator gives.
 */
public class RequestRecordDao extends AbstractDao<RequestRecord, Long> {

    public static final String TABLENAME = "REQUEST_RECORD";

    /**
     * Properties of entity RequestRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column position that readEntity uses, and the last argument is the
         * SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Timestamp = new Property(1, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Method = new Property(2, String.class, "method", false, "METHOD");
        public final static Property Http = new Property(3, String.class, "http", false, "HTTP");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Headers = new Property(5, String.class, "headers", false, "HEADERS");
        public final static Property Parameters = new Property(6, String.class, "parameters", false, "PARAMETERS");
        public final static Property Body = new Property(7, String.class, "body", false, "BODY");
    }

    public RequestRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY AUTOINCREMENT makes _id the rowid and never reuses the id of a
        // deleted row. TIMESTAMP is NOT NULL because the bean holds a primitive long.
        db.execSQL("CREATE TABLE " + constraint + "\"REQUEST_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 1: timestamp
                "\"METHOD\" TEXT," + // 2: method
                "\"HTTP\" TEXT," + // 3: http
                "\"URL\" TEXT," + // 4: url
                "\"HEADERS\" TEXT," + // 5: headers
                "\"PARAMETERS\" TEXT," + // 6: parameters
                "\"BODY\" TEXT);"); // 7: body
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REQUEST_RECORD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RequestRecord entity) {
        // Clearing first makes every parameter left unbound below NULL, so a statement reused for
        // another bean keeps none of the previous values.
        stmt.clearBindings();
        Long id = entity.getId();
        // With a null id the key parameter stays NULL, and SQLite assigns the next id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTimestamp());
        String[] texts = {entity.getMethod(), entity.getHttp(), entity.getUrl(),
                entity.getHeaders(), entity.getParameters(), entity.getBody()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                // Text fields go to parameters 3 to 8 in column order, method to 3 and http to 4
                // through body at 8; a null field stays NULL.
                stmt.bindString(i + 3, texts[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RequestRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the row's first column, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RequestRecord readEntity(Cursor cursor, int offset) {
        RequestRecord entity = new RequestRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RequestRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Timestamp is read without a null check because its column is NOT NULL.
        entity.setTimestamp(cursor.getLong(offset + 1));
        entity.setMethod(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHttp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeaders(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setParameters(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBody(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(RequestRecord entity, long rowId) {
        // Copies the rowid that SQLite generated into the bean, so later updates and lookups can
        // use it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RequestRecord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RequestRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
