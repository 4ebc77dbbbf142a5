// Stand-in for the RePlugin host's cache binder interface (no host runs here): the members the plug-in calls.
package com.qihoo360.replugin.sdk.binder;

interface ICache {
    String getValue(String key, String defaultValue);
    void setValue(String key, String value);
}
