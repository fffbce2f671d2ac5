/*
 * Lists the current event's exhibitors from ExhibitorDB, rebuilding every view from the database
 * on each draw. On open it draws what is stored, then queues three GetData requests (exhibitors,
 * exhibitor labels, the user's exhibitor notes) on one WSResponce. Each request is handed its own
 * store, and a redraw follows the last one. The fields filter, order and category, plus the search
 * text, pick the ExhibitorDB query; option taps and search edits change them and call draw.
 * Selected and visited taps write the row directly and redraw, and the e-mail button sends
 * ExhibitorDB's notes through a share chooser.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.NotesDB_16;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.List;

/**
 * The exhibitors of the current event (AppSharedPref "EventCode"), kept in ExhibitorDB and
 * refreshed from the data service, with the event's exhibitor levels and the user's notes, each
 * time the screen opens. All, selected or visited ones, found by company, booth or note text,
 * listed by name, grouped by category or by exhibitor level, narrowed by a category chip. The
 * user's selected / visited marks stay on this device; the notes can be sent by e-mail.
 */
public class ExhibitorsListActivity extends MainFragment {
    /**
     * These are the indexes of the order options drawn in draw, in the same order.
     */
    private static final int BY_NAME = 0, BY_CATEGORY = 1, BY_LEVEL = 2;
    /**
     * Maps a filter option index to an ExhibitorDB filter: All uses NonSelected, then come
     * Selected and Visited.
     */
    private static final int[] FILTERS = {ExhibitorDB.NonSelected, ExhibitorDB.Selected, ExhibitorDB.Visited};

    /**
     * Lets an option tap write its index into the matching state field before draw runs.
     */
    private interface Choice {
        void choose(int index);
    }

