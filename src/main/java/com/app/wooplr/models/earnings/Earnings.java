/*
 * Holds one earnings summary as plain fields, each with a getter and setter, and no logic of its
 * own. The @JsonObject and @JsonField annotations tie each field to an uppercase JSON key for
 * LoganSquare. Earnings$$JsonObjectMapper fills the fields through the setters when parsing and
 * reads them through the getters when serializing. Most amounts are primitive doubles that default
 * to 0.0, so a missing value cannot be told from an explicit 0. The nested objects, both lists,
 * nextLevel and nextPayoutDate are references that stay null when absent.
 */
package com.app.wooplr.models.earnings;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * Earnings$$JsonObjectMapper names every key itself in parseField and serialize. A field added
 * here but not there is neither read nor written by that mapper.
 */
@JsonObject
public class Earnings {

    @JsonField(name = "AMOUNT_PAID")
    private double amountPaid;
    @JsonField(name = "AMOUNT_PAID_PENDING")
    private double amountPaidPending;
    /**
     * Null when ANALYTICS is missing or null; serialize then leaves the key out.
     */
    @JsonField(name = "ANALYTICS")
    private EarningsAnalytics analytics;
    @JsonField(name = "CONFIRMED")
    private double confirmed;
    @JsonField(name = "EARNINGS_CONFIRMED")
    private double earningsConfirmed;
    @JsonField(name = "EARNINGS_PAID")
    private double earningsPaid;
    @JsonField(name = "EARNINGS_PROCESSING")
    private double earningsProcessing;
    /**
     * earningsTotal (EARNINGS_TOTAL) and totalEarnings (TOTAL_EARNINGS) are separate keys and
     * separate fields. Neither is computed from the other, so each is set on its own.
     */
    @JsonField(name = "EARNINGS_TOTAL")
    private double earningsTotal;
    @JsonField(name = "NEXT_LEVEL")
    private String nextLevel;
    @JsonField(name = "NEXT_LEVEL_MIN_EARNING")
    private double nextLevelMinEarning;
    /**
     * Same type and mapper as payoutRulesGroup, filled from a different key. Either one can be
     * null while the other is set.
     */
    @JsonField(name = "NEXT_LEVEL_PAYOUT_RULES")
    private EarningsPayoutRulesGroup nextLevelPayoutRulesGroup;
    /**
     * The list is held by reference. The setter keeps the list it is given and the getter returns
     * that same list, so a caller's changes to it show in this object. Parsing an array stores a
     * new ArrayList, and a non-array value stores null.
     */
    @JsonField(name = "ORDERS")
    private List<EarningsOrders> orders;
    @JsonField(name = "PAYOUT_RULES")
    private EarningsPayoutRulesGroup payoutRulesGroup;
    @JsonField(name = "READY_TO_CLAIM")
    private double readyToClaim;
    @JsonField(name = "REJECTED")
    private double rejected;
    @JsonField(name = "SETTLED")
    private double settled;
    /**
     * Settlements follow the same reference and null rules as orders.
     */
    @JsonField(name = "SETTLEMENTS")
    private List<Settlement> settlements;
    @JsonField(name = "TDS_PAID")
    private double tdsPaid;
    @JsonField(name = "TDS_PAID_PENDING")
    private double tdsPaidPending;
    @JsonField(name = "TOTAL_BONUS_VALUE")
    private double totalBonusValue;
    @JsonField(name = "TOTAL_CONFIRMED_ORDER_VALUE")
    private double totalConfirmedOrderValue;
    @JsonField(name = "TOTAL_EARNINGS")
    private double totalEarnings;
    @JsonField(name = "TOTAL_ORDER_VALUE")
    private double totalOrderValue;
    @JsonField(name = "TOTAL_PENDING_ORDER_VALUE")
    private double totalPendingOrdersValue;
    /**
     * Held as a double, unlike the int totalSuccessfulSalesCount, so a count of 3 is written back
     * as 3.0.
     */
    @JsonField(name = "TOTAL_SALES_COUNT")
    private double totalSalesCount;
    @JsonField(name = "TOTAL_SALES_PRICE")
    private double totalSalesPrice;
    /**
     * Both int fields are filled by getValueAsInt, so they cannot hold a fractional JSON value the
     * way the double fields do.
     */
    @JsonField(name = "TOTAL_SUCCESSFUL_SALES_COUNT")
    private int totalSuccessfulSalesCount;
    @JsonField(name = "TOTAL_SUCCESSFUL_SALES_PRICE")
    private int totalSuccessfulSalesPrice;
    @JsonField(name = "TOTAL_VISIT_VALUE")
    private double totalVisitValue;
    @JsonField(name = "UNCONFIRMED")
    private double unconfirmed;

