/*
 * Holds an envelope without expire whose payload is a list of typed groups, each with its own list
 * of videos.
 */
package com.priterel.edu.two.model;

import java.util.ArrayList;

public class RecomedVideoModel {
    public int code;
    public int cost;
    public String msg;
    public VideosData data;
    public class VideosData {
        public ArrayList<FormVideo> datalist;
    }
    /**
     * VideoData is nested inside FormVideo, so creating a video needs a group instance, written
     * group.new VideoData(); all its fields are Strings, including position.
     */
    public class FormVideo {
        public String typename;
        public String formtype;
        public ArrayList<VideoData> vedioslist;
        public class VideoData {
            public String topurl;
            public String videoid;
            public String position;
            public String playpath;
            public String videoname;
            public String class_param;
            public String class_value;
            public String class_id;
            public String iconurl;
        }
    }
}
