/*
 * Parses an XML response string into MemberBillCycBean records with a SAX handler, one record per
 * element whose name begins with DIS_ or equals ITEM. GetList builds the parser, runs the
 * anonymous handler over the stored string and returns objList. The handler keeps the current
 * record and a text buffer. startElement opens a record and clears the buffer, characters appends
 * text, and endElement either appends the finished record or stores the text in the field matching
 * the tag, converting row counters to int and four flags to boolean. Failures are printed and the
 * list is returned as far as it got.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.MemberBillCycBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MembershipBillingParser {
    private  String xmlResponse;
    public MembershipBillingParser(String xmlResponse) {
        this.xmlResponse= xmlResponse;

    }
    /**
     * Filled by the handler during parse and returned even when parsing fails, so callers get an
     * empty or partial list, never null.
     */
    private List<MemberBillCycBean> objList = new ArrayList<MemberBillCycBean>();
    public List<MemberBillCycBean> GetList() {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            // Setting a feature the parser does not support throws; that is ignored and parsing
            // proceeds.
            try {
                // do not resolve external entities from the response
                parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            // A null response throws from the StringReader constructor and yields an empty list
            // through the outer catch.
            InputSource inputSource=new InputSource(new StringReader(xmlResponse));
            parser.parse(inputSource,handler);
        }
        catch(Exception e) {
           // This also catches NumberFormatException from the integer fields, which stops the
           // parse at that element.
           e.printStackTrace();
        }
        return objList;
    }
    DefaultHandler handler =new DefaultHandler() {
        private String Name;
        private StringBuilder Value = new StringBuilder();
        // The current record; it is null until the first DIS_/ITEM element opens, so field tags
        // before it are ignored.
        MemberBillCycBean obj=null;
        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // Text is appended because one element's text can arrive across several calls.
            if (CommonFunctions.HasValue(Name))
                Value.append(ch, start, length);
        }
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            Name = qName;
            // a tag starting with DIS_ or named ITEM opens a new record
            if (CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_")||Name.equalsIgnoreCase("ITEM")))
                obj = new MemberBillCycBean();
            // Clears the buffer so endElement reads only this element's text; for example,
            // <CYCLE_NAME>Annual</CYCLE_NAME> gives "Annual".
            Value = new StringBuilder();
        }
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if(CommonFunctions.HasValue(qName))
            {
                if(obj!=null)
                {
                    // Closing uses a case-sensitive ITEM prefix, while opening uses an exact ITEM
                    // match in any letter case.
                    if (qName.startsWith("DIS_")||qName.startsWith("ITEM"))
                    {
                        // The record is added when its element closes; obj still refers to it
                        // until the next record opens.
                        objList.add(obj);
                    }
                    else {
                        // Elements with no text are skipped, leaving the bean's defaults.
                        if(CommonFunctions.HasValue(Value.toString())) {
                            // ROW_NUM, TOTAL_COUNT and SUB_ROW_NUM are parsed with
                            // Integer.parseInt, so "12" gives 12, while "abc" throws and ends the
                            // parse.
                            if ("ROW_NUM".equals(qName))
                                obj.setROW_NUM(Value.length()>0?Integer.parseInt(Value.toString()):0);
                            else if ("TOTAL_COUNT".equals(qName))
                                obj.setTOTAL_COUNT(Value.length()>0?Integer.parseInt(Value.toString()):0);
                            else if ("SUB_ROW_NUM".equals(qName))
                                obj.setSUB_ROW_NUM(Value.length()>0?Integer.parseInt(Value.toString()):0);
                            else if ("CYCLE_NAME".equals(qName))
                                obj.setCYCLE_NAME(Value.toString());
                            else if ("MEMBER_TYPES".equals(qName))
                                obj.setMEMBER_TYPES(Value.toString());
                            else if ("PRODUCT_CODES".equals(qName))
                                obj.setPRODUCT_CODES(Value.toString());
                            else if ("ACCOUNTING_METHOD".equals(qName))
                                obj.setACCOUNTING_METHOD(Value.toString());
                            else if ("ACCOUNT_ID".equals(qName))
                                obj.setACCOUNT_ID(Value.toString());
                            else if ("ACCOUNT_TYPE".equals(qName))
                                obj.setACCOUNT_TYPE(Value.toString());
                            else if ("ACCOUNT_NO".equals(qName))
                                obj.setACCOUNT_NO(Value.toString());
                            else if ("SECRETE_KEY".equals(qName))
                                obj.setSECRETE_KEY(Value.toString());
                            else if ("TRANSACTION_MODE".equals(qName))
                                obj.setTRANSACTION_MODE(Value.toString());
                            else if ("ACCOUNT_NAME".equals(qName))
                                obj.setACCOUNT_NAME(Value.toString());
                            else if("INCLUDE_CHAPTERS".equals(qName))
                                try {
                                    // "1" gives true and any other integer gives false.
                                    // Non-integers fall back to Boolean.parseBoolean, which is
                                    // true only for "true" in any letter case, so "0", "no" and
                                    // "yes" all give false.
                                    obj.setINCLUDE_CHAPTERS(Integer.parseInt(Value.toString())==1);
                                }catch (NumberFormatException e)
                                {
                                    obj.setINCLUDE_CHAPTERS(Boolean.parseBoolean(Value.toString()));
                                }
                            else if("INCLUDE_SECTIONS".equals(qName))
                                try {
                                    // Same number-or-word rule as INCLUDE_CHAPTERS.
                                    obj.setINCLUDE_SECTIONS(Integer.parseInt(Value.toString())==1);
                                }catch (NumberFormatException e)
                                {
                                    obj.setINCLUDE_SECTIONS(Boolean.parseBoolean(Value.toString()));
                                }
                            else if("IS_JOIN".equals(qName))
                                try {
                                    // Same number-or-word rule.
                                    obj.setIS_JOIN(Integer.parseInt(Value.toString())==1);
                                }catch (NumberFormatException e)
                                {
                                    obj.setIS_JOIN(Boolean.parseBoolean(Value.toString()));
                                }
                            else if("IS_RENEW".equals(qName))
                                try {
                                    // Same number-or-word rule.
                                    obj.setIS_RENEW(Integer.parseInt(Value.toString())==1);
                                }catch (NumberFormatException e)
                                {
                                    obj.setIS_RENEW(Boolean.parseBoolean(Value.toString()));
                                }
                        }

                    }
                }
            }
        }
    };
}
