/*
 * Wraps a ranking response whose status field is code rather than ret. It has total as a string
 * and data as a list of BeautyRank, all read in one Gson call.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BeautyRankList implements Serializable {

    private static final long serialVersionUID = -6097903514141383295L;
    public String code;
    public String msg;
    public String total;
    public List<BeautyRank> data;
    public static BeautyRankList parse(String json) {
        BeautyRankList list = new BeautyRankList();
        // Replaced along with the whole object by Gson's result, so a reply without data leaves
        // data null.
        list.data = new ArrayList<BeautyRank>();
        Gson gson = new Gson();
        list = gson.fromJson(json, new TypeToken<BeautyRankList>() {
        }.getType());
        return list;
    }
}
