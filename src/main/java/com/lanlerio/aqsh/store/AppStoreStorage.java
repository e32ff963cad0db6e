/*
 * Holds one shared record of a device's storage and RAM figures and its name, reached only through
 * getInstance. The detail presenter reads ramFree to decide whether an app fits and lowers it
 * after each accepted download request, so every reader sees the same running value. The string
 * figures stay "0" until a setter replaces them, ramFree starts at 0 and deviceName at null.
 */
package com.lanlerio.aqsh.store;

/**
 * 云店 存储空间 和RAM空间 管理
 */
public final class AppStoreStorage {

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        static AppStoreStorage instance = new AppStoreStorage();
    }

    public static AppStoreStorage getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * 已使用ROM
     */
    private String storageUsed = "0";


    /**
     * 总共ROM
     */
    private String storageTotal = "0";

    /**
     * 已使用RAM
     */
    private String ramUsed = "0";

    /**
     * 总共RAM
     */
    private String ramTotal = "0";

    /**
     * 剩余RAM
     */
    private float ramFree;

    /**
     * 设备名称
     */
    private String deviceName;

    /**
     * Private so the holder's single instance is the only one.
     */
    private AppStoreStorage() {
        super();
    }

    public String getRamUsed() {
        return ramUsed;
    }

    public String getStorageUsed() {
        return storageUsed;
    }

    /**
     * Compared directly against an app's size in the presenter, so both must be in the same unit.
     */
    public float getRamFree() {
        return ramFree;
    }

    public String getStorageTotal() {
        return storageTotal;
    }

    public String getDeviceName() {
        return deviceName;
    }


    public void setRamUsed(String ramUsed) {
        this.ramUsed = ramUsed;
    }

    public void setStorageUsed(String storageUsed) {
        this.storageUsed = storageUsed;
    }

    public void setRamFree(float ramFree) {
        this.ramFree = ramFree;
    }

    public void setStorageTotal(String storageTotal) {
        this.storageTotal = storageTotal;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setRamTotal(String ramTotal) {
        this.ramTotal = ramTotal;
    }
}
