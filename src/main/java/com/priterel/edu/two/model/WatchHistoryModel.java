package com.priterel.edu.two.model;

/**
 * Local history entry; v_type "1" topic, "2" album, "3" video.
 */
public class WatchHistoryModel {
    public String v_id; //2222222-bcs2-1fws-2w38-2222280dc02c09
    public String v_name; //视频名称
    public String v_url; //3/2018-08-08/10-0-mp4
    public String v_type; //视频类型 1专题 2专辑 3视频
}
