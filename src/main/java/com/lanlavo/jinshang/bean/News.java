/*
 * Holds one message (title, content, creation time) and converts it to and from JSON with Gson.
 * Parse errors give null.
 */
package com.lanlavo.jinshang.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 消息
 */
public class News {
    /**
     * Gson matches JSON keys to these exact field names, such as "ID" and "MContent", so renaming
     * a field changes the expected key.
     */
    private String ID;
    private String Title;
    private String MContent;
    private String CreateTime;

    public News() {

    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getMContent() {
        return MContent;
    }

    public void setMContent(String MContent) {
        this.MContent = MContent;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public static String toJson(News obj) {
        return new Gson().toJson(obj);
    }

    /**
     * A JSON array is required; on malformed input the exception is dropped and null is returned.
     */
    public static List<News> parseList(String data) {
        List<News> objs = null;
        try {
            objs = new Gson().fromJson(data, new TypeToken<List<News>>() {
            }.getType());
        } catch (Exception e) {
        }
        return objs;
    }

    /**
     * Returns null when the JSON cannot be parsed, so a null result is the only failure signal.
     */
    public static News parse(String data) {
        News obj = null;
        try {
            obj = new Gson().fromJson(data, News.class);
        } catch (Exception e) {
        }
        return obj;
    }
}
