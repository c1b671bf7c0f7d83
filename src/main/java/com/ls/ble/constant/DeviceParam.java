/*
 * Declares display names and identifier codes for four device types as parallel One-to-Four string
 * constants, each numbered name beside its numbered code.
 */
package com.ls.ble.constant;

public class DeviceParam {

    //定义的设备名称
    public static final String Device_One_Name ="测距仪";
    public static final String Device_Two_Name = "靠尺";
    public static final String Device_Three_Name = "角尺";
    public static final String Device_Four_Name = "塞尺";

    //定义的标志码
    public static final String Device_One_Code ="LS203";
    public static final String Device_Two_Code ="LS172";
    public static final String Device_Three_Code ="LS173";
    public static final String Device_Four_Code ="LS175";
}
