/*
 * Holds one member or contact record as a large set of public fields covering identity, contact
 * details, privacy suppress flags, professional and firm data, membership card and join or renew
 * options, map position and connection state. There are no methods, so code reads and writes
 * fields directly, and nothing validates values or keeps related fields in step. Only ID and
 * LAST_NAME start as "" and SECURITY as 0; every other String, Date and boxed field starts null.
 * As a Serializable class with a fixed serialVersionUID it can go through Java serialization,
 * which restores field values from the stream rather than running these initializers.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ID = "";
    public String LOGIN_USER_ID;
    public int SECURITY = 0;
    public String FIRST_NAME;
    public String ZIP;
    public String CITY;
    public String STATE_NAME;
    public String ADDRESS_1;
    public String ADDRESS_2;
    public String ADDRESS_3;
    public String LOCAL_NUMBER;
    public String TOLL_FREE;
    public String FAX;
    public String WORK_PHONE;
    public String HOME_PHONE;
    public String MOBILE_PHONE;
    /**
     * The SUPPRESS_ flags are only stored here, and this class does not blank the matching phone
     * and address fields, so those values stay in the record whatever the flags say.
     */
    public boolean SUPPRESS_HOME_PHONE;
    public boolean SUPPRESS_MOBILE_PHONE;
    public boolean SUPPRESS_WORK_PHONE;
    public boolean SUPPRESS_ADDRESS1;
    public boolean SUPPRESS_ADDRESS2;
    public boolean SUPPRESS_ADDRESS3;
    public String CHAPTER;
    public String PRIMARY_SPEC;
    public String TWITTER;
    public String FACEBOOK;
    public String MEMBER_CODE;
    public boolean NEWS_BYTE;
    public String LAST_NAME = "";
    public String Specialty;
    public String Specialty_Desc;
    public String COMPANY;
    public String TITLE;
    public String SECTION_CODE;
    public String STATE_PROVINCE;
    public String COUNTRY;
    public String USERID;
    public String Graduation_Year;
    public String RECEIVERID;
    public String MESSAGE;
    public Date GRAD_DATE;
    public boolean ON_WATCH;
    public boolean IS_MYCONTACT;
    /**
     * JOIN_DATE (a Date) and JOINDATE (a String) are separate fields, as are DATE_OF_BIRTH,
     * BIRTH_DATE and DISPLAY_BIRTH_DATE; setting one does not update the others.
     */
    public Date JOIN_DATE;
    public Date DATE_OF_BIRTH;
    public boolean IS_STAFF;
    public boolean IS_ADMIN;
    public String MAJOR_KEY;
    public String DESIGNATION;
    public String FULL_NAME;
    /**
     * LATITUDE, LONGITUDE and DISTANCE are doubles that default to 0.0, so an unset position reads
     * as 0,0 rather than as missing.
     */
    public double LATITUDE;
    public String JOINDATE;
    public double LONGITUDE;
    public double DISTANCE;
    public String MAP_PINS;
    public String FULL_ADDRESS;
    public String SENDERID;
    public String FRIEND_REQUEST_RECORD_KEY;
    public String STATUS;
    public String STATUS_DESC;
    public String EMAIL;
    public String PERSONAL_EMAIL;
    public String CO_ID;
    /**
     * DISPLAY_RDO is a boxed Boolean that starts null, so using it where a boolean is needed
     * throws NullPointerException until it is assigned.
     */
    public Boolean DISPLAY_RDO;
    public String QR_TEXT;
    public String REQUEST_STATUS;
    public String REQUEST_DATE_GMT;
    public String MIDDLE_NAME;
    public String SUFFIX;
    public String SENT_DATE;
    public String MEMBER_TYPE;
    public String PROF_MBRSHPS;
    public String PROF_MBRSHPS_DESC;
    public String BAR_NUMBER;
    public Date FL_BAR_DATE;
    public String FL_BAR_ID;
    public Date YEAR_340BH;
    public String ENID;
    public boolean NO_CALENDAR;
    public boolean NO_LABELS;
    public boolean NO_MAG;
    public String JOB_DESC;
    public String DEFENSE;
    public String DEFENSE_DESC;
    public String BRANCH;
    public String BRANCH_OF_SERVICE;
    public String CONTACT_PHONE;
    public String INDIVIDUAL_BIO;
    public String ETHNICITY;
    public String RACE;
    public String GENDER;
    public String INDIVIDUAL_SEEKING;
    public String COMPANY_DESCRIPTION;
    public boolean DISPLAY_MBRCARD;
    public boolean DISPLAY_RENEW;
    public boolean DISPLAY_JOIN;
    public String JOIN_URL;
    public String RENEW_URL;
    public boolean DISPLAY_MBRCARD2;
    public boolean JOIN_RENEW_ENABLED;
    public String BLLING_CYCLE;
    public boolean DISPLAY_MBRCARD3;
    public boolean DISPLAY_MBRCARD4;
    public boolean DISPLAY_MBRCARD5;
    public String CATEGORY;
    public int CATEGORY_NO;
    public String CATEGORY_TEXT;
    public String WEBSITE;
    public String PRACTICE_AREAS;
    public Date PAID_THRU;
    /**
     * TOTAL_COUNT, ROW_NUM and SUB_ROW_NUM are Strings here, so comparing or adding them requires
     * parsing, with null or non-numeric text to handle.
     */
    public String TOTAL_COUNT;
    public String ROW_NUM;
    public String SUB_ROW_NUM;
    public String cPROFILE_DESCRIPTION;
    public boolean OPTIN_BRANCH;
    public boolean OPTOUT_BRANCH;
    public boolean OPTIN_LEG;
    public boolean OPTOUT_LEG;
    public String LIST_LINE_2;
    public String LIST_LINE_3;
    /**
     * CONNECT_ID and CONNECT_ICON_COLOR are ints that stay 0 until set.
     */
    public int CONNECT_ID;
    public int CONNECT_ICON_COLOR;
    public String MEETING_TIME;
    public String MEETING_PLACE;
    public String TOTAL_PAGE;
    public boolean ALLOW_MEMBERSHIP_PURCHASE;
    public String DISPLAY_NAME;
    public String DISPLAY_PIN;
    public String JURISDICTION;
    public String SPECIALTY_DESCRIPTION;
    public String PRACTICE_AREA_DESCRIPTION;
    public String FIRM_PRACTICE_AREA;
    public String FIRM_PRACTICE_AREA_DESCRIPTION;
    public String College;
    public String cINTERESTS;
    public String cLINKEDIN_ID;
    public boolean cCONNECT_THRO_REQUEST;
    public boolean cSUPPRESS_EMAIL;
    public String LAWYER_FIRM_SIZE_IND;
    public String LAWYER_FIRM_SIZE_IND_DESC;
    public String INFORMAL;
    public String DISPLAY_CERTIFICATES;
    public String cCONNECT_NAME;
    public String SUBSPECIALTY;
    public String COMMITTEES;
    public boolean IS_COMPANY_RECORD;
    public String CLASSIFICATION;
    public boolean CDO_NOT_DISTURB;
    public boolean IS_SPEAKER;
    public String SITE_ORGANISER;
    public String BIO;
    public String BIOGRAPHY;
    public String SERVICE_STATUS;
    public String SERVICE_STATUS_CODE;
    public String LAW_SCHOOL_DESC;
    public String LAW_SCHOOL;
    public String ACTIVIST_ROLES;
    public String cUD_FIELD1;
    public String INDUSTRY_DESC;
    public String SUBCLASS_DESC;
    public String MEMBERFIRM_PROFILE;
    public String PRACTICE_AREAS_DESC;
    public String LINKEDIN;
    public boolean IS_SHOW_INITIAL_CHARACTER_NAME;
    public String INITIAL_CHARACTER_NAME;
    /**
     * IS_ENCRYPTED is only a stored flag; this class neither encrypts nor decrypts any field.
     */
    public boolean IS_ENCRYPTED;
    public String FIRM_OVERVIEW;
    public String PRACTICE_GROUPS_DESCRIPTION;
    public String PRACTICE_GROUP_APPROVAL_DESCRIPTION;
    public String PRACTICE_GROUP_APPROVAL;
    public String PRACTICE_GROUPS;
    public String PERCENTAGE;
    public String PERCENTAGE_DESC;
    public Date BIRTH_DATE;
    public boolean DIRECTORY_ENABLED;
    /**
     * Code fields and their _DESC counterparts, such as ETHNICITY and ETHNICITY_DESC, are filled
     * independently, and nothing here derives one from the other.
     */
    public String ETHNICITY_DESC;
    public String FIRM_PI_DESC;
    public String FIRM_PI;
    public String FIRM_PI_DEFENSE;
    public String FIRM_PI_DEFENSE_DESC;
    public Date LAST_UPDATED;
    public String FIRM_SIZE;
    public String FIRM_SIZE_DESC;
    public String PRACTICE_AREA;
    public String FIRM_PRACTICE_AREAS;
    public String BRANCH_CODE;
    public String COUNTRY_DESC;
    public String RACE_DESC;
    public String FUNCTIONAL_TITLE;
    public String FUNCTIONAL_TITLE_DESC;
    public Date DISPLAY_BIRTH_DATE;
    public String GENDER_DESC;
    public String PARTY;
    public String PARTY_DESC;
    public String POLITICAL_PARTY_AFFILIATION;
    public String POLITICAL_PARTY_AFFILIATION_DESC;
    public String cPICTURE;
    public boolean cOPT_OUT;
}
