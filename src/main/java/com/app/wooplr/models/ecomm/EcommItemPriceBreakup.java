/*
 * Holds one item's price breakup: identifiers and a total price as strings, a breakup map from
 * string keys to string values, an ordered breakupOrder list of KeyValue pairs, an optional
 * discount, a message list and a validity flag. onParseComplete derives breakupOrder from breakup
 * when the list is missing or empty. getBreakupOrder triggers the same derivation lazily for
 * objects that were not built by parsing. getValid and setValid both treat null as true.
 */
package com.app.wooplr.models.ecomm;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@JsonObject
public class EcommItemPriceBreakup {
  @JsonField
  private String skuId;
  @JsonField
  private String totalPrice;
  /**
   * A LinkedHashMap keeps key insertion order, and breakupOrder is built in that order.
   */
  @JsonField
  private LinkedHashMap<String, String> breakup;
  @JsonField
  private String productId;
  @JsonField
  private ArrayList<KeyValue> breakupOrder;
  @JsonField
  private Float autoDiscount;
  @JsonField
  private List<EcommMessage> messageList;
  @JsonField
  private Boolean valid;

  public String getSkuId() {
    return skuId;
  }

  public void setSkuId(String skuId) {
    this.skuId = skuId;
  }

  public String getTotalPrice() {
    return totalPrice;
  }

  public void setTotalPrice(String totalPrice) {
    this.totalPrice = totalPrice;
  }

  public LinkedHashMap<String, String> getBreakup() {
    return breakup;
  }

  public void setBreakup(LinkedHashMap<String, String> breakup) {
    this.breakup = breakup;
  }

  public String getProductId() {
    return productId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public ArrayList<KeyValue> getBreakupOrder() {
    checkNulls();
    return breakupOrder;
  }

  public void setBreakupOrder(ArrayList<KeyValue> breakupOrder) {
    this.breakupOrder = breakupOrder;
  }

  public Float getAutoDiscount() {
    return autoDiscount;
  }

  public void setAutoDiscount(Float autoDiscount) {
    this.autoDiscount = autoDiscount;
  }

  @OnJsonParseComplete
  public void onParseComplete() {
    // An empty list counts as missing, so a parsed empty breakupOrder is replaced by the map's
    // entries, while a non-empty one is kept even if it differs from breakup. For example, breakup
    // {a: "10", b: "5"} with no breakupOrder gives [KeyValue(a, "10"), KeyValue(b, "5")]. When
    // breakup is null or empty, the result is an empty list, never null.
    if (breakupOrder == null || breakupOrder.size() == 0) {
      breakupOrder = new ArrayList<>();
      if (breakup != null && breakup.size() > 0) {
        Object[] keys = breakup.keySet().toArray();
        for (Object o : keys) {
          breakupOrder.add(new KeyValue((String) o, breakup.get(o)));
        }
      }
    }
  }

  public List<EcommMessage> getMessageList() {
    return messageList;
  }

  public void setMessageList(List<EcommMessage> messageList) {
    this.messageList = messageList;
  }

  /**
   * Only a null list triggers the rebuild here, so an empty list set through setBreakupOrder is
   * returned unchanged.
   */
  private void checkNulls() {
    if (breakupOrder == null) {
      onParseComplete();
    }
  }

  public Boolean getValid() {
    if (valid == null) {
      valid = true;
    }
    return valid;
  }

  public void setValid(Boolean valid) {
    // A null argument is stored as true, so valid becomes false only through an explicit false.
    if (valid == null) {
      valid = true;
    }
    this.valid = valid;
  }
}
