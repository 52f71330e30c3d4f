/*
 * Builds the rows of a RecyclerView product detail page, using each row's layout resource id as
 * its view type. The constructor and setProduct fill an ordered list of layout ids from the
 * product's fields, and addSimilarThings appends a label plus one row per similar product.
 * getItemViewType reads that list. onCreateViewHolder inflates the view type directly as a layout
 * and picks a holder for it. onBindViewHolder hands every row the full product, except similar
 * rows, which get their MiniProduct by offset from firstProductItemPosition.
 */
package com.app.wooplr.adapters;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.activities.ProductDetailsActivityV2;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.SimilarInProducts;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.viewtypes.product.ProductBaseVH;
import com.app.wooplr.viewtypes.product.ProductBonusVH2;
import com.app.wooplr.viewtypes.product.ProductDetailsBuyButtonsVH2;
import com.app.wooplr.viewtypes.product.ProductDetailsDescriptionVH2;
import com.app.wooplr.viewtypes.product.ProductDetailsDetailsVH2;
import com.app.wooplr.viewtypes.product.ProductDetailsEcommDetailsVH2;
import com.app.wooplr.viewtypes.product.ProductDetailsGuaranteeVH2;
import com.app.wooplr.viewtypes.product.ProductDetailsImageHeaderVH;
import com.app.wooplr.viewtypes.product.ProductDetailsPricingVH;
import com.app.wooplr.viewtypes.product.ProductDetailsReturnPolicyVH;
import com.app.wooplr.viewtypes.product.ProductDetailsSimilarLabel;
import com.app.wooplr.viewtypes.product.ProductDetailsSimilarProducts;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivityRecyclerViewAdapter extends RecyclerView.Adapter<ProductBaseVH> {
    /**
     * One layout id per adapter position, in display order; its size is the item count.
     */
    ArrayList<Integer> itemViewTypes = new ArrayList<>();
    /**
     * Each constant is the same layout id that addLayoutsForProduct or addSimilarThings adds, so
     * the view type, the inflated layout and the switch case all match.
     */
    @LayoutRes
    public static final int LAYOUT_PRODUCT_IMAGE_HEADER = R.layout.item_product_image_slider;
    @LayoutRes
    public static final int LAYOUT_PRODUCT_TITLE_2 = R.layout.item_product_details_description_2;
    @LayoutRes
    public static final int LAYOUT_PRODUCT_PRICING = R.layout.item_product_details_pricing;
    @LayoutRes
    public static final int LAYOUT_PRODUCT_BONUS_WIDGET= R.layout.item_pdp_payment_bonus;
    @LayoutRes
    public static final int LAYOUT_PRODUCT_DETAILS_2= R.layout.item_product_details_details_2;
    @LayoutRes
    public static final int LAYOUT_PRODUCT_RETURN_POLICY= R.layout.item_product_detail_return_policy;
    @LayoutRes
    public static final int LAYOUT_PRODUCT_ECOMM_2= R.layout.item_product_details_ecomm_2;
    @LayoutRes
    public static final int LAYOUT_PRODUCT_GUARANTEE_2= R.layout.item_product_details_guarantee_2;
    @LayoutRes
    public static final int LAYOUT_PRODUCT_BUY_BUTTONS_2= R.layout.item_product_details_bottom_bar_buttons_2;
    @LayoutRes
    public static final int LAYOUT_PRODUCT_SIMILAR_LABEL= R.layout.item_pdp_similar_label;
    @LayoutRes
    public static final int LAYOUT_PRODUCT_SIMILAR_PRODUCT_WIDGET= R.layout.item_pdp_similar_product;

    EcommProductFullJAXB product;
    ProductDetailsActivityV2.HelperImpl helper;
    /**
     * Adapter position of the first similar-product row, set only when addSimilarThings finds
     * products; it stays 0 before that.
     */
    private int firstProductItemPosition;


    /**
     * The product must be non-null, since the row list is built from its fields right away.
     */
    public ProductDetailActivityRecyclerViewAdapter(EcommProductFullJAXB product,ProductDetailsActivityV2.HelperImpl helper) {
        this.product = product;
        this.helper=helper;
        addLayoutsForProduct(product);
    }

    public EcommProductFullJAXB getProduct() {
        return product;
    }

    /**
     * Rows are added before the field is replaced; because addItemType skips layouts already
     * listed, only layouts that are new for this product are appended at the end, and existing
     * rows stay in place.
     */
    public void setProduct(EcommProductFullJAXB product) {
        addLayoutsForProduct(product);
        this.product = product;
    }

    /**
     * The order of calls here is the display order. The image header is added only below API 21.
     * Example: on API 21+, with no discount, a description, no extension and no ecomm support,
     * this gives five rows: description, pricing, details, guarantee and buy buttons.
     */
    private void addLayoutsForProduct(EcommProductFullJAXB product){
        if(Build.VERSION.SDK_INT<21)
            addItemType(R.layout.item_product_image_slider);
        addItemType(R.layout.item_product_details_description_2);
        addItemType(R.layout.item_product_details_pricing);
        if(product.getOverallDiscountAmount()>0)
            addItemType(R.layout.item_pdp_payment_bonus);
        if(!Utils.isEmpty(product.getDescription()))
            addItemType(R.layout.item_product_details_details_2);
        if(product.getExtensionJAXB() != null)
            addItemType(R.layout.item_product_detail_return_policy);
        if(product.getIsEcommSupported())
            addItemType(R.layout.item_product_details_ecomm_2);
        addItemType(R.layout.item_product_details_guarantee_2);
        addItemType(R.layout.item_product_details_bottom_bar_buttons_2);
    }

    /**
     * Runs only while no similar products are stored, so a second call with a non-empty list does
     * nothing. Example: with 5 rows and 3 products, the label goes to position 5,
     * firstProductItemPosition becomes 6, products fill positions 6 to 8, and
     * notifyItemRangeInserted(5, 4) is sent. A null or empty product list notifies a range of 0.
     * The products argument itself must be non-null.
     */
    public void addSimilarThings(SimilarInProducts products){
        if(similarProducts.size()==0){
            int start= itemViewTypes.size();
            if (products.getProducts()!= null && products.getProducts().size()>0) {
                addItemType(LAYOUT_PRODUCT_SIMILAR_LABEL);
                firstProductItemPosition=itemViewTypes.size();
                for (MiniProduct product : products.getProducts()) {
                    similarProducts.add(product);
                    addItemType(LAYOUT_PRODUCT_SIMILAR_PRODUCT_WIDGET);
                }
            }
            notifyItemRangeInserted(start, itemViewTypes.size() - start);
        }

    }

    // Each layout appears once, except similar product rows which repeat per product
    private void addItemType(@LayoutRes int layout){
        // contains is a linear scan of the list, which is what stops a repeat call to
        // addLayoutsForProduct from duplicating rows.
        if(!itemViewTypes.contains(layout) || layout==LAYOUT_PRODUCT_SIMILAR_PRODUCT_WIDGET)
            itemViewTypes.add(layout);
    }

    @NonNull
    @Override
    public ProductBaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is itself a layout id, so it can be inflated as is; attachToRoot is false
        // so that RecyclerView does the attaching.
        View view= LayoutInflater.from(parent.getContext()).inflate(viewType,parent,false);

        switch (viewType){
            case LAYOUT_PRODUCT_IMAGE_HEADER:
                return new ProductDetailsImageHeaderVH(view,helper);
            case LAYOUT_PRODUCT_TITLE_2:
                return new ProductDetailsDescriptionVH2(view);
            case LAYOUT_PRODUCT_PRICING:
                return new ProductDetailsPricingVH(view);
            case LAYOUT_PRODUCT_BONUS_WIDGET:
                return new ProductBonusVH2(view,helper);
            case LAYOUT_PRODUCT_DETAILS_2:
                return new ProductDetailsDetailsVH2(view);
            case LAYOUT_PRODUCT_RETURN_POLICY:
                return new ProductDetailsReturnPolicyVH(view);
            case LAYOUT_PRODUCT_ECOMM_2:
                return new ProductDetailsEcommDetailsVH2(view);
            case LAYOUT_PRODUCT_GUARANTEE_2:
                return new ProductDetailsGuaranteeVH2(view);
            case LAYOUT_PRODUCT_BUY_BUTTONS_2:
                return new ProductDetailsBuyButtonsVH2(view,helper);
            case LAYOUT_PRODUCT_SIMILAR_LABEL:
                return new ProductDetailsSimilarLabel(view);
            case LAYOUT_PRODUCT_SIMILAR_PRODUCT_WIDGET:
                return new ProductDetailsSimilarProducts(view,helper);
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Unboxes the stored Integer layout id.
        return (int) itemViewTypes.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductBaseVH holder, int position) {

        // Rows other than similar products all receive the same product object. For similar rows,
        // the list index is the position minus the offset: with firstProductItemPosition 6,
        // position 7 binds similarProducts.get(1).
        switch (getItemViewType(position)) {
            case LAYOUT_PRODUCT_DETAILS_2:
                holder.setUp(product,helper,position);
                break;

            case LAYOUT_PRODUCT_TITLE_2:
                holder.setUp(product,helper,position);
                break;
            case LAYOUT_PRODUCT_GUARANTEE_2:
                holder.setUp(product, helper, position);
                break;
            case LAYOUT_PRODUCT_IMAGE_HEADER:
                holder.setUp(product, helper, position);
                break;
            case LAYOUT_PRODUCT_PRICING:
                holder.setUp(product, helper, position);
                break;
            case LAYOUT_PRODUCT_ECOMM_2:
                holder.setUp(product,helper,position);
                break;

            case LAYOUT_PRODUCT_BONUS_WIDGET:
                holder.setUp(product,helper,position);
                break;
            case LAYOUT_PRODUCT_RETURN_POLICY:
                holder.setUp(product,helper,position);
                break;

            case LAYOUT_PRODUCT_BUY_BUTTONS_2:
                holder.setUp(product,helper,position);
                break;

            case LAYOUT_PRODUCT_SIMILAR_LABEL:
                holder.setUp(product,helper,position);
                break;

            case LAYOUT_PRODUCT_SIMILAR_PRODUCT_WIDGET:
                holder.setUp(similarProducts.get(position-firstProductItemPosition),helper,position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return  itemViewTypes.size();
    }

    /**
     * Compares against the stored offset, which is 0 until similar products are added.
     */
    public boolean isFirstProductItem(int position){
        return firstProductItemPosition==position;
    }

    /**
     * True only for the final position, which is count minus one.
     */
    public boolean isLastItem(int position){
        return getItemCount()-1 == position;
    }

    /**
     * Filled in the same order as the similar-product rows, so index equals position minus
     * firstProductItemPosition.
     */
    List<MiniProduct> similarProducts=new ArrayList<>();

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<MiniProduct> getProductsList(){
        return similarProducts;
    }


    /**
     * Refreshes the row showing the given layout, using the position found by getPositionOfItem.
     */
    public void notifyLayoutItemChanged(@LayoutRes int layout){
        notifyItemChanged(getPositionOfItem(layout));
    }

    /**
     * Returns the first index of the layout, or -1 when it is not listed. The similar-product
     * layout always gives -1 because many rows share it, so a single position cannot stand for it.
     */
    public int getPositionOfItem(@LayoutRes int layout){
        if(layout != LAYOUT_PRODUCT_SIMILAR_PRODUCT_WIDGET)
            return itemViewTypes.indexOf(layout);
        else
            return -1;
    }

}
