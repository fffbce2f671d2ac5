package com.ElneZa.MemberSuite.parser;

import android.database.MatrixCursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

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
        final ArrayList<NewsFeedInfo> list = new ArrayList<>();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xmlResponse)), new DefaultHandler() {
                Map<String, String> record;
                StringBuilder value = new StringBuilder();

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    if (qName.equals("ITEM"))
                        record = new LinkedHashMap<>();
                    value = new StringBuilder();
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    value.append(ch, start, length);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    if (qName.equals("ITEM") && record != null) {
                        MatrixCursor cursor = new MatrixCursor(record.keySet().toArray(new String[0]));
                        cursor.addRow(record.values().toArray());
                        cursor.moveToFirst();
                        list.add(MainDB.fill(cursor, new NewsFeedInfo()));
                        cursor.close();
                        record = null;
                    } else if (record != null)
                        record.put(qName, value.toString());
                }
            });
        } catch (Exception e) {
            AndroidLog.e("NewsFeedPostParser", e + "");
        }
        return list;
    }
}
