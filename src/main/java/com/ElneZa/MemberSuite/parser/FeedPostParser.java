/*
 * Turns an XML response string into a list of FeedInfo records using a streaming SAX handler.
 * GetList creates the parser, feeds it the stored string and returns objList, which the anonymous
 * handler fills as parsing proceeds. The handler starts a new record when an element whose name
 * begins with DIS_ or equals ITEM opens, and it buffers the text of each element. On each closing
 * tag it either appends the current record or copies the buffered text into the field named by
 * that tag. Any failure is printed and the list is returned as far as it got, so callers receive
 * an empty or partial list rather than an exception.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.FeedInfo;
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

public class FeedPostParser {
    /**
     * Held as given until GetList runs; the constructor does no parsing.
     */
    private  String xmlResponse;
    public FeedPostParser(String xmlResponse) {
        this.xmlResponse= xmlResponse;

    }
    /**
     * Shared between GetList and the handler; a record is added only when its DIS_ or ITEM element
     * closes.
     */
    private List<FeedInfo> objList = new ArrayList<FeedInfo>();
    public List<FeedInfo> GetList() {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            // Not every SAX implementation recognizes these features, so a rejection is ignored
            // and parsing continues with the parser's defaults.
            try {
                // do not resolve external entities from the response
                parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            // A null response makes the StringReader constructor throw, and the outer catch then
            // returns an empty list.
            InputSource inputSource=new InputSource(new StringReader(xmlResponse));
            // Parsing is synchronous, so every handler callback has run and objList is complete by
            // the time parse returns.
            parser.parse(inputSource,handler);
        }
        catch(Exception e) {
            // Covers parser setup errors, malformed XML and exceptions thrown inside the handler,
            // such as a non-numeric count.
            e.printStackTrace();
        }
        return objList;
    }
    DefaultHandler handler =new DefaultHandler() {
        private String Name;
        private StringBuilder Value = new StringBuilder();
        // The record being filled; it stays null until the first DIS_/ITEM element opens, so field
        // elements before that are dropped.
        FeedInfo obj=null;
        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // Text can arrive in several chunks per element, so it is appended. Name is never
            // cleared, so whitespace after a closing tag also lands here, but startElement clears
            // the buffer before the next element's text.
            if (CommonFunctions.HasValue(Name))
                Value.append(ch, start, length);
        }
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            Name = qName;
            // a tag starting with DIS_ or named ITEM opens a new record
            if (CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_")||Name.equalsIgnoreCase("ITEM")))
                obj = new FeedInfo();
            // Resetting here makes Value hold only text read since this tag opened; for
            // <MESSAGE>Hi</MESSAGE>, endElement sees "Hi".
            Value = new StringBuilder();
        }
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if(CommonFunctions.HasValue(qName)) {
                // The closing check matches any tag beginning with ITEM, case-sensitively, while
                // the opening check needs an exact ITEM match in any letter case.
                if (obj != null)
                    if (qName.startsWith("DIS_") || qName.startsWith("ITEM")) {
                        // The record is added once, when its element closes; obj keeps pointing at
                        // it until another DIS_/ITEM element opens.
                        objList.add(obj);
                    } else if (CommonFunctions.HasValue(Value.toString())) {
                        // Elements with no text leave the field at its default, and unknown tag
                        // names are ignored. TOTAL_COMMENTS, TOTAL_LIKES and TOTAL_MEMBERS go
                        // through Integer.parseInt without a catch, so a non-numeric count ends
                        // the whole parse.
                        if ("ROW_NUM".equals(qName))
                            obj.setROW_NUM(Value.toString());
                        else if ("TOTAL_COUNT".equals(qName))
                            obj.setTOTAL_COUNT(Value.toString());
                        else if ("SUB_ROW_NUM".equals(qName))
                            obj.setSUB_ROW_NUM(Value.toString());

                        else if ("FEED_PAGE_ID".equals(qName))
                            obj.setFEED_PAGE_ID(Value.toString());

                        else  if ("COMMUNITY_KEY".equals(qName))
                            obj.setCOMMUNITY_KEY(Value.toString());

                        else if ("SOURCE".equals(qName))
                            obj.setSOURCE(Value.toString());

                        else if ("POST_ID".equals(qName))
                            obj.setPOST_ID(Value.toString());
                        else if ("POST_TYPE".equals(qName))
                            obj.setPOST_TYPE(Value.toString());
                        else if ("MESSAGE".equals(qName))
                            obj.setMESSAGE(Value.toString());
                       else if ("CAPTION".equals(qName))
                            obj.setCAPTION(Value.toString());

                        else if ("POST_TITLE".equals(qName))
                            obj.setPOST_TITLE(Value.toString());

                        else if ("ATTACHMENT".equals(qName))
                            obj.setATTACHEMNT(Value.toString());
                        else if ("ATTACHMENT_TYPE".equals(qName))
                            obj.setATTACHMENT_TYPE(Value.toString());
                        else if ("ATTACHMENT_SIZE".equals(qName))
                            obj.setATTACHMENT_SIZE(Value.toString());
                        else if ("IMAGE_THUMBNAIL_PATH".equals(qName))
                            obj.setIMAGE_THUMBNAIL_PATH(Value.toString());

                        else if ("AD_IMAGE".equals(qName))
                            obj.setAD_IMAGE(Value.toString());
                        else if ("AD_URL".equals(qName))
                            obj.setAD_URL(Value.toString());
                        else if ("AD_VIDEO".equals(qName))
                            obj.setAD_VIDEO(Value.toString());

                        else if ("USER_PICTURE".equals(qName))
                            obj.setUSER_PICTURE(Value.toString());
                        else if ("TOTAL_COMMENTS".equals(qName))
                            obj.setTOTAL_COMMENTS(Value.length()>0?Integer.parseInt(Value.toString()):0);
                        else if ("TOTAL_LIKES".equals(qName))
                            obj.setTOTAL_LIKES(Value.length()>0?Integer.parseInt(Value.toString()):0);
                        else if("TOTAL_MEMBERS".equals(qName))
                        obj.setTOTAL_MEMBERS(Value.length()>0?Integer.parseInt(Value.toString()):0);

                        else if ("CREATED_ON".equals(qName))
                            obj.setCREATED_ON(Value.toString());
                        else if ("LAST_UPDATED".equals(qName))
                            obj.setLAST_UPDATED(Value.toString());
                        else if ("USER_ID".equals(qName))
                            obj.setUSER_ID(Value.toString());
                        else if ("USER_NAME".equals(qName))
                            obj.setUSER_NAME(Value.toString());
                        else if ("IS_ALLOWED".equals(qName))
                            obj.setIS_ALLOWED(Value.toString());
                        else  if ("TITLE".equals(qName))
                            obj.setTITLE(Value.toString());
                        else if ("COMPANY".equals(qName))
                            obj.setCOMPANY(Value.toString());


                           else  if ("IS_LIKED".equals(qName))
                            try {
                                // Accepts the flag as a number or a word. "1" gives true and any
                                // other integer gives false. If the text is not an integer,
                                // Boolean.parseBoolean gives true only for "true" in any letter
                                // case, so "TRUE" is true and "yes" is false.
                                obj.setIS_LIKED(Integer.parseInt(Value.toString())==1);
                            }catch (NumberFormatException e)
                            {
                                obj.setIS_LIKED(Boolean.parseBoolean(Value.toString()));
                            }
                        else  if ("IS_BOOKMARKED".equals(qName))
                            try {
                                // Same number-or-word rule as IS_LIKED.
                                obj.setIS_BOOKMARKED(Integer.parseInt(Value.toString())==1);
                            }catch (NumberFormatException e)
                            {
                                obj.setIS_BOOKMARKED(Boolean.parseBoolean(Value.toString()));
                            }

                        else  if ("IS_PUBLIC".equals(qName))
                            try {
                                // Same rule again; "0" and "false" both give false.
                                obj.setIS_PUBLIC(Integer.parseInt(Value.toString())==1);
                            }catch (NumberFormatException e)
                            {
                                obj.setIS_PUBLIC(Boolean.parseBoolean(Value.toString()));
                            }

                    }
            }
        }
    };

}
