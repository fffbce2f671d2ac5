/*
 * Base for each table of the app. All instances share one SQLiteOpenHelper over MemberSuite.db.
 * The constructor opens it and then calls inisializeMainDB and SetRequiredFields, so subclasses
 * set tblTable, PrimaryKey and ReqFilds before any other use. InsertXML reads an XML answer into
 * records with readRecords, adds any missing text columns, and updates, inserts or deletes each
 * record by its key inside one transaction. The other helpers run queries, read cursor columns as
 * strings, numbers or booleans, and copy columns into bean fields that have the same names.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.utility.CommonActivity;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One table of the app's database. Web service answers (records as ObjEndTag elements holding
 * one element per field) are stored by InsertXML: the table and its text columns are made from
 * the fields that arrive, plus ReqFilds; rows are matched on PrimaryKey.
 */
public class MainDB {
    /**
     * Shared by every instance and rebuilt only when the application context changes, so all
     * tables use one connection.
     */
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    /**
     * Static and overwritten by each construction, so it holds the context of the most recently
     * created table object; getSortingOrder uses it.
     */
    public static Context context;
    public SQLiteDatabase DBtracker;
    public String tblTable = "";
    public String ObjEndTag = "ITEM";
    public String[] ReqFilds = new String[0];
    public List<String> PrimaryKey = new ArrayList<>();
    /**
     * Element names dropped from every record; TO_DELETE is kept even if listed, because InsertXML
     * needs it.
     */
    public List<String> ExceptionFields = new ArrayList<>();
    /**
     * When true, InsertXML empties the table inside the same transaction, so the answer replaces
     * every row.
     */
    public boolean DeleteAllBeforeInsert = false;

    public MainDB(Context context) {
        MainDB.context = context;
        DBtracker = open(context);
        // The hooks run after the database is open, so a subclass's SetRequiredFields may already
        // create its table, as GetResLibDB does.
        inisializeMainDB();
        SetRequiredFields();
    }

    /**
     * A table with no class of its own.
     */
    public MainDB(Context context, String table, String... primaryKey) {
        // this(context) runs the hooks first, so the table name and keys set here are applied
        // after them.
        this(context);
        tblTable = table;
        for (String key : primaryKey)
            PrimaryKey.add(key);
    }

