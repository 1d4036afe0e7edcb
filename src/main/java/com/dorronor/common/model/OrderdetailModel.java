/*
 * Holds the whole state of one takeaway order for its detail screen: status and payment codes,
 * times, delivery contact and position, price parts, the rider, the waimai, youhui and hongbao
 * records, and products grouped by basket. Every scalar is text, so times and amounts need parsing
 * before arithmetic; for example pay_ltime "15" is 15 × 60 = 900 seconds when set against the
 * Unix-second dateline. show_btn carries the visible action buttons apart from the status codes.
 */
package com.dorronor.common.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A takeaway order's detail (client/waimai/order/detail). Times are Unix seconds as text
 * (pei_time "0" = as soon as possible); pay_ltime and refund_ltime are minutes. pei_type "3" is
 * pickup, with the pickup address in ziti_addr. Flags and states are numbers as text.
 */
public class OrderdetailModel {
    public String order_id;
    /**
     * order_status, pay_status and refund are separate text codes; each is compared on its own, as
     * none is derived from another here.
     */
    public String order_status;
    public String msg;
    public String pay_status;
    public String online_pay;
    public String refund;
    /**
     * dateline and pei_time are Unix seconds as text; pei_time "0" is not a time but the
     * as-soon-as-possible case, so check for "0" before converting.
     */
    public String dateline;
    public String pay_ltime;
    public String pei_type;
    public String pei_time;
    public String time;
    public String intro;
    public String contact;
    public String mobile;
    /**
     * The delivery address is split into addr and house, with lat and lng as text coordinates
     * beside them.
     */
    public String addr;
    public String house;
    public String lat;
    public String lng;
    /**
     * Price parts are text and nothing here adds them; freight, package_price, total_price and
     * amount all come from the answer as they are.
     */
    public String freight;
    public String package_price;
    public String total_price;
    public String amount;
    public String spend_number;
    public String spend_status;
    public String staff_id;
    public String comment_id;
    public String comment_status;
    public String complaint;
    public String jifen_total;
    public String kefu_phone;
    public String link;
    public String refund_url;
    public String hongbao_num;
    public String expect_show;
    public String expect_msg;
    public String cui_time;
    public String refund_ltime;
    public String shop_jiedan_time;
    public String default_shop_score;
    public String default_peisong_score;
    /**
     * The rider record; a StaffModel can be present with staff_id "0", so check that before
     * showing a rider.
     */
    public StaffModel staff;
    public WaimaiModel waimai;
    /**
     * Reuses AddressBean for the pickup point, read when pei_type is "3".
     */
    public AddressBean ziti_addr;
    public hongbaoModel hongbao;
    /**
     * Declared as concrete ArrayList and HashMap rather than interfaces, so the deserializer fills
     * exactly those classes.
     */
    public ArrayList<YouHuiModel> youhui;
    public ArrayList<ProductBean> products;
    /** The buttons to show: server key -> "1". */
    public HashMap<String, String> show_btn;

    /**
     * The getters only return the fields; the fields are public too, so nothing here guards or
     * converts a value.
     */
    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getMsg() {
        return msg;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getOnline_pay() {
        return online_pay;
    }

    public String getRefund() {
        return refund;
    }

    public String getDateline() {
        return dateline;
    }

    public String getPay_ltime() {
        return pay_ltime;
    }

    public String getPei_type() {
        return pei_type;
    }

    public String getPei_time() {
        return pei_time;
    }

    public String getTime() {
        return time;
    }

    public String getIntro() {
        return intro;
    }

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddr() {
        return addr;
    }

    public String getHouse() {
        return house;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getFreight() {
        return freight;
    }

    public String getPackage_price() {
        return package_price;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getAmount() {
        return amount;
    }

    public String getSpend_number() {
        return spend_number;
    }

    public String getSpend_status() {
        return spend_status;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getComment_status() {
        return comment_status;
    }

    public String getComplaint() {
        return complaint;
    }

    public String getJifen_total() {
        return jifen_total;
    }

    public String getKefu_phone() {
        return kefu_phone;
    }

    public String getLink() {
        return link;
    }

    public String getRefund_url() {
        return refund_url;
    }

    public String getHongbao_num() {
        return hongbao_num;
    }

    public String getExpect_show() {
        return expect_show;
    }

    public String getExpect_msg() {
        return expect_msg;
    }

    public String getCui_time() {
        return cui_time;
    }

    public StaffModel getStaff() {
        return staff;
    }

    public WaimaiModel getWaimai() {
        return waimai;
    }

    public AddressBean getZiti_addr() {
        return ziti_addr;
    }

    public hongbaoModel getHongbao() {
        return hongbao;
    }

    public ArrayList<YouHuiModel> getYouhui() {
        return youhui;
    }

    public ArrayList<ProductBean> getProducts() {
        return products;
    }

    public HashMap<String, String> getShow_btn() {
        return show_btn;
    }

    /** One basket of the order and its products. */
    public static class ProductBean {
        public String basket_title;
        public ArrayList<ProductModle> product;

        public String getBasket_title() {
            return basket_title;
        }

        public ArrayList<ProductModle> getProduct() {
            return product;
        }
    }
}
