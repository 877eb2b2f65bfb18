/*
 * Bundles topic identity with device and client details for one log entry; the single constructor
 * sets every field from its ten String arguments.
 */
package com.priterel.edu.two.model;

public class TopicReportModel {
    public String topicid;
    public String topicname;
    public String deviceid;
    public String platid;
    public String brandid;
    public String mac;     //唯一标识
    public String logtype; //1.播放  2.退出  3.切换
    public String device_ip;
    public String version;
    public String device_info;

    /**
     * Arguments map in declaration order; since all ten are Strings, swapped arguments still
     * compile and land in the wrong fields. Nulls are stored without checks.
     */
    public TopicReportModel(final String tid, final String tname,
                            final String did, final String pid,
                            final String bid, final String mac,
                            final String logtype, final String ip,
                            final String version, final String info){
        topicid = tid;
        topicname = tname;
        deviceid = did;
        platid = pid;
        brandid = bid;
        this.mac = mac;
        this.logtype = logtype;
        device_ip = ip;
        this.version = version;
        device_info = info;
    }
}
