/*
 * Bundles one playback log entry: video and topic identity, timing values, and device and client
 * details, set wholly through one of two constructors. Both constructors take arguments in the
 * same order, except that the second leaves out the topic id.
 */
package com.priterel.edu.two.model;

public class VideoReportModel {
    public String videoid; //视频id
    public String duration; //视频时长
    public String totaltime; //观看总时长
    public String topicid; //视频所属专题id
    public String topicname; //视频所属专题名字
    public String position; //当前观看时长
    public String deviceid;
    public String platid;
    public String brandid;
    public String mac;     //唯一标识
    public String videoname; //视频名字
    public String logtype; //1.播放  2.退出  3.切换
    public String device_ip;
    public String version;
    public String device_info;

    /**
     * All fifteen arguments are Strings and map in order; vName comes after logtype rather than
     * beside videoId, so positional mix-ups compile silently.
     */
    public VideoReportModel(String videoId, final String vDur,
                            final String vTOTALDur, final String videoTid,
                            final String vTName, final String vPos,
                            final String devId, final String pid,
                            final String bId, final String mac,
                            final String logtype, final String vName,
                            final String ip, final String version, final String info){
        videoid = videoId;
        duration = vDur;
        totaltime = vTOTALDur;
        topicid = videoTid;
        topicname = vTName;
        position = vPos;
        deviceid = devId;
        platid = pid;
        brandid = bId;
        this.mac = mac;
        this.logtype = logtype;
        videoname = vName;
        device_ip = ip;
        this.version = version;
        device_info = info;
    }

    /**
     * Takes fourteen arguments, the same list without videoTid, and never assigns topicid, so that
     * field stays null.
     */
    public VideoReportModel(String videoId, final String vDur,
                            final String vTOTALDur,
                            final String vTName, final String vPos,
                            final String devId, final String pid,
                            final String bId, final String mac,
                            final String logtype, final String vName,
                            final String ip, final String version, final String info){
        videoid = videoId;
        duration = vDur;
        totaltime = vTOTALDur;
        topicname = vTName;
        position = vPos;
        deviceid = devId;
        platid = pid;
        brandid = bId;
        this.mac = mac;
        this.logtype = logtype;
        videoname = vName;
        device_ip = ip;
        this.version = version;
        device_info = info;
    }
}
