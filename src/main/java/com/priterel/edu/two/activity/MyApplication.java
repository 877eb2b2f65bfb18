package com.priterel.edu.two.activity;

import android.app.Application;
import android.os.Build;

import com.priterel.edu.two.model.DeviceInfoModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import app.crash.CrashHandler;
import app.util.NetworkUtils;
import app.util.PreferenceStore;

/**
 * The application: opens the app's preferences and holds the user and trial state that the
 * screens set from the server's answers and read back.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate; null before the application object has been created.
     */
    public static MyApplication instance;

    /** "0" while no user is logged in. */
    public String userId = "0";
    /** 1 for a member, 0 otherwise. */
    public int freeState;
    public boolean agreed;
    /** "0" means free: no play count and no trial duration apply. */
    public String freeValue = "1";
    /** Plays allowed a day on trial. */
    public String countValue = "0";
    /** Seconds of a video that a trial plays. */
    public String duration = "0";
    public String curTime;
    /**
     * Null when the server sent an empty grade list.
     */
    public ArrayList<String> gradeList;
    public DeviceInfoModel deviceInfo;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Installed before the setup below, so it is in place while that runs.
        new CrashHandler().activate(this);
        // Preferences are opened under "edu_two" before any screen can read them.
        PreferenceStore.init(this, "edu_two");
        // Gathered once, on the main thread and including a read of /proc/cpuinfo; later changes
        // to the device are not reflected.
        deviceInfo = new DeviceInfoModel(NetworkUtils.getApiLevel(), NetworkUtils.getOsName(), Build.DEVICE,
                NetworkUtils.getSerialNumber(this), NetworkUtils.getMacAddress(this), NetworkUtils.getMainboard(),
                NetworkUtils.getDeviceModel(), Build.MANUFACTURER, NetworkUtils.getDeviceType(this),
                NetworkUtils.getMemoryInfo(this), NetworkUtils.getDiskSpace(this), NetworkUtils.getCpuName(),
                NetworkUtils.getCpuType(), Build.BRAND, System.getProperty("http.agent"));
    }

    public void initUmeng() {
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /** The logged-in user's id; named apart from Context's hidden int getUserId(). */
    public String getCurrentUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** "0" while no user is logged in, "1" otherwise. */
    public String getLoginState() {
        // Any userId other than "0" counts as logged in, null included.
        return "0".equals(userId) ? "0" : "1";
    }

    public int getFreeState() {
        return freeState;
    }

    public void setFreeState(int freeState) {
        this.freeState = freeState;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public String getFree() {
        return freeValue;
    }

    public void setFree(String free) {
        this.freeValue = free;
    }

    public void setCountValue(String count) {
        this.countValue = count;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setCurTime(String curTime) {
        this.curTime = curTime;
    }

    public ArrayList<String> getGradeList() {
        return gradeList;
    }

    public void setGradeList(ArrayList<String> gradeList) {
        this.gradeList = gradeList;
    }
}
