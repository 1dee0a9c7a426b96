/*
 * Holds a shared static ringtone choice; null means the device default ringtone.
 */
package com.zennorel.tgeetvcall;

public class ConstantData {

     public static String ringSelect = null;

}
