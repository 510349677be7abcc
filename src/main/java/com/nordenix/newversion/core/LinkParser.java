package com.nordenix.newversion.core;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the web links in a text that another app shared (a browser shares a page's title and link).
 */
public class LinkParser {
    private static final Pattern LINK = Pattern.compile("https?://\\S+");

    /**
     * Each link in the text, mapped to the rest of the text (the page's title).
     */
    public HashMap<String, String> analyze(String text) {
        HashMap<String, String> links = new HashMap<>();
        String title = LINK.matcher(text).replaceAll("").trim();
        Matcher matcher = LINK.matcher(text);
        while (matcher.find()) {
            links.put(matcher.group(), title);
        }
        return links;
    }
}
