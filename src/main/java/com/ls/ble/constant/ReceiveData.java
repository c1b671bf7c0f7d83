/*
 * Value holder pairing a raw hex string with its system-decoded result string; the constructor
 * sets both fields and setters can later replace either one.
 */
package com.ls.ble.constant;

public class ReceiveData {

    private String hexStr;   //16进制数据
    private String resultStr; //系统转码之后的数据


    public String getHexStr() {
        return hexStr;
    }

    public void setHexStr(String hexStr) {
        this.hexStr = hexStr;
    }

    public String getResultStr() {
        return resultStr;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

    public ReceiveData(String hexStr, String resultStr) {
        this.hexStr = hexStr;
        this.resultStr = resultStr;
    }
}
