/*
 * Converts ProfileDetails objects to and from JSON using Jackson's streaming parser and generator,
 * following LoganSquare's JsonMapper contract. parse walks the tokens of one JSON object and hands
 * each key, with the parser on its value, to parseField, which calls the matching setter.
 * serialize reads the getters back and writes every property in a fixed order, writing an explicit
 * JSON null for each absent reference. Address, ImageDetailsSerl and Settings values go to mappers
 * looked up once from LoganSquare and shared by all calls. Several ProfileDetails getters and
 * setters substitute or derive values, so a parse followed by serialize does not always reproduce
 * the input text.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ProfileDetails$$JsonObjectMapper extends JsonMapper<ProfileDetails> {
  /**
   * These three mappers are resolved once, when the class loads. parseField and serialize reuse
   * them for the nested address, imageDetails and settings values instead of looking them up on
   * each call.
   */
  private static final JsonMapper<ImageDetailsSerl> IMAGE_DETAILS_SERL_MAPPER = LoganSquare.mapperFor(ImageDetailsSerl.class);
  private static final JsonMapper<Settings> SETTINGS_MAPPER = LoganSquare.mapperFor(Settings.class);
  private static final JsonMapper<Address> ADDRESS_MAPPER = LoganSquare.mapperFor(Address.class);

  @Override
  public ProfileDetails parse(JsonParser jsonParser) throws IOException {
    // The instance is created before the token check. A non-object input discards it, so the
    // caller gets null rather than an empty ProfileDetails.
    ProfileDetails instance = new ProfileDetails();
    // A parser that has not been advanced yet has no current token, so one step puts it on the
    // first token. A parser already positioned on a value, as when this mapper is called on a
    // nested value, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an opening brace, such as a JSON null or an array, yields null.
    // skipChildren first moves past a whole array; for a scalar it does nothing, so the parser
    // stays on that value.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a FIELD_NAME token. The name is read, the parser is moved onto its
    // value, and parseField consumes that value. The loop stops on the object's closing brace and
    // leaves the parser on END_OBJECT, which a calling mapper expects.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // parseField does not read objects or arrays under unknown keys, so this skip moves past the
      // whole value. After a nested mapper has consumed an object the parser is on END_OBJECT, and
      // skipChildren has no effect there; it also has no effect on scalars.
      jsonParser.skipChildren();
    }
    // Keys that are missing from the JSON leave the field defaults in place. A key that appears
    // twice calls its setter again, so the last occurrence wins.
    return instance;
  }

  @Override
  public void parseField(ProfileDetails instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("about".equals(fieldName)) {
      instance.setAbout(jsonParser.getValueAsString(null));
    } else if ("address".equals(fieldName)) {
      // Hands the value token to the shared Address mapper, which must finish on the nested
      // object's END_OBJECT so that the loop in parse resumes at the next key.
      instance.setAddress(ADDRESS_MAPPER.parse(jsonParser));
    } else if ("alias".equals(fieldName)) {
      instance.setAlias(jsonParser.getValueAsString(null));
    } else if ("appFirstOpenTimestamp".equals(fieldName)) {
      // This Long can be null, so a JSON null is checked first and stored as null instead of
      // becoming 0. That differs from the primitive int properties such as deliveredOrders below.
      instance.setAppFirstOpenTimestamp(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
    } else if ("blogUrl".equals(fieldName)) {
      instance.setBlogUrl(jsonParser.getValueAsString(null));
    } else if ("contest".equals(fieldName)) {
      instance.setContest(jsonParser.getValueAsString(null));
    } else if ("createDate".equals(fieldName)) {
      instance.setCreateDate(jsonParser.getValueAsString(null));
    } else if ("customerId".equals(fieldName)) {
      instance.setCustomerId(jsonParser.getValueAsString(null));
    } else if ("deliveredOrders".equals(fieldName)) {
      // For a primitive int, getValueAsInt returns 0 for a JSON null or a value it cannot convert.
      // After parsing, a null and a real 0 therefore look the same.
      instance.setDeliveredOrders(jsonParser.getValueAsInt());
    } else if ("designation".equals(fieldName)) {
      instance.setDesignation(jsonParser.getValueAsString(null));
    } else if ("dob".equals(fieldName)) {
      instance.setDob(jsonParser.getValueAsString(null));
    } else if ("dobTimeStamp".equals(fieldName)) {
      // A null stored here does not stay null for long: ProfileDetails.getDobTimeStamp derives a
      // value from dob the first time serialize reads it.
      instance.setDobTimeStamp(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
    } else if ("eCommerceEmail".equals(fieldName)) {
      instance.seteCommerceEmail(jsonParser.getValueAsString(null));
    } else if ("email".equals(fieldName)) {
      instance.setEmail(jsonParser.getValueAsString(null));
    } else if ("facebookHandle".equals(fieldName)) {
      instance.setFacebookHandle(jsonParser.getValueAsString(null));
    } else if ("favoriteCollectionId".equals(fieldName)) {
      instance.setFavoriteCollectionId(jsonParser.getValueAsString(null));
    } else if ("firstOrderReceived".equals(fieldName)) {
      // getValueAsBoolean turns JSON true or a non-zero integer (e.g. 1) into true, and a JSON
      // null into false. Like the int properties, a missing value and false cannot be told apart
      // afterwards.
      instance.setFirstOrderReceived(jsonParser.getValueAsBoolean());
    } else if ("fname".equals(fieldName)) {
      instance.setFname(jsonParser.getValueAsString(null));
    } else if ("followers".equals(fieldName)) {
      instance.setFollowers(jsonParser.getValueAsInt());
    } else if ("following".equals(fieldName)) {
      instance.setFollowing(jsonParser.getValueAsInt());
    } else if ("gender".equals(fieldName)) {
      instance.setGender(jsonParser.getValueAsString(null));
    } else if ("handle".equals(fieldName)) {
      instance.setHandle(jsonParser.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("imageDetails".equals(fieldName)) {
      // Uses the same nested delegation as address, through the ImageDetailsSerl mapper.
      instance.setImageDetails(IMAGE_DETAILS_SERL_MAPPER.parse(jsonParser));
    } else if ("imageUpdateDate".equals(fieldName)) {
      instance.setImageUpdateDate(jsonParser.getValueAsString(null));
    } else if ("image_pid".equals(fieldName)) {
      instance.setImage_pid(jsonParser.getValueAsString(null));
    } else if ("influencerStatus".equals(fieldName)) {
      instance.setInfluencerStatus(jsonParser.getValueAsString(null));
    } else if ("instagramHandle".equals(fieldName)) {
      instance.setInstagramHandle(jsonParser.getValueAsString(null));
    } else if ("inviteEnabled".equals(fieldName)) {
      // The property is a boxed Boolean, so a JSON null stays null instead of becoming false, and
      // serialize later writes it back as null.
      instance.setInviteEnabled(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("inviteQuota".equals(fieldName)) {
      instance.setInviteQuota(jsonParser.getValueAsInt());
    } else if ("isOfficial".equals(fieldName)) {
      instance.setIsOfficial(jsonParser.getValueAsBoolean());
    } else if ("isUpdated".equals(fieldName)) {
      // setIsUpdated writes the same isUpdated field as setUpdated.
      instance.setIsUpdated(jsonParser.getValueAsBoolean());
    } else if ("language".equals(fieldName)) {
      instance.setLanguage(jsonParser.getValueAsString(null));
    } else if ("level".equals(fieldName)) {
      instance.setLevel(jsonParser.getValueAsString(null));
    } else if ("levelId".equals(fieldName)) {
      instance.setLevelId(jsonParser.getValueAsInt());
    } else if ("likes".equals(fieldName)) {
      instance.setLikes(jsonParser.getValueAsInt());
    } else if ("likesReceived".equals(fieldName)) {
      instance.setLikesReceived(jsonParser.getValueAsInt());
    } else if ("lname".equals(fieldName)) {
      instance.setLname(jsonParser.getValueAsString(null));
    } else if ("minClaimableAmount".equals(fieldName)) {
      // A nullable Double, so the value is checked against VALUE_NULL before getValueAsDouble
      // runs.
      instance.setMinClaimableAmount(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsDouble() : null);
    } else if ("mobile".equals(fieldName)) {
      instance.setMobile(jsonParser.getValueAsString(null));
    } else if ("nickName".equals(fieldName)) {
      instance.setNickName(jsonParser.getValueAsString(null));
    } else if ("orderCommission".equals(fieldName)) {
      // The value is read as a double and narrowed to float, which keeps only about seven
      // significant digits: 12.3456789 is stored as 12.345679f.
      instance.setOrderCommission((float) jsonParser.getValueAsDouble());
    } else if ("otpVerified".equals(fieldName)) {
      instance.setOtpVerified(jsonParser.getValueAsBoolean());
    } else if ("paymentPreference".equals(fieldName)) {
      instance.setPaymentPreference(jsonParser.getValueAsString(null));
    } else if ("isPayoutInfoFilled".equals(fieldName)) {
      // The JSON key keeps the "is" prefix, but the setter and field drop it. The field's
      // JsonField annotation names this key, so reading and writing use the same name.
      instance.setPayoutInfoFilled(jsonParser.getValueAsBoolean());
    } else if ("payoutStatus".equals(fieldName)) {
      instance.setPayoutStatus(jsonParser.getValueAsString(null));
    } else if ("preferredDomain".equals(fieldName)) {
      instance.setPreferredDomain(jsonParser.getValueAsString(null));
    } else if ("privateUser".equals(fieldName)) {
      instance.setPrivateUser(jsonParser.getValueAsString(null));
    } else if ("profileGroup".equals(fieldName)) {
      instance.setProfileGroup(jsonParser.getValueAsString(null));
    } else if ("profileStepShown".equals(fieldName)) {
      // A nullable Integer; as with the other boxed numbers, a JSON null is kept as null.
      instance.setProfileStepShown(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsInt() : null);
    } else if ("profileType".equals(fieldName)) {
      instance.setProfileType(jsonParser.getValueAsString(null));
    } else if ("profileUrl".equals(fieldName)) {
      instance.setProfileUrl(jsonParser.getValueAsString(null));
    } else if ("recommendations".equals(fieldName)) {
      instance.setRecommendations(jsonParser.getValueAsInt());
    } else if ("refferalLink".equals(fieldName)) {
      instance.setRefferalLink(jsonParser.getValueAsString(null));
    } else if ("resellerId".equals(fieldName)) {
      instance.setResellerId(jsonParser.getValueAsString(null));
    } else if ("rewardPoints".equals(fieldName)) {
      instance.setRewardPoints(jsonParser.getValueAsInt());
    } else if ("role".equals(fieldName)) {
      instance.setRole(jsonParser.getValueAsString(null));
    } else if ("settings".equals(fieldName)) {
      // If settings ends up null, getSettings builds a replacement the first time it is read, and
      // serialize relies on that below.
      instance.setSettings(SETTINGS_MAPPER.parse(jsonParser));
    } else if ("shareBonusCount".equals(fieldName)) {
      instance.setShareBonusCount(jsonParser.getValueAsInt());
    } else if ("showImage".equals(fieldName)) {
      instance.setShowImage(jsonParser.getValueAsBoolean());
    } else if ("snapchatHandle".equals(fieldName)) {
      instance.setSnapchatHandle(jsonParser.getValueAsString(null));
    } else if ("status".equals(fieldName)) {
      // setStatus turns a null into "allowed", so a JSON null, an object or an array under this
      // key becomes "allowed". A missing key never calls the setter, and status then stays null.
      instance.setStatus(jsonParser.getValueAsString(null));
    } else if ("stepId".equals(fieldName)) {
      instance.setStepId(jsonParser.getValueAsString(null));
    } else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.getValueAsString(null));
    } else if ("twitterHandle".equals(fieldName)) {
      instance.setTwitterHandle(jsonParser.getValueAsString(null));
    } else if ("userCollectionCommentsSetting".equals(fieldName)) {
      instance.setUserCollectionCommentsSetting(jsonParser.getValueAsString(null));
    } else if ("userCommentsSetting".equals(fieldName)) {
      instance.setUserCommentsSetting(jsonParser.getValueAsString(null));
    } else if ("utmCampaign".equals(fieldName)) {
      // The utm setters store null as given; the matching getters later replace it with N/A.
      instance.setUtmCampaign(jsonParser.getValueAsString(null));
    } else if ("utmContent".equals(fieldName)) {
      instance.setUtmContent(jsonParser.getValueAsString(null));
    } else if ("utmMedium".equals(fieldName)) {
      instance.setUtmMedium(jsonParser.getValueAsString(null));
    } else if ("utmSource".equals(fieldName)) {
      instance.setUtmSource(jsonParser.getValueAsString(null));
    } else if ("utmTerm".equals(fieldName)) {
      instance.setUtmTerm(jsonParser.getValueAsString(null));
    } else if ("wishlistId".equals(fieldName)) {
      instance.setWishlistId(jsonParser.getValueAsString(null));
    } else if ("youtubeChannel".equals(fieldName)) {
      instance.setYoutubeChannel(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(ProfileDetails object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // String and boxed properties all follow this pattern. A non-null value goes through the typed
    // write*Field helper, and a null becomes the key followed by an explicit JSON null, so every
    // key is always present in the output.
    if (object.getAbout() != null) {
      jsonGenerator.writeStringField("about", object.getAbout());
    } else {
      jsonGenerator.writeFieldName("about");
      jsonGenerator.writeNull();
    }
    if (object.getAddress() != null) {
      jsonGenerator.writeFieldName("address");
      // The nested mapper is told to write its own braces, because only the key has been written
      // at this point.
      ADDRESS_MAPPER.serialize(object.getAddress(), jsonGenerator, true);
    } else {
      jsonGenerator.writeFieldName("address");
      jsonGenerator.writeNull();
    }
    if (object.getAlias() != null) {
      jsonGenerator.writeStringField("alias", object.getAlias());
    } else {
      jsonGenerator.writeFieldName("alias");
      jsonGenerator.writeNull();
    }
    // The Long is unboxed when it is passed to writeNumberField, so the null check has to come
    // first. The getter is called twice, once for the check and once for the value.
    if (object.getAppFirstOpenTimestamp() != null) {
      jsonGenerator.writeNumberField("appFirstOpenTimestamp", object.getAppFirstOpenTimestamp());
    } else {
      jsonGenerator.writeFieldName("appFirstOpenTimestamp");
      jsonGenerator.writeNull();
    }
    if (object.getBlogUrl() != null) {
      jsonGenerator.writeStringField("blogUrl", object.getBlogUrl());
    } else {
      jsonGenerator.writeFieldName("blogUrl");
      jsonGenerator.writeNull();
    }
    if (object.getContest() != null) {
      jsonGenerator.writeStringField("contest", object.getContest());
    } else {
      jsonGenerator.writeFieldName("contest");
      jsonGenerator.writeNull();
    }
    if (object.getCreateDate() != null) {
      jsonGenerator.writeStringField("createDate", object.getCreateDate());
    } else {
      jsonGenerator.writeFieldName("createDate");
      jsonGenerator.writeNull();
    }
    if (object.getCustomerId() != null) {
      jsonGenerator.writeStringField("customerId", object.getCustomerId());
    } else {
      jsonGenerator.writeFieldName("customerId");
      jsonGenerator.writeNull();
    }
    // Primitive properties have no null case and are written directly. A default of 0 or false
    // therefore looks the same as a value that was received.
    jsonGenerator.writeNumberField("deliveredOrders", object.getDeliveredOrders());
    if (object.getDesignation() != null) {
      jsonGenerator.writeStringField("designation", object.getDesignation());
    } else {
      jsonGenerator.writeFieldName("designation");
      jsonGenerator.writeNull();
    }
    if (object.getDob() != null) {
      jsonGenerator.writeStringField("dob", object.getDob());
    } else {
      jsonGenerator.writeFieldName("dob");
      jsonGenerator.writeNull();
    }
    // getDobTimeStamp fills in a missing value from dob, or returns 0 when it cannot, so the value
    // it returns is not null. The call also stores a derived value in the object, which means
    // serializing can change it.
    if (object.getDobTimeStamp() != null) {
      jsonGenerator.writeNumberField("dobTimeStamp", object.getDobTimeStamp());
    } else {
      jsonGenerator.writeFieldName("dobTimeStamp");
      jsonGenerator.writeNull();
    }
    if (object.geteCommerceEmail() != null) {
      jsonGenerator.writeStringField("eCommerceEmail", object.geteCommerceEmail());
    } else {
      jsonGenerator.writeFieldName("eCommerceEmail");
      jsonGenerator.writeNull();
    }
    if (object.getEmail() != null) {
      jsonGenerator.writeStringField("email", object.getEmail());
    } else {
      jsonGenerator.writeFieldName("email");
      jsonGenerator.writeNull();
    }
    if (object.getFacebookHandle() != null) {
      jsonGenerator.writeStringField("facebookHandle", object.getFacebookHandle());
    } else {
      jsonGenerator.writeFieldName("facebookHandle");
      jsonGenerator.writeNull();
    }
    if (object.getFavoriteCollectionId() != null) {
      jsonGenerator.writeStringField("favoriteCollectionId", object.getFavoriteCollectionId());
    } else {
      jsonGenerator.writeFieldName("favoriteCollectionId");
      jsonGenerator.writeNull();
    }
    // Boolean properties are written from primitive accessors, so a missing value comes out as
    // false.
    jsonGenerator.writeBooleanField("firstOrderReceived", object.isFirstOrderReceived());
    if (object.getFname() != null) {
      jsonGenerator.writeStringField("fname", object.getFname());
    } else {
      jsonGenerator.writeFieldName("fname");
      jsonGenerator.writeNull();
    }
    jsonGenerator.writeNumberField("followers", object.getFollowers());
    jsonGenerator.writeNumberField("following", object.getFollowing());
    if (object.getGender() != null) {
      jsonGenerator.writeStringField("gender", object.getGender());
    } else {
      jsonGenerator.writeFieldName("gender");
      jsonGenerator.writeNull();
    }
    if (object.getHandle() != null) {
      jsonGenerator.writeStringField("handle", object.getHandle());
    } else {
      jsonGenerator.writeFieldName("handle");
      jsonGenerator.writeNull();
    }
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    } else {
      jsonGenerator.writeFieldName("id");
      jsonGenerator.writeNull();
    }
    if (object.getImageDetails() != null) {
      jsonGenerator.writeFieldName("imageDetails");
      IMAGE_DETAILS_SERL_MAPPER.serialize(object.getImageDetails(), jsonGenerator, true);
    } else {
      jsonGenerator.writeFieldName("imageDetails");
      jsonGenerator.writeNull();
    }
    if (object.getImageUpdateDate() != null) {
      jsonGenerator.writeStringField("imageUpdateDate", object.getImageUpdateDate());
    } else {
      jsonGenerator.writeFieldName("imageUpdateDate");
      jsonGenerator.writeNull();
    }
    if (object.getImage_pid() != null) {
      jsonGenerator.writeStringField("image_pid", object.getImage_pid());
    } else {
      jsonGenerator.writeFieldName("image_pid");
      jsonGenerator.writeNull();
    }
    if (object.getInfluencerStatus() != null) {
      jsonGenerator.writeStringField("influencerStatus", object.getInfluencerStatus());
    } else {
      jsonGenerator.writeFieldName("influencerStatus");
      jsonGenerator.writeNull();
    }
    if (object.getInstagramHandle() != null) {
      jsonGenerator.writeStringField("instagramHandle", object.getInstagramHandle());
    } else {
      jsonGenerator.writeFieldName("instagramHandle");
      jsonGenerator.writeNull();
    }
    // inviteEnabled is the only boolean property held as a boxed Boolean, so it is the only one
    // that can be written as null.
    if (object.getInviteEnabled() != null) {
      jsonGenerator.writeBooleanField("inviteEnabled", object.getInviteEnabled());
    } else {
      jsonGenerator.writeFieldName("inviteEnabled");
      jsonGenerator.writeNull();
    }
    jsonGenerator.writeNumberField("inviteQuota", object.getInviteQuota());
    // getIsOfficial and isOfficial read the same field, and isUpdated() reads the field that
    // setIsUpdated and setUpdated both write.
    jsonGenerator.writeBooleanField("isOfficial", object.getIsOfficial());
    jsonGenerator.writeBooleanField("isUpdated", object.isUpdated());
    if (object.getLanguage() != null) {
      jsonGenerator.writeStringField("language", object.getLanguage());
    } else {
      jsonGenerator.writeFieldName("language");
      jsonGenerator.writeNull();
    }
    if (object.getLevel() != null) {
      jsonGenerator.writeStringField("level", object.getLevel());
    } else {
      jsonGenerator.writeFieldName("level");
      jsonGenerator.writeNull();
    }
    jsonGenerator.writeNumberField("levelId", object.getLevelId());
    jsonGenerator.writeNumberField("likes", object.getLikes());
    jsonGenerator.writeNumberField("likesReceived", object.getLikesReceived());
    if (object.getLname() != null) {
      jsonGenerator.writeStringField("lname", object.getLname());
    } else {
      jsonGenerator.writeFieldName("lname");
      jsonGenerator.writeNull();
    }
    // The value is unboxed to a double and printed in its Java text form, so 50 comes out as 50.0.
    if (object.getMinClaimableAmount() != null) {
      jsonGenerator.writeNumberField("minClaimableAmount", object.getMinClaimableAmount());
    } else {
      jsonGenerator.writeFieldName("minClaimableAmount");
      jsonGenerator.writeNull();
    }
    if (object.getMobile() != null) {
      jsonGenerator.writeStringField("mobile", object.getMobile());
    } else {
      jsonGenerator.writeFieldName("mobile");
      jsonGenerator.writeNull();
    }
    if (object.getNickName() != null) {
      jsonGenerator.writeStringField("nickName", object.getNickName());
    } else {
      jsonGenerator.writeFieldName("nickName");
      jsonGenerator.writeNull();
    }
    // The float is printed in its float text form, so an input of 12.3456789 comes back as
    // 12.345679 after the narrowing in parseField.
    jsonGenerator.writeNumberField("orderCommission", object.getOrderCommission());
    jsonGenerator.writeBooleanField("otpVerified", object.isOtpVerified());
    if (object.getPaymentPreference() != null) {
      jsonGenerator.writeStringField("paymentPreference", object.getPaymentPreference());
    } else {
      jsonGenerator.writeFieldName("paymentPreference");
      jsonGenerator.writeNull();
    }
    // Written under the same isPayoutInfoFilled key that parseField reads, so the property
    // survives a round trip.
    jsonGenerator.writeBooleanField("isPayoutInfoFilled", object.isPayoutInfoFilled());
    if (object.getPayoutStatus() != null) {
      jsonGenerator.writeStringField("payoutStatus", object.getPayoutStatus());
    } else {
      jsonGenerator.writeFieldName("payoutStatus");
      jsonGenerator.writeNull();
    }
    if (object.getPreferredDomain() != null) {
      jsonGenerator.writeStringField("preferredDomain", object.getPreferredDomain());
    } else {
      jsonGenerator.writeFieldName("preferredDomain");
      jsonGenerator.writeNull();
    }
    if (object.getPrivateUser() != null) {
      jsonGenerator.writeStringField("privateUser", object.getPrivateUser());
    } else {
      jsonGenerator.writeFieldName("privateUser");
      jsonGenerator.writeNull();
    }
    if (object.getProfileGroup() != null) {
      jsonGenerator.writeStringField("profileGroup", object.getProfileGroup());
    } else {
      jsonGenerator.writeFieldName("profileGroup");
      jsonGenerator.writeNull();
    }
    if (object.getProfileStepShown() != null) {
      // A nullable Integer is written as a number only when it is present; otherwise the key gets
      // an explicit null.
      jsonGenerator.writeNumberField("profileStepShown", object.getProfileStepShown());
    } else {
      jsonGenerator.writeFieldName("profileStepShown");
      jsonGenerator.writeNull();
    }
    if (object.getProfileType() != null) {
      jsonGenerator.writeStringField("profileType", object.getProfileType());
    } else {
      jsonGenerator.writeFieldName("profileType");
      jsonGenerator.writeNull();
    }
    if (object.getProfileUrl() != null) {
      jsonGenerator.writeStringField("profileUrl", object.getProfileUrl());
    } else {
      jsonGenerator.writeFieldName("profileUrl");
      jsonGenerator.writeNull();
    }
    jsonGenerator.writeNumberField("recommendations", object.getRecommendations());
    if (object.getRefferalLink() != null) {
      jsonGenerator.writeStringField("refferalLink", object.getRefferalLink());
    } else {
      jsonGenerator.writeFieldName("refferalLink");
      jsonGenerator.writeNull();
    }
    if (object.getResellerId() != null) {
      jsonGenerator.writeStringField("resellerId", object.getResellerId());
    } else {
      jsonGenerator.writeFieldName("resellerId");
      jsonGenerator.writeNull();
    }
    jsonGenerator.writeNumberField("rewardPoints", object.getRewardPoints());
    if (object.getRole() != null) {
      jsonGenerator.writeStringField("role", object.getRole());
    } else {
      jsonGenerator.writeFieldName("role");
      jsonGenerator.writeNull();
    }
    // getSettings creates and stores a new Settings(false) when the field is null. The output
    // therefore carries a settings object even when the input had none, and serializing changes
    // the object's state.
    if (object.getSettings() != null) {
      jsonGenerator.writeFieldName("settings");
      SETTINGS_MAPPER.serialize(object.getSettings(), jsonGenerator, true);
    } else {
      jsonGenerator.writeFieldName("settings");
      jsonGenerator.writeNull();
    }
    // shareBonusCount and showImage are primitives, so they are always written as a number and a
    // boolean.
    jsonGenerator.writeNumberField("shareBonusCount", object.getShareBonusCount());
    jsonGenerator.writeBooleanField("showImage", object.getShowImage());
    if (object.getSnapchatHandle() != null) {
      jsonGenerator.writeStringField("snapchatHandle", object.getSnapchatHandle());
    } else {
      jsonGenerator.writeFieldName("snapchatHandle");
      jsonGenerator.writeNull();
    }
    // A status that was never set, because its key was missing from the input, is written as null.
    // A status set to null through setStatus is already "allowed".
    if (object.getStatus() != null) {
      jsonGenerator.writeStringField("status", object.getStatus());
    } else {
      jsonGenerator.writeFieldName("status");
      jsonGenerator.writeNull();
    }
    if (object.getStepId() != null) {
      jsonGenerator.writeStringField("stepId", object.getStepId());
    } else {
      jsonGenerator.writeFieldName("stepId");
      jsonGenerator.writeNull();
    }
    if (object.getTitle() != null) {
      jsonGenerator.writeStringField("title", object.getTitle());
    } else {
      jsonGenerator.writeFieldName("title");
      jsonGenerator.writeNull();
    }
    if (object.getTwitterHandle() != null) {
      jsonGenerator.writeStringField("twitterHandle", object.getTwitterHandle());
    } else {
      jsonGenerator.writeFieldName("twitterHandle");
      jsonGenerator.writeNull();
    }
    if (object.getUserCollectionCommentsSetting() != null) {
      jsonGenerator.writeStringField("userCollectionCommentsSetting", object.getUserCollectionCommentsSetting());
    } else {
      jsonGenerator.writeFieldName("userCollectionCommentsSetting");
      jsonGenerator.writeNull();
    }
    if (object.getUserCommentsSetting() != null) {
      jsonGenerator.writeStringField("userCommentsSetting", object.getUserCommentsSetting());
    } else {
      jsonGenerator.writeFieldName("userCommentsSetting");
      jsonGenerator.writeNull();
    }
    // Each utm getter replaces null with N/A and stores it. These five keys are therefore written
    // as the string N/A instead of null, and the object keeps N/A afterwards.
    if (object.getUtmCampaign() != null) {
      jsonGenerator.writeStringField("utmCampaign", object.getUtmCampaign());
    } else {
      jsonGenerator.writeFieldName("utmCampaign");
      jsonGenerator.writeNull();
    }
    if (object.getUtmContent() != null) {
      jsonGenerator.writeStringField("utmContent", object.getUtmContent());
    } else {
      jsonGenerator.writeFieldName("utmContent");
      jsonGenerator.writeNull();
    }
    if (object.getUtmMedium() != null) {
      jsonGenerator.writeStringField("utmMedium", object.getUtmMedium());
    } else {
      jsonGenerator.writeFieldName("utmMedium");
      jsonGenerator.writeNull();
    }
    if (object.getUtmSource() != null) {
      jsonGenerator.writeStringField("utmSource", object.getUtmSource());
    } else {
      jsonGenerator.writeFieldName("utmSource");
      jsonGenerator.writeNull();
    }
    if (object.getUtmTerm() != null) {
      jsonGenerator.writeStringField("utmTerm", object.getUtmTerm());
    } else {
      jsonGenerator.writeFieldName("utmTerm");
      jsonGenerator.writeNull();
    }
    if (object.getWishlistId() != null) {
      jsonGenerator.writeStringField("wishlistId", object.getWishlistId());
    } else {
      jsonGenerator.writeFieldName("wishlistId");
      jsonGenerator.writeNull();
    }
    if (object.getYoutubeChannel() != null) {
      jsonGenerator.writeStringField("youtubeChannel", object.getYoutubeChannel());
    } else {
      jsonGenerator.writeFieldName("youtubeChannel");
      jsonGenerator.writeNull();
    }
    // Closes the object only when this call opened it, so the braces stay balanced with the check
    // at the top.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
