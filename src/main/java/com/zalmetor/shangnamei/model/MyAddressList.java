/*
 * Reads an address-list response in one Gson call. The addresses sit two levels down,
 * {"data":{"list":[...]}}, through Addresslist.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public class MyAddressList implements Serializable {
    private static final long serialVersionUID = -2980911778766473025L;

    public String ret;
    public String msg;
    /**
     * An Addresslist object, so callers reach the addresses through data.list.
     */
    public Addresslist data;

    public static MyAddressList parse(String json) {
        MyAddressList list = new MyAddressList();
        Gson gson = new Gson();
        list = gson.fromJson(json, new TypeToken<MyAddressList>() {
        }.getType());
        return list;
    }
}
