package org.bellavex.spamcallreject;

/**
 * One of the maker's other apps, as IGTActivity lists it: name, description and icon URL.
 */
public class IGT {
    public String appname;
    public String appdesc;
    public String appicon;

    public IGT(String appname, String appdesc, String appicon) {
        this.appname = appname;
        this.appdesc = appdesc;
        this.appicon = appicon;
    }
}