    /**
     * filter indexes FILTERS; order holds one of the BY_ values.
     */
    private int filter = 0, order = BY_NAME;
    /**
     * The empty starting category gives way on the first draw to the first category, unless the
     * list holds an empty one.
     */
    private String category = "", search = "";
    private LinearLayout llFilter, llOrder, llChips, llExhibitors;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.exhibitors_list, container, false);
        llFilter = root.findViewById(R.id.llExbFilter);
        llOrder = root.findViewById(R.id.llExbOrder);
        llChips = root.findViewById(R.id.llExbChips);
        llExhibitors = root.findViewById(R.id.llExhibitors);
        EditText etSearch = root.findViewById(R.id.etExbSearch);
        etSearch.setHint(getMessage(getContext(), "APP_Search"));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so spaces at either end don't change the match. Each edit
                // re-runs the query and rebuilds the list.
                search = s.toString().trim();
                draw();
            }
        });
        TextView email = root.findViewById(R.id.txtExbEmailNotes);
        email.setText(getMessage(getContext(), "APP_Email_Notes"));
        email.setOnClickListener(v -> emailNotes());

        ExhibitorDB db = new ExhibitorDB(getContext());
        // Whether this event's exhibitor table exists decides the progress dialog. Stored data is
        // drawn at once and refreshed quietly; with no stored data the dialog shows.
        boolean stored = db.Table_exists(ExhibitorDB.GetTableName(db.GetEventCode()));
        db.close();
        // Drawn before fetching so that stored exhibitors appear at once.
        draw();
        fetch(!stored);
        return root;
    }

    private void fetch(boolean showProgress) {
        String code = AppSharedPref.getString("EventCode");
        // The table name is per event, with dashes and spaces dropped as NotesDB_16.GetTableName
        // does: code "EV-1 A" gives "ExhibitorLabel_EV1A".
        MainDB labels = new MainDB(getContext(), "ExhibitorLabel_" + code.replaceAll("-", "").replaceAll(" ", ""), "LABEL_ID");
        labels.DeleteAllBeforeInsert = true;
        MainDB notes = new NotesDB_16(getContext());
        notes.DeleteAllBeforeInsert = true;
        String eventFilter = "EVENT_CODE=" + code;
        // Each row holds the request name's string resource, its filter text, and the store passed
        // as its database object.
        Object[][] parts = {{R.string.GetExhibitors, eventFilter, new ExhibitorDB(getContext())},
                {R.string.GetExhibitorLabels, eventFilter, labels},
                {R.string.GetExhibitorNotes, eventFilter + ",TYPE=EXHIBITOR,ID=" + MainDB.GetUserID(), notes}};
        WSResponce responce = new WSResponce(getContext());
        for (int i = 0; i < parts.length; i++) {
            // Only the last request carries the redraw callback; the other two pass null.
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", i < parts.length - 1 ? null : new RunnableResponse() {
                @Override
                public void run() {
                    // The response can come after the fragment was removed; in that case nothing
                    // is drawn.
                    if (isAdded())
                        draw();
                }
            }, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString((Integer) parts[i][0]), (String) parts[i][1], ""));
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(parts[i][2]);
            responce.AddRequest(request);
        }
        responce.showProgressDialog(showProgress);
        responce.Start();
    }

    private void draw() {
        ExhibitorDB db = new ExhibitorDB(getContext());
        final List<String> categories = db.GetAllCategories();
        // A chosen category that is missing after a refresh falls back to the first one.
        if (!categories.contains(category))
            category = categories.get(0);
        // The option rows are rebuilt on every draw, with the current choice highlighted.
        drawOptions(llFilter, new String[]{getMessage(getContext(), "APP_All"), getMessage(getContext(), "APP_Selected"),
                getMessage(getContext(), "APP_Visited")}, filter, index -> filter = index);
        drawOptions(llOrder, new String[]{getMessage(getContext(), "APP_Name"), getMessage(getContext(), "APP_Category"),
                getMessage(getContext(), "APP_Exb_Level")}, order, index -> order = index);
        drawOptions(llChips, categories.toArray(new String[0]), categories.indexOf(category), index -> category = categories.get(index));

        // Each order has its own ExhibitorDB query, and all of them take the filter constant, the
        // search text and the chip category. Name order passes "sortcolumn" as its sort column.
        Cursor cursor = order == BY_CATEGORY ? db.ExhibitorFetchCategorySort(FILTERS[filter], search, category)
                : order == BY_LEVEL ? db.ExhibitorFetchExhibitorLevelSort(FILTERS[filter], search, category)
                : db.ExhibitorFetch(FILTERS[filter], search, "sortcolumn", category);
        llExhibitors.removeAllViews();
        // head is the last group heading drawn. A header goes in whenever CATEGORY_Head differs
        // from the row before, so the query must return rows grouped by it. Heads A, A, B give
        // header A, two rows, then header B and one row. Name order draws no headers.
        String head = null;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String rowHead = MainDB.getString(cursor, "CATEGORY_Head");
                if (order != BY_NAME && !rowHead.equals(head)) {
                    TextView header = new TextView(getContext());
                    // 8 dp is turned into pixels so the padding looks the same on every screen
                    // density.
                    int pad = (int) CommonFunctions.convertDpToPixel(8, getContext());
                    header.setPadding(pad, pad / 2, pad, pad / 2);
                    header.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.section_header));
                    header.setText(rowHead);
                    llExhibitors.addView(header);
                    head = rowHead;
                }
                ExhibitorsList exhibitor = ExhibitorDB.cursorToObj(cursor);
                View row = LayoutInflater.from(getContext()).inflate(R.layout.exhibitor_row, llExhibitors, false);
                ((TextView) row.findViewById(R.id.txtExbCompany)).setText(exhibitor.COMPANY);
                ((TextView) row.findViewById(R.id.txtExbBooth)).setText(getMessage(getContext(), "APP_Booth") + " " + exhibitor.BOOTH_NUMBER);
                mark(row.findViewById(R.id.txtExbSelected), getMessage(getContext(), "APP_Selected"), "SELECTED", exhibitor.SELECTED, exhibitor.EXB_ID);
                mark(row.findViewById(R.id.txtExbVisited), getMessage(getContext(), "APP_Visited"), "VISITED", exhibitor.VISITED, exhibitor.EXB_ID);
                llExhibitors.addView(row);
            } while (cursor.moveToNext());
        } else {
            // With no rows, one centred message stands in for the list.
            TextView empty = new TextView(getContext());
            empty.setGravity(android.view.Gravity.CENTER);
            empty.setPadding(0, 48, 0, 48);
            empty.setText(getMessage(getContext(), "APP_No_Exhibitors"));
            llExhibitors.addView(empty);
        }
        // The cursor and database are released on both paths.
        db.cursorDeactivate(cursor);
        db.close();
    }

    private void style(TextView view, String text, boolean on) {
        view.setText(text);
        // Chosen options get the brand colour with white text.
        view.setBackgroundColor(on ? Constants.brandcolor : ContextCompat.getColor(getContext(), R.color.option_off));
        view.setTextColor(on ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.option_off_text));
    }

    private void drawOptions(LinearLayout parent, String[] texts, int chosen, final Choice choice) {
        // Old options are removed first, so a redraw replaces them rather than adding more.
        parent.removeAllViews();
        int pad = (int) CommonFunctions.convertDpToPixel(8, getContext());
        for (int i = 0; i < texts.length; i++) {
            TextView option = new TextView(getContext());
            option.setPadding(pad, pad, pad, pad);
            style(option, texts[i], i == chosen);
            // A final copy of i for the listener; the tap stores this index, then redraws.
            final int index = i;
            option.setOnClickListener(v -> {
                choice.choose(index);
                draw();
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 4 dp on each side leaves 8 dp between neighbours.
            params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
            parent.addView(option, params);
        }
    }

    /**
     * A mark of the exhibitor (column SELECTED or VISITED) that a tap sets or clears.
     */
    private void mark(TextView view, String text, final String column, final int value, final String exhibitorId) {
        // A value of 1 means set. The tap writes the opposite, "0" or "1", to that column of the
        // exhibitor's row. The redraw then rebuilds every row from the database, so the next tap
        // starts from the stored value.
        style(view, text, value == 1);
        view.setOnClickListener(v -> {
            ExhibitorDB db = new ExhibitorDB(getContext());
            ContentValues values = new ContentValues();
            values.put(column, value == 1 ? "0" : "1");
            db.DBtracker.update(db.tblTable, values, "EXB_ID=?", new String[]{exhibitorId});
            db.close();
            draw();
        });
    }

    private void emailNotes() {
        ExhibitorDB db = new ExhibitorDB(getContext());
        String notes = db.EmailFromDatabase();
        db.close();
        // With no notes text, an alert shows and no e-mail is started.
        if (!CommonFunctions.HasValue(notes)) {
            getHomeInstance().ShowAlert(getMessage(getContext(), "APP_No_Notes"));
            return;
        }
        NewEventInfoParser event = new NewEventInfoParser(getContext());
        // The subject is the current event's TITLE.
        String title = event.getString(event.GetEventCode(), "TITLE");
        event.close();
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/html");
        email.putExtra(Intent.EXTRA_SUBJECT, title);
        // EXTRA_TEXT carries the notes converted from HTML, for apps that read plain text;
        // EXTRA_HTML_TEXT carries the HTML itself.
        email.putExtra(Intent.EXTRA_TEXT, HtmlCompat.fromHtml(notes, HtmlCompat.FROM_HTML_MODE_LEGACY));
        email.putExtra(Intent.EXTRA_HTML_TEXT, notes);
        startActivity(Intent.createChooser(email, getMessage(getContext(), "APP_Email_Notes")));
    }
}
