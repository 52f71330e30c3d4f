/*
 * Converts between JSON objects and DynamicHeaderMetaData instances using the LoganSquare
 * JsonMapper contract over Jackson streaming tokens. parse opens the object, then for each key it
 * advances to the value and hands both to parseField. parseField matches the key against fixed
 * names and calls the matching setter; keys it does not know are ignored and their nested content
 * is skipped. serialize walks the same properties through the model's getters and writes them back
 * under the same names, always writing primitives and writing reference values only when they are
 * non-null. The mapper keeps no state between calls; everything lives in the model instance passed
 * in or returned.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Has no fields, so one instance can serve any number of parse and serialize calls; every
 * per-object value lives in the DynamicHeaderMetaData it is given or creates.
 */
public final class DynamicHeaderMetaData$$JsonObjectMapper extends JsonMapper<DynamicHeaderMetaData> {
  @Override
  public DynamicHeaderMetaData parse(JsonParser jsonParser) throws IOException {
    // A fresh instance is filled in, so any key absent from the JSON keeps the model's field
    // initializer: remarketWindow stays 7 and tagFBevents stays true when those keys are missing.
    DynamicHeaderMetaData instance = new DynamicHeaderMetaData();
    // A parser that has not been read yet has no current token, and advancing once puts it on the
    // first token so the START_OBJECT test below sees real input. When the caller already
    // positioned the parser, this step is skipped.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null, an array or a scalar, yields null rather
    // than an empty model. skipChildren consumes an array so the parser ends past this value.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a FIELD_NAME token, and the loop stops on this object's own END_OBJECT
    // because nested objects and arrays are fully consumed inside the pass.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key to its value, so parseField always starts on the value token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For an unknown key whose value is an object or array, this skips the whole nested
      // structure so the next nextToken lands on the following key. For scalars it does nothing,
      // and likewise for lists and maps that parseField already read up to their closing token.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(DynamicHeaderMetaData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("askStylistText".equals(fieldName)) {
      instance.setAskStylistText(jsonParser.getValueAsString(null));
    } else if ("isAskStylistVisible".equals(fieldName)) {
      instance.setAskStylistVisible(jsonParser.getValueAsBoolean());
    } else if ("buyText".equals(fieldName)) {
      instance.setBuyText(jsonParser.getValueAsString(null));
    } else if ("cancelReasons".equals(fieldName)) {
      // Only a real array builds a list; a JSON null or any other token sets the property to null
      // rather than an empty list. An empty array [] gives an empty list, so null and empty stay
      // distinguishable.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> tmpList = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String tmpListValue;
          
            // A JSON null element is kept as a null entry, so ["a", null] gives a two-element
            // list; serialize later drops that null and writes ["a"].
            tmpListValue = jsonParser.getValueAsString(null);
          
          tmpList.add(tmpListValue);
        }
        instance.setCancelReasons(tmpList);
      } else {
        instance.setCancelReasons(null);
      }
    } else if ("codText".equals(fieldName)) {
      instance.setCodText(jsonParser.getValueAsString(null));
    } else if ("collectionCampaignNativeUrl".equals(fieldName)) {
      instance.setCollectionCampaignNativeUrl(jsonParser.getValueAsString(null));
    } else if ("contactNumber".equals(fieldName)) {
      instance.setContactNumber(jsonParser.getValueAsString(null));
    } else if ("contactTime".equals(fieldName)) {
      instance.setContactTime(jsonParser.getValueAsString(null));
    } else if ("contestSendGender".equals(fieldName)) {
      instance.setContestSendGender(jsonParser.getValueAsBoolean());
    } else if ("defaultShippingCharges".equals(fieldName)) {
      instance.setDefaultShippingCharges(jsonParser.getValueAsInt());
    } else if ("defaultUserImagePid".equals(fieldName)) {
      instance.setDefaultUserImagePid(jsonParser.getValueAsString(null));
    } else if ("domainChangesReleaseDate".equals(fieldName)) {
      // Read as a long, so values beyond the int range keep their full width.
      instance.setDomainChangesReleaseDate(jsonParser.getValueAsLong());
    } else if ("feedApiFutureTimeIntervalHours".equals(fieldName)) {
      instance.setFeedApiFutureTimeIntervalHours(jsonParser.getValueAsInt());
    } else if ("filterKeyPrefixes".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> tmpList = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String tmpListValue;
          
            tmpListValue = jsonParser.getValueAsString(null);
          
          tmpList.add(tmpListValue);
        }
        instance.setFilterKeyPrefixes(tmpList);
      } else {
        instance.setFilterKeyPrefixes(null);
      }
    } else if ("firstPaymentType".equals(fieldName)) {
      instance.setFirstPaymentType(jsonParser.getValueAsString(null));
    } else if ("freeShippingText".equals(fieldName)) {
      instance.setFreeShippingText(jsonParser.getValueAsString(null));
    } else if ("happyCustomersText".equals(fieldName)) {
      instance.setHappyCustomersText(jsonParser.getValueAsString(null));
    } else if ("isHappyCustomersVisible".equals(fieldName)) {
      instance.setHappyCustomersVisible(jsonParser.getValueAsBoolean());
    } else if ("howToEarnVideoId".equals(fieldName)) {
      instance.setHowToEarnVideoId(jsonParser.getValueAsString(null));
    } else if ("isInstagramOptionEnabled".equals(fieldName)) {
      instance.setInstagramOptionEnabled(jsonParser.getValueAsBoolean());
    } else if ("maxCountForCollectionCatalogue".equals(fieldName)) {
      instance.setMaxCountForCollectionCatalogue(jsonParser.getValueAsInt());
    } else if ("isMensFashionLive".equals(fieldName)) {
      instance.setMensFashionLive(jsonParser.getValueAsBoolean());
    } else if ("isMultiSelectSearchFilters".equals(fieldName)) {
      instance.setMultiSelectSearchFilters(jsonParser.getValueAsBoolean());
    } else if ("notificationDisplayLimitInDays".equals(fieldName)) {
      instance.setNotificationDisplayLimitInDays(jsonParser.getValueAsInt());
    } else if ("orderSuccessUrlForExitOnBack".equals(fieldName)) {
      instance.setOrderSuccessUrlForExitOnBack(jsonParser.getValueAsString(null));
    } else if ("partialSupportStores".equals(fieldName)) {
      // The setter takes an ArrayList, matching the model's field type, so the concrete ArrayList
      // built here is passed straight through.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> tmpList = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String tmpListValue;
          
            tmpListValue = jsonParser.getValueAsString(null);
          
          tmpList.add(tmpListValue);
        }
        instance.setPartialSupportStores(tmpList);
      } else {
        instance.setPartialSupportStores(null);
      }
    } else if ("payText".equals(fieldName)) {
      instance.setPayText(jsonParser.getValueAsString(null));
    } else if ("paymentGateway".equals(fieldName)) {
      instance.setPaymentGateway(jsonParser.getValueAsString(null));
    } else if ("paytmPromoCampId".equals(fieldName)) {
      instance.setPaytmPromoCampId(jsonParser.getValueAsString(null));
    } else if ("pdpImageHeightInPercent".equals(fieldName)) {
      instance.setPdpImageHeightInPercent(jsonParser.getValueAsString(null));
    } else if ("professions".equals(fieldName)) {
      // Builds a map from an object's key/value pairs; a non-object value, including JSON null,
      // sets the property to null. If a key appears twice, the last value wins because HashMap.put
      // overwrites.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, String> tmpMap = new HashMap<String, String>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          // The current token here is the FIELD_NAME, whose text is the map key.
          String mapKey = jsonParser.getText();
          jsonParser.nextToken();
          // An explicit JSON null is stored as a null value so the key is still present:
          // {"a":null} gives a map of size 1, which serialize writes back as null.
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            tmpMap.put(mapKey, null);
          } else {
            String mapValue = jsonParser.getValueAsString(null);
            tmpMap.put(mapKey, mapValue);
          }
        }
        instance.setProfessions(tmpMap);
      } else {
        instance.setProfessions(null);
      }
    } else if ("referralAmount".equals(fieldName)) {
      // The raw number is stored even when it is 0; the substitution of 125 happens only in the
      // model's getter.
      instance.setReferralAmount(jsonParser.getValueAsInt());
    } else if ("referralBanner".equals(fieldName)) {
      instance.setReferralBanner(jsonParser.getValueAsString(null));
    } else if ("referralCampaignName".equals(fieldName)) {
      instance.setReferralCampaignName(jsonParser.getValueAsString(null));
    } else if ("remarketWindow".equals(fieldName)) {
      instance.setRemarketWindow(jsonParser.getValueAsInt());
    } else if ("returnReasons".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> tmpList = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String tmpListValue;
          
            tmpListValue = jsonParser.getValueAsString(null);
          
          tmpList.add(tmpListValue);
        }
        instance.setReturnReasons(tmpList);
      } else {
        instance.setReturnReasons(null);
      }
    } else if ("shouldCheckForHouseNumberInAddress".equals(fieldName)) {
      instance.setShouldCheckForHouseNumberInAddress(jsonParser.getValueAsBoolean());
    } else if ("shouldShowCategoriesOnFeed".equals(fieldName)) {
      instance.setShouldShowCategoriesOnFeed(jsonParser.getValueAsBoolean());
    } else if ("shouldShowStoriesOnFeed".equals(fieldName)) {
      instance.setShouldShowStoriesOnFeed(jsonParser.getValueAsBoolean());
    } else if ("shouldUseIntentForFBShare".equals(fieldName)) {
      instance.setShouldUseIntentForFBShare(jsonParser.getValueAsBoolean());
    } else if ("isShowManageDashboardButton".equals(fieldName)) {
      instance.setShowManageDashboardButton(jsonParser.getValueAsBoolean());
    } else if ("showShippingTime".equals(fieldName)) {
      // The only boxed Boolean property. A JSON null stays null instead of becoming false, so null
      // remains distinguishable from false, and serialize leaves the key out in that case.
      instance.setShowShippingTime(jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("storiesTitleOnFeed".equals(fieldName)) {
      // Read exactly like professions: an object becomes a HashMap with null values kept, and
      // anything else sets null.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, String> tmpMap = new HashMap<String, String>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String mapKey = jsonParser.getText();
          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            tmpMap.put(mapKey, null);
          } else {
            String mapValue = jsonParser.getValueAsString(null);
            tmpMap.put(mapKey, mapValue);
          }
        }
        instance.setStoriesTitleOnFeed(tmpMap);
      } else {
        instance.setStoriesTitleOnFeed(null);
      }
    } else if ("tagFBevents".equals(fieldName)) {
      instance.setTagFBevents(jsonParser.getValueAsBoolean());
    } else if ("trendsettersIdMale".equals(fieldName)) {
      instance.setTrendsettersIdMale(jsonParser.getValueAsString(null));
    } else if ("uidSizeTransformation".equals(fieldName)) {
      instance.setUidSizeTransformation(jsonParser.getValueAsString(null));
    } else if ("uidTransformation".equals(fieldName)) {
      instance.setUidTransformation(jsonParser.getValueAsString(null));
    } else if ("videoIdsToHideFromFeed".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> tmpList = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String tmpListValue;
          
            tmpListValue = jsonParser.getValueAsString(null);
          
          tmpList.add(tmpListValue);
        }
        instance.setVideoIdsToHideFromFeed(tmpList);
      } else {
        instance.setVideoIdsToHideFromFeed(null);
      }
    } else if ("wooplrGuarantee".equals(fieldName)) {
      // There is no final else: any other key is ignored here, and parse skips its nested value.
      instance.setWooplrGuarantee(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(DynamicHeaderMetaData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Reference properties are written only when non-null, so a null field produces no key at all.
    // Parsing that output then leaves the fresh instance's initializer in place, whereas
    // primitives are always written.
    if (object.getAskStylistText() != null) {
      jsonGenerator.writeStringField("askStylistText", object.getAskStylistText());
    }
    // Primitive booleans and numbers have no null state, so they are always written, for example
    // false for an unset isAskStylistVisible.
    jsonGenerator.writeBooleanField("isAskStylistVisible", object.isAskStylistVisible());
    if (object.getBuyText() != null) {
      jsonGenerator.writeStringField("buyText", object.getBuyText());
    }
    java.util.List<String> lcancelReasons = object.getCancelReasons();
    if (lcancelReasons != null) {
      jsonGenerator.writeFieldName("cancelReasons");
      jsonGenerator.writeStartArray();
      // Null elements are skipped, so a three-element list holding one null is written as a
      // two-element array. The array itself is still written when the list is empty.
      for (String lcancelReasonsElement : lcancelReasons) {
        if (lcancelReasonsElement != null) {
          jsonGenerator.writeString(lcancelReasonsElement);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.getCodText() != null) {
      jsonGenerator.writeStringField("codText", object.getCodText());
    }
    if (object.getCollectionCampaignNativeUrl() != null) {
      jsonGenerator.writeStringField("collectionCampaignNativeUrl", object.getCollectionCampaignNativeUrl());
    }
    if (object.getContactNumber() != null) {
      jsonGenerator.writeStringField("contactNumber", object.getContactNumber());
    }
    if (object.getContactTime() != null) {
      jsonGenerator.writeStringField("contactTime", object.getContactTime());
    }
    jsonGenerator.writeBooleanField("contestSendGender", object.isContestSendGender());
    jsonGenerator.writeNumberField("defaultShippingCharges", object.getDefaultShippingCharges());
    if (object.getDefaultUserImagePid() != null) {
      jsonGenerator.writeStringField("defaultUserImagePid", object.getDefaultUserImagePid());
    }
    jsonGenerator.writeNumberField("domainChangesReleaseDate", object.getDomainChangesReleaseDate());
    jsonGenerator.writeNumberField("feedApiFutureTimeIntervalHours", object.getFeedApiFutureTimeIntervalHours());
    java.util.List<String> lfilterKeyPrefixes = object.getFilterKeyPrefixes();
    if (lfilterKeyPrefixes != null) {
      jsonGenerator.writeFieldName("filterKeyPrefixes");
      jsonGenerator.writeStartArray();
      for (String lfilterKeyPrefixesElement : lfilterKeyPrefixes) {
        if (lfilterKeyPrefixesElement != null) {
          jsonGenerator.writeString(lfilterKeyPrefixesElement);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.getFirstPaymentType() != null) {
      jsonGenerator.writeStringField("firstPaymentType", object.getFirstPaymentType());
    }
    if (object.getFreeShippingText() != null) {
      jsonGenerator.writeStringField("freeShippingText", object.getFreeShippingText());
    }
    if (object.getHappyCustomersText() != null) {
      jsonGenerator.writeStringField("happyCustomersText", object.getHappyCustomersText());
    }
    jsonGenerator.writeBooleanField("isHappyCustomersVisible", object.isHappyCustomersVisible());
    if (object.getHowToEarnVideoId() != null) {
      jsonGenerator.writeStringField("howToEarnVideoId", object.getHowToEarnVideoId());
    }
    jsonGenerator.writeBooleanField("isInstagramOptionEnabled", object.isInstagramOptionEnabled());
    jsonGenerator.writeNumberField("maxCountForCollectionCatalogue", object.getMaxCountForCollectionCatalogue());
    jsonGenerator.writeBooleanField("isMensFashionLive", object.isMensFashionLive());
    jsonGenerator.writeBooleanField("isMultiSelectSearchFilters", object.isMultiSelectSearchFilters());
    jsonGenerator.writeNumberField("notificationDisplayLimitInDays", object.getNotificationDisplayLimitInDays());
    if (object.getOrderSuccessUrlForExitOnBack() != null) {
      jsonGenerator.writeStringField("orderSuccessUrlForExitOnBack", object.getOrderSuccessUrlForExitOnBack());
    }
    java.util.List<String> lpartialSupportStores = object.getPartialSupportStores();
    if (lpartialSupportStores != null) {
      jsonGenerator.writeFieldName("partialSupportStores");
      jsonGenerator.writeStartArray();
      for (String lpartialSupportStoresElement : lpartialSupportStores) {
        if (lpartialSupportStoresElement != null) {
          jsonGenerator.writeString(lpartialSupportStoresElement);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.getPayText() != null) {
      jsonGenerator.writeStringField("payText", object.getPayText());
    }
    if (object.getPaymentGateway() != null) {
      jsonGenerator.writeStringField("paymentGateway", object.getPaymentGateway());
    }
    if (object.getPaytmPromoCampId() != null) {
      jsonGenerator.writeStringField("paytmPromoCampId", object.getPaytmPromoCampId());
    }
    if (object.getPdpImageHeightInPercent() != null) {
      jsonGenerator.writeStringField("pdpImageHeightInPercent", object.getPdpImageHeightInPercent());
    }
    java.util.Map<String, String> lprofessions = object.getProfessions();
    if (lprofessions != null) {
      jsonGenerator.writeFieldName("professions");
      jsonGenerator.writeStartObject();
      // Entries come out in HashMap iteration order, which need not match the order they were read
      // in. Null values become JSON null so the key survives a round trip.
      for (java.util.Map.Entry<String, String> entry : lprofessions.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
        if (entry.getValue() != null) {
          jsonGenerator.writeString(entry.getValue());
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }

    // Goes through the getter, so a stored 0 is written as 125; parsing that output stores 125,
    // not 0.
    jsonGenerator.writeNumberField("referralAmount", object.getReferralAmount());
    // getReferralBanner replaces null with its default before returning, so this test always
    // passes and the key is always written. The same holds for referralCampaignName and
    // paymentGateway below.
    if (object.getReferralBanner() != null) {
      jsonGenerator.writeStringField("referralBanner", object.getReferralBanner());
    }
    if (object.getReferralCampaignName() != null) {
      jsonGenerator.writeStringField("referralCampaignName", object.getReferralCampaignName());
    }
    jsonGenerator.writeNumberField("remarketWindow", object.getRemarketWindow());
    java.util.List<String> lreturnReasons = object.getReturnReasons();
    if (lreturnReasons != null) {
      jsonGenerator.writeFieldName("returnReasons");
      jsonGenerator.writeStartArray();
      for (String lreturnReasonsElement : lreturnReasons) {
        if (lreturnReasonsElement != null) {
          jsonGenerator.writeString(lreturnReasonsElement);
        }
      }
      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeBooleanField("shouldCheckForHouseNumberInAddress", object.isShouldCheckForHouseNumberInAddress());
    jsonGenerator.writeBooleanField("shouldShowCategoriesOnFeed", object.isShouldShowCategoriesOnFeed());
    jsonGenerator.writeBooleanField("shouldShowStoriesOnFeed", object.isShouldShowStoriesOnFeed());
    jsonGenerator.writeBooleanField("shouldUseIntentForFBShare", object.isShouldUseIntentForFBShare());
    jsonGenerator.writeBooleanField("isShowManageDashboardButton", object.isShowManageDashboardButton());
    // Skipped when null, so a missing value round-trips as missing rather than as false.
    if (object.getShowShippingTime() != null) {
      jsonGenerator.writeBooleanField("showShippingTime", object.getShowShippingTime());
    }
    java.util.Map<String, String> lstoriesTitleOnFeed = object.getStoriesTitleOnFeed();
    if (lstoriesTitleOnFeed != null) {
      jsonGenerator.writeFieldName("storiesTitleOnFeed");
      jsonGenerator.writeStartObject();
      // Same layout as professions: one JSON field per entry, with a null value written as JSON
      // null.
      for (java.util.Map.Entry<String, String> entry : lstoriesTitleOnFeed.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
        if (entry.getValue() != null) {
          jsonGenerator.writeString(entry.getValue());
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }

    jsonGenerator.writeBooleanField("tagFBevents", object.isTagFBevents());
    if (object.getTrendsettersIdMale() != null) {
      jsonGenerator.writeStringField("trendsettersIdMale", object.getTrendsettersIdMale());
    }
    if (object.getUidSizeTransformation() != null) {
      jsonGenerator.writeStringField("uidSizeTransformation", object.getUidSizeTransformation());
    }
    if (object.getUidTransformation() != null) {
      jsonGenerator.writeStringField("uidTransformation", object.getUidTransformation());
    }
    java.util.List<String> lvideoIdsToHideFromFeed = object.getVideoIdsToHideFromFeed();
    if (lvideoIdsToHideFromFeed != null) {
      jsonGenerator.writeFieldName("videoIdsToHideFromFeed");
      jsonGenerator.writeStartArray();
      // As with the other lists, null elements are dropped from the written array.
      for (String lvideoIdsToHideFromFeedElement : lvideoIdsToHideFromFeed) {
        if (lvideoIdsToHideFromFeedElement != null) {
          jsonGenerator.writeString(lvideoIdsToHideFromFeedElement);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.getWooplrGuarantee() != null) {
      jsonGenerator.writeStringField("wooplrGuarantee", object.getWooplrGuarantee());
    }
    // Closes only the object this call opened at the start.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
