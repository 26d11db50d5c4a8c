package com.lanvatec.engelmotesync;

// Container Activity must implement this interface
public interface AppListInterface {
    /**
     * Receives the package name of the tapped app, since both callers pass getPackageName().
     */
    public void onAppClicked(String packageName);
}
