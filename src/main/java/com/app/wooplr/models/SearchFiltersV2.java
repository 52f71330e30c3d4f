/*
 * Holds filter selections as seven string lists that LoganSquare maps to JSON, along with prefix
 * constants for the filter groups. Getters and setters pass references straight through, null
 * included. initializeNullElements swaps every null list for an empty one, so callers can add
 * without null checks. getSize totals the values across all lists, counting a null list as zero.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class SearchFiltersV2 {
    @JsonField
    private List<String> onSale;

    @JsonField
    private List<String> category;
    @JsonField
    private List<String> subCategory;
    @JsonField
    private List<String> subCategory2;

    @JsonField
    private List<String> price;
    @JsonField
    private List<String> sortBy;

    @JsonField
    private List<String> commonFilters;

    /**
     * These are key prefixes, one per filter group. "subcat2" begins with "subcat", so a
     * startsWith test against SUB_CATEGORY_PREFIX also matches values starting with
     * SUB_CATEGORY2_PREFIX.
     */
    public static final String ON_SALE_PREFIX="discount";
    public static final String PRICE_PREFIX="price";
    public static final String SUB_CATEGORY_PREFIX="subcat";
    public static final String SUB_CATEGORY2_PREFIX="subcat2";
    public static final String CATEGORY_PREFIX="cat";
    public static final String SORT_BY_PREFIX="sort_by";




    public List<String> getOnSale() {
        return onSale;
    }

    public void setOnSale(List<String> onSale) {
        this.onSale = onSale;
    }

    public List<String> getCategory() {
        return category;
    }

    public void setCategory(List<String> category) {
        this.category = category;
    }

    public List<String> getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(List<String> subCategory) {
        this.subCategory = subCategory;
    }

    public List<String> getSubCategory2() {
        return subCategory2;
    }

    public void setSubCategory2(List<String> subCategory2) {
        this.subCategory2 = subCategory2;
    }

    public List<String> getPrice() {
        return price;
    }

    public void setPrice(List<String> price) {
        this.price = price;
    }

    public List<String> getSortBy() {
        return sortBy;
    }

    public void setSortBy(List<String> sortBy) {
        this.sortBy = sortBy;
    }

    public List<String> getCommonFilters() {
        return commonFilters;
    }

    public void setCommonFilters(List<String> commonFilters) {
        this.commonFilters = commonFilters;
    }

    /**
     * Existing lists, including empty ones, are left untouched, and only nulls are replaced.
     * Afterwards the mapper writes every key, at least as [], because it skips only null lists.
     */
    public void initializeNullElements(){
        if(onSale==null){
            onSale=new ArrayList<>();
        }
        if(category==null){
            category=new ArrayList<>();
        }
        if(subCategory==null){
            subCategory=new ArrayList<>();
        }
        if(subCategory2==null){
            subCategory2=new ArrayList<>();
        }
        if(price==null){
            price=new ArrayList<>();
        }
        if(sortBy==null){
            sortBy=new ArrayList<>();
        }
        if(commonFilters==null){
            commonFilters=new ArrayList<>();
        }
    }

    /**
     * Counts entries, not distinct values, and null entries count too. For example, onSale with 2
     * items, price with 1 and every other list null gives 3.
     */
    public int getSize(){
        int count=0;
        if(onSale!=null)
        count+=onSale.size();
        if(category!=null)
        count+=category.size();
        if(subCategory!=null)
        count+=subCategory.size();
        if(subCategory2!=null)
        count+=subCategory2.size();
        if(price!=null)
        count+=price.size();
        if(sortBy!=null)
        count+=sortBy.size();
        if(commonFilters!=null)
        count+=commonFilters.size();
        return count;
    }
}
