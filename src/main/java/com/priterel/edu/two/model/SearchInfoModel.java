/*
 * Holds a paged search result: totalpage sits with the envelope fields and data wraps a list of
 * results, each with id, name, picture, address and type.
 */
package com.priterel.edu.two.model;

import java.util.ArrayList;

public class SearchInfoModel {
    public int code;
    public int cost;
    public int expire;
    public int totalpage;
    public String msg;
    public SearchData data;
    public class SearchData {
        public ArrayList<SearchResult> datalist;
    }
    public class SearchResult {
        public String v_pic; //图片url
        public String v_name; //专题名称
        public String v_id;
        public String v_url;
        public String v_type; //类型1 专题 2 专辑 3 视频 4 游戏
    }
}
