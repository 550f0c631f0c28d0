/*
 * Pulls the version, url and name text from a version XML stream into a map.
 */
package com.quadania.uscreen.update;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 解析服务器上的版本信息XML：version（版本号）、url（APK地址）、name（APK文件名）
 */
public final class VersionInfoParser {

    public VersionInfoParser() {
    }

    /**
     * Each of the three elements found becomes a String entry under its own name.
     */
    public static HashMap parse(InputStream inputStream) throws Exception {
        HashMap<String, String> info = new HashMap<String, String>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // Names match at any depth, and a repeated element overwrites the earlier value,
                // so the last one wins.
                if ("version".equals(name) || "url".equals(name) || "name".equals(name)) {
                    // nextText leaves the parser on the end tag, which the next call below steps
                    // past.
                    info.put(name, parser.nextText().trim());
                }
            }
            event = parser.next();
        }
        return info;
    }
}
