package com.privavio.speedtest.models;

/**
 * One stored reading: value1 m/s and value2 ft/s in tenths, value3 shots, value4 ft, value5 J and
 * value6 J/cm2 in hundredths, value7 the diameter and value8 the mass in hundredths, mtimer the
 * time in milliseconds since the epoch. mid is the row's id.
 */
public class Logvalue {
    private int mid;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int value5;
    private int value6;
    private int value7;
    private int value8;
    private long mtimer;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public int getValue5() {
        return value5;
    }

    public void setValue5(int value5) {
        this.value5 = value5;
    }

    public int getValue6() {
        return value6;
    }

    public void setValue6(int value6) {
        this.value6 = value6;
    }

    public int getValue7() {
        return value7;
    }

    public void setValue7(int value7) {
        this.value7 = value7;
    }

    public int getValue8() {
        return value8;
    }

    public void setValue8(int value8) {
        this.value8 = value8;
    }

    public long getMtimer() {
        return mtimer;
    }

    public void setMtimer(long mtimer) {
        this.mtimer = mtimer;
    }
}
