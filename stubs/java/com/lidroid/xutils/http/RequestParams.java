// Stand-in for the xUtils 2 library (not served by any registry): the parameters of one HTTP
// request. No request of the app is sent with one (MyHttpXUtils adds the login cookies itself),
// so the headers added to it are not kept.
package com.lidroid.xutils.http;

public class RequestParams {
    public void addHeader(String name, String value) {
    }
}
