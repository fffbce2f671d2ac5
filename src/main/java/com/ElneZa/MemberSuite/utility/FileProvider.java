package com.ElneZa.MemberSuite.utility;

/**
 * The app's file provider (authority: package name + ".provider"), which lends downloaded and
 * picked files to other apps.
 */
public class FileProvider extends androidx.core.content.FileProvider {
}
