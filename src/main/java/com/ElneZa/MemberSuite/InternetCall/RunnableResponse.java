package com.ElneZa.MemberSuite.InternetCall;

import androidx.fragment.app.FragmentActivity;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

/**
 * Callback of one web service request. WSResponce fills Response (the answer's text, "" when the
 * service could not be reached or answered with an error status) and isSuccess, then runs it on
 * the main thread. object carries whatever the caller wants back.
 */
public abstract class RunnableResponse implements Runnable {
    public String Response = "";
    public boolean isSuccess;
    public Object object;

    @Override
    public void run() {
    }

    /**
     * Returns the service's ERROR_CODE of the answer ("" when it has none).
     */
    public String performRun(FragmentActivity activity) {
        return CommonFunctions.HasValue(Response) ? CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE") : "";
    }
}
