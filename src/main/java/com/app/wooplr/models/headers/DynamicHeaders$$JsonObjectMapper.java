/*
 * Converts DynamicHeaders to and from JSON for LoganSquare, working directly on Jackson's
 * streaming tokens. parse checks that the input opens an object, then walks its members. For each
 * member it hands the name to parseField, with the parser already on that member's value, and
 * parseField calls the matching setter. Nested types are delegated to the per-type mappers held in
 * static fields, while lists and string-keyed maps are assembled token by token here. serialize
 * goes through the getters in the same order that parseField tests names, and writes a member only
 * when its value is non-null.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class DynamicHeaders$$JsonObjectMapper extends JsonMapper<com.app.wooplr.models.headers.DynamicHeaders> {
  /**
   * Each child mapper is looked up once, when this class is initialised, and then shared by every
   * parse, parseField and serialize call; each one handles exactly one nested type.
   */
  private static final JsonMapper<com.app.wooplr.models.headers.ShareMerchandising> COM_APP_WOOPLR_MODELS_HEADERS_SHAREMERCHANDISING__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.app.wooplr.models.headers.ShareMerchandising.class);
  private static final JsonMapper<com.app.wooplr.models.headers.CampaignTab> COM_APP_WOOPLR_MODELS_HEADERS_CAMPAIGNTAB__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.app.wooplr.models.headers.CampaignTab.class);
  private static final JsonMapper<com.app.wooplr.models.headers.PriceBreakup> COM_APP_WOOPLR_MODELS_HEADERS_PRICEBREAKUP__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.app.wooplr.models.headers.PriceBreakup.class);
  private static final JsonMapper<com.app.wooplr.models.SortOptionHeader> COM_APP_WOOPLR_MODELS_SORTOPTIONHEADER__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.app.wooplr.models.SortOptionHeader.class);
  private static final JsonMapper<com.app.wooplr.models.headers.EarningsViewsRules> COM_APP_WOOPLR_MODELS_HEADERS_EARNINGSVIEWSRULES__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.app.wooplr.models.headers.EarningsViewsRules.class);
  private static final JsonMapper<com.app.wooplr.models.headers.Language> COM_APP_WOOPLR_MODELS_HEADERS_LANGUAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.app.wooplr.models.headers.Language.class);
  private static final JsonMapper<com.app.wooplr.models.headers.DynamicHeaderMetaData> COM_APP_WOOPLR_MODELS_HEADERS_DYNAMICHEADERMETADATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.app.wooplr.models.headers.DynamicHeaderMetaData.class);
  private static final JsonMapper<com.app.wooplr.models.headers.MeTabHeader> COM_APP_WOOPLR_MODELS_HEADERS_METABHEADER__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.app.wooplr.models.headers.MeTabHeader.class);
  private static final JsonMapper<com.app.wooplr.models.headers.WebViewUrlsHeader> COM_APP_WOOPLR_MODELS_HEADERS_WEBVIEWURLSHEADER__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.app.wooplr.models.headers.WebViewUrlsHeader.class);
  private static final JsonMapper<com.app.wooplr.models.headers.SocialReverseLinking> COM_APP_WOOPLR_MODELS_HEADERS_SOCIALREVERSELINKING__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.app.wooplr.models.headers.SocialReverseLinking.class);
  private static final JsonMapper<com.app.wooplr.models.headers.VideoData> COM_APP_WOOPLR_MODELS_HEADERS_VIDEODATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.app.wooplr.models.headers.VideoData.class);

  /**
   * Returns null rather than an empty instance when the input is not an object. For
   * {"meTab":{...},"x":[1,2]} the loop reads the name meTab, steps onto its START_OBJECT and lets
   * parseField consume it. It then reads x, which parseField ignores, and skipChildren jumps over
   * that whole array so the next nextToken lands on the closing brace.
   */
  @Override
  public com.app.wooplr.models.headers.DynamicHeaders parse(JsonParser jsonParser) throws IOException {
    com.app.wooplr.models.headers.DynamicHeaders instance = new com.app.wooplr.models.headers.DynamicHeaders();
    // A parser that has not been advanced yet has no current token, so one step is taken to reach
    // the first real token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level null, array or scalar is skipped whole and yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Has no effect after a known field, because parseField has already left the parser on that
      // value's last token. It only matters for unknown names whose value is an object or array.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Expects the parser on the first token of the value for fieldName and leaves it on that value's
   * last token, which parse relies on before it reads the next name. Names match exactly and
   * case-sensitively. An unknown name changes nothing, and a repeated name overwrites the earlier
   * value through its setter.
   */
  @Override
  public void parseField(com.app.wooplr.models.headers.DynamicHeaders instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("campaignTab".equals(fieldName)) {
      instance.setCampaignTab(COM_APP_WOOPLR_MODELS_HEADERS_CAMPAIGNTAB__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("viewsRules".equals(fieldName)) {
      instance.setEarningsViewsRules(COM_APP_WOOPLR_MODELS_HEADERS_EARNINGSVIEWSRULES__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("headerMetaData".equals(fieldName)) {
      instance.setHeaderMetaData(COM_APP_WOOPLR_MODELS_HEADERS_DYNAMICHEADERMETADATA__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("languages".equals(fieldName)) {
      // Any value other than an array, JSON null included, sets languages to null. An empty array
      // [] gives an empty list instead.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<com.app.wooplr.models.headers.Language> collection = new ArrayList<com.app.wooplr.models.headers.Language>();
        // Each nextToken moves onto the first token of the next element, and the Language mapper
        // consumes that element; the loop ends on the array's closing bracket.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          com.app.wooplr.models.headers.Language value = COM_APP_WOOPLR_MODELS_HEADERS_LANGUAGE__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(value);
        }
        instance.setLanguages(collection);
      } else {
        instance.setLanguages(null);
      }
    } else if ("meTab".equals(fieldName)) {
      instance.setMeTab(COM_APP_WOOPLR_MODELS_HEADERS_METABHEADER__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("multiLangAddSearchProductsStory".equals(fieldName)) {
      // Builds a map from member names to string values: {"en":"a","hi":null} gives en→"a" and
      // hi→null. A value that is not an object sets the whole map to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, String> collection2 = new HashMap<String, String>();
        String __key2 = null;
        String __value2 = null;
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          // The parser sits on the FIELD_NAME here, so getText returns the key; the nextToken
          // below then moves onto its value.
          __key2 = jsonParser.getText();
          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            __value2 = null;
          } else {
            // With a null default, a scalar such as 5 or true comes back as its text, "5" or
            // "true".
            __value2 = jsonParser.getValueAsString(null);
          }
          // A repeated key keeps only its last value, since HashMap.put replaces the earlier
          // entry.
          collection2.put(__key2, __value2);
        }
        instance.setMultiLangAddSearchProductsStory(collection2);
      } else {
        instance.setMultiLangAddSearchProductsStory(null);
      }
    } else if ("multiLangShareMerchandising".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, com.app.wooplr.models.headers.ShareMerchandising> collection3 = new HashMap<String, com.app.wooplr.models.headers.ShareMerchandising>();
        String __key3 = null;
        com.app.wooplr.models.headers.ShareMerchandising __value3 = null;
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          __key3 = jsonParser.getText();
          jsonParser.nextToken();
          // An explicit JSON null is stored as a null entry rather than being dropped, so the key
          // still appears in the map.
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            __value3 = null;
          } else {
            __value3 = COM_APP_WOOPLR_MODELS_HEADERS_SHAREMERCHANDISING__JSONOBJECTMAPPER.parse(jsonParser);
          }
          collection3.put(__key3, __value3);
        }
        instance.setMultiLangShareMerchandising(collection3);
      } else {
        instance.setMultiLangShareMerchandising(null);
      }
    } else if ("onboardingVideo".equals(fieldName)) {
      // Same key-to-object pattern as multiLangShareMerchandising, but each value is parsed as
      // VideoData.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, com.app.wooplr.models.headers.VideoData> collection4 = new HashMap<String, com.app.wooplr.models.headers.VideoData>();
        String __key4 = null;
        com.app.wooplr.models.headers.VideoData __value4 = null;
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          __key4 = jsonParser.getText();
          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            __value4 = null;
          } else {
            __value4 = COM_APP_WOOPLR_MODELS_HEADERS_VIDEODATA__JSONOBJECTMAPPER.parse(jsonParser);
          }
          collection4.put(__key4, __value4);
        }
        instance.setOnboardingVideo(collection4);
      } else {
        instance.setOnboardingVideo(null);
      }
    } else if ("priceBreakup".equals(fieldName)) {
      instance.setPriceBreakup(COM_APP_WOOPLR_MODELS_HEADERS_PRICEBREAKUP__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("socialReverseLinking".equals(fieldName)) {
      instance.setSocialReverseLinking(COM_APP_WOOPLR_MODELS_HEADERS_SOCIALREVERSELINKING__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("sortOptionsList".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<com.app.wooplr.models.SortOptionHeader> collection = new ArrayList<com.app.wooplr.models.SortOptionHeader>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          com.app.wooplr.models.SortOptionHeader value = COM_APP_WOOPLR_MODELS_SORTOPTIONHEADER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(value);
        }
        instance.setSortOptionsList(collection);
      } else {
        instance.setSortOptionsList(null);
      }
    } else if ("webUrlNotToInterceptList".equals(fieldName)) {
      // getValueAsString returns null for a JSON null element, so such elements stay in the list
      // as null entries.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection2 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String value2 = jsonParser.getValueAsString(null);
          collection2.add(value2);
        }
        instance.setWebUrlNotToInterceptList(collection2);
      } else {
        instance.setWebUrlNotToInterceptList(null);
      }
    } else if ("webUrlsNotToAppendQueryParamsList".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection3 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String value3 = jsonParser.getValueAsString(null);
          collection3.add(value3);
        }
        instance.setWebUrlsNotToAppendQueryParamsList(collection3);
      } else {
        instance.setWebUrlsNotToAppendQueryParamsList(null);
      }
    } else if ("webViewUrls".equals(fieldName)) {
      instance.setWebViewUrls(COM_APP_WOOPLR_MODELS_HEADERS_WEBVIEWURLSHEADER__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  /**
   * When writeStartAndEnd is false, only the members are written, without braces, for a caller
   * that already has an object open. Nested values are always written with their own braces. A
   * null property writes neither its name nor a value, so parsing the output leaves that property
   * null again.
   */
  @Override
  public void serialize(com.app.wooplr.models.headers.DynamicHeaders object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getCampaignTab() != null) {
      jsonGenerator.writeFieldName("campaignTab");
      COM_APP_WOOPLR_MODELS_HEADERS_CAMPAIGNTAB__JSONOBJECTMAPPER.serialize(object.getCampaignTab(), jsonGenerator, true);
    }
    if (object.getEarningsViewsRules() != null) {
      jsonGenerator.writeFieldName("viewsRules");
      COM_APP_WOOPLR_MODELS_HEADERS_EARNINGSVIEWSRULES__JSONOBJECTMAPPER.serialize(object.getEarningsViewsRules(), jsonGenerator, true);
    }
    if (object.getHeaderMetaData() != null) {
      jsonGenerator.writeFieldName("headerMetaData");
      COM_APP_WOOPLR_MODELS_HEADERS_DYNAMICHEADERMETADATA__JSONOBJECTMAPPER.serialize(object.getHeaderMetaData(), jsonGenerator, true);
    }
    // Reads through getLanguages, which prunes the stored list in place before returning it, so
    // serializing can remove language entries from the object itself.
    java.util.List<com.app.wooplr.models.headers.Language> lslanguages = object.getLanguages();
    if (lslanguages != null) {
      jsonGenerator.writeFieldName("languages");
      jsonGenerator.writeStartArray();
      for (com.app.wooplr.models.headers.Language languagesItem : lslanguages) {
        // Null items are skipped rather than written as null, so a list [a, null, b] comes out as
        // [a, b]. Map values below are handled differently: a null value is written as JSON null.
        if (languagesItem != null) {
          COM_APP_WOOPLR_MODELS_HEADERS_LANGUAGE__JSONOBJECTMAPPER.serialize(languagesItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getMeTab() != null) {
      jsonGenerator.writeFieldName("meTab");
      COM_APP_WOOPLR_MODELS_HEADERS_METABHEADER__JSONOBJECTMAPPER.serialize(object.getMeTab(), jsonGenerator, true);
    }
    java.util.Map<String, String> lsmultiLangAddSearchProductsStory = object.getMultiLangAddSearchProductsStory();
    if (lsmultiLangAddSearchProductsStory != null) {
      jsonGenerator.writeFieldName("multiLangAddSearchProductsStory");
      jsonGenerator.writeStartObject();
      for ( java.util.Map.Entry<String, String> entry : lsmultiLangAddSearchProductsStory.entrySet()) {
        // Every entry writes its key, and a null value becomes JSON null, so the key set survives
        // a round trip through parseField.
        jsonGenerator.writeFieldName(entry.getKey().toString());
        if (entry.getValue() != null) {
          jsonGenerator.writeString(entry.getValue());
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    java.util.Map<String, com.app.wooplr.models.headers.ShareMerchandising> lsmultiLangShareMerchandising = object.getMultiLangShareMerchandising();
    if (lsmultiLangShareMerchandising != null) {
      jsonGenerator.writeFieldName("multiLangShareMerchandising");
      jsonGenerator.writeStartObject();
      for ( java.util.Map.Entry<String, com.app.wooplr.models.headers.ShareMerchandising> entry : lsmultiLangShareMerchandising.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
        if (entry.getValue() != null) {
          COM_APP_WOOPLR_MODELS_HEADERS_SHAREMERCHANDISING__JSONOBJECTMAPPER.serialize(entry.getValue(), jsonGenerator, true);
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    java.util.Map<String, com.app.wooplr.models.headers.VideoData> lsonboardingVideo = object.getOnboardingVideo();
    if (lsonboardingVideo != null) {
      jsonGenerator.writeFieldName("onboardingVideo");
      jsonGenerator.writeStartObject();
      for ( java.util.Map.Entry<String, com.app.wooplr.models.headers.VideoData> entry : lsonboardingVideo.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
        if (entry.getValue() != null) {
          COM_APP_WOOPLR_MODELS_HEADERS_VIDEODATA__JSONOBJECTMAPPER.serialize(entry.getValue(), jsonGenerator, true);
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    if (object.getPriceBreakup() != null) {
      jsonGenerator.writeFieldName("priceBreakup");
      COM_APP_WOOPLR_MODELS_HEADERS_PRICEBREAKUP__JSONOBJECTMAPPER.serialize(object.getPriceBreakup(), jsonGenerator, true);
    }
    if (object.getSocialReverseLinking() != null) {
      jsonGenerator.writeFieldName("socialReverseLinking");
      COM_APP_WOOPLR_MODELS_HEADERS_SOCIALREVERSELINKING__JSONOBJECTMAPPER.serialize(object.getSocialReverseLinking(), jsonGenerator, true);
    }
    java.util.List<com.app.wooplr.models.SortOptionHeader> lssortOptionsList = object.getSortOptionsList();
    if (lssortOptionsList != null) {
      jsonGenerator.writeFieldName("sortOptionsList");
      jsonGenerator.writeStartArray();
      for (com.app.wooplr.models.SortOptionHeader sortOptionsListItem : lssortOptionsList) {
        if (sortOptionsListItem != null) {
          COM_APP_WOOPLR_MODELS_SORTOPTIONHEADER__JSONOBJECTMAPPER.serialize(sortOptionsListItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    java.util.List<String> lswebUrlNotToInterceptList = object.getWebUrlNotToInterceptList();
    if (lswebUrlNotToInterceptList != null) {
      jsonGenerator.writeFieldName("webUrlNotToInterceptList");
      jsonGenerator.writeStartArray();
      for (String webUrlNotToInterceptListItem : lswebUrlNotToInterceptList) {
        // Null strings are dropped here as well, so a list read as ["u", null] is written back as
        // ["u"].
        if (webUrlNotToInterceptListItem != null) {
          jsonGenerator.writeString(webUrlNotToInterceptListItem);
        }
      }
      jsonGenerator.writeEndArray();
    }
    java.util.List<String> lswebUrlsNotToAppendQueryParamsList = object.getWebUrlsNotToAppendQueryParamsList();
    if (lswebUrlsNotToAppendQueryParamsList != null) {
      jsonGenerator.writeFieldName("webUrlsNotToAppendQueryParamsList");
      jsonGenerator.writeStartArray();
      for (String webUrlsNotToAppendQueryParamsListItem : lswebUrlsNotToAppendQueryParamsList) {
        if (webUrlsNotToAppendQueryParamsListItem != null) {
          jsonGenerator.writeString(webUrlsNotToAppendQueryParamsListItem);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getWebViewUrls() != null) {
      jsonGenerator.writeFieldName("webViewUrls");
      COM_APP_WOOPLR_MODELS_HEADERS_WEBVIEWURLSHEADER__JSONOBJECTMAPPER.serialize(object.getWebViewUrls(), jsonGenerator, true);
    }
    // Closes only the object that this call opened, keeping the output balanced for callers that
    // passed false.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
