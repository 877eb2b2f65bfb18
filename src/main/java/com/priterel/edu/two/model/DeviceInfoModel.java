/*
 * Bundles descriptive device properties as Strings, all set once by the single constructor in the
 * same order as the fields are declared; the fields stay public, so they can also be changed
 * afterwards.
 */
package com.priterel.edu.two.model;

public class DeviceInfoModel {
    //base
    public String apilevel;  //系统版本号
    public String osmodel;   //盒子os型号
    public String devname;   //device
    public String sn;   //系统sn号
    public String imei;  //mac地址
    //Configuration
    public String buildboard;   //meson8
    //build
    public String model; // 型号
    public String manufacturer; //制造商
    public String devicetype;
    //memory
    public String totalmem;     //物理内存
    public String diskspace;
    public String cpuname;
    public String cpuabi;
    public String carrier;
    public String ua;

    /**
     * All fifteen arguments are Strings and map to fields in order, so swapping two still compiles
     * and quietly stores values in the wrong fields. No argument is checked, so nulls are stored
     * as given.
     */
    public DeviceInfoModel(String apilevel, String osmodel, String devname, String sn, String imei, String buildboard, String model, String manufacturer, String devicetype, String totalmem, String diskspace, String cpuname, String cpuabi, String carrier, String ua) {
        this.apilevel = apilevel;
        this.osmodel = osmodel;
        this.devname = devname;
        this.sn = sn;
        this.imei = imei;
        this.buildboard = buildboard;
        this.model = model;
        this.manufacturer = manufacturer;
        this.devicetype = devicetype;
        this.totalmem = totalmem;
        this.diskspace = diskspace;
        this.cpuname = cpuname;
        this.cpuabi = cpuabi;
        this.carrier = carrier;
        this.ua = ua;
    }
}
