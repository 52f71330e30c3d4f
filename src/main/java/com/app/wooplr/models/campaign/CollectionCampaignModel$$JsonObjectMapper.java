/*
 * Converts CollectionCampaignModel to and from JSON with Jackson's streaming parser and generator
 * under the LoganSquare JsonMapper contract. parse walks the top-level object key by key and hands
 * each value to parseField, which sets pageTitle and builds widgetsMainList as a list of lists.
 * serialize writes the same two keys back and leaves out nulls. Both directions pass each widget
 * to the shared CollectionCampaignWidget mapper.
 */
package com.app.wooplr.models.campaign;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CollectionCampaignModel$$JsonObjectMapper extends JsonMapper<CollectionCampaignModel> {
    /**
     * Looked up once and reused for every widget read in parseField or written in serialize.
     */
    private static final JsonMapper<CollectionCampaignWidget> COM_APP_WOOPLR_MODELS_CAMPAIGN_COLLECTIONCAMPAIGNWIDGET__JSONOBJECTMAPPER = LoganSquare.mapperFor(CollectionCampaignWidget.class);

    @Override
    public CollectionCampaignModel parse(JsonParser jsonParser) throws IOException {
        CollectionCampaignModel instance = new CollectionCampaignModel();
        // A parser that has not been advanced yet sits on no token, so it is moved to the first
        // one. A parser handed over by an outer mapper is already on the value and is left where
        // it is.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A value that is not an object, such as JSON null or an array, is skipped whole and gives
        // null rather than an empty model.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Steps over the rest of an object or array value that parseField did not consume, for
            // example an unknown key holding an object. It does nothing for scalars or for arrays
            // that parseField read to their end.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(CollectionCampaignModel instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("pageTitle".equals(fieldName)) {
            instance.setPageTitle(jsonParser.getValueAsString(null));
        }else if ("widgetsMainList".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<List<CollectionCampaignWidget>> lvl1 = new ArrayList<>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    ArrayList<CollectionCampaignWidget> lvl2 = null;
                    // An inner entry that is not an array adds a null slot instead of being
                    // dropped, so [[{...}], null] gives a two-element outer list whose second
                    // element is null.
                    if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                        lvl2 = new ArrayList<>();
                        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                            lvl2.add(COM_APP_WOOPLR_MODELS_CAMPAIGN_COLLECTIONCAMPAIGNWIDGET__JSONOBJECTMAPPER.parse(jsonParser));
                        }
                    }
                    lvl1.add(lvl2);
                }
                instance.setWidgetsMainList(lvl1);
            } else {
                instance.setWidgetsMainList(null);
            }
        }
    }

    @Override
    public void serialize(CollectionCampaignModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getPageTitle() != null) {
            jsonGenerator.writeStringField("pageTitle", object.getPageTitle());
        }

        List<List<CollectionCampaignWidget>> lvl1 = object.getWidgetsMainList();
        if (lvl1 != null) {
            jsonGenerator.writeFieldName("widgetsMainList");
            jsonGenerator.writeStartArray();
            for (List<CollectionCampaignWidget> listItem : lvl1) {
                // Null inner lists and null widgets are not written, so a model holding [[a],
                // null] is written as [[a]] and reads back one element shorter.
                if (listItem != null) {
                    if (listItem != null) {
                        jsonGenerator.writeStartArray();
                        for (CollectionCampaignWidget listItem2 : listItem) {
                            if (listItem2 != null) {
                                COM_APP_WOOPLR_MODELS_CAMPAIGN_COLLECTIONCAMPAIGNWIDGET__JSONOBJECTMAPPER.serialize(listItem2, jsonGenerator, true);
                            }
                        }
                        jsonGenerator.writeEndArray();
                    }
                }
            }
            jsonGenerator.writeEndArray();
        }


        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
