/*
 * AppFooterBean declares no fields of its own; the parsed config is a ConfigBean with the two text
 * colours and a list of entries. All fields are private with getters only, so Gson fills them by
 * name.
 */
package com.dorronor.waimai.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The app's bottom bar config: the "footer" module of "client/data/config", as FooterJsonParser keys it.
 */
public class AppFooterBean {

    public static class ConfigBean {
        /** Hex colours without the leading '#'. */
        private String color_checked;
        private String color_nochecked;
        /**
         * One entry per bottom-bar item, in the order the config lists them.
         */
        private List<ContentBean> content;

        public String getColor_checked() {
            return color_checked;
        }

        public String getColor_nochecked() {
            return color_nochecked;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {
            private String title;
            private String icon_checked;
            private String icon_nochecked;
            private String link;
            /**
             * default is a Java keyword, so the field is named defaultX and SerializedName maps
             * the JSON key onto it.
             */
            @SerializedName("default")
            private String defaultX;

            public String getTitle() {
                return title;
            }

            public String getIcon_checked() {
                return icon_checked;
            }

            public String getIcon_nochecked() {
                return icon_nochecked;
            }

            public String getLink() {
                return link;
            }

            public String getDefaultX() {
                return defaultX;
            }
        }
    }
}
