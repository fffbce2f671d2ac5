/*
 * Parses a news feed answer by reusing MainDB's storage path. readRecords splits the answer into
 * one column-to-text map per ITEM, and each map is wrapped in a one-row cursor so MainDB.fill can
 * copy it into a NewsFeedInfo the same way it fills from the database.
 */
package com.ElneZa.MemberSuite.parser;

import android.database.MatrixCursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns a GetNewsFeedPosts answer (one ITEM per post) into NewsFeedInfo records.
 */
public class NewsFeedPostParser {
    private final String xmlResponse;

    public NewsFeedPostParser(String xmlResponse) {
        this.xmlResponse = xmlResponse;
    }

    /**
     * Never null; an unreadable answer gives the posts read before the fault.
     */
    public ArrayList<NewsFeedInfo> GetList() {
        ArrayList<NewsFeedInfo> list = new ArrayList<>();
        List<Map<String, String>> records = new ArrayList<>();
        try {
            MainDB.readRecords(xmlResponse, "ITEM", new ArrayList<>(), records);
        } catch (Exception e) {
            AndroidLog.e("NewsFeedPostParser", e + "");
        }
        for (Map<String, String> record : records) {
            // Keys and values come from the same map in the same iteration order, so each value
            // lands under its own column.
            MatrixCursor cursor = new MatrixCursor(record.keySet().toArray(new String[0]));
            cursor.addRow(record.values().toArray());
            cursor.moveToFirst();
            list.add(MainDB.fill(cursor, new NewsFeedInfo()));
            cursor.close();
        }
        return list;
    }
}