    /**
     * Declared after the key-ordered list. Field order here has no effect on output, because the
     * mapper writes NEXT_PAYOUT_AMOUNT between NEXT_LEVEL_PAYOUT_RULES and NEXT_PAYOUT_DATE.
     */
    @JsonField(name = "NEXT_PAYOUT_AMOUNT")
    private double nextPayoutAmount;

    /**
     * A boxed Long so that null can mean "no date": the mapper stores null for a JSON null, and
     * leaves the key out on write when the field is null.
     */
    @JsonField(name = "NEXT_PAYOUT_DATE")
    private Long nextPayoutDate;

    public double getEarningsTotal() {
        return earningsTotal;
    }

    public void setEarningsTotal(double earningsTotal) {
        this.earningsTotal = earningsTotal;
    }

    public double getTotalEarnings() {
        return totalEarnings;
    }

    public void setTotalEarnings(double totalEarnings) {
        this.totalEarnings = totalEarnings;
    }

    public double getEarningsProcessing() {
        return earningsProcessing;
    }

    public void setEarningsProcessing(double earningsProcessing) {
        this.earningsProcessing = earningsProcessing;
    }

    public double getEarningsConfirmed() {
        return earningsConfirmed;
    }

    public void setEarningsConfirmed(double earningsConfirmed) {
        this.earningsConfirmed = earningsConfirmed;
    }

    public double getEarningsPaid() {
        return earningsPaid;
    }

    public void setEarningsPaid(double earningsPaid) {
        this.earningsPaid = earningsPaid;
    }

    public int getTotalSuccessfulSalesCount() {
        return totalSuccessfulSalesCount;
    }

    public void setTotalSuccessfulSalesCount(int totalSuccessfulSalesCount) {
        this.totalSuccessfulSalesCount = totalSuccessfulSalesCount;
    }

    public int getTotalSuccessfulSalesPrice() {
        return totalSuccessfulSalesPrice;
    }

    public void setTotalSuccessfulSalesPrice(int totalSuccessfulSalesPrice) {
        this.totalSuccessfulSalesPrice = totalSuccessfulSalesPrice;
    }

    public double getTotalBonusValue() {
        return totalBonusValue;
    }

    public void setTotalBonusValue(double totalBonusValue) {
        this.totalBonusValue = totalBonusValue;
    }

    public double getTotalSalesPrice() {
        return totalSalesPrice;
    }

    public void setTotalSalesPrice(double totalSalesPrice) {
        this.totalSalesPrice = totalSalesPrice;
    }

    public double getNextLevelMinEarning() {
        return nextLevelMinEarning;
    }

    public void setNextLevelMinEarning(double nextLevelMinEarning) {
        this.nextLevelMinEarning = nextLevelMinEarning;
    }

    public double getAmountPaidPending() {
        return amountPaidPending;
    }

    public void setAmountPaidPending(double amountPaidPending) {
        this.amountPaidPending = amountPaidPending;
    }

    public double getTotalVisitValue() {
        return totalVisitValue;
    }

    public void setTotalVisitValue(double totalVisitValue) {
        this.totalVisitValue = totalVisitValue;
    }

    public double getTotalOrderValue() {
        return totalOrderValue;
    }

    public void setTotalOrderValue(double totalOrderValue) {
        this.totalOrderValue = totalOrderValue;
    }

    public double getUnconfirmed() {
        return unconfirmed;
    }

