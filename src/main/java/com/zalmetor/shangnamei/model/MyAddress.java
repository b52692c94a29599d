/*
 * Holds one delivery address with string fields and an int is_default. It has two Gson readers:
 * parse for a top-level JSON array of addresses, and parseOne for a single address object.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyAddress implements Serializable {
    private static final long serialVersionUID = 7023728108319740397L;

  public   String id;

     public   String uid;

    /**
     * Gson must find an integer here, e.g. 1 or 0, unlike the other fields, which are strings.
     */
    public   int is_default;
    public   String location;//省市县名称
    public   String mobile;//手机

    public   String receiver;
    public   String region;

    /**
     * The empty list is replaced by Gson's result; input must be an array such as [{"id":"1"}].
     */
    public static List<MyAddress> parse(String json) {
        List<MyAddress> list = new ArrayList<MyAddress>();
        Gson gson = new Gson();
        list = gson.fromJson(json, new TypeToken<List<MyAddress>>() {
        }.getType());
        return list;

    }

    /**
     * Input must be one object such as {"id":"1","is_default":0}; the MyAddress built first is
     * discarded.
     */
    public static MyAddress parseOne(String json) {
        MyAddress address = new MyAddress();
        Gson gson = new Gson();
        address = gson.fromJson(json, new TypeToken<MyAddress>() {
        }.getType());
        return address;
    }
}
