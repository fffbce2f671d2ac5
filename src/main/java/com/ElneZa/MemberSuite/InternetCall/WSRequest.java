package com.ElneZa.MemberSuite.InternetCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to a web service: its URL, body, method, callback and where its answer is stored.
 */
public class WSRequest {
    /**
     * Width that attached images are scaled to before upload.
     */
    public static int FileWidth = 1024;

    final String Url;
    final String Body;
    final RunnableResponse Run;
    final String Method;
    final Map<String, String> Parameters = new LinkedHashMap<>();
    boolean UploadJson;
    boolean ReadResponse = true;
    Object databaseObj;

    public WSRequest(String url, String body, RunnableResponse run, String method) {
        Url = url;
        Body = body;
        Run = run;
        Method = method;
    }

    public void AddParameters(String name, String value) {
        Parameters.put(name, value);
    }

    /**
     * The answer is stored through this MainDB before the callback runs.
     */
    public void SetdatabaseObj(Object obj) {
        databaseObj = obj;
        ReadResponse = false;
    }

    /**
     * Whether the callback also gets the answer's text when it was stored in a database.
     */
    public void SetReadResponse(boolean read) {
        ReadResponse = read;
    }

    /**
     * Sends the "request body" parameter as the JSON body instead of form fields.
     */
    public void SetUploadJsonResponce(boolean json) {
        UploadJson = json;
    }
}
