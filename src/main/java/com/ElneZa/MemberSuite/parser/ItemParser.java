package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the ITEM records of a service answer into beans, each element into the public field of
 * the same name (ATTACHMENT into ATTACHEMNT). As in FeedPostParser, an element without text keeps
 * the field's default and a flag is set by "1" or, in any case, "true"; a count that is not a
 * number keeps 0. Never returns null: on a parse error the records completed before it are kept.
 */
abstract class ItemParser<T> {
    private final String xmlResponse;

    ItemParser(String xmlResponse) {
        this.xmlResponse = xmlResponse;
    }

    abstract T newItem();

    public List<T> GetList() {
        final List<T> list = new ArrayList<>();
        try {
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            parser.parse(new InputSource(new StringReader(xmlResponse)), new DefaultHandler() {
                T item;
                StringBuilder value = new StringBuilder();

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    if (qName.equals("ITEM"))
                        item = newItem();
                    value = new StringBuilder();
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    value.append(ch, start, length);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    if (qName.equals("ITEM")) {
                        list.add(item);
                        item = null;
                    } else if (item != null && CommonFunctions.HasValue(value.toString()))
                        set(item, qName.equals("ATTACHMENT") ? "ATTACHEMNT" : qName, value.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private void set(T item, String name, String value) {
        try {
            Field field = item.getClass().getField(name);
            if (field.getType() == int.class)
                field.setInt(item, Integer.parseInt(value.trim()));
            else if (field.getType() == boolean.class)
                field.setBoolean(item, value.trim().equals("1") || Boolean.parseBoolean(value.trim()));
            else
                field.set(item, value);
        } catch (NoSuchFieldException | IllegalAccessException | NumberFormatException ignored) {
        }
    }
}
