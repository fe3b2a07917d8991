/*
 * Mutable chart point with public x and y coordinates that default to zero.
 */
package com.privavio.speedtest.models;

public class MyPoint {
    public float mX = 0;
    public float mY = 0;
}
