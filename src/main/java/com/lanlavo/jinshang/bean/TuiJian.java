/*
 * Holds one recommended-friend entry (ID, phone, registration time) and converts it to and from
 * JSON with Gson. Parse failures give null.
 */
package com.lanlavo.jinshang.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 用户推荐好友
 */
public class TuiJian {

    private String ID;
    private String Tel;
    private String RegTime;

    public TuiJian() {

    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getRegTime() {
        return RegTime;
    }

    public void setRegTime(String RegTime) {
        this.RegTime = RegTime;
    }

    public static String toJson(TuiJian obj) {
        return new Gson().toJson(obj);
    }

    /**
     * Expects a JSON array. Any parse exception is dropped and the method returns null instead of
     * an empty list.
     */
    public static List<TuiJian> parseList(String data) {
        List<TuiJian> objs = null;
        try {
            objs = new Gson().fromJson(data, new TypeToken<List<TuiJian>>() {
            }.getType());
        } catch (Exception e) {
        }
        return objs;
    }

    public static TuiJian parse(String data) {
        TuiJian obj = null;
        try {
            obj = new Gson().fromJson(data, TuiJian.class);
        } catch (Exception e) {
        }
        return obj;
    }
}
