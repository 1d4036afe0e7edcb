/*
 * Nests the balance-payment switch four levels deep: data, payments, money, then status. A reader
 * walks getData().getPayments().getMoney().getStatus(), and any level stays null when the answer
 * leaves it out, so each step needs a check before comparing with "1".
 */
package com.dorronor.common.model;

/**
 * The answer of client/payment/orderinfo: which payment ways are on (payments.money.status "1" =
 * paying from the balance is open).
 */
public class Response_Payments {
    public String error;
    public String message;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public PaymentsBean payments;

        public PaymentsBean getPayments() {
            return payments;
        }
    }

    public static class PaymentsBean {
        public PaymentBean money;

        public PaymentBean getMoney() {
            return money;
        }
    }

    public static class PaymentBean {
        public String status;

        public String getStatus() {
            return status;
        }
    }
}
