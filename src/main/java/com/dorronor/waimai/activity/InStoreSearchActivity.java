/*
 * Declares no behavior of its own: only the public constant REFRESH_GOODS is used, as an event
 * message compared by value with its listeners.
 */
package com.dorronor.waimai.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The in-shop product search. No screen of the app opens it; what remains of it is REFRESH_GOODS,
 * the EventBus message the cart code posts so that product lists redraw their counts (ShopAdActivity
 * listens for it under the same value).
 */
public class InStoreSearchActivity extends AppCompatActivity {
    public static final String REFRESH_GOODS = "REFRESH_GOODS";
}
