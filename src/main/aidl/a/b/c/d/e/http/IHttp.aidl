package a.b.c.d.e.http;

import a.b.c.d.e.http.BXRequest;
import a.b.c.d.e.http.HttpCallBack;

/** The host's HTTP service, fetched as the binder "pluginHttpBinder" of plug-in a.b.c.d.e.http. */
interface IHttp {
    void callHttp(in BXRequest request, HttpCallBack callBack);
    void removeHttpByTag(String tag);
}
