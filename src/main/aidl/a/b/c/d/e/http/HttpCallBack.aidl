package a.b.c.d.e.http;

/** The host's answer to one request: the body, a failure, or "log in first" (msg 40000). */
interface HttpCallBack {
    void onSuccess(String reqObj, String res);
    void onFail(String reqObj, String errorString);
    void on40000Page(String reqObj);
}
