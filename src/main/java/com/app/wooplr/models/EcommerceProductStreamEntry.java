/*
 * Model for one entry of a product stream: an id, an entry type string, a weight, a timestamp and
 * nested Product and SearchFacetJAXB objects, with JSON mapping through LoganSquare. Every field
 * is a reference type, so a field missing from JSON stays null instead of taking a default. equals
 * and hashCode cover all six fields and treat two nulls as equal, so they stay consistent with
 * each other.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class EcommerceProductStreamEntry {


    /**
     * Boxed, so a missing or JSON-null id stays null.
     */
    @JsonField
    private Long id;

    @JsonField
    private String entrytype;

    /**
     * Boxed like timestamp; null means the JSON had no value.
     */
    @JsonField
    private Long weight;


    @JsonField
    private Long timestamp;


    /**
     * Parsed by the Product mapper; null when the JSON has no such field.
     */
    @JsonField
    private Product ecommerceProductJAXB;

    @JsonField
    private SearchFacetJAXB searchFacetJAXB;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntrytype() {
        return entrytype;
    }

    public void setEntrytype(String entrytype) {
        this.entrytype = entrytype;
    }

    public Long getWeight() {
        return weight;
    }

    public void setWeight(Long weight) {
        this.weight = weight;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Product getEcommerceProductJAXB() {
        return ecommerceProductJAXB;
    }

    public void setEcommerceProductJAXB(Product ecommerceProductJAXB) {
        this.ecommerceProductJAXB = ecommerceProductJAXB;
    }

    public SearchFacetJAXB getSearchFacetJAXB() {
        return searchFacetJAXB;
    }

    public void setSearchFacetJAXB(SearchFacetJAXB searchFacetJAXB) {
        this.searchFacetJAXB = searchFacetJAXB;
    }

    @Override
    public String toString() {
        return "EcommerceProductStreamEntry{" +
                "id=" + id +
                ", entrytype='" + entrytype + '\'' +
                ", weight=" + weight +
                ", timestamp=" + timestamp +
                ", ecommerceProductJAXB=" + ecommerceProductJAXB +
                ", searchFacetJAXB=" + searchFacetJAXB +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EcommerceProductStreamEntry entry = (EcommerceProductStreamEntry) o;

        // Each field comparison counts two nulls as equal and a null against a non-null as
        // unequal.
        if (id != null ? !id.equals(entry.id) : entry.id != null) return false;
        if (entrytype != null ? !entrytype.equals(entry.entrytype) : entry.entrytype != null)
            return false;
        if (weight != null ? !weight.equals(entry.weight) : entry.weight != null) return false;
        if (timestamp != null ? !timestamp.equals(entry.timestamp) : entry.timestamp != null)
            return false;
        if (ecommerceProductJAXB != null ? !ecommerceProductJAXB.equals(entry.ecommerceProductJAXB) : entry.ecommerceProductJAXB != null)
            return false;
        return searchFacetJAXB != null ? searchFacetJAXB.equals(entry.searchFacetJAXB) : entry.searchFacetJAXB == null;

    }

    @Override
    public int hashCode() {
        // Combines the field hashes with multiplier 31, in the same order as equals; a null field
        // contributes 0, so an entry with all fields null hashes to 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (entrytype != null ? entrytype.hashCode() : 0);
        result = 31 * result + (weight != null ? weight.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (ecommerceProductJAXB != null ? ecommerceProductJAXB.hashCode() : 0);
        result = 31 * result + (searchFacetJAXB != null ? searchFacetJAXB.hashCode() : 0);
        return result;
    }
}
