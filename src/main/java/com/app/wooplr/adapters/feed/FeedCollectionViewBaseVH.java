/*
 * Binds a feed card for a theme collection and handles its share, WhatsApp share, download-images
 * and open-detail taps. The constructor looks up the views shared by the card layouts, starts the
 * animated thunder image and registers this holder as the click listener. Subclasses assign
 * tvTitle, tvDescription and productCount in their own constructors and load product images after
 * calling setUp. A share or download tap stores its code in pendingAction. If the collection
 * already holds a share list, dispatchShare runs at once; otherwise loadCatalogueThenShare fetches
 * one and productShareListHandler calls dispatchShare later, reading pendingAction at that point.
 */
package com.app.wooplr.adapters.feed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.CollectionDetailActivity;
import com.app.wooplr.activities.TagCollectionListActivity;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.ProductShareJAXB;
import com.app.wooplr.models.ThemeCollectionJAXB;
import com.app.wooplr.models.feed.FeedItem;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

public class FeedCollectionViewBaseVH extends FeedBaseVH implements View.OnClickListener {

	// 0 = none, 1 = share, 2 = share over WhatsApp, 3 = download images, 4 = add to my store
	private int pendingAction = 0;
	/**
	 * Passed to feedHelper.setBannerUrl before every share or download action; this class only
	 * reads it, so it stays null unless something else assigns it.
	 */
	protected String bannerUrl;
	protected WooplrTextView tvTitle, tvDescription, tvTagLable;
	protected WooplrImageView ivProduct1, ivProduct2, ivProduct3, ivProduct4, ivThunder;
	protected WooplrTextView tvMoreProductsCount, tvCommissionAmount, tvStartingPrice, tvShareCount;
	protected LinearLayout llShare, llDownloadImages, llShareWhatsapp, llTagButton;
	private float orderCommission;
	/**
	 * Number of product images the subclass layout shows (4 or 3 here); setUp subtracts it from
	 * the list size to decide whether the "more products" indicator appears.
	 */
	protected int productCount;
	protected LinearLayout llRoot;

