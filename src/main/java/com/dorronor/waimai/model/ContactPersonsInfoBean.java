/*
 * Mirrors the answer's nesting, data then items, so fields are reached as data.items. kefu_mobile
 * is a public field, while staff, shop and member are read through getters.
 */
package com.dorronor.waimai.model;

/**
 * The answer to "client/waimai/msg/getmsgdetail": who takes part in an order's chat (the shop,
 * the courier and the member) and the customer service phone.
 */
public class ContactPersonsInfoBean {
    public String error;
    public DataBean data;

    public static class DataBean {
        public ItemsBean items;

        public static class ItemsBean {
            public String kefu_mobile;
            /**
             * Null when the answer has no staff object; check it before reading staff_id.
             */
            private StaffBean staff;
            private ShopBean shop;
            private MemberBean member;

            public StaffBean getStaff() {
                return staff;
            }

            public ShopBean getShop() {
                return shop;
            }

            public MemberBean getMember() {
                return member;
            }

            public static class StaffBean {
                /** "0" or "" when no courier has the order. */
                private String staff_id;
                private String face;

                public String getStaff_id() {
                    return staff_id;
                }

                public String getFace() {
                    return face;
                }
            }

            public static class ShopBean {
                private String logo;

                public String getLogo() {
                    return logo;
                }
            }

            /**
             * Declares no fields, so only whether a member object was present survives parsing.
             */
            public static class MemberBean {
            }
        }
    }
}
