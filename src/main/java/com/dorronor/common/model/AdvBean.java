/*
 * The outer class has no fields; only ItemsEntity carries an ad's times, image and link.
 */
package com.dorronor.common.model;

/**
 * The splash ads of the app's config (module "adv"), kept in Hawk under "advkey".
 */
public class AdvBean {

    public static class ItemsEntity {
        /** Start and end of the ad's time window, in seconds; 0 = no bound. */
        public long stime;
        public long ltime;
        public String thumb;
        public String link;
    }
}
