package com.ls.ble.constant;

/**
 * One bound device as stored in device_table. Status 3 is connected; 2 is bound, not connected.
 */
public class SimpleDevice {

    private String code;    //设备标志码
    private String name;    //设备名称
    private String address; //设备地址
    /**
     * Stored as given. The tests also use 1. Clearing connections turns only 3 into 2, so other
     * values stay as written.
     */
    private int statue;     //设备状态


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }
}
