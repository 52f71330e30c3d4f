/*
 * Converts EcommCheckSum objects to and from a flat JSON object whose sixteen upper-case keys all
 * hold strings, using Jackson's streaming parser and generator. parse walks the object token by
 * token and passes each value to parseField. parseField matches the key against the known names
 * and calls the matching setter. Unknown keys are ignored and their nested content is skipped.
 * serialize reads every field through its getter and writes it only when the result is non-null.
 * Several EcommCheckSum getters assign a fixed value before returning it, so what serialize writes
 * for those keys does not depend on what parse stored.
 */
package com.app.wooplr.models.ecomm;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class EcommCheckSum$$JsonObjectMapper extends JsonMapper<EcommCheckSum> {
  public EcommCheckSum parse(JsonParser jsonParser) throws IOException {
    EcommCheckSum instance = new EcommCheckSum();
    // A fresh parser has no current token yet, so it is advanced once. A parser already positioned
    // on an object, as when another mapper calls this one, is left where it is.
    if (jsonParser.getCurrentToken() == null) jsonParser.nextToken();
    // A null, a scalar or an array yields null instead of an object. skipChildren steps over an
    // array, so the caller's parser ends past it.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a FIELD_NAME token and moves to that field's value before parseField
    // reads it.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // skipChildren passes over an object or array value that parseField did not consume, such as
      // one under an unknown key, so the next nextToken lands on the following field name. For
      // scalar values it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Keys are matched case-sensitively. Each value is read with getValueAsString, so a JSON number
   * such as 499 becomes the string "499", while null, objects and arrays give null.
   */
  public void parseField(EcommCheckSum instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("AUTH_MODE".equals(fieldName)) {
      instance.setAUTH_MODE(jsonParser.getValueAsString(null));
    } else if ("CALLBACK_URL".equals(fieldName)) {
      instance.setCALLBACK_URL(jsonParser.getValueAsString(null));
    } else if ("CHANNEL_ID".equals(fieldName)) {
      instance.setCHANNEL_ID(jsonParser.getValueAsString(null));
    } else if ("CHECKSUMHASH".equals(fieldName)) {
      instance.setCHECKSUMHASH(jsonParser.getValueAsString(null));
    } else if ("CUST_ID".equals(fieldName)) {
      instance.setCUST_ID(jsonParser.getValueAsString(null));
    } else if ("EMAIL".equals(fieldName)) {
      instance.setEMAIL(jsonParser.getValueAsString(null));
    } else if ("INDUSTRY_TYPE_ID".equals(fieldName)) {
      instance.setINDUSTRY_TYPE_ID(jsonParser.getValueAsString(null));
    } else if ("MID".equals(fieldName)) {
      instance.setMID(jsonParser.getValueAsString(null));
    } else if ("MSISDN".equals(fieldName)) {
      instance.setMSISDN(jsonParser.getValueAsString(null));
    } else if ("ORDER_ID".equals(fieldName)) {
      instance.setORDER_ID(jsonParser.getValueAsString(null));
    } else if ("PAYMENT_TYPE_ID".equals(fieldName)) {
      instance.setPAYMENT_TYPE_ID(jsonParser.getValueAsString(null));
    } else if ("PROMO_CAMP_ID".equals(fieldName)) {
      instance.setPROMO_CAMP_ID(jsonParser.getValueAsString(null));
    } else if ("REQUEST_TYPE".equals(fieldName)) {
      instance.setREQUEST_TYPE(jsonParser.getValueAsString(null));
    } else if ("THEME".equals(fieldName)) {
      instance.setTHEME(jsonParser.getValueAsString(null));
    } else if ("TXN_AMOUNT".equals(fieldName)) {
      instance.setTXN_AMOUNT(jsonParser.getValueAsString(null));
    } else if ("WEBSITE".equals(fieldName)) {
      instance.setWEBSITE(jsonParser.getValueAsString(null));
    }
  }

  /**
   * writeStartAndEnd is false when the caller has already opened the object, which lets these
   * fields merge into an enclosing one. A field whose getter returns null is left out rather than
   * written as null.
   */
  public void serialize(EcommCheckSum object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // getAUTH_MODE, getCHANNEL_ID, getINDUSTRY_TYPE_ID, getTHEME, getPAYMENT_TYPE_ID and
    // getREQUEST_TYPE each overwrite their field with a fixed string and return it. getMID and
    // getWEBSITE pick one of two fixed strings from DebugToolsImpl's production flag. As a result,
    // these eight keys are always written and never echo a parsed or set value.
    if (object.getAUTH_MODE() != null) {
      jsonGenerator.writeStringField("AUTH_MODE", object.getAUTH_MODE());
    }
    if (object.getCALLBACK_URL() != null) {
      jsonGenerator.writeStringField("CALLBACK_URL", object.getCALLBACK_URL());
    }
    if (object.getCHANNEL_ID() != null) {
      jsonGenerator.writeStringField("CHANNEL_ID", object.getCHANNEL_ID());
    }
    if (object.getCHECKSUMHASH() != null) {
      jsonGenerator.writeStringField("CHECKSUMHASH", object.getCHECKSUMHASH());
    }
    if (object.getCUST_ID() != null) {
      jsonGenerator.writeStringField("CUST_ID", object.getCUST_ID());
    }
    if (object.getEMAIL() != null) {
      jsonGenerator.writeStringField("EMAIL", object.getEMAIL());
    }
    if (object.getINDUSTRY_TYPE_ID() != null) {
      jsonGenerator.writeStringField("INDUSTRY_TYPE_ID", object.getINDUSTRY_TYPE_ID());
    }
    if (object.getMID() != null) {
      jsonGenerator.writeStringField("MID", object.getMID());
    }
    if (object.getMSISDN() != null) {
      jsonGenerator.writeStringField("MSISDN", object.getMSISDN());
    }
    if (object.getORDER_ID() != null) {
      jsonGenerator.writeStringField("ORDER_ID", object.getORDER_ID());
    }
    if (object.getPAYMENT_TYPE_ID() != null) {
      jsonGenerator.writeStringField("PAYMENT_TYPE_ID", object.getPAYMENT_TYPE_ID());
    }
    if (object.getPROMO_CAMP_ID() != null) {
      jsonGenerator.writeStringField("PROMO_CAMP_ID", object.getPROMO_CAMP_ID());
    }
    if (object.getREQUEST_TYPE() != null) {
      jsonGenerator.writeStringField("REQUEST_TYPE", object.getREQUEST_TYPE());
    }
    if (object.getTHEME() != null) {
      jsonGenerator.writeStringField("THEME", object.getTHEME());
    }
    if (object.getTXN_AMOUNT() != null) {
      jsonGenerator.writeStringField("TXN_AMOUNT", object.getTXN_AMOUNT());
    }
    if (object.getWEBSITE() != null) {
      jsonGenerator.writeStringField("WEBSITE", object.getWEBSITE());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
