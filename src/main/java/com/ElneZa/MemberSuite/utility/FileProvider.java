package com.ElneZa.MemberSuite.utility;

/**
 * Gives other screens and apps read access to the app's own files (authority
 * "org.tahch.provider", folders in res/xml/provider_paths.xml).
 */
public class FileProvider extends androidx.core.content.FileProvider {
}
