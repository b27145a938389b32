/*
 * Application subclass holding one list of AppSetting objects for the whole process, replaceable
 * through its setter, and loading the default SharedPreferences when the process starts.
 */
package com.LansaVan.config;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import model.AppSetting;

import java.util.ArrayList;

public class GlobalData extends Application{
    private SharedPreferences preferences ;
    private ArrayList<AppSetting> newsItems = new ArrayList<>();

    public ArrayList<AppSetting> getNewsItems() {
        return newsItems;
    }

    public void setNewsItems(ArrayList<AppSetting> newsItems) {
        this.newsItems = newsItems;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    }
}
