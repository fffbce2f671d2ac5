/*
 * Carries one event's details as public fields with no methods: schedule dates, location and
 * contact text, media and feed references, registration and poll state, payment settings and
 * user-defined fields. Code reads and writes the fields directly, so nothing checks values or
 * keeps related fields, such as BEGIN_DATE and END_DATE, in order. It implements Serializable with
 * a fixed serialVersionUID, so instances can be written and read back through Java serialization.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

public class NewEventInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String DESCRIPTION;
    /**
     * The Date fields hold references to mutable java.util.Date objects, so changing a Date read
     * from here also changes this event.
     */
    public Date BEGIN_DATE;
    public Date END_DATE;
    public String MEETING_CODE;
    public String TITLE;
    public String MEETING_URL;
    public String ROUND_TABLE_NAME;
    public String SHORT_DESCRIPTION;
    public Date REG_DATE;
    public boolean REG_ENABLED;
    public int UTC_OFFSET_MINUTE;
    public boolean IS_PAST;
    public boolean IS_REG;
    public String CITY;
    public String STATE_PROVINCE;
    public String ZIP;
    public String PHONE;
    public String EMAIL;
    public String WEBSITE;
    public String ADDRESS_1;
    public String ADDRESS_2;
    public String ADDRESS_3;
    public String TAGS;
    public boolean IS_INVITEE;
    public String LATITUDE;
    public String LONGITUDE;
    public String SORT_EXBS;
    public String COUNTRY;
    public boolean MY_SESSION_LOGIN;
    public boolean POLL_COMPLETED;
    public String EVALUATION_URL;
    public String MEET_TYPE;
    public boolean IS_PINNED;
    public boolean FEED_PAGE_ALLOWED;
    public String FEED_PAGE_ID;
    public String FEED_SOURCE;
    public String POST_ID;
    public String MEET_MAP;
    public String MEET_IMAGE;
    public String MEET_LOGO;
    public String MEET_TAG;
    public String FULL_BANNER_LAND;
    public String FULL_BANNER_PORT;

    public boolean ALLOW_PURCHASE;
    public String PAYMENT_ACCOUNT_NO;
    public String PAYMENT_ACCOUNT_ID;
    public String PAYMENT_SECRETE_KEY;
    public String PAYMENT_MERCHANT_NAME;
    public String PAYMENT_TRANSACTION_MODE;
    public boolean FEATURED_EVENT;
    public String DASHBOARD_STYLE;
    public String DISPLAY_TITLE_IN_LISTING;
    /**
     * The user-defined fields have fixed types by number: 1 to 5 are Strings, 6 to 8 are booleans
     * and 9 to 10 are doubles.
     */
    public String UD_FIELD1;
    public String UD_FIELD2;
    public String UD_FIELD3;
    public String UD_FIELD4;
    public String UD_FIELD5;
    public boolean UD_FIELD6;
    public boolean UD_FIELD7;
    public boolean UD_FIELD8;
    public double UD_FIELD9;
    public double UD_FIELD10;
    public int POLL_SURVEY_ID;
    public String EVENT_APP_URL_ANDROID;
    public String EVENT_EVAL_URL;
}
