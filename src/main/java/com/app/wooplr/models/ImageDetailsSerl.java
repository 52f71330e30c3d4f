/*
 * Holds seven string keys for one image plus a free map of extra properties. The annotated string
 * fields are the ones its JSON mapper reads and writes, while the map is filled only through its
 * own setter and is not touched by that mapper. The class is Serializable, so Java serialization
 * carries the strings and the map together.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@JsonObject
public class ImageDetailsSerl implements Serializable {

    @JsonField
    private String cdnKeyOriginal;

    @JsonField
    private String cdnKeyTiny;

    @JsonField
    private String cdnKeyThumb;

    @JsonField
    private String cdnKeySquare;

    @JsonField
    private String cdnKeyWebList;

    @JsonField
    private String cdnKeyWeb;

    @JsonField
    private String cdnKeyBig;

    /**
     * Not annotated, so the mapper leaves it out; it is created with the object and never
     * reassigned, so it is never null. For Java serialization to succeed, every value put here
     * must itself be serializable.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The cdnKeyOriginal
     */
    public String getCdnKeyOriginal() {
        return cdnKeyOriginal;
    }

    /**
     * @param cdnKeyOriginal The cdnKeyOriginal
     */
    public void setCdnKeyOriginal(String cdnKeyOriginal) {
        this.cdnKeyOriginal = cdnKeyOriginal;
    }

    /**
     * @return The cdnKeyTiny
     */
    public String getCdnKeyTiny() {
        return cdnKeyTiny;
    }

    /**
     * @param cdnKeyTiny The cdnKeyTiny
     */
    public void setCdnKeyTiny(String cdnKeyTiny) {
        this.cdnKeyTiny = cdnKeyTiny;
    }

    /**
     * @return The cdnKeyThumb
     */
    public String getCdnKeyThumb() {
        return cdnKeyThumb;
    }

    /**
     * @param cdnKeyThumb The cdnKeyThumb
     */
    public void setCdnKeyThumb(String cdnKeyThumb) {
        this.cdnKeyThumb = cdnKeyThumb;
    }

    /**
     * @return The cdnKeySquare
     */
    public String getCdnKeySquare() {
        return cdnKeySquare;
    }

    /**
     * @param cdnKeySquare The cdnKeySquare
     */
    public void setCdnKeySquare(String cdnKeySquare) {
        this.cdnKeySquare = cdnKeySquare;
    }

    /**
     * @return The cdnKeyWeb
     */
    public String getCdnKeyWeb() {
        return cdnKeyWeb;
    }

    /**
     * @param cdnKeyWeb The cdnKeyWeb
     */
    public void setCdnKeyWeb(String cdnKeyWeb) {
        this.cdnKeyWeb = cdnKeyWeb;
    }

    /**
     * @return The cdnKeyBig
     */
    public String getCdnKeyBig() {
        return cdnKeyBig;
    }

    /**
     * @param cdnKeyBig The cdnKeyBig
     */
    public void setCdnKeyBig(String cdnKeyBig) {
        this.cdnKeyBig = cdnKeyBig;
    }

    /**
     * Backs the cdnKeyWebList key; a null here makes serialize leave the key out.
     */
    public String getCdnKeyWebList() {
        return cdnKeyWebList;
    }

    /**
     * @param cdnKeyWebList The cdnKeyWebList
     */
    public void setCdnKeyWebList(String cdnKeyWebList) {
        this.cdnKeyWebList = cdnKeyWebList;
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller show up in this object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Adds one entry; a name already present has its value replaced, as HashMap.put does, and null
     * names and values are accepted.
     */
    public void setAdditionalProperties(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