    public void setUnconfirmed(double unconfirmed) {
        this.unconfirmed = unconfirmed;
    }

    /**
     * Returns null when PAYOUT_RULES was absent, so callers check before use.
     */
    public EarningsPayoutRulesGroup getPayoutRulesGroup() {
        return payoutRulesGroup;
    }

    public void setPayoutRulesGroup(EarningsPayoutRulesGroup payoutRulesGroup) {
        this.payoutRulesGroup = payoutRulesGroup;
    }

    public double getTotalSalesCount() {
        return totalSalesCount;
    }

    public void setTotalSalesCount(double totalSalesCount) {
        this.totalSalesCount = totalSalesCount;
    }

    public double getSettled() {
        return settled;
    }

    public void setSettled(double settled) {
        this.settled = settled;
    }

    /**
     * Null when NEXT_LEVEL was missing or a JSON null. serialize skips the key in that case.
     */
    public String getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(String nextLevel) {
        this.nextLevel = nextLevel;
    }

    public EarningsPayoutRulesGroup getNextLevelPayoutRulesGroup() {
        return nextLevelPayoutRulesGroup;
    }

    public void setNextLevelPayoutRulesGroup(EarningsPayoutRulesGroup nextLevelPayoutRulesGroup) {
        this.nextLevelPayoutRulesGroup = nextLevelPayoutRulesGroup;
    }

    public double getRejected() {
        return rejected;
    }

    public void setRejected(double rejected) {
        this.rejected = rejected;
    }

    public double getTotalConfirmedOrderValue() {
        return totalConfirmedOrderValue;
    }

    public void setTotalConfirmedOrderValue(double totalConfirmedOrderValue) {
        this.totalConfirmedOrderValue = totalConfirmedOrderValue;
    }

    /**
     * Returns the stored list itself, or null. Callers must check for null before iterating, and
     * any change they make alters this object's state.
     */
    public List<Settlement> getSettlements() {
        return settlements;
    }

    public void setSettlements(List<Settlement> settlements) {
        this.settlements = settlements;
    }

    public List<EarningsOrders> getOrders() {
        return orders;
    }

    public void setOrders(List<EarningsOrders> orders) {
        this.orders = orders;
    }

    public double getTdsPaidPending() {
        return tdsPaidPending;
    }

    public void setTdsPaidPending(double tdsPaidPending) {
        this.tdsPaidPending = tdsPaidPending;
    }

    public double getTdsPaid() {
        return tdsPaid;
    }

    public void setTdsPaid(double tdsPaid) {
        this.tdsPaid = tdsPaid;
    }

    public double getReadyToClaim() {
        return readyToClaim;
    }

    public void setReadyToClaim(double readyToClaim) {
        this.readyToClaim = readyToClaim;
    }

    public double getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(double confirmed) {
        this.confirmed = confirmed;
    }

    public double getTotalPendingOrdersValue() {
        return totalPendingOrdersValue;
    }

    public void setTotalPendingOrdersValue(double totalPendingOrdersValue) {
        this.totalPendingOrdersValue = totalPendingOrdersValue;
    }

    public EarningsAnalytics getAnalytics() {
        return analytics;
    }

    public void setAnalytics(EarningsAnalytics analytics) {
        this.analytics = analytics;
    }

    public double getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(double amountPaid) {
        this.amountPaid = amountPaid;
    }

    /**
     * Unboxing this into a long throws NullPointerException when no date was given, so test for
     * null first.
     */
    public Long getNextPayoutDate() {
        return nextPayoutDate;
    }
    /**
     * Accepts null. The mapper then leaves NEXT_PAYOUT_DATE out of its output rather than writing
     * 0.
     */
    public void setNextPayoutDate(Long nextPayoutDate) {
        this.nextPayoutDate = nextPayoutDate;
    }

    public double getNextPayoutAmount() {
        return nextPayoutAmount;
    }

    public void setNextPayoutAmount(double nextPayoutAmount) {
        this.nextPayoutAmount = nextPayoutAmount;
    }
}
