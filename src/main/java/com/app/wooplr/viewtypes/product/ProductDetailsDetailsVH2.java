/*
 * Binds the product page's details block: label and value rows rebuilt from the product on every
 * bind, the description text, and a copy action that puts a formatted description on the
 * clipboard. Rows are inflated from one shared row layout and filled by the inner AttributeRow,
 * whose bind overloads differ only in whether the value is title-cased. Row building and the copy
 * action read the helper, so setUp must run before either is used.
 */
package com.app.wooplr.viewtypes.product;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wooplr.R;
import com.app.wooplr.activities.ProductDetailsActivityV2;
import com.app.wooplr.models.ecomm.EcommAttributes;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.ShareUtils;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class ProductDetailsDetailsVH2 extends ProductBaseVH implements View.OnClickListener {

    private LinearLayout tagsLayout;
    private WooplrTextView descriptionView;
    private WooplrTextView copyDescriptionView;

    /**
     * Only the copy view gets a click listener here; helper arrives later through setUp and is
     * read in onClick.
     */
    public ProductDetailsDetailsVH2(View itemView) {
        super(itemView);

        tagsLayout = (LinearLayout) itemView.findViewById(R.id.ll_tags_layout);
        descriptionView = (WooplrTextView) itemView.findViewById(R.id.tvDescription);
        copyDescriptionView = (WooplrTextView) itemView.findViewById(R.id.tvCopyDescription);

        copyDescriptionView.setOnClickListener(this);
    }

    @Override
    public void setUp(EcommProductFullJAXB object, ProductDetailsActivityV2.HelperImpl helper, int itemViewType) {
        super.setUp(object, helper, itemViewType);

        try {
            // Rows are built before the description, inside the same try block, so an exception
            // while building rows also skips the description update.
            addDetailRows(object);
            if (Utils.isNonNullAndNonEmpty(object.getDescription())) {
                descriptionView.setText(object.getDescription());
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                // Clearing the text as well as hiding it stops a reused view from keeping an
                // earlier product's description.
                descriptionView.setText("");
                descriptionView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onClick(View v) {
        // The copied text is built from the helper's product, not the bound item, using share
        // merchandising for the preferred language code. The analytics event is logged before the
        // copy.
        if (v.getId() == R.id.tvCopyDescription) {
            AnalyticsHelper.logCopyEvent("copy_description", helper.getProduct().getId() + "",
                    helper.getResellerCollectionId(), helper.getFeedCardId(), helper.origin, helper.getActivity(), helper.getProduct());

            String langCode = Utils.getPreferredLanguageCode(helper.getActivity(), true);
            String description = ShareUtils.getFormattedProductDescriptionForShare(helper.
                            getProduct(), Utils.getShareMerchandisingFromHeaderJson(helper.getActivity(), langCode),
                    true, null, helper.getActivity(), langCode);
            ShareUtils.copyDescriptionToClipboardWithToast(helper.getActivity(), description);
        }
    }

    /** adds rows for product code, brand and gender (male/female only) when they are non-empty,
     * followed by one row per attribute **/
    private void addDetailRows(EcommProductFullJAXB item) {
        // Clearing first matters because the holder is reused; otherwise an earlier product's rows
        // would stay and the new rows would be appended after them.
        tagsLayout.removeAllViews();
        tagsLayout.setVisibility(View.VISIBLE);

        if (Utils.isNonNullAndNonEmpty(item.getUid())) {
            // The code row passes rawValue true, so the code keeps its original case while its
            // label is title-cased.
            tagsLayout.addView(createRawValueRow(helper.getActivity().getString(R.string.lbl_product_code), item.getUid(), true));
        }

        if (Utils.isNonNullAndNonEmpty(item.getStoreNameToDisplay())) {
            tagsLayout.addView(createRow(helper.getActivity().getString(R.string.lbl_brand), item.getStoreNameToDisplay()));
        }

        // Gender is compared ignoring case, so "MALE" passes and is shown title-cased; any other
        // value, such as "unisex", adds no row.
        if (Utils.isNonNullAndNonEmpty(item.getGender()) && (item.getGender().equalsIgnoreCase("male") || item.getGender().equalsIgnoreCase("female"))) {
            tagsLayout.addView(createRow(helper.getActivity().getString(R.string.gender), item.getGender()));
        }

        if (item.getAttributes() != null && item.getAttributes().size() > 0) {
            for (EcommAttributes attribute : item.getAttributes()) {
                tagsLayout.addView(createAttributeRow(attribute));
            }
        }
    }

    private LinearLayout createAttributeRow(EcommAttributes attribute) {
        // Inflated with tagsLayout as the parent but not attached, so the row gets that parent's
        // layout params and addView does the attaching.
        AttributeRow attrRow = new AttributeRow((LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_pdp_attribute_n_value_row, tagsLayout, false));
        attrRow.bind(attribute);
        return attrRow.rowView;
    }

    private LinearLayout createRow(String name, String value) {
        AttributeRow attrRow = new AttributeRow((LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_pdp_attribute_n_value_row, tagsLayout, false));
        attrRow.bind(name, value);
        return attrRow.rowView;
    }

    private LinearLayout createRawValueRow(String name, String value, boolean rawValue){
        AttributeRow attrRow = new AttributeRow((LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_pdp_attribute_n_value_row, tagsLayout, false));
        attrRow.bind(name, value,rawValue);
        return attrRow.rowView;
    }

    /**
     * Inner class holding the two text views of one inflated row; rowView is what the create
     * methods return for addView.
     */
    class AttributeRow {
        private LinearLayout rowView;
        private WooplrTextView nameView;
        private WooplrTextView valueView;

        public AttributeRow(LinearLayout inflatedView) {
            rowView = inflatedView;
            nameView = (WooplrTextView) rowView.findViewById(R.id.tvAttribute);
            valueView = (WooplrTextView) rowView.findViewById(R.id.tvValue);
        }

        public void bind(EcommAttributes attribute) {
            // A null attribute leaves the layout's default texts in place, but the row is still
            // returned and added.
            if (attribute == null) {
                return;
            }

            nameView.setText(StringUtils.makeTitleCase(attribute.getName()));
            valueView.setText(StringUtils.makeTitleCase(attribute.getValue()));
        }

        public void bind(String key, String value) {
            nameView.setText(StringUtils.makeTitleCase(key));
            valueView.setText(StringUtils.makeTitleCase(value));
        }

        /**
         * With rawValue false, this behaves like the two-argument bind.
         */
        public void bind(String key, String value,boolean rawValue) {
            nameView.setText(StringUtils.makeTitleCase(key));
            if(rawValue) {
                valueView.setText(value);
            }else{
                valueView.setText(StringUtils.makeTitleCase(value));
            }
        }
    }
}
