/*
 * Checks the three forum parsers against hand-written XML: each ITEM element becomes one bean in
 * document order, and elements outside ITEM, such as the top-level POST_ID here, add none. The
 * cases pin how empty tags, non-numeric counts and the several spellings of a boolean flag come
 * out, and that unparsable input gives an empty list rather than an exception.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.parser.FeedCommentsParser;
import com.ElneZa.MemberSuite.parser.FeedGroupParser;
import com.ElneZa.MemberSuite.parser.FeedPostParser;

import org.junit.Test;

import java.util.List;

/**
 * The forum answers' parsers: records, counts, flags in either form, empty values.
 */
public class FeedParsersTest {

    @Test
    public void postParserReadsItemsWithTheirPagingCountsAndFlags() {
        List<FeedInfo> posts = new FeedPostParser("<DATA><POST_ID>0</POST_ID>"
                + "<ITEM><POST_ID>7</POST_ID><POST_TYPE>AD</POST_TYPE><AD_URL>https://a.example</AD_URL><ROW_NUM>30</ROW_NUM><TOTAL_COUNT>75</TOTAL_COUNT>"
                + "<TOTAL_LIKES>5</TOTAL_LIKES><IS_LIKED>1</IS_LIKED><IS_BOOKMARKED>TRUE</IS_BOOKMARKED><IS_PUBLIC>2</IS_PUBLIC></ITEM>"
                + "<ITEM><POST_ID>8</POST_ID><POST_TYPE>POST</POST_TYPE><MESSAGE></MESSAGE><TOTAL_LIKES></TOTAL_LIKES><IS_LIKED>yes</IS_LIKED></ITEM>"
                + "</DATA>").GetList();
        // Two ITEMs in, two posts out; the stray POST_ID directly under DATA is not turned into a
        // record.
        assertEquals(2, posts.size());
        FeedInfo ad = posts.get(0), post = posts.get(1);
        assertEquals("7", ad.getPOST_ID());
        assertEquals("AD", ad.getPOST_TYPE());
        assertEquals("https://a.example", ad.getAD_URL());
        // ROW_NUM and TOTAL_COUNT stay strings, while TOTAL_LIKES just below is read as an int.
        assertEquals("30", ad.getROW_NUM());
        assertEquals("75", ad.getTOTAL_COUNT());
        assertEquals(5, ad.getTOTAL_LIKES());
        // Both "1" and upper-case "TRUE" count as true for a flag.
        assertTrue(ad.isIS_LIKED() && ad.isIS_BOOKMARKED());
        // A value of "2" is read as false, so a flag is not simply any non-zero number.
        assertFalse(ad.isIS_PUBLIC());
        // An empty MESSAGE tag leaves the field null rather than an empty string, an empty
        // TOTAL_LIKES leaves 0, and "yes" is not one of the true spellings.
        assertNull(post.getMESSAGE());
        assertEquals(0, post.getTOTAL_LIKES());
        assertFalse(post.isIS_LIKED());
    }

    @Test
    public void threadParserKeepsDefaultsForEmptyOrBadValuesAndReadsTheAttachmentAddress() {
        List<FeedCommentInfo> rows = new FeedCommentsParser("<DATA><ITEM><POST_ID>101</POST_ID><POST_TYPE>POST</POST_TYPE>"
                + "<TOTAL_COMMENTS>x</TOTAL_COMMENTS><TOTAL_LIKES>3</TOTAL_LIKES><IS_FOLLOWED>true</IS_FOLLOWED><IS_FLAGGED>0</IS_FLAGGED></ITEM>"
                + "<ITEM><POST_ID>901</POST_ID><POST_TYPE>ATTACHMENT</POST_TYPE><PARENT_POST_ID>101</PARENT_POST_ID><MESSAGE>a.pdf</MESSAGE>"
                + "<ATTACHMENT>http://h/files/a.pdf</ATTACHMENT><CAPTION></CAPTION></ITEM></DATA>").GetList();
        assertEquals(2, rows.size());
        // A count of "x" does not throw; the field keeps its default of 0.
        assertEquals(0, rows.get(0).getTOTAL_COMMENTS());
        assertEquals(3, rows.get(0).getTOTAL_LIKES());
        // Lower-case "true" is accepted here too, and "0" gives false for IS_FLAGGED.
        assertTrue(rows.get(0).isIS_FOLLOWED());
        assertFalse(rows.get(0).isIS_FLAGGED());
        assertEquals("101", rows.get(1).getPARENT_POST_ID());
        assertEquals("http://h/files/a.pdf", rows.get(1).getATTACHEMNT());
        // An empty CAPTION comes out null, the same rule as MESSAGE in the post parser.
        assertNull(rows.get(1).getCAPTION());

        List<FeedGroupInfo> groups = new FeedGroupParser("<DATA><ITEM><PAGE_ID>2</PAGE_ID><TITLE>Member Benefits</TITLE><SOURCE>FORUM</SOURCE></ITEM></DATA>").GetList();
        assertEquals("2", groups.get(0).getPAGE_ID());
        assertEquals("Member Benefits", groups.get(0).getTITLE());
        assertEquals("FORUM", groups.get(0).getSOURCE());
        // Text that is not XML yields an empty list, not an exception.
        assertTrue(new FeedCommentsParser("not xml").GetList().isEmpty());
    }
}
