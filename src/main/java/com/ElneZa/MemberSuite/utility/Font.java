package com.ElneZa.MemberSuite.utility;

import com.ElneZa.MemberSuite.R;

/**
 * The app's fonts, by the asset path their string resource names.
 */
public enum Font {
    Regular(R.string.regular);

    final int path;

    Font(int path) {
        this.path = path;
    }
}
