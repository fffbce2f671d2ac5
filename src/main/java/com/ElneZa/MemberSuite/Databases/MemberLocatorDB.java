package com.ElneZa.MemberSuite.Databases;

import android.content.Context;

/**
 * Named by ClientMappingProxyClass; no job of this app uses it.
 */
public class MemberLocatorDB {

    public MemberLocatorDB(Context context) {
    }
}
