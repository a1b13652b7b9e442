/*
 * Holds one merchant record, including the name, address, phone, distance, favourite flag and
 * photos, and converts it to and from JSON with Gson. The class has no explicit constructor, so
 * Gson uses the implicit default constructor. Parse failures return null.
 */
package com.lanlavo.jinshang.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 商户
 */
public class ShangHu {

    /**
     * Gson reads and writes these fields under their exact names, for example "ShangHu_Name" and
     * "JuLi". Renaming a field therefore breaks the mapping to the JSON keys.
     */
    private String ID;
    private String Photo;
    private String Name;
    private String DiZhi;
    private String AddTime;
    private String JuLi;
    private String ShangHu_RegTime;
    private String ShangHu_Name;
    private String ShangHu_DiZhi;
    private String ShangHu_ShuoMing;
    private String Tel;
    /**
     * The only primitive field: when the JSON has no such key it stays 0 instead of null.
     */
    private int isShouCang;
    private String ShuoMing;
    private String Photos;
    private String Sex;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String Photo) {
        this.Photo = Photo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getDiZhi() {
        return DiZhi;
    }

    public void setDiZhi(String DiZhi) {
        this.DiZhi = DiZhi;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public String getJuLi() {
        return JuLi;
    }

    public void setJuLi(String JuLi) {
        this.JuLi = JuLi;
    }

    public String getShangHu_RegTime() {
        return ShangHu_RegTime;
    }

    public void setShangHu_RegTime(String ShangHu_RegTime) {
        this.ShangHu_RegTime = ShangHu_RegTime;
    }

    public String getShangHu_Name() {
        return ShangHu_Name;
    }

    public void setShangHu_Name(String ShangHu_Name) {
        this.ShangHu_Name = ShangHu_Name;
    }

    public String getShangHu_DiZhi() {
        return ShangHu_DiZhi;
    }

    public void setShangHu_DiZhi(String ShangHu_DiZhi) {
        this.ShangHu_DiZhi = ShangHu_DiZhi;
    }

    public String getShangHu_ShuoMing() {
        return ShangHu_ShuoMing;
    }

    public void setShangHu_ShuoMing(String ShangHu_ShuoMing) {
        this.ShangHu_ShuoMing = ShangHu_ShuoMing;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public int getIsShouCang() {
        return isShouCang;
    }

    public void setIsShouCang(int isShouCang) {
        this.isShouCang = isShouCang;
    }

    public String getShuoMing() {
        return ShuoMing;
    }

    public void setShuoMing(String shuoMing) {
        ShuoMing = shuoMing;
    }

    public String getPhotos() {
        return Photos;
    }

    public void setPhotos(String photos) {
        Photos = photos;
    }

    /**
     * Gson leaves out fields that are null by default, so unset String fields are absent from the
     * output, while isShouCang is always written.
     */
    public static String toJson(ShangHu obj) {
        return new Gson().toJson(obj);
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    /**
     * Needs a JSON array. A malformed string is caught silently and gives null, not an empty list.
     */
    public static List<ShangHu> parseList(String data) {
        List<ShangHu> objs = null;
        try {
            objs = new Gson().fromJson(data, new TypeToken<List<ShangHu>>() {
            }.getType());
        } catch (Exception e) {
        }
        return objs;
    }

    /**
     * Returns null on malformed JSON, so callers must check for null before reading fields.
     */
    public static ShangHu parse(String data) {
        ShangHu obj = null;
        try {
            obj = new Gson().fromJson(data, ShangHu.class);
        } catch (Exception e) {
        }
        return obj;
    }
}
