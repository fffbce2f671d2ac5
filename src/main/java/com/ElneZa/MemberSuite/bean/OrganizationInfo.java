/*
 * Holds one organization's profile, URLs, feature switches and display settings in public fields,
 * and can be stored through Java serialization. The constructor seeds most String fields with ""
 * and the id and font fields with fixed numbers, so a freshly built instance shows empty text
 * instead of null for those fields.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class OrganizationInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  public String ADMIN_IDS;

  public String Org_Name;
  public String Org_Prefix;
  public String Org_Logo;
  public String Org_Address;
  public String Org_Phone;
  public String Org_Fax;
  public String Org_Website;
  public String WebService_Url;
  public String User_Reg_Url;
  public String Login_Help_Url;
  public String Org_Email;
  public String Org_Description;
  public String Event_Reg_Url;
  public String Cancellation_Policy;
  public String User_Join_Url;
  public String User_Renew_Url;
  public String GoogleSenderProjectID;

  /**
   * isDefault is a boxed Boolean; if it is later set to null, using it where a boolean is needed
   * throws NullPointerException.
   */
  public Boolean isDefault;
  public boolean DIRECTORY_ENABLED;
  public boolean FORUM_ENABLED;
  public boolean THIRD_PARTY_SSO_ENABLED;
    public String PROF_HELP_INSTR_DESC;

    public String RES_LIBRARY_DEFAULT_VIEW;
  public String GROUP1;
  public String GROUP2;
  public String GROUP3;

  public String SORT_RES_LIBRARY;
  public String ANDROID_ACKNOLEDGEMENT;

  public Integer Org_ID;
  public Integer UserId;
    public int TABLET_FONT_SIZE;
    public int FONT_SIZE;
    public String CALENDAR_BG;
    public String CALENDAR_FG;

  public boolean NEWS_ALLOW_LIKE;
  public boolean NEWS_ALLOW_SHARE;
  public boolean NEWS_ALLOW_BOOKMARK;
  public boolean NEWS_ALLOW_COMMENT;

  /**
   * Fields not named here keep Java defaults: ADMIN_IDS, the GROUP fields and the
   * resource-library, help and acknowledgement strings stay null, and the boolean switches stay
   * false. Java deserialization does not run this constructor, so a deserialized instance takes
   * its values from the stream.
   */
  public OrganizationInfo() {
    Org_ID = 0;
    Org_Name = "";
    Org_Prefix = "";
    Org_Logo = "";
    Org_Address = "";
    Org_Phone = "";
    Org_Fax = "";
    Org_Website = "";
    WebService_Url = "";
    User_Reg_Url = "";
    Login_Help_Url = "";
    Org_Email = "";
    Org_Description = "";
    Event_Reg_Url = "";
    Cancellation_Policy = "";
    User_Join_Url = "";
    User_Renew_Url = "";
    isDefault = true;
    UserId = 0;
    GoogleSenderProjectID = "";
    TABLET_FONT_SIZE = 16;
    FONT_SIZE = 14;
    CALENDAR_BG = "";
    CALENDAR_FG = "";
  }
}
