package com.ElneZa.MemberSuite.utility;

import android.os.Bundle;

/**
 * Base of the connect tabs' screens (directory, connections, messages, requests).
 */
public class BaseConnectDetailFragment extends MainFragment {

    /**
     * Puts FROM_EVENT (whether the tabs belong to an event) on this instance and returns it.
     */
    public BaseConnectDetailFragment newInstance(boolean FROM_EVENT) {
        Bundle args = new Bundle();
        args.putBoolean("FROM_EVENT", FROM_EVENT);
        setArguments(args);
        return this;
    }
}
