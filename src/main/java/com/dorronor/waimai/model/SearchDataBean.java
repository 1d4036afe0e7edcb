/*
 * Read-only JSON holder except for two fields written locally: expand on each shop row and
 * search_type on each product. The parser fills the rest, and the getters return the parsed lists
 * themselves, null when a key is absent. Since a product gets its kind from its row, code that
 * opens a product should read search_type only after the row has copied it down.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * One page of "client/waimai/shop/search": the matching shops with their matching products, and
 * the colour (hex without '#') that highlights the keyword.
 */
public class SearchDataBean {
    private String color;
    private List<ItemsBean> items;

    /**
     * Needs a '#' in front before it can be parsed as a colour; "ff0000", for example, becomes
     * "#ff0000".
     */
    public String getColor() {
        return color;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /** "waimai", "mall" or another kind of shop. */
        private String search_type;
        private String shop_id;
        private String shop_url;
        private String title;
        private String logo;
        private String tips_label;
        /** "0" when the shop is closed. */
        private String yyst;
        private List<HuodongBean> huodong;
        private List<ProductsBean> products;
        /** Local: whether all products are shown. */
        private boolean expand;

        public String getSearch_type() {
            return search_type;
        }

        public String getShop_id() {
            return shop_id;
        }

        public String getShop_url() {
            return shop_url;
        }

        public String getTitle() {
            return title;
        }

        public String getLogo() {
            return logo;
        }

        public String getTips_label() {
            return tips_label;
        }

        /**
         * Text compared as "0"; null means the key was absent, which is not the same as closed.
         */
        public String getYyst() {
            return yyst;
        }

        public List<HuodongBean> getHuodong() {
            return huodong;
        }

        /**
         * The full parsed list; any limit on how many products show is left to the caller.
         */
        public List<ProductsBean> getProducts() {
            return products;
        }

        /**
         * False until setExpand is called, because the parser only sets it when the JSON has an
         * expand key.
         */
        public boolean isExpand() {
            return expand;
        }

        /**
         * The state lives on the row's bean, so a list that rebuilds its views keeps each shop
         * open or closed as long as the same bean is reused.
         */
        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        public static class HuodongBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }

        public static class ProductsBean {
            /** Set from the shop row it is shown in. */
            private String search_type;
            private String shop_id;
            private String product_id;
            private String product_url;
            private String title;
            private String photo;
            private String price;
            private String sales;
            private String good;

            public String getSearch_type() {
                return search_type;
            }

            /**
             * Lets the shop row's search_type be copied down, for example "mall" onto each product
             * of a mall shop, so a product knows its kind on its own.
             */
            public void setSearch_type(String search_type) {
                this.search_type = search_type;
            }

            public String getShop_id() {
                return shop_id;
            }

            public String getProduct_id() {
                return product_id;
            }

            public String getProduct_url() {
                return product_url;
            }

            public String getTitle() {
                return title;
            }

            public String getPhoto() {
                return photo;
            }

            public String getPrice() {
                return price;
            }

            public String getSales() {
                return sales;
            }

            public String getGood() {
                return good;
            }
        }
    }
}
