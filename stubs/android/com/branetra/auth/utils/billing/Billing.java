package com.branetra.auth.utils.billing;

/**
 * Stand-in for the app store's billing service, which can't be reached here: every purchase stays
 * unpaid. Only tests set sPaid.
 */
public final class Billing {

    public static boolean sPaid = false;

    public static String purchase(String productKey) {
        return sPaid ? "receipt:" + productKey : null;
    }
}
