/*
 * Holds one ranking entry: an id, a nickname and an integer beautyCoin. It has plain getters and
 * setters and a static parse that reads a whole JSON array of entries with Gson.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BeautyRank implements Serializable {
    private static final long serialVersionUID = -3829758725733098368L;
    public String id;
    public String nickName;
    /**
     * Gson must find an integer here; a value such as 1.5 makes parsing fail.
     */
    public int beautyCoin;


    public BeautyRank() {

    }

    public BeautyRank(String id, String nickName, int beautyCoin) {
        this.id = id;
        this.nickName = nickName;
        this.beautyCoin = beautyCoin;

    }

    /**
     * Expects a top-level array such as [{"id":"1","nickName":"a","beautyCoin":3}]. The empty list
     * built first is replaced by Gson's result.
     */
    public static List<BeautyRank> parse(String json) {
        List<BeautyRank> list = new ArrayList<BeautyRank>();
        Gson gson = new Gson();
        list = gson.fromJson(json, new TypeToken<List<BeautyRank>>() {
        }.getType());
        return list;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the nickName
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * @param nickName the nickName to set
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * @return the beautyCoin
     */
    public int getBeautyCoin() {
        return beautyCoin;
    }

    /**
     * @param beautyCoin the beautyCoin to set
     */
    public void setBeautyCoin(int beautyCoin) {
        this.beautyCoin = beautyCoin;
    }

}