	/**
	 * Every lookup sits in one try, so a view missing from a layout stops the rest of the setup
	 * and leaves later fields null and the later click listeners unregistered.
	 */
	public FeedCollectionViewBaseVH(final FeedFragment.FeedHelper feedHelper, View itemView) {
		super(feedHelper, itemView);
		try {
			ivProduct1 = (WooplrImageView) itemView.findViewById(R.id.ivProduct1);
			ivProduct2 = (WooplrImageView) itemView.findViewById(R.id.ivProduct2);
			ivProduct3 = (WooplrImageView) itemView.findViewById(R.id.ivProduct3);
			ivProduct4 = (WooplrImageView) itemView.findViewById(R.id.ivProduct4);

			tvMoreProductsCount = (WooplrTextView) itemView.findViewById(R.id.tvMoreProductsCount);
			tvCommissionAmount = (WooplrTextView) itemView.findViewById(R.id.tvCommissionAmount);
			tvStartingPrice = (WooplrTextView) itemView.findViewById(R.id.tvWpPrice);
			tvShareCount = (WooplrTextView) itemView.findViewById(R.id.tvShareCount);
			tvTagLable = (WooplrTextView) itemView.findViewById(R.id.tv_tag);

			llRoot = (LinearLayout) itemView.findViewById(R.id.llRoot);
			llShare = (LinearLayout)itemView.findViewById(R.id.llShare);
			llDownloadImages = (LinearLayout)itemView.findViewById(R.id.llDownloadImages);
			llShareWhatsapp = (LinearLayout)itemView.findViewById(R.id.llShareWhatsapp);
			llTagButton = (LinearLayout)itemView.findViewById(R.id.tag_button);
			ivThunder=(WooplrImageView)itemView.findViewById(R.id.ivThunder);

			// The placeholder shows until the animated image arrives; autoplay starts the
			// animation with no further call, and the inner try keeps a controller failure from
			// skipping the listener registration below.
			ivThunder.getHierarchy().setPlaceholderImage(R.drawable.ic_thunder_placeholder);
			try{
				AbstractDraweeController controller2= Fresco.newDraweeControllerBuilder().setUri(WooplrUrls.FEED_THUNDER_IMAGE.getUrl())
						.setAutoPlayAnimations(true)
						.build();
				ivThunder.setController(controller2);
			}catch (Exception e){
				WooplrLogger.e(e);
			}

			// The four views share this holder as listener and onClick tells them apart by id; the
			// tag button instead gets a fresh listener in each setUp.
			llRoot.setOnClickListener(this);
			llShare.setOnClickListener(this);
			llDownloadImages.setOnClickListener(this);
			llShareWhatsapp.setOnClickListener(this);

			orderCommission = Global.getInstance().getProfile(feedHelper.getActivity()).getOrderCommission();
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	@Override
	public void setUp(final FeedItem feedItem, int itemPosition) {
		super.setUp(feedItem, itemPosition);
		clearProductImages();
		try {
			final ThemeCollectionJAXB themeCollection = feedItem.getCollectionDetail().getThemeCollectionJAXB();

			// Tags

			if (themeCollection.getIsCurated()){
				if (themeCollection.getCategory0() != null || themeCollection.getCategory1() != null || themeCollection.getCategory2() != null) {
					llTagButton.setVisibility(View.VISIBLE);
					// The listener is created on every bind and captures the final locals, so a
					// tap always opens the tag list for the item now shown.
					llTagButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intentTagCollectionList = new Intent(feedHelper.getActivity(), TagCollectionListActivity.class);
							intentTagCollectionList.putExtra("origin", "feed");

							// Only non-null category levels become extras, so the tag list sees
							// missing keys for absent levels.
							if (themeCollection.getCategory0() != null)
								intentTagCollectionList.putExtra("category0", themeCollection.getCategory0());
							if (themeCollection.getCategory1() != null)
								intentTagCollectionList.putExtra("category1", themeCollection.getCategory1());
							if (themeCollection.getCategory2() != null)
								intentTagCollectionList.putExtra("category2", themeCollection.getCategory2());

							intentTagCollectionList.putExtra("card_id",feedItem.getId());
							intentTagCollectionList.putExtra("parent_collection_id",themeCollection.getId());
							feedHelper.getActivity().startActivity(intentTagCollectionList);
						}
					});

					// The label uses only category1 or category2
					String category_label = null;
					themeCollection.getCategory0();
					// category2 overrides category1 when both are set. If only category0 is set,
					// the label stays null and the button is hidden, even though a listener was
					// attached above.
					if (themeCollection.getCategory1() != null)
						category_label = themeCollection.getCategory1();
					if (themeCollection.getCategory2() != null)
						category_label = themeCollection.getCategory2();
					if (category_label == null)
						llTagButton.setVisibility(View.GONE);
					else
						tvTagLable.setText(category_label);
				} else {
					llTagButton.setVisibility(View.GONE);
				}
			} else{
				llTagButton.setVisibility(View.GONE);
			}



			// Add to my store
			if (themeCollection.isAddedToMyStore() || feedItem.isAddedToStore()) {
				// Only a true flag on the feed item is copied onto the collection; a false feed
				// flag never clears the collection's flag.
				if (feedItem.isAddedToStore()) themeCollection.setAddedToMyStore(feedItem.isAddedToStore());
			}

			// Title
			String title = feedHelper.getCardTitle(feedItem);
			// The title comes from feedHelper and the view is hidden when it is null or empty.
			if (Utils.isNonNullAndNonEmpty(title)) {
				tvTitle.setText(title);
				tvTitle.setVisibility(View.VISIBLE);
			} else {
				tvTitle.setVisibility(View.GONE);
			}

			// Description
			if (tvDescription != null) {
				// Layouts without a description view skip this block through the null check above.
				String description = feedHelper.getCardDescription(feedItem);
				if (Utils.isNonNullAndNonEmpty(description)) {
					tvDescription.setText(description);
					tvDescription.setVisibility(View.VISIBLE);
				} else {
					tvDescription.setVisibility(View.GONE);
				}
			}

			// More products indicator
			int productCountLeft = 1;
			if (tvMoreProductsCount != null) {
				if (Utils.isListNonNullAndNonEmpty(themeCollection.getProductList())) {
					// Example: 7 products with productCount 3 leave 4, so the indicator is
					// visible; 3 products leave 0, so it turns INVISIBLE and keeps its space. With
					// a null or empty list the starting value of 1 stays and the indicator shows.
					// Only visibility changes here, not the text.
					productCountLeft = themeCollection.getProductList().size() - productCount;
				}
				if(productCountLeft <= 0){
					tvMoreProductsCount.setVisibility(View.INVISIBLE);
				}else{
					tvMoreProductsCount.setVisibility(View.VISIBLE);
				}

			}

			// Share Count
			if (feedItem.getSharedCount() > 0) {
				// The text is the count, a space, then the localized "shared" string; a zero count
				// turns the view INVISIBLE so the layout keeps its space.
				tvShareCount.setText(feedItem.getSharedCount() + " " + feedHelper.getActivity().getString(R.string.shared));
				tvShareCount.setVisibility(View.VISIBLE);
			} else {
				tvShareCount.setVisibility(View.INVISIBLE);
			}

			// Starting at
			Double minimumSellingPrice = 9999999D;
			for (MiniProduct product : themeCollection.getProductList()) {
				minimumSellingPrice = Math.min(minimumSellingPrice, Utils.getAmountForProduct(product.getMinSalesPrice(true), product.getPrice()));
			}

			// intValue truncates, so a minimum of 349.5 is shown as 349.
			String formattedNumber = StringUtils.getFormattedNumberCommaSeparated(minimumSellingPrice.intValue());
			tvStartingPrice.setText(Html.fromHtml(feedHelper.getActivity().getResources().getString(R.string.label_price_starting) + " <b>" + feedHelper.getActivity().getResources().getString(R.string.rs) + formattedNumber + "<b/>"));
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	/**
	 * An empty URI resets each product slot, and the commission amount is hidden on every bind.
	 */
	private void clearProductImages() {
		try {
			if (ivProduct1 != null) {
				ivProduct1.setImageURI("");
			}
			if (ivProduct2 != null) {
				ivProduct2.setImageURI("");
			}
			if (ivProduct3 != null) {
				ivProduct3.setImageURI("");
			}
			if (ivProduct4 != null) {
				ivProduct4.setImageURI("");
			}
			if (tvCommissionAmount != null) {
				tvCommissionAmount.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
				case R.id.llShare:
					pendingAction = 1;
					feedHelper.getActivity().disableViewTemporary(llShare, 1500);
					feedHelper.setBannerUrl(bannerUrl);
					if (Utils.isListNonNullAndNonEmpty(feedItem.getCollectionDetail().getThemeCollectionJAXB().getProductShareJAXBList())) {
						dispatchShare();
					} else {
						loadCatalogueThenShare();
					}

                    // The analytics id is the reseller collection id when one exists, else the
                    // collection id, matching the id that loadCatalogueThenShare fetches with.
                    if(feedItem.getCollectionDetail().getThemeCollectionJAXB().getResellerCollection() != null)
                        AnalyticsHelper.logButtonClickEvent("share_button_click",feedItem.getCollectionDetail().getThemeCollectionJAXB().getResellerCollection().getId(),null,feedItem.getId(),"feed",feedItem.getCollectionDetail().getThemeCollectionJAXB().getCategory0(),feedItem.getCollectionDetail().getThemeCollectionJAXB().getCategory1(),feedItem.getCollectionDetail().getThemeCollectionJAXB().getCategory2(),feedHelper.getOrigin(),feedHelper.getActivity(),null);
                    else
                        AnalyticsHelper.logButtonClickEvent("share_button_click",feedItem.getCollectionDetail().getThemeCollectionJAXB().getId(),null,feedItem.getId(),"feed",feedItem.getCollectionDetail().getThemeCollectionJAXB().getCategory0(),feedItem.getCollectionDetail().getThemeCollectionJAXB().getCategory1(),feedItem.getCollectionDetail().getThemeCollectionJAXB().getCategory2(),feedHelper.getOrigin(),feedHelper.getActivity(),null);

					break;
				case R.id.llShareWhatsapp:
					pendingAction = 2;
					feedHelper.getActivity().disableViewTemporary(llShareWhatsapp, 1500);
					feedHelper.setBannerUrl(bannerUrl);
					if (Utils.isListNonNullAndNonEmpty(feedItem.getCollectionDetail().getThemeCollectionJAXB().getProductShareJAXBList())) {
						dispatchShare();
					} else {
						loadCatalogueThenShare();
					}

                    if(feedItem.getCollectionDetail().getThemeCollectionJAXB().getResellerCollection() != null)
                        AnalyticsHelper.logButtonClickEvent("share_whatsapp_button_click",feedItem.getCollectionDetail().getThemeCollectionJAXB().getResellerCollection().getId(),null,feedItem.getId(),"feed",feedItem.getCollectionDetail().getThemeCollectionJAXB().getCategory0(),feedItem.getCollectionDetail().getThemeCollectionJAXB().getCategory1(),feedItem.getCollectionDetail().getThemeCollectionJAXB().getCategory2(),feedHelper.getOrigin(),feedHelper.getActivity(),null);
                    else
                        AnalyticsHelper.logButtonClickEvent("share_whatsapp_button_click",feedItem.getCollectionDetail().getThemeCollectionJAXB().getId(),null,feedItem.getId(),"feed",feedItem.getCollectionDetail().getThemeCollectionJAXB().getCategory0(),feedItem.getCollectionDetail().getThemeCollectionJAXB().getCategory1(),feedItem.getCollectionDetail().getThemeCollectionJAXB().getCategory2(),feedHelper.getOrigin(),feedHelper.getActivity(),null);

					break;
				// Download follows the same dispatch path but logs no analytics event.
				case R.id.llDownloadImages:
					pendingAction = 3;
					feedHelper.getActivity().disableViewTemporary(llDownloadImages, 1500);
					feedHelper.setBannerUrl(bannerUrl);
					if (Utils.isListNonNullAndNonEmpty(feedItem.getCollectionDetail().getThemeCollectionJAXB().getProductShareJAXBList())) {
						dispatchShare();
					} else {
						loadCatalogueThenShare();
					}
					break;
				case R.id.llRoot:
					// The collection detail is serialized to JSON for the detail screen; nothing
					// opens when it is null.
					if (feedItem.getCollectionDetail() != null) {
						Intent intent = new Intent(feedHelper.getActivity(), CollectionDetailActivity.class);
						intent.putExtra("collection", feedHelper.getWooplrJsonParser().toJSON(feedItem.getCollectionDetail()));
						intent.putExtra("origin", "feed");
						intent.putExtra("card_id",feedItem.getId());
						feedHelper.getActivity().startActivity(intent);
					}
					break;
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	/**
	 * With storage permission the helper runs action 3 right away. Without it, the item is saved
	 * on the helper so the fragment can resume after the permission flow, and the info screen
	 * opens with the same code 3.
	 */
	private void downloadImagesWithPermission() {
		try {
			// Check for storage permission
			if (feedHelper.getActivity().hasStoragePermission()) {

				feedHelper.handleFeedCardBottomButtonActions(3, feedItem);

			} else {
				feedHelper.setClickedFeedItem(feedItem);
				Utils.openSharePermissionInfoActivity(feedHelper.getActivity(), "feed", 3, true, feedHelper.getFragment());
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	private void loadCatalogueThenShare() {
		try {
			// Only reseller collections are fetched, with a progress dialog shown and the reply
			// posted to productShareListHandler; otherwise dispatchShare runs with no share list.
			if (feedItem.getCollectionDetail().getThemeCollectionJAXB().getResellerCollection() != null) {
				feedHelper.getActivity().showProgress(feedHelper.getActivity().getResources().getString(R.string.retrieving_catalogue));
				Utils.callGetCollectionCatalogueApi(feedHelper.getActivity(), productShareListHandler, feedItem.getCollectionDetail().getThemeCollectionJAXB().getResellerCollection().getId(), feedHelper.getMaxCountForCollectionCatalogue(), feedHelper.getWooplrJsonParser());
			} else {
				dispatchShare();
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	private Handler addToStoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// what == 1 marks the collection as added. what == 2 also marks it when the
				// message says "exists" but not "not exists". In every case except pendingAction
				// 4, the pending share then continues.
				if (msg.what == 1) {
					feedItem.getCollectionDetail().getThemeCollectionJAXB().setAddedToMyStore(true);
				} else if (msg.what == 2 && msg.obj != null && msg.obj.toString() != null) {
					if (msg.obj.toString().contains("exists") && !msg.obj.toString().contains("not exists")) {
						feedItem.getCollectionDetail().getThemeCollectionJAXB().setAddedToMyStore(true);
					}
				}

				// It will not do anything in AddToStore case
				if (pendingAction != 4) {
					if (Utils.isListNonNullAndNonEmpty(feedItem.getCollectionDetail().getThemeCollectionJAXB().getProductShareJAXBList()))
						dispatchShare();
					else
						loadCatalogueThenShare();
				}
			} catch (Exception e) {
				WooplrLogger.d(e);
			}
		}
	};

	private Handler productShareListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Progress is dismissed first so it closes even when parsing fails. A successful
				// reply stores the parsed list on the collection, so the next tap dispatches
				// without fetching.
				feedHelper.getActivity().dismissProgress();
				if (msg.what == 1 && msg.obj != null && Utils.isNonNullAndNonEmpty(msg.obj.toString())) {
					feedItem.getCollectionDetail().getThemeCollectionJAXB().setProductShareJAXBList(feedHelper.getWooplrJsonParser().fromJSONToList(msg.obj.toString(), ProductShareJAXB.class));
				}
			} catch (Exception e) {
				WooplrLogger.d(e);
			}
			// This call sits outside the try, so the action proceeds even when the reply failed or
			// could not be parsed.
			dispatchShare();
		}
	};

	private void dispatchShare() {
		// Codes 1 and 2 both open the share screen and pass the code through, code 3 downloads,
		// and 0 or 4 does nothing.
		if (pendingAction == 1) {
			openShareScreenV2(pendingAction);
		} else if (pendingAction == 2) {
			openShareScreenV2(pendingAction);
		} else if (pendingAction == 3) {
			downloadImagesWithPermission();
		}
	}
}
