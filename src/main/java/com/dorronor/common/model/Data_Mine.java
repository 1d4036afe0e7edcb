/*
 * Carries only the wallet balance, kept as text rather than a number.
 */
package com.dorronor.common.model;

/**
 * The logged-in user's account as client/member/info answers it; money is the wallet balance.
 */
public class Data_Mine {
    public String money;
}
