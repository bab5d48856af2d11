/*
 * Holds two shared integer constants, 1 and 2.
 */
package cn.com.pelveno.administrator.myapplication.util;

public class MainConstant {
    public static final int CONSTANT_ONE = 1;
    public static final int CONSTANT_TWO = 2;
}
