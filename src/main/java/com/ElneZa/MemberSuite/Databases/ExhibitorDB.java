/*
 * Reads exhibitor records for the current event from a SQLite table named after the event code,
 * and turns them into cursors or ExhibitorsList objects for lists, detail views and an HTML notes
 * summary. Most fetch methods build raw SQL from three inputs: a filter code (Selected or
 * Visited), a lowercased search text and a category. They then run it through the inherited
 * ExecuteRawQuery. The sectioned fetches first collect category or level names, then join one
 * sub-select per name with Union All, and tag each row with a CATEGORY_Head column. When a search
 * text is given and the user has notes, decoded note text is first written into the notes table's
 * MyNotes column so the same query can also match on notes.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ExhibitorDB extends MainDB {

    /**
     * Filter codes passed to the fetch methods. Only Selected (1) and Visited (2) add a condition,
     * so NonSelected (0) or any other value returns all exhibitors.
     */
    public static int Selected = 1;
    public static int Visited = 2;
    public static int NonSelected = 0;

    public ExhibitorDB(Context context) {
        super(context);
    }

    @Override
    public void InsertDefaultValues(ContentValues valToSave) {
    }

    @Override
    public void SetRequiredFields() {
        // Columns kept in ReqFilds for this table, including the note, status, upload flag and the
        // SELECTED/VISITED tracking columns read back in cursorToObj.
        ReqFilds = new String[]{"Status", "Notes", "LAST_UPDATED", "UpLodedOnserver", "SELECTED", "VISITED"};
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_EXB_INFO_SPResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // The table name is the event code with dashes and spaces stripped, for example "AB-12 X"
        // gives "Exhibitor_AB12X". It must stay in step with GetTableName below.
        tblTable = "Exhibitor" + "_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        // Cleared before adding so that repeated initialisation leaves EXB_ID as the single key
        // column instead of adding it again.
        PrimaryKey.clear();
        PrimaryKey.add("EXB_ID");
    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * Static form of the table-name rule, for callers that have an event code but no ExhibitorDB
     * instance.
     */
    public static String GetTableName(String EventCode) {
        return "Exhibitor" + "_" + EventCode.replaceAll("-", "").replaceAll(" ", "");
    }

    /**
     * Doubles single quotes so a value can sit inside a SQL string literal, for example O'Neil
     * becomes O''Neil. A null input is returned as null.
     */
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Maps one cursor row onto an ExhibitorsList. The PHONE column fills WORK_PHONE. The object is
     * created before any column is read, so if a read throws, the partly filled object is still
     * returned rather than null.
     */
    public static ExhibitorsList cursorToObj(Cursor cursor) {
        ExhibitorsList obj = null;
        try {
            obj = new ExhibitorsList();
            obj.FULLADDRESS_1 = getString(cursor, "FULLADDRESS_1");
            obj.FULLADDRESS_2 = getString(cursor, "FULLADDRESS_2");
            obj.COMPANY = getString(cursor, "COMPANY");
            obj.EMAIL = getString(cursor, "EMAIL");
            obj.FAX = getString(cursor, "FAX");
            obj.EXB_ID = getString(cursor, "EXB_ID");
            obj.FLOORPLAN_NUMBER = getString(cursor, "FLOORPLAN_NUMBER");
            obj.WORK_PHONE = getString(cursor, "PHONE");
            obj.WEBSITE = getString(cursor, "WEBSITE");
            obj.LOGO = getString(cursor, "LOGO");
            obj.DESCRIPTION = getString(cursor, "DESCRIPTION");
            obj.BOOTH_NUMBER = getString(cursor, "BOOTH_NUMBER");
            obj.CATEGORY = getString(cursor, "CATEGORY");
            obj.SOURCE = getString(cursor, "SOURCE");
            obj.FACEBOOK = getString(cursor, "FACEBOOK");
            obj.TWITTER = getString(cursor, "TWITTER");
            obj.LINKEDIN = getString(cursor, "LINKEDIN");
            obj.Status = getInt(cursor, "Status");
            obj.SELECTED = getInt(cursor, "SELECTED");
            obj.VISITED = getInt(cursor, "VISITED");
            obj.Notes = getString(cursor, "Notes");
            obj.isEncrypted = getBoolean(cursor, "IS_ENCRYPTED");
            obj.CONTACT_PERSON = getString(cursor, "CONTACT_PERSON");
            obj.CONTACT_EMAIL = getString(cursor, "CONTACT_EMAIL");
        } catch (Exception ex) {
        }
        return obj;
    }


    /**
     * Returns a flat, sorted exhibitor cursor positioned on its first row, or null if building or
     * running the query throws. sortOrder is appended verbatim after "order by", so it must name a
     * column or the sortcolumn alias built below.
     */
    public Cursor ExhibitorFetch(int filter, String SearchValue, String sortOrder, String category) {
        Cursor cursor = null;
        try {
            SearchValue = CommonFunctions.convertStringToLowerCase(SearchValue).replace("'", "''");
            // Note searching is enabled only when the event's notes table exists and holds at
            // least one record.
            boolean HasNotes = Table_exists(NotesDB_16.GetTableName(GetEventCode()));
            if (HasNotes && NotesDB_16.GetRecordsCount(NotesDB_16.GetTableName(GetEventCode()), context) > 0) {
                HasNotes = true;
            } else {
                HasNotes = false;
            }
            String extraQuery = "";
            // With filter Selected and search "abc", extraQuery becomes "SELECTED like '1' and
            // (LOWER(COMPANY) like '%abc%' OR BOOTH_NUMBER like '%abc%'". The parenthesis is left
            // open so a notes match can be ORed into the same group before it is closed further
            // down.
            if (filter == Selected) {
                extraQuery += (CommonFunctions.HasValue(extraQuery) ? " and " : "") + "SELECTED like '1'";
            } else if (filter == Visited) {
                extraQuery += (CommonFunctions.HasValue(extraQuery) ? " and " : "") + "VISITED like '1'";
            }
            if (CommonFunctions.HasValue(extraQuery) && CommonFunctions.HasValue(SearchValue))
                extraQuery += " and ";
            if (CommonFunctions.HasValue(SearchValue)) {
                extraQuery += "(LOWER(COMPANY) like '%" + SearchValue + "%' OR BOOTH_NUMBER like '%" + SearchValue + "%'";
            }

            // sortcolumn is the lowercased form of the event's SORT_EXBS sort expression.
            // FromDatabase passes it as the sort order, which gives case-insensitive ordering.
            String query = "select  DISTINCT " +
                    "*,LOWER(" + getSortingOrder("SORT_EXBS", true) + ") as sortcolumn from " + tblTable;
            if (HasNotes && CommonFunctions.HasValue(SearchValue)) {
                String NoteTable = NotesDB_16.GetTableName(GetEventCode());
                // Reads every exhibitor note owned by the current user so that each note's plain
                // text can be written back before searching.
                cursor = ExecuteRawQuery("SELECT * from " + NoteTable + " WHERE TYPE like 'EXHIBITOR' and ID like '" + GetUserID() + "'");
                // Store the plain note text in MyNotes so the search below can match it
                if (cursor != null & (cursor.getCount() > 0)) {
                    cursor.moveToFirst();
                    do {
                        String Note = getString(cursor, "NOTES");
                        boolean IsEncrypted = getBoolean(cursor, "IS_ENCRYPTED");
                        if (IsEncrypted && CommonFunctions.HasValue(Note))
                            Note = CommonFunctions.convertBase64ToString(Note);
                        ContentValues updateValues = new ContentValues();
                        updateValues.put("MyNotes", Note);

                        // Each note row is updated by its ITEMID. Encrypted notes are stored as
                        // Base64, so the decoded text is what MyNotes receives and what the LIKE
                        // test below compares against.
                        DBtracker.update(NoteTable, updateValues, "ITEMID like '" + getString(cursor, "ITEMID") + "'", null);
                        updateValues.clear();
                    } while (cursor.moveToNext());
                }
                cursorDeactivate(cursor);
                // An exhibitor also matches when one of the current user's exhibitor notes for its
                // EXB_ID contains the search text.
                extraQuery += " OR EXISTS(select 1 from " + NoteTable + " where ITEMID = EXB_ID and TYPE like 'EXHIBITOR' and ID like '" + GetUserID() + "'" + " and (MyNotes like '%" + SearchValue + "%'))";
            }
            // Closes the search group opened above, after any notes clause has been added inside
            // it.
            if (CommonFunctions.HasValue(SearchValue))
                extraQuery += ")";
            if (CommonFunctions.HasValue(category)) {
                // The localized "All" label matches any non-null category, "Others" matches only
                // an empty category, and any other value matches as a substring of the
                // comma-separated CATEGORY.
                if (category.equalsIgnoreCase(getMessage(context, "APP_All"))) {
                    query += " where CATEGORY LIKE '%%'";
                } else if (category.equalsIgnoreCase("Others")) {
                    query += " where CATEGORY = ''";
                } else {
                    query += " where CATEGORY LIKE '%" + escapeQuotes(category) + "%'";
                }
            }

            if (CommonFunctions.HasValue(extraQuery))
                query += (CommonFunctions.HasValue(category) ? " AND " : " where ") + extraQuery;
            query += " order by ";

            cursor = ExecuteRawQuery(query + sortOrder);
            if (cursor != null)
                cursor.moveToFirst();

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the cursor is closed and null is returned, so callers must check for
            // null.
            cursorDeactivate(cursor);
            cursor = null;
        }
        return cursor;
    }

    /**
     * Returns rows grouped under a CATEGORY_Head column so a list can show one section per
     * category; an exhibitor listed in several categories appears once per category. If any setup
     * step fails, the method returns early with whatever cursor it holds at that point.
     */
    public Cursor ExhibitorFetchCategorySort(int filter, String SearchValue, String category) {
        Cursor cursor = null;
        List<String> allCategories = null;
        boolean HasNotes;
        try {
            HasNotes = Table_exists(NotesDB_16.GetTableName(GetEventCode()));
        } catch (Exception ex) {
            cursorDeactivate(cursor);
            return cursor;
        }
        if (HasNotes) {
            try {
                HasNotes = NotesDB_16.GetRecordsCount(NotesDB_16.GetTableName(GetEventCode()), context) > 0;
            } catch (Exception ex) {
                cursorDeactivate(cursor);
                return cursor;
            }
        }

        try {
            SearchValue = CommonFunctions.convertStringToLowerCase(SearchValue).replace("'", "''");
            allCategories = GetAllCategories();
            // "where 1=2" returns no rows but still exposes the table's column names.
            cursor = ExecuteRawQuery("select DISTINCT * from " + tblTable + " where 1=2");
        } catch (Exception ex) {
            cursorDeactivate(cursor);
            return cursor;
        }
        try {
            cursor.moveToFirst();
            String columns = "";
            for (int x = 0; x < cursor.getColumnCount(); x++) {
                String colName = cursor.getColumnName(x);
                if (colName.equals("CATEGORY")) continue;
                columns += cursor.getColumnName(x) + ",";
            }
            if (CommonFunctions.HasValue(columns))
                columns = columns.substring(0, columns.length() - 1);

        } catch (Exception ec) {
            cursorDeactivate(cursor);
            return cursor;
        }
        try {
            cursor.close();
            String extraQuery = "";
            String Category = "";
            String All = getMessage(context, "APP_All");
            String Others = "Others";
            // When category is the "All" label, every collected category except "All" itself gets
            // a section. Otherwise only the entry equal to category, ignoring case, is used.
            for (int i = 0; i < allCategories.size(); i++) {
                Category = allCategories.get(i);
                if (category.equalsIgnoreCase(All) ? !Category.equalsIgnoreCase(All) :
                        !Category.equalsIgnoreCase(All) && Category.equalsIgnoreCase(category)) {
                    if (CommonFunctions.HasValue(extraQuery))
                        extraQuery += " Union All ";
                    extraQuery += "Select * from (";
                    String CategoryLiteral = escapeQuotes(Category);
                    // The category name is written as a literal column, so every row in this
                    // sub-select carries it as its section heading.
                    extraQuery += "Select " + tblTable + ".*,'" + CategoryLiteral + "' as CATEGORY_Head From " + tblTable + " where ";
                    if (filter == Selected) {
                        extraQuery += "SELECTED like '1'";
                        extraQuery += " and ";
                    } else if (filter == Visited) {
                        extraQuery += "VISITED like '1'";
                        extraQuery += " and ";
                    }
                    // The four patterns match the name as the whole value, in the middle of a
                    // comma list, at its end or at its start. For example, CATEGORY "food,drink"
                    // matches "drink" through '%,drink'.
                    extraQuery += "(LOWER(CATEGORY) like '" + CategoryLiteral + "'";
                    extraQuery += " OR LOWER(CATEGORY) like '%," + CategoryLiteral + ",%'";
                    extraQuery += " OR LOWER(CATEGORY) like '%," + CategoryLiteral + "'";
                    extraQuery += " OR LOWER(CATEGORY) like '" + CategoryLiteral + ",%')";
                    if (CommonFunctions.HasValue(SearchValue)) {
                        extraQuery += " and (LOWER(COMPANY) like '%" + SearchValue + "%' OR BOOTH_NUMBER like '%" + SearchValue + "%')";
                    }
                    // Each sub-select is ordered by the event's SORT_EXBS_CAT setting, rewritten
                    // by getOrderBy to use CATEGORY_Head.
                    extraQuery += " Order by " + getOrderBy("SORT_EXBS_CAT");
                    extraQuery += ")";
                }
            }

            // Exhibitors with a null or empty CATEGORY form an "Others" section, added only when
            // "All" or "Others" was requested.
            if (category.equalsIgnoreCase(All) || category.equalsIgnoreCase(Others)) {
                if (CommonFunctions.HasValue(extraQuery))
                    extraQuery += " Union All ";
                extraQuery += "Select * from (";
                extraQuery += "Select " + tblTable + ".*,'" + Others + "' as CATEGORY_Head From " + tblTable + " where ";
                if (filter == Selected) {
                    extraQuery += "SELECTED like '1'";
                    extraQuery += " and ";
                } else if (filter == Visited) {
                    extraQuery += "VISITED like '1'";
                    extraQuery += " and ";
                }
                extraQuery += "(CATEGORY IS NULL or CATEGORY like '' )";
                if (CommonFunctions.HasValue(SearchValue)) {
                    // Unlike the named-category sections, only this section opens a parenthesis
                    // here, so the notes clause below can be ORed in before it is closed.
                    extraQuery += " and (LOWER(COMPANY) like '%" + SearchValue + "%' OR BOOTH_NUMBER like '%" + SearchValue + "%'";
                }
                // Same MyNotes refresh as in ExhibitorFetch, so the notes clause can compare plain
                // text.
                if (HasNotes && CommonFunctions.HasValue(SearchValue)) {
                    String NoteTable = NotesDB_16.GetTableName(GetEventCode());
                    cursor = ExecuteRawQuery("SELECT * from " + NoteTable + " WHERE TYPE like 'EXHIBITOR' and ID like '" + GetUserID() + "'");
                    // Store the plain note text in MyNotes so the search below can match it
                    if (cursor != null & (cursor.getCount() > 0)) {
                        cursor.moveToFirst();
                        do {
                            String Note = getString(cursor, "NOTES");
                            boolean IsEncrypted = getBoolean(cursor, "IS_ENCRYPTED");
                            if (IsEncrypted && CommonFunctions.HasValue(Note))
                                Note = CommonFunctions.convertBase64ToString(Note);
                            ContentValues updateValues = new ContentValues();
                            updateValues.put("MyNotes", Note);

                            DBtracker.update(NoteTable, updateValues, "ITEMID like '" + getString(cursor, "ITEMID") + "'", null);
                            updateValues.clear();
                        } while (cursor.moveToNext());
                    }
                    cursorDeactivate(cursor);
                    extraQuery += " OR EXISTS(select 1 from " + NoteTable + " where ITEMID = EXB_ID and TYPE like 'EXHIBITOR' and ID like '" + GetUserID() + "'" + " and (MyNotes like '%" + SearchValue + "%'))";
                }
                if (CommonFunctions.HasValue(SearchValue))
                    extraQuery += ")";
                extraQuery += " Order by " + getOrderBy("SORT_EXBS_CAT");
                extraQuery += ")";
            }

            if (filter == Selected) {
                extraQuery += " where SELECTED like '1'";
            } else if (filter == Visited) {
                extraQuery += " where VISITED like '1'";
            }

            // Sorting the combined union by CATEGORY_Head, ignoring case, keeps each section's
            // rows together.
            cursor = ExecuteRawQuery(extraQuery + " Order by CATEGORY_Head COLLATE NOCASE");
            cursor.moveToFirst();
            return cursor;
        } catch (Exception ex) {
            cursorDeactivate(cursor);
            return cursor;
        }
    }

    /**
     * Reads a sort expression for the event from NewEventInfoParser and points CATEGORY at the
     * CATEGORY_Head alias used by the sectioned queries. It then adds COLLATE NOCASE to every
     * comma-separated term: "COMPANY,BOOTH_NUMBER" becomes "COMPANY COLLATE NOCASE,BOOTH_NUMBER
     * COLLATE NOCASE".
     */
    public String getOrderBy(String key) {
        NewEventInfoParser sp = new NewEventInfoParser(context);
        String orderby = sp.getString(GetEventCode(), key);
        orderby = orderby.replace("CATEGORY", "CATEGORY_Head");
        sp.close();
        if (CommonFunctions.HasValue(orderby))
            orderby = orderby.replaceAll(",", " COLLATE NOCASE,") + " COLLATE NOCASE";
        return orderby;
    }

    /**
     * Builds the category chip list. Distinct CATEGORY values are split on commas, tabs are
     * removed, the values are trimmed and duplicates dropped. The list is then sorted with
     * "Others" moved last and the "All" label prepended. For rows "Food, Drink", "Drink" and "",
     * the result is [All, Drink, Food, Others].
     */
    public List<String> GetAllCategories() {
        List<String> CategoriesList = new ArrayList<>();
        List<String> CategoriesListSorted = new ArrayList<>();
        CategoriesListSorted.add(getMessage(context, "APP_All"));
        NewEventInfoParser sp = new NewEventInfoParser(context);
        sp.close();
        Cursor cursor = null;
        try {
            // Empty categories are reported as "Others" so they form their own entry.
            cursor = ExecuteRawQuery("select DISTINCT case WHEN CATEGORY=='' THEN 'Others' ELSE CATEGORY END as sortCol from " + tblTable + " Order by LOWER(sortCol)");
            cursor.moveToFirst();

            // On an empty table, reading column 0 throws, and the catch leaves just the "All"
            // entry.
            do {
                String strCategories = cursor.getString(0);
                if (CommonFunctions.HasValue(strCategories)) {
                    String[] categories = strCategories.split("\\,");
                    if (categories != null) {
                        for (String c : categories) {
                            c = c.replaceAll("\t", "").trim();

                            if (!CategoriesList.contains(c) && CommonFunctions.HasValue(c))
                                CategoriesList.add(c);
                        }
                    }
                }

            } while (cursor.moveToNext());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cursorDeactivate(cursor);
        // Collections.sort uses case-sensitive String order, so uppercase initials sort before
        // lowercase ones.
        Collections.sort(CategoriesList);
        if (CategoriesList.contains("Others")) {
            CategoriesList.remove("Others");
            CategoriesList.add("Others");
        }
        CategoriesListSorted.addAll(CategoriesList);

        return CategoriesListSorted;
    }

    /**
     * Loads every exhibitor matching the filter code, with no search or category, ordered by the
     * sortcolumn alias. The parameter shadows the static Selected field. Rows are copied into
     * objects and the cursor is always closed.
     */
    public List<ExhibitorsList> FromDatabase(int Selected) {

        List<ExhibitorsList> ExhibitorListFromDB = new ArrayList<>();
        Cursor cursor = ExhibitorFetch(Selected, "", "sortcolumn", "");
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    ExhibitorsList obj = cursorToObj(cursor);
                    if (obj != null)
                        ExhibitorListFromDB.add(obj);
                } while (cursor.moveToNext());

            }
        } catch (Exception ex) {

        } finally {
            cursorDeactivate(cursor);
        }
        return ExhibitorListFromDB;
    }

    /**
     * Joins exhibitors to their exhibitor-type notes that are non-empty and either belong to the
     * current user or have no owner, ordered by company. Returns null when the notes table does
     * not exist.
     */
    public Cursor FetchNotes() {
        Cursor cursor = null;
        try {

            if (Table_exists(NotesDB_16.GetTableName(GetEventCode()))) {
                // The note text is aliased as Notes and IS_ENCRYPTED is taken from the notes
                // table, so cursorToObj fills Notes and isEncrypted from the note row.
                String query = "select ts.*, ms.NOTES as Notes, ms.IS_ENCRYPTED from " + tblTable + " ts" +
                        " INNER join " + NotesDB_16.GetTableName(GetEventCode()) + " ms on" +
                        " ts.EXB_ID =  ms.ITEMID where" +
                        " (ms.ID like '" + GetUserID() + "'" +
                        " OR ms.ID = '' OR ms.ID is NULL) " +
                        "and ms.Notes !='' and ms.TYPE = 'EXHIBITOR'" +
                        " order by COMPANY";
                cursor = ExecuteRawQuery(query);
                cursor.moveToFirst();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;
    }

    /**
     * Builds an HTML fragment with a heading and then, for each exhibitor with a note, the company
     * name in bold followed by the note. Encrypted notes are decoded from Base64 first. Returns an
     * empty string when there are no notes.
     */
    public String EmailFromDatabase() {
        Cursor cursor = FetchNotes();
        String data = "";
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                data = "<b><u>" + getMessage(context, "APP_Exb_Notes_Colon") + "</u></b><br/>";
                do {
                    ExhibitorsList obj = cursorToObj(cursor);
                    if (obj != null && CommonFunctions.HasValue(obj.Notes)) {
                        String Notes = "";
                        Notes = (obj.isEncrypted) ?
                                CommonFunctions.convertBase64ToString(obj.Notes) : obj.Notes;
                        data += "     <br/><b>" + obj.COMPANY + "</b><br/>     " + Notes + "<br/>";
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        } finally {
            cursorDeactivate(cursor);
        }
        return data;
    }

    /**
     * Same copying loop as the filtered FromDatabase, but over the inherited Fetch() cursor.
     */
    public List<ExhibitorsList> FromDatabase() {

        List<ExhibitorsList> ExhibitorListFromDB = new ArrayList<>();
        Cursor cursor = Fetch();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    ExhibitorsList obj = cursorToObj(cursor);
                    if (obj != null)
                        ExhibitorListFromDB.add(obj);
                } while (cursor.moveToNext());

            }
        } catch (Exception ex) {

        } finally {
            cursorDeactivate(cursor);
        }
        return ExhibitorListFromDB;
    }

    public Cursor Fetch(String BOOTH_NUMBER) {
        Cursor cursor = null;
        try {
            // Passes the booth number as a bound argument rather than building a literal.
            cursor = DBtracker.query(tblTable, null, "BOOTH_NUMBER=?", new String[]{BOOTH_NUMBER}, null, null, null);
            cursor.moveToFirst();
        } catch (Exception ex) {
            cursorDeactivate(cursor);
        }
        return cursor;
    }

    /**
     * If several exhibitors share a booth number, the loop keeps the last row, so that exhibitor
     * is returned. Returns null when none match.
     */
    public ExhibitorsList getExhibitor(String BOOTH_NUMBER) {
        Cursor cursor = Fetch(BOOTH_NUMBER);
        ExhibitorsList obj = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    obj = cursorToObj(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        } finally {
            cursorDeactivate(cursor);
        }
        return obj;
    }

    /**
     * Keeps the last row from FetchFromID, or returns null when the cursor is null or empty.
     */
    public ExhibitorsList getExhibitorDetails(String EXB_ID) {
        Cursor cursor = FetchFromID(EXB_ID);
        ExhibitorsList obj = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    obj = cursorToObj(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        } finally {
            cursorDeactivate(cursor);
        }
        return obj;
    }

    /**
     * Returns exhibitors whose CATEGORY contains searchText, with the filter code applied. The
     * "All" label is turned into an empty search, which makes the pattern '%%' and matches every
     * non-null category. The returned cursor is not moved to its first row.
     */
    public Cursor fetchChipData(int filter, String searchText) {
        String All = getMessage(context, "APP_All");
        if (searchText.equalsIgnoreCase(All)) {
            searchText = "";
        }
        String query = "select DISTINCT * from " + tblTable + " WHERE ";
        if (filter == Selected) {
            query += "SELECTED like '1'" + " AND ";
        } else if (filter == Visited) {
            query += "VISITED like '1'" + " AND ";
        }
        query += "LOWER(CATEGORY) like '%" + escapeQuotes(searchText) + "%'";
        return ExecuteRawQuery(query);
    }

    /**
     * Adds the SELECTED and VISITED columns to tables that do not have them yet, so the filter
     * queries can reference them.
     */
    public void addSelectedVisitedCol() {
        if (!field_exists(tblTable, "SELECTED"))
            addColumn("SELECTED");

        if (!field_exists(tblTable, "VISITED"))
            addColumn("VISITED");
    }

    /**
     * After adding the text column, existing rows get '' instead of NULL.
     */
    public void addColumn(String columnName) {
        String query = "alter table " + tblTable + " add column " + columnName.trim() + " text";
        ExecuteQuery(query);
        ExecuteQuery("UPDATE " + tblTable + " SET " + columnName.trim() + " = IFNULL(" + columnName.trim() + ",'')");
    }

    /**
     * Sectioned like ExhibitorFetchCategorySort, but grouped by exhibitor level (EXB_LEVEL_TEXT).
     * The levels and their order come from the event's ExhibitorLabel table, and category acts
     * only as an extra substring filter.
     */
    public Cursor ExhibitorFetchExhibitorLevelSort(int filter, String SearchValue, String category) {
        String labelTable = "ExhibitorLabel_";
        labelTable += GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        Cursor cursor = null;
        List<String> allCategories = null;
        boolean labelTableExists = false;
        try {
            SearchValue = CommonFunctions.convertStringToLowerCase(SearchValue).replace("'", "''");
            allCategories = GetAllCategoriesExbitor();
            Cursor cursorlabel = null;
            // Probes the label table with an empty query. A missing table throws and is caught,
            // leaving labelTableExists false, so the join below is skipped.
            try {
                cursorlabel = ExecuteRawQuery("select * from " + labelTable + " where 1=2");
            }catch (Exception e){
                e.printStackTrace();
            }

            if (cursorlabel != null) {
                cursorlabel.moveToFirst();
                for (int x = 0; x < cursorlabel.getColumnCount(); x++) {
                    String colName = cursorlabel.getColumnName(x);
                    if (colName.equals("CATEGORY_TEXT")) {
                        labelTableExists = true;
                        break;
                    }
                }
                cursorlabel.close();
            }

            cursor = ExecuteRawQuery("select * from " + tblTable + " where 1=2");
            cursor.moveToFirst();
            String columns = "";
            for (int x = 0; x < cursor.getColumnCount(); x++) {
                String colName = cursor.getColumnName(x);
                if (colName.equals("EXB_LEVEL_TEXT")) continue;
                columns += cursor.getColumnName(x) + ",";
            }
            if (CommonFunctions.HasValue(columns))
                columns = columns.substring(0, columns.length() - 1);
            cursor.close();

            String extraQuery = "";
            String All = getMessage(context, "APP_All");
            String Others = "Others";
            if (allCategories.size() != 0) {
                for (String CategoryValue : allCategories) {
                    // The ternary binds after ||. When "All" or "Others" is requested, every level
                    // except "All" gets a section. For any other category, the levels that do not
                    // equal that category name are used.
                    if (category.equalsIgnoreCase(All) || category.equalsIgnoreCase(Others) ? !CategoryValue.equalsIgnoreCase(All) :
                            !CategoryValue.equalsIgnoreCase(All) && !CategoryValue.equalsIgnoreCase(category)) {
                        if (CommonFunctions.HasValue(extraQuery))
                            extraQuery += " Union All ";
                        extraQuery += "Select * from (";
                        String CategoryLiteral = escapeQuotes(CategoryValue);
                        extraQuery += "Select " + tblTable + ".*,'" + CategoryLiteral + "' as CATEGORY_Head From " + tblTable + " where ";
                        if (filter == Selected) {
                            extraQuery += "SELECTED like '1'";
                            extraQuery += " and ";
                        } else if (filter == Visited) {
                            extraQuery += "VISITED like '1'";
                            extraQuery += " and ";
                        }

                        if (category.equalsIgnoreCase(getMessage(context, "APP_All")) || category.equalsIgnoreCase("Others")) {
                            //Dont Add Here
                        } else
                            extraQuery += tblTable + ".CATEGORY like'%" + escapeQuotes(category) + "%' AND ";

                        // Same four whole-value, middle, end and start patterns as the category
                        // sections, applied to the level text.
                        extraQuery += "(LOWER(EXB_LEVEL_TEXT) like '" + CategoryLiteral + "'";
                        extraQuery += " OR LOWER(EXB_LEVEL_TEXT) like '%," + CategoryLiteral + ",%'";
                        extraQuery += " OR LOWER(EXB_LEVEL_TEXT) like '%," + CategoryLiteral + "'";
                        extraQuery += " OR LOWER(EXB_LEVEL_TEXT) like '" + CategoryLiteral + ",%')";
                        if (CommonFunctions.HasValue(SearchValue)) {
                            extraQuery += " and (LOWER(COMPANY) like '%" + SearchValue + "%' OR BOOTH_NUMBER like '%" + SearchValue + "%')";
                        }
                        // The level sections are added in the order GetAllCategoriesExbitor
                        // returns, which follows the label table's SORT_ORDER. No outer order by
                        // is applied.
                        extraQuery += ")";
                    }
                }
            }

            if (CommonFunctions.HasValue(extraQuery))
                extraQuery += " Union All ";
            // Exhibitors with no level are always added under an "Others" heading. The label table
            // is left-joined only when it was found, because the ORDER BY below can refer to its
            // SORT_ORDER.
            extraQuery += "Select * from (";
            extraQuery += "Select " + tblTable + ".*,'" + Others + "' as CATEGORY_Head From " + tblTable;
            if (labelTableExists) {
                extraQuery += " LEFT JOIN " + labelTable + " ON " + tblTable + ".EXB_LEVEL_TEXT = "
                        + labelTable + ".CATEGORY_TEXT";
            }
            extraQuery += " where ";
            if (filter == Selected) {
                extraQuery += "SELECTED like '1'";
                extraQuery += " and ";
            } else if (filter == Visited) {
                extraQuery += "VISITED like '1'";
                extraQuery += " and ";
            }
            extraQuery += "(EXB_LEVEL_TEXT is NULL OR EXB_LEVEL_TEXT = '')";

            if (category.equalsIgnoreCase(getMessage(context, "APP_All")) || category.equalsIgnoreCase("Others")) {
                //Dont Add Here
            } else
                extraQuery += " AND " + tblTable + ".CATEGORY like'%" + escapeQuotes(category) + "%'";
            if (CommonFunctions.HasValue(SearchValue)) {
                extraQuery += " AND (LOWER(COMPANY) like '%" + SearchValue + "%' OR BOOTH_NUMBER like '%" + SearchValue + "%')";
            }

            // With more than one level, the no-level section is ordered by the label SORT_ORDER
            // and then by company. Otherwise it is ordered by company alone.
            if (allCategories.size() != 0 && allCategories.size() > 1)
                extraQuery += " Order by " + labelTable + ".SORT_ORDER, LOWER(COMPANY)";
            else
                extraQuery += " Order by LOWER(COMPANY)";
            extraQuery += ")";

            cursor = ExecuteRawQuery(extraQuery);
            cursor.moveToFirst();
            return cursor;
        } catch (Exception ex) {
            cursorDeactivate(cursor);
            return cursor;
        }
    }

    /**
     * Reads level names from the label table in SORT_ORDER, splits comma lists, trims each entry
     * and drops repeats while keeping first-seen order. Unlike GetAllCategories, it adds no "All"
     * entry, and it returns an empty list when the table is missing or empty because the exception
     * is caught.
     */
    public List<String> GetAllCategoriesExbitor() {
        String labelTable = "ExhibitorLabel_";
        labelTable += GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        List<String> CategoriesList = new ArrayList<>();
        NewEventInfoParser sp = new NewEventInfoParser(context);
        sp.close();
        Cursor cursor = null;
        try {
            cursor = ExecuteRawQuery("select CATEGORY_TEXT from " + labelTable + " Order by SORT_ORDER");
            cursor.moveToFirst();
            do {
                String strCategories = cursor.getString(0);
                if (CommonFunctions.HasValue(strCategories)) {
                    String[] categories = strCategories.split("\\,");
                    if (categories != null) {
                        for (String c : categories) {
                            if (!CategoriesList.contains(c.trim()))
                                CategoriesList.add(c.trim());
                        }
                    }
                }
            } while (cursor.moveToNext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cursorDeactivate(cursor);
        return CategoriesList;
    }

}
