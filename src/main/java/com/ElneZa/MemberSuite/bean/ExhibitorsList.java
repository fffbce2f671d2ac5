package com.ElneZa.MemberSuite.bean;

/**
 * One exhibitor of an event, as ExhibitorDB reads it. Status, SELECTED and VISITED are the user's
 * own marks (1 set, 0 not).
 */
public class ExhibitorsList {
    public String FULLADDRESS_1;
    public String FULLADDRESS_2;
    public String COMPANY;
    public String EMAIL;
    public String FAX;
    public String EXB_ID;
    public String FLOORPLAN_NUMBER;
    public String WORK_PHONE;
    public String WEBSITE;
    public String LOGO;
    public String DESCRIPTION;
    public String BOOTH_NUMBER;
    public String CATEGORY;
    public String SOURCE;
    public String FACEBOOK;
    public String TWITTER;
    public String LINKEDIN;
    public int Status;
    public int SELECTED;
    public int VISITED;
    public String Notes;
    public boolean isEncrypted;
    public String CONTACT_PERSON;
    public String CONTACT_EMAIL;
}
