/*
 * Groups earnings constants: settlement status and payment mode strings, level ids 1 to 6 with
 * matching level names, and three integer amounts.
 */
package com.app.wooplr.enums;

public interface EarningsConstants {
    interface SettlementStatus {
        String PENDING = "PENDING";
        String INITIATED = "INITIATED";
        String APPROVED = "APPROVED";
        String REJECTED = "REJECTED";
        String FRAUD = "FRAUD";
    }

    interface PaymentMode {
        String BANK = "BANK";
        String PAYTM = "PAYTM";
    }

    /**
     * LevelId and LevelName line up only by constant name. Nothing maps one to the other, so
     * adding a level means editing both.
     */
    interface LevelId {
        int BEGINNER = 1;
        int POPULAR = 2;
        int EXPERT = 3;
        int HOTSHOT = 4;
        int ELITE = 5;
        int SUPERSTAR = 6;
    }

    interface LevelName {
        String BEGINNER = "Beginner";
        String POPULAR = "Popular";
        String EXPERT = "Expert";
        String HOTSHOT ="Hotshot";
        String ELITE ="Elite";
        String SUPERSTAR = "Superstar";
    }

    int STORE_OPENING_BONUS = 50;
    int MINIMUM_AMOUNT_PAYTM = 100;
    int MINIMUM_AMOUNT_BANK = 100;



}
