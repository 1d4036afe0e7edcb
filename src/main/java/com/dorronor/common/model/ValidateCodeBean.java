/*
 * Holds one text flag; compare it with "1" or "0", not as a boolean.
 */
package com.dorronor.common.model;

/**
 * The data of magic/sendsms: sms_code "1" means an image code must be entered first, "0" that the
 * SMS was sent.
 */
public class ValidateCodeBean {
    public String sms_code;
}
