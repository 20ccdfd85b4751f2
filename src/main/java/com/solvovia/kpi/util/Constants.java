/*
 * Shares one star height value, 32, through a public static field.
 */
package com.solvovia.kpi.util;

public class Constants {
    public static int STAR_HEIGHT = 32;

}
