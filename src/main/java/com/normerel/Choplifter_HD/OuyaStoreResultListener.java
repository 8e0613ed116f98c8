/*
 * Callbacks through which OuyaStore reports purchase, gamer-UUID and receipt outcomes as response
 * codes.
 */
package com.normerel.Choplifter_HD;

interface OuyaStoreResultListener {
    void setPurchaseResponse(Consts.ResponseCode responseCode);
    void setGamerUUIDResponse(Consts.ResponseCode responseCode);
    void setReceiptResponse(Consts.ResponseCode responseCode);
}
