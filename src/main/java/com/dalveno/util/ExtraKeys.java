/*
 * Declares eight public string constants, "msg1" through "msg8", for use as shared keys; the class
 * holds no logic.
 */
package com.dalveno.util;

public class ExtraKeys {
    public static final String Key_Msg1="msg1";
    public static final String Key_Msg2="msg2";
    public static final String Key_Msg3="msg3";
    public static final String Key_Msg4="msg4";
    public static final String Key_Msg5="msg5";
    public static final String Key_Msg6="msg6";
    public static final String Key_Msg7="msg7";
    public static final String Key_Msg8="msg8";
}
