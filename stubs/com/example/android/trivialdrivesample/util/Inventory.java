/*
 * Stand-in for the in-app billing helper (a billing service): what the user owns. Nothing can be
 * bought here, so it holds no purchase.
 */
package com.example.android.trivialdrivesample.util;

public class Inventory {
    public Purchase getPurchase(String sku) {
        return null;
    }
}
