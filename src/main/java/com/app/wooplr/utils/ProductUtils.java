/*
 * Helpers for product screens. They check payment support on an ecomm extension, pick the outbound
 * link for a product, and build the intent that opens ProductDetailsActivityV2. The checks return
 * false instead of throwing, and the intent builders differ only in which product data they
 * attach.
 */
package com.app.wooplr.utils;

import android.app.Activity;
import android.content.Intent;

import com.app.wooplr.activities.ProductDetailsActivityV2;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.Product;
import com.app.wooplr.models.ecomm.EcommProductExtensionJAXB;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.models.ecomm.EcommProductPaymentJAXB;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class ProductUtils {
    public static final int IRRELEVANT=-1;
    public static final String IRRELEVANT_STR="irrelevant_str";

    /**
     * True as soon as any payment entry has wooplr_supported set. A null extension, a null payment
     * list or an exception all give false.
     */
    public static boolean checkExtensionJAXB(EcommProductExtensionJAXB ecommProductExtensionJAXB){
        if(ecommProductExtensionJAXB!=null){
            try{
                if(ecommProductExtensionJAXB.getPayments()==null)return false;
                for(EcommProductPaymentJAXB ecommProductPaymentJAXB:ecommProductExtensionJAXB.getPayments()){
                    if(ecommProductPaymentJAXB.getWooplr_supported())return true;
                }
            }catch (Exception e){
                WooplrLogger.d(e);
            }
        }
        return false;
    }

    /**
     * Needs one supported entry whose pmt_type equals COD, in any case. An exception, such as a
     * null pmt_type, ends the scan and returns false, even if a later entry would match.
     */
    public static boolean checkExtensionJAXBForCOD(EcommProductExtensionJAXB ecommProductExtensionJAXB){
        if(ecommProductExtensionJAXB!=null){
            try{
                if(ecommProductExtensionJAXB.getPayments()==null)return false;
                for(EcommProductPaymentJAXB ecommProductPaymentJAXB:ecommProductExtensionJAXB.getPayments()){
                    if(ecommProductPaymentJAXB.getWooplr_supported() && ecommProductPaymentJAXB.getPmt_type().equalsIgnoreCase("COD"))
                        return true;
                }
            }catch (Exception e){
                WooplrLogger.d(e);
            }
        }
        return false;
    }

    /**
     * Same rule as the COD check, with pmt_type PG.
     */
    public static boolean checkExtensionJAXBForPG(EcommProductExtensionJAXB ecommProductExtensionJAXB){
        if(ecommProductExtensionJAXB!=null){
            try{
                if(ecommProductExtensionJAXB.getPayments()==null)return false;
                for(EcommProductPaymentJAXB ecommProductPaymentJAXB:ecommProductExtensionJAXB.getPayments()){
                    if(ecommProductPaymentJAXB.getWooplr_supported() && ecommProductPaymentJAXB.getPmt_type().equalsIgnoreCase("PG"))
                        return true;
                }
            }catch (Exception e){
                WooplrLogger.d(e);
            }
        }
        return false;
    }

    /**
     * Returns the affiliate URL unless it is null or the literal text null; in those cases this
     * overload returns an empty string. The product URL is used only when reading the affiliate
     * URL throws.
     */
    public static String getRedirectionUrl(MiniProduct product){
        String productExposedLink="";
        try {
            if(product.getAffiliateUrl()!=null&&!product.getAffiliateUrl().equalsIgnoreCase("null")) {
                productExposedLink = product.getAffiliateUrl();
                // For links on that host, the encoded path /IN/Product/ becomes
                // /IN/Mobile/Product/. For example, ...%2FIN%2FProduct%2Fx becomes
                // ...%2FIN%2FMobile%2FProduct%2Fx.
                if(productExposedLink.contains("www.forever21.com"))productExposedLink=productExposedLink.replace("%2FIN%2FProduct%2F","%2FIN%2FMobile%2FProduct%2F");
            }
        }catch (Exception e){
            WooplrLogger.d(e);
            if(product.getProductUrl()!=null)productExposedLink=product.getProductUrl();
        }
        return productExposedLink;
    }

    /**
     * Unlike the MiniProduct overload, a missing affiliate URL falls back to the product URL,
     * which may itself be null.
     */
    public static String getRedirectionUrl(Product product){
        String productExposedLink;
        try {
            if(product.getAffiliateUrl()!=null&&!product.getAffiliateUrl().equalsIgnoreCase("null")) {
                productExposedLink = product.getAffiliateUrl();
                if(productExposedLink.contains("www.forever21.com"))productExposedLink=productExposedLink.replace("%2FIN%2FProduct%2F","%2FIN%2FMobile%2FProduct%2F");
            }else {
                productExposedLink = product.getProductUrl();
            }
        }catch (Exception e){
            productExposedLink = product.getProductUrl();
        }
        return productExposedLink;
    }

    /**
     * Passes only the product id. reseller_coll_id and card_id are added only when non-null and
     * non-empty, so the receiver sees them absent, not empty.
     */
    public static Intent getProductIntent(String productId,Activity activity,String origin,String reseller_coll_id,String card_id){
        Intent intent = new Intent(activity,
                ProductDetailsActivityV2.class);
        intent.putExtra("productId", productId);
        if(Utils.isNonNullAndNonEmpty(reseller_coll_id))intent.putExtra("reseller_coll_id",reseller_coll_id);
        if(Utils.isNonNullAndNonEmpty(card_id))intent.putExtra("card_id",card_id);
        intent.putExtra("origin", origin);
        return intent;
    }


    /**
     * Sends the product as JSON under miniProductDetails, along with its image pid. No productId
     * extra is set.
     */
    public static Intent getProductIntent(MiniProduct product,Activity activity,String origin,String reseller_coll_id,String card_id){
        Intent intent = new Intent(activity,
                ProductDetailsActivityV2.class);
        intent.putExtra("miniProductDetails", WooplrJSONParser.getInstance().toJSON(product));
        intent.putExtra("prod_image_pid",product.getImage_pid());
        intent.putExtra("origin", origin);
        if(Utils.isNonNullAndNonEmpty(reseller_coll_id))intent.putExtra("reseller_coll_id",reseller_coll_id);
        if(Utils.isNonNullAndNonEmpty(card_id))intent.putExtra("card_id",card_id);
        return intent;
    }

    /**
     * Sends both the id and the full product as JSON under productDetails. The
     * EcommProductFullJAXB overload below uses the same keys.
     */
    public static Intent getProductIntent(Product product,Activity activity,String origin,String reseller_coll_id,String card_id){
        Intent intent = new Intent(activity,
                ProductDetailsActivityV2.class);
        intent.putExtra("productId", product.getId());
        intent.putExtra("productDetails", WooplrJSONParser.getInstance().toJSON(product));
        intent.putExtra("prod_image_pid",product.getImage_pid());
        intent.putExtra("origin", origin);
        if(Utils.isNonNullAndNonEmpty(reseller_coll_id))intent.putExtra("reseller_coll_id",reseller_coll_id);
        if(Utils.isNonNullAndNonEmpty(card_id))intent.putExtra("card_id",card_id);
        return intent;
    }

    public static Intent getProductIntent(EcommProductFullJAXB product,Activity activity,String origin,String reseller_coll_id,String card_id){
        Intent intent = new Intent(activity,
                ProductDetailsActivityV2.class);
        intent.putExtra("productId", product.getId());
        intent.putExtra("productDetails", WooplrJSONParser.getInstance().toJSON(product));
        intent.putExtra("prod_image_pid",product.getImage_pid());
        intent.putExtra("origin", origin);
        if(Utils.isNonNullAndNonEmpty(reseller_coll_id))intent.putExtra("reseller_coll_id",reseller_coll_id);
        if(Utils.isNonNullAndNonEmpty(card_id))intent.putExtra("card_id",card_id);
        return intent;
    }
}
