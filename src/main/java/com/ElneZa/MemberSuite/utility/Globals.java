/*
 * Process-wide mutable settings held in static fields; FOLDER_MAIN_DIR starts null.
 */
package com.ElneZa.MemberSuite.utility;

import java.io.File;

public class Globals {
    public static String FOLDER_NAME = "";
    public static File FOLDER_MAIN_DIR;
    public static boolean DEBUG = false;
}
