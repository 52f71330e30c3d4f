package com.app.wooplr.models.ecomm;

import com.app.wooplr.utils.DebugToolsImpl;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Request fields for a payment checksum call. The mapper writes each field under its own name, so
 * renaming a field changes the JSON key.
 */
@JsonObject
public class EcommCheckSum {

    @JsonField
    private String REQUEST_TYPE;
    @JsonField
    private String MSISDN; //primary mobile number
    @JsonField
    private String EMAIL;
    @JsonField
    private String CHANNEL_ID;
    @JsonField
    private String INDUSTRY_TYPE_ID;
    @JsonField
    private String WEBSITE;
    @JsonField
    private String THEME;
    @JsonField
    private String PAYMENT_TYPE_ID;
    @JsonField
    private String MID;
    @JsonField
    private String CUST_ID;
    @JsonField
    private String ORDER_ID;
    @JsonField
    private String TXN_AMOUNT;
    @JsonField
    private String CALLBACK_URL;
    @JsonField
    private String AUTH_MODE;
    @JsonField
    private String CHECKSUMHASH;
    @JsonField
    private String PROMO_CAMP_ID;


    /**
     *
     * @return
     * The REQUESTTYPE
     */
    public String getREQUEST_TYPE() {
        // Always returns "DEFAULT". A value stored by the setter or by the parser is overwritten
        // on every read.
        REQUEST_TYPE = "DEFAULT";
        return REQUEST_TYPE;
    }

    /**
     *
     * @param REQUESTTYPE
     * The REQUESTTYPE
     */
    public void setREQUEST_TYPE(String REQUESTTYPE) {
        this.REQUEST_TYPE = REQUESTTYPE;
    }

    /**
     *
     * @return
     * The MSISDN
     */
    public String getMSISDN() {
        return MSISDN;
    }

