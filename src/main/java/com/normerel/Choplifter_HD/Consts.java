/*
 * Purchase result codes; getPurchaseStatus reports one by its ordinal, or -1 while a purchase is
 * pending.
 */
package com.normerel.Choplifter_HD;

public class Consts {

    // The engine reads a response's index as the purchase status.
    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_ERROR
    }
}
