/*
 * Holds a home page layout: data carries two ad fields and a list of blocks, and each block holds
 * a name, two display settings and its own list of items.
 */
package com.priterel.edu.two.model;

import java.util.ArrayList;

public class HomeAlbumModel {
    public int code;
    public int cost;
    public int expire;
    public String msg;
    public RecomData data;
    public class RecomData {
        public String ad;
        public String ad_dangbei;
        public ArrayList<MRecome> datalist;

    }
    public class MRecome {
        public String block_name;
        public String visible_name; //0
        public String template; //0
        public ArrayList<RecomeItemData> item;
        /**
         * Nested inside MRecome rather than beside it, so creating an item needs a block instance,
         * written block.new RecomeItemData(); all item fields are Strings, including v_islogin and
         * v_type.
         */
        public class RecomeItemData {
            public String v_pos; //1
            public String v_name; //名字
            public String v_pic_url; //106
            public String v_id; //e9f7ffa5-d7dd-48e5-87a9-f90e55a954d8
            public String v_intent_type;
            public String v_intent_value;
            public String v_pic_layer;
            public String v_islogin;
            public String v_type;
        }
    }
}
