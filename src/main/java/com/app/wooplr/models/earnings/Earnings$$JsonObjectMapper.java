/*
 * Converts Earnings objects to and from JSON with Jackson's streaming parser and generator, as a
 * LoganSquare mapper. parse moves the parser onto an object, then walks its keys and passes each
 * key, with the parser on its value, to parseField. parseField matches the uppercase key name and
 * calls the matching setter, or hands nested values to another mapper. serialize writes the same
 * keys back from the getters. The four static mappers for nested types are fetched once from
 * LoganSquare and shared by every call, so both directions reach analytics, payout rules, orders
 * and settlements through them.
 */
package com.app.wooplr.models.earnings;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Earnings$$JsonObjectMapper extends JsonMapper<Earnings> {
  /**
   * The payout-rules mapper serves both NEXT_LEVEL_PAYOUT_RULES and PAYOUT_RULES, on read and on
   * write.
   */
  private static final JsonMapper<EarningsPayoutRulesGroup> COM_APP_WOOPLR_MODELS_EARNINGS_EARNINGSPAYOUTRULESGROUP__JSONOBJECTMAPPER = LoganSquare.mapperFor(EarningsPayoutRulesGroup.class);
  private static final JsonMapper<Settlement> COM_APP_WOOPLR_MODELS_EARNINGS_SETTLEMENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Settlement.class);
  private static final JsonMapper<EarningsAnalytics> COM_APP_WOOPLR_MODELS_EARNINGS_EARNINGSANALYTICS__JSONOBJECTMAPPER = LoganSquare.mapperFor(EarningsAnalytics.class);
  private static final JsonMapper<EarningsOrders> COM_APP_WOOPLR_MODELS_EARNINGS_EARNINGSORDERS__JSONOBJECTMAPPER = LoganSquare.mapperFor(EarningsOrders.class);

  /**
   * Returns null rather than an empty Earnings when the input is not an object. A top-level array,
   * for example, is skipped whole by skipChildren, so the parser ends past it. A null current
   * token means nothing has been read yet, so one nextToken fetches the first token before the
   * check.
   */
  @Override
  public Earnings parse(JsonParser jsonParser) throws IOException {
    Earnings instance = new Earnings();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a field-name token. The name must be read before advancing, because
    // after nextToken the parser sits on the value, which is where parseField expects it.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField left a nested object or array open, such as the value of an unknown key,
      // skipChildren jumps to its closing token, so the next nextToken lands on the following key.
      // For a scalar value, or one a nested mapper already consumed up to its end token, the call
      // does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Expects the parser on the value token of fieldName. Keys not matched here are ignored, so
   * their fields keep their defaults. Numeric keys use getValueAsDouble, which coerces instead of
   * failing: the string "12.5" gives 12.5 and a JSON null gives 0.0. As a result, 0, null and a
   * missing key all leave a double field at 0.0.
   */
  @Override
  public void parseField(Earnings instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("AMOUNT_PAID".equals(fieldName)) {
      instance.setAmountPaid((double) jsonParser.getValueAsDouble());
    } else if ("AMOUNT_PAID_PENDING".equals(fieldName)) {
      instance.setAmountPaidPending((double) jsonParser.getValueAsDouble());
    } else if ("ANALYTICS".equals(fieldName)) {
      instance.setAnalytics(COM_APP_WOOPLR_MODELS_EARNINGS_EARNINGSANALYTICS__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("CONFIRMED".equals(fieldName)) {
      instance.setConfirmed((double) jsonParser.getValueAsDouble());
    } else if ("EARNINGS_CONFIRMED".equals(fieldName)) {
      instance.setEarningsConfirmed((double) jsonParser.getValueAsDouble());
    } else if ("EARNINGS_PAID".equals(fieldName)) {
      instance.setEarningsPaid((double) jsonParser.getValueAsDouble());
    } else if ("EARNINGS_PROCESSING".equals(fieldName)) {
      instance.setEarningsProcessing((double) jsonParser.getValueAsDouble());
    } else if ("EARNINGS_TOTAL".equals(fieldName)) {
      instance.setEarningsTotal((double) jsonParser.getValueAsDouble());
    } else if ("NEXT_LEVEL".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null, so a null NEXT_LEVEL stores null rather
      // than text.
      instance.setNextLevel(jsonParser.getValueAsString(null));
    } else if ("NEXT_LEVEL_MIN_EARNING".equals(fieldName)) {
      instance.setNextLevelMinEarning((double) jsonParser.getValueAsDouble());
    } else if ("NEXT_LEVEL_PAYOUT_RULES".equals(fieldName)) {
      instance.setNextLevelPayoutRulesGroup(COM_APP_WOOPLR_MODELS_EARNINGS_EARNINGSPAYOUTRULESGROUP__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("NEXT_PAYOUT_AMOUNT".equals(fieldName)) {
      instance.setNextPayoutAmount((double) jsonParser.getValueAsDouble());
    }else if ("NEXT_PAYOUT_DATE".equals(fieldName)) {
      // The date is the one numeric field kept as a boxed Long, so a JSON null stays null instead
      // of becoming 0. Any other token goes through getValueAsLong, so 1500 is stored as 1500.
      instance.setNextPayoutDate(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ?
              jsonParser.getValueAsLong() : null);
    } else if ("ORDERS".equals(fieldName)) {
      // Any value other than an array, including null, sets orders to null rather than to an empty
      // list. An empty array [] gives an empty list. Each nextToken moves onto the first token of
      // the next element, and the element mapper parses it from there.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<EarningsOrders> collection1 = new ArrayList<EarningsOrders>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(COM_APP_WOOPLR_MODELS_EARNINGS_EARNINGSORDERS__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.setOrders(collection1);
      } else {
        instance.setOrders(null);
      }
    } else if ("PAYOUT_RULES".equals(fieldName)) {
      instance.setPayoutRulesGroup(COM_APP_WOOPLR_MODELS_EARNINGS_EARNINGSPAYOUTRULESGROUP__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("READY_TO_CLAIM".equals(fieldName)) {
      instance.setReadyToClaim((double) jsonParser.getValueAsDouble());
    } else if ("REJECTED".equals(fieldName)) {
      instance.setRejected((double) jsonParser.getValueAsDouble());
    } else if ("SETTLED".equals(fieldName)) {
      instance.setSettled((double) jsonParser.getValueAsDouble());
    } else if ("SETTLEMENTS".equals(fieldName)) {
      // Settlements follow the same array rule as ORDERS: a non-array value gives null and []
      // gives an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Settlement> collection = new ArrayList<Settlement>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(COM_APP_WOOPLR_MODELS_EARNINGS_SETTLEMENT__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.setSettlements(collection);
      } else {
        instance.setSettlements(null);
      }
    } else if ("TDS_PAID".equals(fieldName)) {
      instance.setTdsPaid((double) jsonParser.getValueAsDouble());
    } else if ("TDS_PAID_PENDING".equals(fieldName)) {
      instance.setTdsPaidPending((double) jsonParser.getValueAsDouble());
    } else if ("TOTAL_BONUS_VALUE".equals(fieldName)) {
      instance.setTotalBonusValue((double) jsonParser.getValueAsDouble());
    } else if ("TOTAL_CONFIRMED_ORDER_VALUE".equals(fieldName)) {
      instance.setTotalConfirmedOrderValue((double) jsonParser.getValueAsDouble());
    } else if ("TOTAL_EARNINGS".equals(fieldName)) {
      instance.setTotalEarnings((double) jsonParser.getValueAsDouble());
    } else if ("TOTAL_ORDER_VALUE".equals(fieldName)) {
      instance.setTotalOrderValue((double) jsonParser.getValueAsDouble());
    } else if ("TOTAL_PENDING_ORDER_VALUE".equals(fieldName)) {
      instance.setTotalPendingOrdersValue((double) jsonParser.getValueAsDouble());
    } else if ("TOTAL_SALES_COUNT".equals(fieldName)) {
      instance.setTotalSalesCount((double) jsonParser.getValueAsDouble());
    } else if ("TOTAL_SALES_PRICE".equals(fieldName)) {
      instance.setTotalSalesPrice((double) jsonParser.getValueAsDouble());
    } else if ("TOTAL_SUCCESSFUL_SALES_COUNT".equals(fieldName)) {
      // These two counts are read with getValueAsInt into int fields. TOTAL_SALES_COUNT above is
      // read as a double.
      instance.setTotalSuccessfulSalesCount((int) jsonParser.getValueAsInt());
    } else if ("TOTAL_SUCCESSFUL_SALES_PRICE".equals(fieldName)) {
      instance.setTotalSuccessfulSalesPrice((int) jsonParser.getValueAsInt());
    } else if ("TOTAL_VISIT_VALUE".equals(fieldName)) {
      instance.setTotalVisitValue((double) jsonParser.getValueAsDouble());
    } else if ("UNCONFIRMED".equals(fieldName)) {
      instance.setUnconfirmed((double) jsonParser.getValueAsDouble());
    }
  }

  /**
   * When writeStartAndEnd is false, only the fields are written, so a caller can place them inside
   * an object it has already opened. Every primitive field is written, even when it is 0. The
   * nullable ones (nested objects, NEXT_LEVEL, the lists and the payout date) are left out when
   * null. Parsing such output back leaves those fields null, since keys that are absent are never
   * set.
   */
  @Override
  public void serialize(Earnings object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("AMOUNT_PAID", object.getAmountPaid());
    jsonGenerator.writeNumberField("AMOUNT_PAID_PENDING", object.getAmountPaidPending());
    if (object.getAnalytics() != null) {
      jsonGenerator.writeFieldName("ANALYTICS");
      // Nested values are written with true so that each gets its own braces under its key.
      COM_APP_WOOPLR_MODELS_EARNINGS_EARNINGSANALYTICS__JSONOBJECTMAPPER.serialize(object.getAnalytics(), jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("CONFIRMED", object.getConfirmed());
    jsonGenerator.writeNumberField("EARNINGS_CONFIRMED", object.getEarningsConfirmed());
    jsonGenerator.writeNumberField("EARNINGS_PAID", object.getEarningsPaid());
    jsonGenerator.writeNumberField("EARNINGS_PROCESSING", object.getEarningsProcessing());
    jsonGenerator.writeNumberField("EARNINGS_TOTAL", object.getEarningsTotal());
    if (object.getNextLevel() != null) {
      jsonGenerator.writeStringField("NEXT_LEVEL", object.getNextLevel());
    }
    jsonGenerator.writeNumberField("NEXT_LEVEL_MIN_EARNING", object.getNextLevelMinEarning());
    if (object.getNextLevelPayoutRulesGroup() != null) {
      jsonGenerator.writeFieldName("NEXT_LEVEL_PAYOUT_RULES");
      COM_APP_WOOPLR_MODELS_EARNINGS_EARNINGSPAYOUTRULESGROUP__JSONOBJECTMAPPER.serialize(object.getNextLevelPayoutRulesGroup(), jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("NEXT_PAYOUT_AMOUNT", object.getNextPayoutAmount());
    // Left out when null. On reparse, the field then stays null, matching what parse stores for a
    // JSON null.
    if (object.getNextPayoutDate() != null) {
      jsonGenerator.writeNumberField("NEXT_PAYOUT_DATE", object.getNextPayoutDate());
    }
    List<EarningsOrders> lista = object.getOrders();
    if (lista != null) {
      jsonGenerator.writeFieldName("ORDERS");
      jsonGenerator.writeStartArray();
      
      // Null elements are dropped, so the array can be shorter than the list: a list of three
      // orders with one null writes two entries.
      for(EarningsOrders stringlistElement : lista) {
        if (stringlistElement != null) {
          COM_APP_WOOPLR_MODELS_EARNINGS_EARNINGSORDERS__JSONOBJECTMAPPER.serialize(stringlistElement, jsonGenerator, true);
        }
      }
      
      jsonGenerator.writeEndArray();
    }
    if (object.getPayoutRulesGroup() != null) {
      jsonGenerator.writeFieldName("PAYOUT_RULES");
      COM_APP_WOOPLR_MODELS_EARNINGS_EARNINGSPAYOUTRULESGROUP__JSONOBJECTMAPPER.serialize(object.getPayoutRulesGroup(), jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("READY_TO_CLAIM", object.getReadyToClaim());
    jsonGenerator.writeNumberField("REJECTED", object.getRejected());
    jsonGenerator.writeNumberField("SETTLED", object.getSettled());
    List<Settlement> lista1 = object.getSettlements();
    if (lista1 != null) {
      jsonGenerator.writeFieldName("SETTLEMENTS");
      jsonGenerator.writeStartArray();
      
      // Null settlements are skipped in the same way as null orders.
      for(Settlement stringlistElement : lista1) {
        if (stringlistElement != null) {
          COM_APP_WOOPLR_MODELS_EARNINGS_SETTLEMENT__JSONOBJECTMAPPER.serialize(stringlistElement, jsonGenerator, true);
        }
      }
      
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("TDS_PAID", object.getTdsPaid());
    jsonGenerator.writeNumberField("TDS_PAID_PENDING", object.getTdsPaidPending());
    jsonGenerator.writeNumberField("TOTAL_BONUS_VALUE", object.getTotalBonusValue());
    jsonGenerator.writeNumberField("TOTAL_CONFIRMED_ORDER_VALUE", object.getTotalConfirmedOrderValue());
    jsonGenerator.writeNumberField("TOTAL_EARNINGS", object.getTotalEarnings());
    jsonGenerator.writeNumberField("TOTAL_ORDER_VALUE", object.getTotalOrderValue());
    jsonGenerator.writeNumberField("TOTAL_PENDING_ORDER_VALUE", object.getTotalPendingOrdersValue());
    jsonGenerator.writeNumberField("TOTAL_SALES_COUNT", object.getTotalSalesCount());
    jsonGenerator.writeNumberField("TOTAL_SALES_PRICE", object.getTotalSalesPrice());
    jsonGenerator.writeNumberField("TOTAL_SUCCESSFUL_SALES_COUNT", object.getTotalSuccessfulSalesCount());
    jsonGenerator.writeNumberField("TOTAL_SUCCESSFUL_SALES_PRICE", object.getTotalSuccessfulSalesPrice());
    jsonGenerator.writeNumberField("TOTAL_VISIT_VALUE", object.getTotalVisitValue());
    jsonGenerator.writeNumberField("UNCONFIRMED", object.getUnconfirmed());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
