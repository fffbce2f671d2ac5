package com.ElneZa.MemberSuite.bean;

import java.io.File;
import java.util.Date;

/**
 * One resource of the resource library, as the data service sends it (GetResLib) with the
 * signed-in user's state (FAVOURITE, DOWNLOADED, ISNEW) and where its file is kept on the device.
 */
public class GetResLib {
    public String RESOURCE_ID;
    public String TITLE;
    public String DESCRIPTION;
    public int CATEGORY_ID;
    public String RESOURCE_TYPE;
    public String RESOURCE_URL;
    public String THUMBNAIL;
    public String FILE_SIZE;
    public Date PUBLISH_DATE;
    public boolean IS_LOCKED;
    public boolean FAVOURITE;
    public boolean DOWNLOADED;
    public boolean ISNEW;
    public int ROW_NUM;
    public int TOTAL_COUNT;
    public File RESOURCE_PATH;
}
