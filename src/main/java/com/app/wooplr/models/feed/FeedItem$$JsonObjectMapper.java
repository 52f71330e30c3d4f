/*
 * Converts FeedItem objects to and from JSON using a streaming Jackson parser and generator,
 * following the LoganSquare mapper contract. parse checks that the input opens an object, then
 * hands each key, with the parser on its value, to parseField. parseField matches the key against
 * a fixed set of names and calls the matching FeedItem setter. Nested objects and the values of
 * the multiLanguage map go to mappers for their own types, which are fetched once into static
 * fields. serialize walks the same fields in a fixed order: it always writes primitive fields, and
 * writes reference fields only when they are non-null.
 */
package com.app.wooplr.models.feed;

import com.app.wooplr.models.Collection;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no per-call state; everything a call works on lives in the parser or generator passed in,
 * plus the static nested mappers.
 */
public final class FeedItem$$JsonObjectMapper extends JsonMapper<FeedItem> {
  /**
   * Each nested mapper is looked up from LoganSquare once, when this class initialises, and is
   * reused by every parse and serialize call.
   */
  private static final JsonMapper<FeedItemBannerPhoto> COM_APP_WOOPLR_MODELS_FEED_FEEDITEMBANNERPHOTO__JSONOBJECTMAPPER = LoganSquare.mapperFor(FeedItemBannerPhoto.class);
  private static final JsonMapper<FeedItemLanguage> COM_APP_WOOPLR_MODELS_FEED_FEEDITEMLANGUAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(FeedItemLanguage.class);
  private static final JsonMapper<FeedItemTags> COM_APP_WOOPLR_MODELS_FEED_FEEDITEMTAGS__JSONOBJECTMAPPER = LoganSquare.mapperFor(FeedItemTags.class);
  private static final JsonMapper<Collection> COM_APP_WOOPLR_MODELS_COLLECTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Collection.class);
  private static final JsonMapper<FeedItemVideo> COM_APP_WOOPLR_MODELS_FEED_FEEDITEMVIDEO__JSONOBJECTMAPPER = LoganSquare.mapperFor(FeedItemVideo.class);
  private static final JsonMapper<EcommProductFullJAXB> COM_APP_WOOPLR_MODELS_ECOMM_ECOMMPRODUCTFULLJAXB__JSONOBJECTMAPPER = LoganSquare.mapperFor(EcommProductFullJAXB.class);
  private static final JsonMapper<FeedItemBlog> COM_APP_WOOPLR_MODELS_FEED_FEEDITEMBLOG__JSONOBJECTMAPPER = LoganSquare.mapperFor(FeedItemBlog.class);
  private static final JsonMapper<FeedItemPhoto> COM_APP_WOOPLR_MODELS_FEED_FEEDITEMPHOTO__JSONOBJECTMAPPER = LoganSquare.mapperFor(FeedItemPhoto.class);

  @Override
  public FeedItem parse(JsonParser jsonParser) throws IOException {
    // Created up front so parseField can fill it one field at a time; it is returned only when the
    // input turns out to be an object.
    FeedItem instance = new FeedItem();
    // A fresh parser has no current token yet, so it is advanced once. A parser handed in by an
    // enclosing mapper already sits on the value token and is left there.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any token other than an object start yields null. For "photo": null, the enclosing
    // parseField passes in the VALUE_NULL token; skipChildren does nothing on a scalar, and the
    // setter receives null. If the value is an array, skipChildren moves past the whole array so
    // the caller's loop stays aligned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a FIELD_NAME token. The name must be read before advancing, because
    // after nextToken the parser sits on the value, which is where parseField expects it.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // skipChildren acts only when the parser is still on a START_OBJECT or START_ARRAY. That
      // happens for unknown keys holding objects or arrays. Handled containers leave the parser on
      // their end token, so for them this call does nothing. Without it, an unknown nested
      // object's keys would be read as keys of this item.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(FeedItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    // The JSON key isAdded is stored through setAddedToStore, so the separate isAdded flag on
    // FeedItem is never set from JSON.
    if ("isAdded".equals(fieldName)) {
      // getValueAsBoolean returns false for a JSON null or for a value it cannot read as a
      // boolean.
      instance.setAddedToStore(jsonParser.getValueAsBoolean());
    } else if ("bannerPhoto".equals(fieldName)) {
      instance.setBannerPhoto(COM_APP_WOOPLR_MODELS_FEED_FEEDITEMBANNERPHOTO__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("blog".equals(fieldName)) {
      instance.setBlog(COM_APP_WOOPLR_MODELS_FEED_FEEDITEMBLOG__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("collectionDetail".equals(fieldName)) {
      instance.setCollectionDetail(COM_APP_WOOPLR_MODELS_COLLECTION__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("collectionId".equals(fieldName)) {
      // getValueAsString(null) returns null for a JSON null, so an explicit null clears the field.
      // Scalar numbers and booleans come back as their text.
      instance.setCollectionId(jsonParser.getValueAsString(null));
    } else if ("collectionView".equals(fieldName)) {
      instance.setCollectionView(jsonParser.getValueAsString(null));
    } else if ("createdOn".equals(fieldName)) {
      // getValueAsLong falls back to 0 when the value cannot be read as a number. For example,
      // "createdOn": null stores 0, the same as an item that never had the key.
      instance.setCreatedOn(jsonParser.getValueAsLong());
    } else if ("description".equals(fieldName)) {
      instance.setDescription(jsonParser.getValueAsString(null));
    } else if ("expiryOn".equals(fieldName)) {
      instance.setExpiryOn(jsonParser.getValueAsLong());
    } else if ("feedType".equals(fieldName)) {
      instance.setFeedType(jsonParser.getValueAsInt());
    } else if ("gender".equals(fieldName)) {
      instance.setGender(jsonParser.getValueAsString(null));
    } else if ("groupOfCollections".equals(fieldName)) {
      // Any non-array value, including null, sets the field to null rather than leaving it
      // unchanged. For ["a", null, "b"] the loop collects three entries, with null in the middle,
      // and stores a three-element array. groupOfPhotos, groups, level, orderReceived and
      // shareContent below follow the same steps.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(jsonParser.getValueAsString(null));
        }
        // An empty JSON array ends the loop at once and stores a zero-length array, not null;
        // serialize writes that back as [].
        instance.setGroupOfCollections((String[]) collection.toArray(new String[collection.size()]));
      } else {
        instance.setGroupOfCollections(null);
      }
    } else if ("groupOfPhotos".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(jsonParser.getValueAsString(null));
        }
        instance.setGroupOfPhotos((String[]) collection.toArray(new String[collection.size()]));
      } else {
        instance.setGroupOfPhotos(null);
      }
    } else if ("groups".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(jsonParser.getValueAsString(null));
        }
        instance.setGroups((String[]) collection.toArray(new String[collection.size()]));
      } else {
        instance.setGroups(null);
      }
    } else if ("_id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("isActive".equals(fieldName)) {
      instance.setIsActive(jsonParser.getValueAsBoolean());
    } else if ("isLocked".equals(fieldName)) {
      instance.setIsLocked(jsonParser.getValueAsBoolean());
    } else if ("isPinned".equals(fieldName)) {
      instance.setIsPinned(jsonParser.getValueAsBoolean());
    } else if ("level".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(jsonParser.getValueAsString(null));
        }
        instance.setLevel((String[]) collection.toArray(new String[collection.size()]));
      } else {
        instance.setLevel(null);
      }
    } else if ("multiLanguage".equals(fieldName)) {
      // Each key is read with getText while the parser is on a FIELD_NAME token. A repeated key
      // overwrites the earlier entry in the HashMap. A null value is kept as a null entry, so
      // {"en": null} yields a one-entry map whose value is null. A non-object value sets the whole
      // map to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, FeedItemLanguage> map = new HashMap<String, FeedItemLanguage>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String key = jsonParser.getText();
          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map.put(key, null);
          } else {
            map.put(key, COM_APP_WOOPLR_MODELS_FEED_FEEDITEMLANGUAGE__JSONOBJECTMAPPER.parse(jsonParser));
          }
        }
        instance.setMultiLanguage(map);
      } else {
        instance.setMultiLanguage(null);
      }
    } else if ("orderReceived".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(jsonParser.getValueAsString(null));
        }
        instance.setOrderReceived((String[]) collection.toArray(new String[collection.size()]));
      } else {
        instance.setOrderReceived(null);
      }
    } else if ("photo".equals(fieldName)) {
      instance.setPhoto(COM_APP_WOOPLR_MODELS_FEED_FEEDITEMPHOTO__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("productDetail".equals(fieldName)) {
      instance.setProductDetail(COM_APP_WOOPLR_MODELS_ECOMM_ECOMMPRODUCTFULLJAXB__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("productId".equals(fieldName)) {
      instance.setProductId(jsonParser.getValueAsString(null));
    } else if ("productView".equals(fieldName)) {
      instance.setProductView(jsonParser.getValueAsString(null));
    } else if ("publishedOn".equals(fieldName)) {
      instance.setPublishedOn(jsonParser.getValueAsLong());
    } else if ("shareContent".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(jsonParser.getValueAsString(null));
        }
        instance.setShareContent((String[]) collection.toArray(new String[collection.size()]));
      } else {
        instance.setShareContent(null);
      }
    } else if ("shareText".equals(fieldName)) {
      instance.setShareText(jsonParser.getValueAsString(null));
    } else if ("sharedCount".equals(fieldName)) {
      instance.setSharedCount(jsonParser.getValueAsLong());
    } else if ("storeId".equals(fieldName)) {
      instance.setStoreId(jsonParser.getValueAsString(null));
    } else if ("tags".equals(fieldName)) {
      instance.setTags(COM_APP_WOOPLR_MODELS_FEED_FEEDITEMTAGS__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.getValueAsString(null));
    } else if ("typeOfCard".equals(fieldName)) {
      instance.setTypeOfCard(jsonParser.getValueAsString(null));
    } else if ("video".equals(fieldName)) {
      instance.setVideo(COM_APP_WOOPLR_MODELS_FEED_FEEDITEMVIDEO__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("videoType".equals(fieldName)) {
      instance.setVideoType(jsonParser.getValueAsString(null));
    }
  }

  /**
   * With writeStartAndEnd set to false, only the fields are written, so a caller can place them
   * inside an object it has already opened. Nested values are always written with true, so each
   * gets its own braces.
   */
  @Override
  public void serialize(FeedItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Primitive fields are written on every call whatever their value. An item whose createdOn was
    // never set is written with "createdOn": 0, so the output cannot tell an absent value from 0
    // or false.
    jsonGenerator.writeBooleanField("isAdded", object.isAddedToStore());
    // Reference fields are written only when non-null, so a null field produces no key at all
    // rather than a JSON null.
    if (object.getBannerPhoto() != null) {
      jsonGenerator.writeFieldName("bannerPhoto");
      COM_APP_WOOPLR_MODELS_FEED_FEEDITEMBANNERPHOTO__JSONOBJECTMAPPER.serialize(object.getBannerPhoto(), jsonGenerator, true);
    }
    if (object.getBlog() != null) {
      jsonGenerator.writeFieldName("blog");
      COM_APP_WOOPLR_MODELS_FEED_FEEDITEMBLOG__JSONOBJECTMAPPER.serialize(object.getBlog(), jsonGenerator, true);
    }
    if (object.getCollectionDetail() != null) {
      jsonGenerator.writeFieldName("collectionDetail");
      COM_APP_WOOPLR_MODELS_COLLECTION__JSONOBJECTMAPPER.serialize(object.getCollectionDetail(), jsonGenerator, true);
    }
    if (object.getCollectionId() != null) {
      jsonGenerator.writeStringField("collectionId", object.getCollectionId());
    }
    if (object.getCollectionView() != null) {
      jsonGenerator.writeStringField("collectionView", object.getCollectionView());
    }
    jsonGenerator.writeNumberField("createdOn", object.getCreatedOn());
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("description", object.getDescription());
    }
    jsonGenerator.writeNumberField("expiryOn", object.getExpiryOn());
    jsonGenerator.writeNumberField("feedType", object.getFeedType());
    if (object.getGender() != null) {
      jsonGenerator.writeStringField("gender", object.getGender());
    }
    // Null elements are skipped, so an array read as ["a", null, "b"] is written as ["a", "b"];
    // the other string arrays below do the same. An empty array is still written as [].
    String[] lstgroupOfCollections = object.getGroupOfCollections();
    if (lstgroupOfCollections != null) {
      jsonGenerator.writeFieldName("groupOfCollections");
      jsonGenerator.writeStartArray();
      for (String element : lstgroupOfCollections) {
        if (element != null) {
          jsonGenerator.writeString(element);
        }
      }
      jsonGenerator.writeEndArray();
    }
    String[] lstgroupOfPhotos = object.getGroupOfPhotos();
    if (lstgroupOfPhotos != null) {
      jsonGenerator.writeFieldName("groupOfPhotos");
      jsonGenerator.writeStartArray();
      for (String element : lstgroupOfPhotos) {
        if (element != null) {
          jsonGenerator.writeString(element);
        }
      }
      jsonGenerator.writeEndArray();
    }
    String[] lstgroups = object.getGroups();
    if (lstgroups != null) {
      jsonGenerator.writeFieldName("groups");
      jsonGenerator.writeStartArray();
      for (String element : lstgroups) {
        if (element != null) {
          jsonGenerator.writeString(element);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getId() != null) {
      jsonGenerator.writeStringField("_id", object.getId());
    }
    jsonGenerator.writeBooleanField("isActive", object.isActive());
    jsonGenerator.writeBooleanField("isLocked", object.isLocked());
    jsonGenerator.writeBooleanField("isPinned", object.isPinned());
    String[] lstlevel = object.getLevel();
    if (lstlevel != null) {
      jsonGenerator.writeFieldName("level");
      jsonGenerator.writeStartArray();
      for (String element : lstlevel) {
        if (element != null) {
          jsonGenerator.writeString(element);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // Entries are written in the map's iteration order, which need not match the order in which
    // they were read. Null values are written as JSON null rather than dropped, unlike null array
    // elements.
    Map<String, FeedItemLanguage> map = object.getMultiLanguage();
    if (map != null) {
      jsonGenerator.writeFieldName("multiLanguage");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, FeedItemLanguage> mapItem : map.entrySet()) {
        jsonGenerator.writeFieldName(mapItem.getKey().toString());
        if (mapItem.getValue() != null) {
          COM_APP_WOOPLR_MODELS_FEED_FEEDITEMLANGUAGE__JSONOBJECTMAPPER.serialize(mapItem.getValue(), jsonGenerator, true);
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    String[] lstorderReceived = object.getOrderReceived();
    if (lstorderReceived != null) {
      jsonGenerator.writeFieldName("orderReceived");
      jsonGenerator.writeStartArray();
      for (String element : lstorderReceived) {
        if (element != null) {
          jsonGenerator.writeString(element);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getPhoto() != null) {
      jsonGenerator.writeFieldName("photo");
      COM_APP_WOOPLR_MODELS_FEED_FEEDITEMPHOTO__JSONOBJECTMAPPER.serialize(object.getPhoto(), jsonGenerator, true);
    }
    if (object.getProductDetail() != null) {
      jsonGenerator.writeFieldName("productDetail");
      COM_APP_WOOPLR_MODELS_ECOMM_ECOMMPRODUCTFULLJAXB__JSONOBJECTMAPPER.serialize(object.getProductDetail(), jsonGenerator, true);
    }
    if (object.getProductId() != null) {
      jsonGenerator.writeStringField("productId", object.getProductId());
    }
    if (object.getProductView() != null) {
      jsonGenerator.writeStringField("productView", object.getProductView());
    }
    jsonGenerator.writeNumberField("publishedOn", object.getPublishedOn());
    String[] lstshareContent = object.getShareContent();
    if (lstshareContent != null) {
      jsonGenerator.writeFieldName("shareContent");
      jsonGenerator.writeStartArray();
      for (String element : lstshareContent) {
        if (element != null) {
          jsonGenerator.writeString(element);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getShareText() != null) {
      jsonGenerator.writeStringField("shareText", object.getShareText());
    }
    jsonGenerator.writeNumberField("sharedCount", object.getSharedCount());
    if (object.getStoreId() != null) {
      jsonGenerator.writeStringField("storeId", object.getStoreId());
    }
    if (object.getTags() != null) {
      jsonGenerator.writeFieldName("tags");
      COM_APP_WOOPLR_MODELS_FEED_FEEDITEMTAGS__JSONOBJECTMAPPER.serialize(object.getTags(), jsonGenerator, true);
    }
    if (object.getTitle() != null) {
      jsonGenerator.writeStringField("title", object.getTitle());
    }
    if (object.getTypeOfCard() != null) {
      jsonGenerator.writeStringField("typeOfCard", object.getTypeOfCard());
    }
    if (object.getVideo() != null) {
      jsonGenerator.writeFieldName("video");
      COM_APP_WOOPLR_MODELS_FEED_FEEDITEMVIDEO__JSONOBJECTMAPPER.serialize(object.getVideo(), jsonGenerator, true);
    }
    if (object.getVideoType() != null) {
      jsonGenerator.writeStringField("videoType", object.getVideoType());
    }
    // Closes only an object this call opened, so start and end stay paired for whichever value the
    // caller passed.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
