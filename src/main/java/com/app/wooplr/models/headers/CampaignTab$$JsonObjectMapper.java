/*
 * Converts CampaignTab objects to and from JSON. It covers seven scalar keys plus "multiLang", an
 * object whose entries are each parsed and written by the mapper LoganSquare returns for
 * CampaignTabMultiLang. parse positions the parser on the opening brace and feeds each key and
 * value to parseField. serialize writes the same keys in alphabetical order. The nested mapper is
 * fetched once into a static field that both directions reuse.
 */
package com.app.wooplr.models.headers;

import com.app.wooplr.models.campaign.CampaignTabMultiLang;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class CampaignTab$$JsonObjectMapper extends JsonMapper<CampaignTab> {
  /**
   * Looked up once when this class initialises, so every parse and serialize call shares one
   * nested mapper.
   */
  private static final JsonMapper<CampaignTabMultiLang> COM_APP_WOOPLR_MODELS_CAMPAIGN_CAMPAIGNTABMULTILANG__JSONOBJECTMAPPER = LoganSquare.mapperFor(CampaignTabMultiLang.class);

  public CampaignTab parse(JsonParser jsonParser) throws IOException {
    CampaignTab instance = new CampaignTab();
    // Advances a fresh parser onto its first token. When nested in another mapper, the parser
    // already sits on START_OBJECT and is left there.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as null or an array, is skipped and returns null rather
    // than a default CampaignTab.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For an unread object or array, such as an unknown key's value, this skips to the matching
      // close so the next nextToken reaches a key. After multiLang the parser is on END_OBJECT, so
      // nothing more is skipped.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(CampaignTab instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("multiLang".equals(fieldName)) {
      // Any value other than an object, including JSON null, sets the map to null rather than
      // keeping an earlier one.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, CampaignTabMultiLang> collection1 = new HashMap<String, CampaignTabMultiLang>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          // The current token is the entry's field name, so getText returns the key. A duplicate
          // key overwrites its earlier entry.
          String key = jsonParser.getText();
          jsonParser.nextToken();
          // A null entry value is stored as a null map value so serialize can write it back as
          // null. Other values go to the nested mapper, which returns null for any value that is
          // not an object.
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            collection1.put(key, null);
          } else {
            collection1.put(key, COM_APP_WOOPLR_MODELS_CAMPAIGN_CAMPAIGNTABMULTILANG__JSONOBJECTMAPPER.parse(jsonParser));
          }
        }
        instance.setMultiLangMap(collection1);
      } else {
        instance.setMultiLangMap(null);
      }
    } else if ("needDomain".equals(fieldName)) {
      // getValueAsBoolean gives false for JSON null or values it cannot read as true. A key that
      // is absent leaves the default false.
      instance.setNeedDomain(jsonParser.getValueAsBoolean());
    } else if ("showToolBar".equals(fieldName)) {
      instance.setShowToolBar(jsonParser.getValueAsBoolean());
    } else if ("tabIconNormal".equals(fieldName)) {
      instance.setTabIconNormal(jsonParser.getValueAsString(null));
    } else if ("tabIconSelected".equals(fieldName)) {
      instance.setTabIconSelected(jsonParser.getValueAsString(null));
    } else if ("tabName".equals(fieldName)) {
      instance.setTabName(jsonParser.getValueAsString(null));
    } else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.getValueAsString(null));
    } else if ("url".equals(fieldName)) {
      instance.setUrl(jsonParser.getValueAsString(null));
    }
  }

  public void serialize(CampaignTab object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    Map<String, CampaignTabMultiLang> lmultiLangMap = object.getMultiLangMap();
    // A null map omits the key entirely, while an empty map writes "multiLang":{}. Reading back
    // restores null and an empty map respectively.
    if (lmultiLangMap != null) {
      jsonGenerator.writeFieldName("multiLang");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, CampaignTabMultiLang> entry : lmultiLangMap.entrySet()) {
        // Each key must be non-null, because toString is called on it.
        jsonGenerator.writeFieldName(entry.getKey().toString());
        if (entry.getValue() != null) {
          COM_APP_WOOPLR_MODELS_CAMPAIGN_CAMPAIGNTABMULTILANG__JSONOBJECTMAPPER.serialize(entry.getValue(), jsonGenerator, true);
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    // Both flags are always written, so a tab parsed without them serialises with false values.
    jsonGenerator.writeBooleanField("needDomain", object.isNeedDomain());
    jsonGenerator.writeBooleanField("showToolBar", object.isShowToolBar());
    if (object.getTabIconNormal() != null) {
      jsonGenerator.writeStringField("tabIconNormal", object.getTabIconNormal());
    }
    if (object.getTabIconSelected() != null) {
      jsonGenerator.writeStringField("tabIconSelected", object.getTabIconSelected());
    }
    if (object.getTabName() != null) {
      jsonGenerator.writeStringField("tabName", object.getTabName());
    }
    if (object.getTitle() != null) {
      jsonGenerator.writeStringField("title", object.getTitle());
    }
    if (object.getUrl() != null) {
      jsonGenerator.writeStringField("url", object.getUrl());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
