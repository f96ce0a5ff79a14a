package com.weldavel.weldavel.net;

import com.google.gson.annotations.SerializedName;

/**
 * Add purchase
 */

public class ServerConfirmPurchase {

    /**
     * The account's premium status after the purchase was recorded (1: premium).
     */
    @SerializedName("premium")
    private int premium;

    /**
     * CONSTRUCTOR
     */
    public ServerConfirmPurchase(int premium) {
        this.premium = premium;
    }

    /**
     * premium is an int, so a missing or null "premium" key cannot be told apart from 0.
     */
    public int getPremium() { return premium; }
    public void setPremium(int premium) { this.premium = premium; }
}
