/*
 * Holds three strings for the privacy dialog: its text and two links to open.
 */
package com.dorronor.common.model;

/**
 * The data of magic/privacy_policy: the dialog text, the user agreement link and the privacy
 * policy link.
 */
public class PrivacyProtocolInfoBean {
    public String intro;
    public String link;
    public String privacy_policy;
}
