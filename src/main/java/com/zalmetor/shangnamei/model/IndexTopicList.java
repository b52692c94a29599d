/*
 * Holds the response for the home-page menu entries. Gson reads the nested shape
 * {"data":{"list":[{"image":...,"action":...,"type":...,"order":...}]}} into IndexTopicList,
 * ListIndexTopic and IndexTopic in one call.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 首页上的几个菜单
 */
public class IndexTopicList implements Serializable {
    private static final long serialVersionUID = -4781099102647484979L;
    public String ret;
    public String msg;
    /**
     * data is an object with a list inside, not the list itself, hence ListIndexTopic.
     */
    public ListIndexTopic data;

    public static IndexTopicList parse(String jsonString) {
        IndexTopicList entry = new IndexTopicList();
        Gson gson = new Gson();
        entry = gson.fromJson(jsonString, new TypeToken<IndexTopicList>() {
        }.getType());
        return entry;
    }

    public class ListIndexTopic implements Serializable {
        private static final long serialVersionUID = -3597679417932381097L;
        public List<IndexTopic> list;
    }

    /**
     * All four values are strings, order included, so order must be converted before any numeric
     * sort.
     */
    public class IndexTopic implements Serializable {

        /**
         * image:图标 action：跳转链接 type：类型 order:排序
         */
        private static final long serialVersionUID = 8564144149871729321L;
        public String image;
        public String action;
        public String type;
        public String order;

    }

}