    private static synchronized SQLiteDatabase open(Context context) {
        if (helper == null || helperContext != context.getApplicationContext())
            helper = new SQLiteOpenHelper(helperContext = context.getApplicationContext(), "MemberSuite.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        return helper.getWritableDatabase();
    }

    public void inisializeMainDB() {
    }

    public void SetRequiredFields() {
    }

    /**
     * Runs just before a new row is inserted; ensureColumns runs again afterwards, so any field a
     * subclass adds here gets a column.
     */
    public void InsertDefaultValues(ContentValues valToSave) {
    }

    public String UpdateGetCountQuery() {
        return "";
    }

    public void close() {
    }

    /**
     * Stores every record of the answer; a record with TO_DELETE=1 removes its row.
     */
    public synchronized void InsertXML(String xml) throws Exception {
        final List<Map<String, String>> records = new ArrayList<>();
        // Parsing finishes before the transaction begins, so an unreadable answer throws before
        // any row is changed.
        readRecords(xml, ObjEndTag, ExceptionFields, records);
        DBtracker.beginTransaction();
        try {
            if (DeleteAllBeforeInsert && Table_exists(tblTable))
                DBtracker.delete(tblTable, null, null);
            for (Map<String, String> record : records) {
                // Removing TO_DELETE keeps it from ever becoming a column.
                boolean delete = "1".equals(record.remove("TO_DELETE"));
                ContentValues values = new ContentValues();
                for (Map.Entry<String, String> field : record.entrySet())
                    values.put(field.getKey(), field.getValue());
                // The columns must exist before the update, or updating a field the table does not
                // have yet would fail.
                ensureColumns(values);
                String where = keyWhere();
                // A missing key value is matched as "", so such records all share the row whose
                // key is empty.
                String[] args = keyArgs(values);
                if (delete) {
                    // With no key, no row can be identified, so a delete record is skipped.
                    if (where != null)
                        DBtracker.delete(tblTable, where, args);
                } else if (where == null || DBtracker.update(tblTable, values, where, args) == 0) {
                    InsertDefaultValues(values);
                    ensureColumns(values);
                    DBtracker.insert(tblTable, null, values);
                }
            }
            DBtracker.setTransactionSuccessful();
        } finally {
            // If anything throws before setTransactionSuccessful, endTransaction rolls back every
            // record of this answer.
            DBtracker.endTransaction();
        }
    }

    /**
     * Adds to records each endTag element's fields (less those in except; TO_DELETE is kept) as
     * the answer is read; throws when the answer is unreadable, after adding those read before.
     */
    public static void readRecords(String xml, final String endTag, final List<String> except, final List<Map<String, String>> records) throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
            Map<String, String> record;
            StringBuilder value = new StringBuilder();

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                if (qName.equals(endTag))
                    record = new LinkedHashMap<>();
                // The text buffer is reset at every start tag, so at an end tag it holds only the
                // text read since the last element opened.
                value = new StringBuilder();
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                value.append(ch, start, length);
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                if (qName.equals(endTag)) {
                    // A record is added as soon as its element closes, which is why records read
                    // before a parse error remain in the list.
                    records.add(record);
                    record = null;
                } else if (record != null && (!except.contains(qName) || qName.equals("TO_DELETE")))
                    record.put(qName, value.toString());
            }
        });
    }

    private String keyWhere() {
        if (PrimaryKey.isEmpty())
            return null;
        StringBuilder where = new StringBuilder();
        for (String key : PrimaryKey)
            where.append(where.length() > 0 ? " and " : "").append(key).append("=?");
        return where.toString();
    }

    private String[] keyArgs(ContentValues values) {
        String[] args = new String[PrimaryKey.size()];
        for (int i = 0; i < args.length; i++)
            args[i] = values.getAsString(PrimaryKey.get(i)) == null ? "" : values.getAsString(PrimaryKey.get(i));
        return args;
    }

    private void ensureColumns(ContentValues values) {
        if (!Table_exists(tblTable)) {
            StringBuilder cols = new StringBuilder();
            for (String key : PrimaryKey)
                cols.append(key).append(" text,");
            // A new table gets only its key columns and an autoincrement _rowid; the loop below
            // adds each other field as a text column.
            DBtracker.execSQL("create table " + tblTable + " (" + cols + "_rowid integer primary key autoincrement)");
        }
        List<String> fields = new ArrayList<>(values.keySet());
        for (String field : ReqFilds)
            fields.add(field);
        for (String field : fields)
            if (!field_exists(tblTable, field))
                DBtracker.execSQL("alter table " + tblTable + " add column " + field + " text");
    }

    public boolean Table_exists(String table) {
        Cursor cursor = DBtracker.rawQuery("select name from sqlite_master where type='table' and name=?", new String[]{table});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    public boolean field_exists(String table, String field) {
        Cursor cursor = DBtracker.rawQuery("pragma table_info(" + table + ")", null);
        boolean exists = false;
        while (cursor.moveToNext())
            exists |= cursor.getString(1).equalsIgnoreCase(field);
        cursor.close();
        return exists;
    }

    public void ExecuteQuery(String query) {
        DBtracker.execSQL(query);
    }

    /**
     * null when the query fails, for example because the table was never filled.
     */
    public Cursor ExecuteRawQuery(String query) {
        try {
            return DBtracker.rawQuery(query, null);
        } catch (Exception e) {
            return null;
        }
    }

    public Cursor Fetch() {
        return ExecuteRawQuery("select * from " + tblTable);
    }

    public Cursor FetchFromID(String id) {
        try {
            // Only the first key is used. With no key, get(0) throws and is caught, so the result
            // is null, just as when the table is missing.
            return DBtracker.query(tblTable, null, PrimaryKey.get(0) + "=?", new String[]{id}, null, null, null);
        } catch (Exception e) {
            return null;
        }
    }

    public int GetCount() {
        Cursor cursor = ExecuteRawQuery("select count(*) from " + tblTable);
        // A failed query, such as one on a missing table, counts as 0.
        int count = cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursorDeactivate(cursor);
        return count;
    }

    public void cursorDeactivate(Cursor cursor) {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }

    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column and an SQL null both become "", so callers never get null.
        String value = index < 0 ? null : cursor.getString(index);
        return value == null ? "" : value;
    }

    public static int getInt(Cursor cursor, String column) {
        try {
            // The value is parsed as a double and then truncated, so "3.0" gives 3 and "2.9" gives
            // 2; an empty or non-numeric value gives 0.
            return (int) Double.parseDouble(getString(cursor, column));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getBoolean(Cursor cursor, String column) {
        String value = getString(cursor, column);
        // Only "1" or "true" in any case count as true; everything else, including "", is false.
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    /**
     * Sets the bean's public fields from the cursor's columns of the same name.
     */
    public static <T> T fill(Cursor cursor, T bean) {
        for (java.lang.reflect.Field field : bean.getClass().getFields()) {
            // Static fields and fields without a matching column keep their current values.
            if (cursor.getColumnIndex(field.getName()) < 0 || java.lang.reflect.Modifier.isStatic(field.getModifiers()))
                continue;
            String value = getString(cursor, field.getName());
            Class<?> type = field.getType();
            try {
                if (type == String.class)
                    field.set(bean, value);
                else if (type == boolean.class || type == Boolean.class)
                    field.set(bean, getBoolean(cursor, field.getName()));
                else if (type == int.class || type == Integer.class)
                    field.set(bean, getInt(cursor, field.getName()));
                else if (type == double.class)
                    field.set(bean, value.isEmpty() ? 0 : Double.parseDouble(value));
            } catch (Exception ignored) {
            }
        }
        return bean;
    }

    public static String GetUserID() {
        return AppSharedPref.getUserID();
    }

    public String GetEventCode() {
        return AppSharedPref.getString("EventCode");
    }

    public static String getMessage(Context context, String key) {
        return CommonActivity.getMessage(context, key);
    }

    /**
     * The SQL order word of a sort: 1 descending, otherwise ascending.
     */
    public String getSortBy(int sortBy) {
        return sortBy == 1 ? "DESC" : "ASC";
    }

    /**
     * Makes tblTable with its PrimaryKey and ReqFilds columns when it does not exist yet.
     */
    public void CreateTable() {
        StringBuilder cols = new StringBuilder();
        for (String key : PrimaryKey)
            cols.append(key).append(" text,");
        for (String field : ReqFilds)
            if (!PrimaryKey.contains(field))
                cols.append(field).append(" text,");
        // An existing table is left as it is, so ReqFilds added later get their columns only
        // through ensureColumns on insert.
        DBtracker.execSQL("create table if not exists " + tblTable + " (" + cols + "_rowid integer primary key autoincrement)");
    }

    /**
     * The current event's setting key, a list of columns to sort by (only the first when
     * firstOnly); the table's key when the event has none.
     */
    public String getSortingOrder(String key, boolean firstOnly) {
        com.ElneZa.MemberSuite.parser.NewEventInfoParser event = new com.ElneZa.MemberSuite.parser.NewEventInfoParser(context);
        String order = event.getString(GetEventCode(), key);
        event.close();
        if (!com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue(order))
            return PrimaryKey.get(0);
        // For a setting "TITLE, TYPE", firstOnly gives "TITLE"; an empty setting falls back to the
        // table's first key.
        return firstOnly ? order.split(",")[0].trim() : order;
    }
}
