/*
 * Holds search filter selections as string lists plus a list of PriceRange. The object can be sent
 * through Java serialization, and LoganSquare maps it to JSON through the annotated fields.
 * Getters create an empty list for a null field and store it, so callers can add to the returned
 * list directly. Setters store the given reference as is, including null. The gender getter also
 * fills an empty list with the app-wide gender preference. clearAllFilters empties lists in place.
 */
package com.app.wooplr.models;

import com.app.wooplr.Global;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonObject
public class SearchFilters implements Serializable {

    @JsonField
    private List<PriceRange> price_range;
    @JsonField
    private List<String> brand;
    @JsonField
    private List<String> on_sale;
    @JsonField
    private List<String> sort_by;

    @JsonField
    private List<String> category;
    @JsonField
    private List<String> subCategory;
    @JsonField
    private List<String> subCategory2;

    @JsonField
    private List<String> gender;

    public SearchFilters() {
    }

    /**
     * The created list is stored in the field and returned, so what callers add goes straight into
     * this object. The other list getters except gender follow the same pattern.
     */
    public List<PriceRange> getPrice_range() {
        if (price_range == null) {
            price_range = new ArrayList<>();
        }
        return price_range;
    }

    /**
     * A null stored here lasts only until the next getPrice_range call, which replaces it with a
     * new empty list.
     */
    public void setPrice_range(List<PriceRange> price_range) {
        this.price_range = price_range;
    }

    public List<String> getBrand() {
        if (brand == null) {
            brand = new ArrayList<>();
        }
        return brand;
    }

    public void setBrand(List<String> brand) {
        this.brand = brand;
    }

    public List<String> getOn_sale() {
        if (on_sale == null) {
            on_sale = new ArrayList<>();
        }
        return on_sale;
    }

    public void setOn_sale(List<String> on_sale) {
        this.on_sale = on_sale;
    }

    public List<String> getSort_by() {
        if (sort_by == null) {
            sort_by = new ArrayList<>();
        }
        return sort_by;
    }

    public void setSort_by(List<String> sort_by) {
        this.sort_by = sort_by;
    }

    public List<String> getCategory() {
        if (category == null) {
            category = new ArrayList<>();
        }
        return category;
    }

    public void setCategory(List<String> category) {
        this.category = category;
    }

    public List<String> getSubCategory() {
        if (subCategory == null) {
            subCategory = new ArrayList<>();
        }
        return subCategory;
    }

    public void setSubCategory(List<String> subCategory) {
        this.subCategory = subCategory;
    }

    public List<String> getSubCategory2() {
        if (subCategory2 == null) {
            subCategory2 = new ArrayList<>();
        }
        return subCategory2;
    }

    public void setSubCategory2(List<String> subCategory2) {
        this.subCategory2 = subCategory2;
    }

    /**
     * Lists are emptied in place rather than replaced, so references handed out earlier also see
     * them empty. Fields that are still null stay null. gender is not touched, so the gender
     * selection survives this call.
     */
    public void clearAllFilters() {
        if (price_range != null) {
            price_range.clear();
        }
        if (brand != null) {
            brand.clear();
        }
        if (on_sale != null) {
            on_sale.clear();
        }
        if (sort_by != null) {
            sort_by.clear();
        }
        if (category != null) {
            this.category.clear();
        }
        if (subCategory != null) {
            this.subCategory.clear();
        }
        if (subCategory2 != null) {
            this.subCategory2.clear();
        }
    }

    /**
     * The preference is added to whichever list is stored, including one passed to setGender, so
     * the caller's list is changed. This getter never returns an empty list.
     */
    public List<String> getGender() {
        // Defaults to the app-wide gender preference when no gender is set
        if (gender == null) {
            // Capacity 1 because exactly one element is added to the new list.
            gender = new ArrayList<>(1);
            gender.add(Global.getInstance().getAppGenderPreference());

        } else if (gender.size() == 0) {
            gender.add(Global.getInstance().getAppGenderPreference());
        }
        return gender;
    }

    public void setGender(List<String> gender) {
        this.gender = gender;
    }
}