    /**
     *
     * @param MSISDN
     * The MSISDN
     */
    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }

    /**
     *
     * @return
     * The EMAIL
     */
    public String getEMAIL() {
        return EMAIL;
    }

    /**
     *
     * @param EMAIL
     * The EMAIL
     */
    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    /**
     *
     * @return
     * The CHANNELID
     */
    public String getCHANNEL_ID() {
        // Always returns "WAP", whatever was set or parsed.
        this.CHANNEL_ID = "WAP";
        return CHANNEL_ID;
    }

    /**
     *
     * @param CHANNELID
     * The CHANNELID
     */
    public void setCHANNEL_ID(String CHANNELID) {
        this.CHANNEL_ID = CHANNELID;
    }

    /**
     *
     * @return
     * The INDUSTRYTYPEID
     */
    public String getINDUSTRY_TYPE_ID() {
        // Always returns "Retail", whatever was set or parsed.
        INDUSTRY_TYPE_ID = "Retail";
        return INDUSTRY_TYPE_ID;
    }

    /**
     *
     * @param INDUSTRYTYPEID
     * The INDUSTRYTYPEID
     */
    public void setINDUSTRY_TYPE_ID(String INDUSTRYTYPEID) {
        this.INDUSTRY_TYPE_ID = INDUSTRYTYPEID;
    }

    /**
     *
     * @return
     * The WEBSITE
     */
    public String getWEBSITE() {
        // Chosen again on every call from DebugToolsImpl.isProduction(). A stored value never
        // survives a read, and the result follows the current build mode.
        if (DebugToolsImpl.getInstance().isProduction()) {
            WEBSITE = "YOUR_PRODUCTION_WEBSITE";
        } else {
            WEBSITE = "YOUR_STAGING_WEBSITE";
        }
        return WEBSITE;
    }

    /**
     *
     * @param WEBSITE
     * The WEBSITE
     */
    public void setWEBSITE(String WEBSITE) {
        this.WEBSITE = WEBSITE;
    }

    /**
     *
     * @return
     * The THEME
     */
    public String getTHEME() {
        // Always returns "merchant", whatever was set or parsed.
        THEME = "merchant";
        return THEME;
    }

    /**
     *
     * @param THEME
     * The THEME
     */
    public void setTHEME(String THEME) {
        this.THEME = THEME;
    }

    /**
     *
     * @return
     * The PAYMENTTYPEID
     */
    public String getPAYMENT_TYPE_ID() {
        // Always returns "PPI", whatever was set or parsed.
        PAYMENT_TYPE_ID = "PPI";
        return PAYMENT_TYPE_ID;
    }

    /**
     *
     * @param PAYMENTTYPEID
     * The PAYMENTTYPEID
     */
    public void setPAYMENT_TYPE_ID(String PAYMENTTYPEID) {
        this.PAYMENT_TYPE_ID = PAYMENTTYPEID;
    }

    /**
     *
     * @return
     * The MID
     */
    public String getMID() {
        // Picked per call by build mode, like WEBSITE. A value from setMID or the parser is
        // replaced on read.
        if (DebugToolsImpl.getInstance().isProduction()) {
            MID = "YOUR_PRODUCTION_MID";
        } else {
            MID = "YOUR_STAGING_MID";
        }
        return MID;
    }

    /**
     *
     * @param MID
     * The MID
     */
    public void setMID(String MID) {
        this.MID = MID;
    }

    /**
     *
     * @return
     * The CUSTID
     */
    public String getCUST_ID() {
        return CUST_ID;
    }

    /**
     *
     * @param CUSTID
     * The CUSTID
     */
    public void setCUST_ID(String CUSTID) {
        this.CUST_ID = CUSTID;
    }

    /**
     *
     * @return
     * The ORDERID
     */
    public String getORDER_ID() {
        return ORDER_ID;
    }

    /**
     *
     * @param ORDERID
     * The ORDERID
     */
    public void setORDER_ID(String ORDERID) {
        this.ORDER_ID = ORDERID;
    }

    /**
     *
     * @return
     * The TXNAMOUNT
     */
    public String getTXN_AMOUNT() {
        return TXN_AMOUNT;
    }

    /**
     *
     * @param TXNAMOUNT
     * The TXNAMOUNT
     */
    public void setTXN_AMOUNT(String TXNAMOUNT) {
        this.TXN_AMOUNT = TXNAMOUNT;
    }

    /**
     *
     * @return
     * The CALLBACKURL
     */
    public String getCALLBACK_URL() {
        return CALLBACK_URL;
    }

    /**
     *
     * @param CALLBACKURL
     * The CALLBACKURL
     */
    public void setCALLBACK_URL(String CALLBACKURL) {
        this.CALLBACK_URL = CALLBACKURL;
    }

    /**
     *
     * @return
     * The AUTHMODE
     */
    public String getAUTH_MODE() {
        // Always returns "USRPWD", whatever was set or parsed.
        AUTH_MODE = "USRPWD";
        return AUTH_MODE;
    }

    /**
     *
     * @param AUTHMODE
     * The AUTHMODE
     */
    public void setAUTH_MODE(String AUTHMODE) {
        this.AUTH_MODE = AUTHMODE;
    }

    /**
     *
     * @return
     * The CHECKSUMHASH
     */
    public String getCHECKSUMHASH() {
        // This and the other plain getters return exactly what was set or parsed, and may return
        // null.
        return CHECKSUMHASH;
    }

    /**
     *
     * @param CHECKSUMHASH
     * The CHECKSUMHASH
     */
    public void setCHECKSUMHASH(String CHECKSUMHASH) {
        this.CHECKSUMHASH = CHECKSUMHASH;
    }


    /**
     *
     * @return
     * The PROMO_CAMP_ID
     */
    public String getPROMO_CAMP_ID() {
        return PROMO_CAMP_ID;
    }

    /**
     *
     * @param PROMO_CAMP_ID
     * The PROMO_CAMP_ID
     */
    public void setPROMO_CAMP_ID(String PROMO_CAMP_ID) {
        this.PROMO_CAMP_ID = PROMO_CAMP_ID;
    }
}
