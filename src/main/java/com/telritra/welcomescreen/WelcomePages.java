/*
 * Plain data classes that Gson maps to and from the pages JSON: Data holds categories, each
 * Category holds its pages, and each Page holds its texts and an optional URL. Field initializers
 * give empty defaults.
 */
package com.telritra.welcomescreen;

import java.util.ArrayList;
import java.util.List;

public class WelcomePages {

    public static class Data {
        public List<Category> categories = new ArrayList<>();
    }

    public static class Category {
        public String title = "";
        public List<Page> pages = new ArrayList<>();
    }

    public static class Page {
        public String id = "";
        public String buttonText = "";
        public String title = "";
        public List<String> bodyLines = new ArrayList<>();
        public String url = "";
        public boolean openUrlInBrowser = false;
    }
}
