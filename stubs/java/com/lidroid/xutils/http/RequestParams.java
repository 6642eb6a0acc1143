// Stand-in for the xUtils 2 library (not served by any registry): the parameters of one HTTP
// request. It keeps the headers added to it, in order, so that a caller can send them.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> headers = new ArrayList<String[]>();

    public void addHeader(String name, String value) {
        headers.add(new String[] { name, value });
    }

    /** Each entry is {name, value}. */
    public List<String[]> getHeaders() {
        return headers;
    }
}
