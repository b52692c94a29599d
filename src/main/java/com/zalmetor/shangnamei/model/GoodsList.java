/*
 * Holds a goods response with ret, msg and a list of Goods. parse reads it with one Gson call, and
 * Gson's new object replaces the one built first.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品
 */
public class GoodsList implements Serializable {
    private static final long serialVersionUID = 6543627300344105925L;
    public String ret;
    public String msg;
    public List<Goods> data;

    public static GoodsList parse(String jsonString) {
        GoodsList entry = new GoodsList();
        Gson gson = new Gson();
        // Discarded with entry when Gson returns its object, so a reply without data leaves data
        // null.
        entry.data = new ArrayList<Goods>();
        entry = gson.fromJson(jsonString, new TypeToken<GoodsList>() {
        }.getType());
        return entry;
    }

}
