/*
 * Converts MeTabHeader to and from JSON: four integer positions, an optional activity flag and a
 * list of MeTabOption objects. parse walks the object and routes each field to parseField. The
 * options list is handled element by element by the MeTabOption mapper, looked up once when the
 * class loads. serialize always writes the ints, writes the flag only when it is not null, and
 * writes the list through the same nested mapper.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MeTabHeader$$JsonObjectMapper extends JsonMapper<MeTabHeader> {
  /**
   * The nested mapper is fetched once into a static field and shared by parse and serialize for
   * every list element.
   */
  private static final JsonMapper<MeTabOption> METAOPTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(MeTabOption.class);
  
  @Override
  public MeTabHeader parse(JsonParser jsonParser) throws IOException {
    MeTabHeader instance = new MeTabHeader();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MeTabHeader instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("enableMyActivity".equals(fieldName)) {
      // The target is a boxed Boolean, so a JSON null becomes null rather than false, and an
      // absent key also leaves it null.
      instance.setEnableMyActivity(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("languageOptionPos".equals(fieldName)) {
      // The position fields use getValueAsInt, so a JSON null or a non-numeric value stores 0.
      instance.setLanguageOptionPos(jsonParser.getValueAsInt());
    } else if ("notificationSettingPos".equals(fieldName)) {
      instance.setNotificationSettingPos(jsonParser.getValueAsInt());
    } else if ("optionsList".equals(fieldName)) {
      // Any token other than an array start, such as null or an object, sets the list to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<MeTabOption> list = new ArrayList<MeTabOption>();
        // Each element is handed to the nested mapper with the parser on its first token, and
        // whatever that mapper returns is added. The loop relies on the nested mapper leaving the
        // parser on that element's last token.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(METAOPTION__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.setOptionsList(list);
      } else {
        instance.setOptionsList(null);
      }
    } else if ("storeSettingsPos".equals(fieldName)) {
      instance.setStoreSettingsPos(jsonParser.getValueAsInt());
    } else if ("whatsAppSettingPos".equals(fieldName)) {
      instance.setWhatsAppSettingPos(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(MeTabHeader object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    
    // The Boolean is unboxed by writeBooleanField, so this null check is what keeps a missing flag
    // from failing.
    if (object.getEnableMyActivity() != null) {
      jsonGenerator.writeBooleanField("enableMyActivity", object.getEnableMyActivity());
    }
    
    jsonGenerator.writeNumberField("languageOptionPos", object.getLanguageOptionPos());
    
    jsonGenerator.writeNumberField("notificationSettingPos", object.getNotificationSettingPos());
    
    List<MeTabOption> lslocal_optionslist = object.getOptionsList();
    if (lslocal_optionslist != null) {
      jsonGenerator.writeFieldName("optionsList");
      jsonGenerator.writeStartArray();
      for (MeTabOption listItemMeTabOption : lslocal_optionslist) {
        // Null entries are dropped on output, so a list holding [a, null, b] is written as a
        // two-element array.
        if (listItemMeTabOption != null) {
          METAOPTION__JSONOBJECTMAPPER.serialize(listItemMeTabOption, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    
    jsonGenerator.writeNumberField("storeSettingsPos", object.getStoreSettingsPos());
    
    jsonGenerator.writeNumberField("whatsAppSettingPos", object.getWhatsAppSettingPos());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
