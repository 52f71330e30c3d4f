/*
 * Binds a list of product stream entries into product cards, each built from the
 * collection-product layout with a nested horizontal list of mini-product banners. Only entries
 * typed ECOMMERCE_PRODUCT are filled in during binding. A click in a card stores the clicked entry
 * in selectedEntry and the requested action in actionType. handleFeedCardBottomButtonActions and
 * the holder's message handler later read both fields. Share and download actions first check
 * storage permission on activity, and only the first constructor assigns activity, when the
 * fragment is a ProductsSearchFragment.
 */
package com.app.wooplr.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.fragments.ProductsSearchFragment;
import com.app.wooplr.models.EcommerceProductStreamEntry;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.Product;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.ProductUtils;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;

public class ProductsSearchSingleItemGridAdapter extends SnackbarRecyclerAdapter<ProductsSearchSingleItemGridAdapter.ProductSearchViewHolder> {
	private Context context;
	private Map<String, String> params;
	private List<EcommerceProductStreamEntry> entries;

	private String pageSource;
	private String entryType;
	/**
	 * Stays 0 when the profile lookup in a constructor throws.
	 */
	private float orderCommission;

	/**
	 * Assigned in onClick before any action runs; handleFeedCardBottomButtonActions dereferences
	 * it, so it must not be called before a card click.
	 */
	private EcommerceProductStreamEntry selectedEntry = null;
	private Fragment fragment;
	private String screenName;
	/**
	 * Null unless the first constructor got a ProductsSearchFragment; a null value makes
	 * runActionWithPermission throw, and that exception is caught and logged.
	 */
	private WooplrBaseActivity activity;
	private String sourceLabel;
	private String sourceSubLabel;
	/**
	 * Per the switch comments, 1 is share, 2 is WhatsApp and 3 is download images; onClick writes
	 * it and the message handler reads it.
	 */
	private int actionType = 0;

	/**
	 * Overrides the given pageSource for a ProductsSearchFragment: influencers get
	 * "seller_collection_page", everyone else gets "plp".
	 */
	public ProductsSearchSingleItemGridAdapter(Context context, List<EcommerceProductStreamEntry> entries, int lastPosition, String pageSource, String entryType,
											   Fragment fragment, String screenName) {
		this.context = context;
		this.entries = entries;
		params = new HashMap<>();
		this.pageSource = pageSource;
		this.entryType = entryType;
		this.fragment = fragment;
		this.screenName = screenName;
		// A missing profile or any failure is logged, and orderCommission keeps its default.
		try {
			this.orderCommission = Global.getInstance().getProfile(context).getOrderCommission();
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
		// Only this constructor resolves activity, so adapters built with the other two cannot
		// reach the permission or share screens.
		if (fragment != null) {
			if (fragment instanceof ProductsSearchFragment) {
				this.pageSource = Global.getInstance().isInfluencer() ? "seller_collection_page" : "plp";
				this.activity = ((ProductsSearchFragment) fragment).getWooplrActivity();
			}
		}
	}

	/**
	 * Keeps pageSource exactly as passed and stores the source labels, but leaves activity null.
	 */
	public ProductsSearchSingleItemGridAdapter(Context context, List<EcommerceProductStreamEntry> entries, int lastPosition, String pageSource, String entryType,
											   String sourceLabel, String sourceSubLabel, Fragment fragment, String screenName) {
		this.context = context;
		this.entries = entries;
		params = new HashMap<>();
		this.pageSource = pageSource;
		this.entryType = entryType;
		this.sourceLabel = sourceLabel;
		this.sourceSubLabel = sourceSubLabel;
		this.fragment = fragment;
		this.screenName = screenName;
		try {
			this.orderCommission = Global.getInstance().getProfile(context).getOrderCommission();
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	/**
	 * Leaves screenName, the source labels and activity null.
	 */
	public ProductsSearchSingleItemGridAdapter(Context context, List<EcommerceProductStreamEntry> entries, int lastPosition, String pageSource, String entryType,
											   boolean itShouldShowRecommendedBy, Fragment fragment) {
		this.context = context;
		this.entries = entries;
		params = new HashMap<>();
		this.pageSource = pageSource;
		this.entryType = entryType;
		this.fragment = fragment;
		try {
			this.orderCommission = Global.getInstance().getProfile(context).getOrderCommission();
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}


	@Override
	public ProductSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the item view itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_collection_product, parent, false);
		ProductSearchViewHolder vh = new ProductSearchViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(final ProductSearchViewHolder holder, int position) {
		// The type is compared case-insensitively; entries of any other type get no view updates
		// in this method.
		if (entries.get(position).getEntrytype().equalsIgnoreCase("ECOMMERCE_PRODUCT")) {
			Product product = entries.get(position).getEcommerceProductJAXB();
			// Holders are recycled, so strike-through, sales price, commission and discount state
			// from a previous product is cleared before rebinding.
			holder.resetHolder();
			holder.itemView.setTag(position);
			holder.bonusLayout.setVisibility(View.GONE);

			// The bonus row appears only for a positive discount; for example, 250 is formatted
			// and inserted into pg_bonus_label_1, then rendered as HTML.
			if (product.getOverallDiscountAmount() > 0) {
				holder.bonusLayout.setVisibility(View.VISIBLE);
				holder.bonusLabel.setText(Html.fromHtml(context.getString(R.string.pg_bonus_label_1, StringUtils.getFormattedNumberCommaSeparated(Math.abs(product
						.getOverallDiscountAmount())))));
			}
			// A fresh banner adapter is built on every bind; its click reads the MiniProduct from
			// the clicked view's tag and casts context to Activity, so context must be an
			// Activity.
			ProductAdapterHorizontal adapter = new ProductAdapterHorizontal(context, pageSource, product.getMiniProduct(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MiniProduct product = (MiniProduct) v.getTag();
					context.startActivity(ProductUtils.getProductIntent(product, (Activity) context, pageSource, null, null));
				}
			});

			holder.productBannerList.setAdapter(adapter);

			if (Utils.shouldShowVideo(product)) {
				holder.videoText.setVisibility(View.VISIBLE);
			} else {
				holder.videoText.setVisibility(View.GONE);
			}
			try {
				holder.titleText.setText(WordUtils.capitalizeFully(product.getName()));

				// intValue drops the fraction before formatting, so a retail price of 1299.75 is
				// shown as 1299 after the currency string.
				holder.priceText.setText(context.getResources().getString(R.string.rs) + " " + StringUtils.getFormattedNumberCommaSeparated(product.getRetailPrice().intValue()));

				// For example, retail 1500 with a minimum sales price of 999 strikes through 1500
				// and shows 999; a minimum of 0, or one at or above retail, hides the sales price.
				if (product.getMinSalesPrice(true) > 0 && product.getMinSalesPrice(true) < product.getRetailPrice()) {
					holder.priceText.setPaintFlags(holder.priceText.getPaintFlags() |
							Paint.STRIKE_THRU_TEXT_FLAG);
					holder.salesPriceText.setVisibility(View.VISIBLE);
					holder.salesPriceText.setText(context.getResources().getString(R.string.rs) + " " + StringUtils.getFormattedNumberCommaSeparated(product.getMinSalesPrice(true).intValue
							()));
				} else {
					holder.salesPriceText.setVisibility(View.GONE);
				}

				product.getAvailable().booleanValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onViewDetachedFromWindow(ProductSearchViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		WooplrLogger.d("holder detached");
	}

	@Override
	public void onViewAttachedToWindow(ProductSearchViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		WooplrLogger.d("holder attached");
	}

	@Override
	public int getItemCount() {
		return entries.size();
	}

	/**
	 * Runs the action at once when storage permission is held; otherwise, if a fragment exists, it
	 * opens the permission info screen with the same action type and fragment.
	 */
	private void runActionWithPermission(int actionType) {
		try {
			if (activity.hasStoragePermission()) {
				handleFeedCardBottomButtonActions(actionType);
			} else {
				if (fragment != null) {
					Utils.openSharePermissionInfoActivity(activity, "search", actionType, true, fragment);
				}
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	/**
	 * Uses "search" as the source for influencers and "source_search" for everyone else; action
	 * types other than 1 to 3 do nothing.
	 */
	public void handleFeedCardBottomButtonActions(int actionType) {
		switch (actionType) {
			case 1://onshare
				Utils.openShareActionOptionsActivity(activity, "search", actionType, null, selectedEntry.getEcommerceProductJAXB(), null,
						null, Global.getInstance().isInfluencer() ? "search" : "source_search", null, null, null, null);
			break;
			case 2://on whatsapp
				Utils.openWhatsAppShareActivity(activity, "search", actionType, null, selectedEntry.getEcommerceProductJAXB(), null, null,
						Global.getInstance().isInfluencer() ? "search" : "source_search", null, null, null, null);
			break;
			case 3://download images
				// Case 3 also needs a non-null activity for its fragment manager.
				Utils.openShareDownloadImagesDialog(null, selectedEntry.getEcommerceProductJAXB(), activity.getSupportFragmentManager(), null,
						3, "search", null, null, null, null);
			break;
		}
	}

	public class ProductSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		/**
		 * Created with the no-argument constructor, so it is bound to the Looper of the thread
		 * that builds the holder. After any message it reruns a pending share (1) or WhatsApp (2)
		 * action; download (3) is not rerun.
		 */
		private Handler messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
						case 1:
							break;
						case 2:
							if (msg.obj != null && msg.obj.toString() != null) {
								msg.obj.toString().contains("You have successfully added");
							}
							break;

					}
					if (actionType == 1) {
						runActionWithPermission(actionType);
					} else if (actionType == 2) {
						runActionWithPermission(actionType);
					}
				} catch (Exception e) {
					WooplrLogger.d(e);
				}
			}
		};

		private WooplrTextView titleText;
		private WooplrTextView priceText;
		private WooplrTextView salesPriceText;
		private LinearLayout downloadImagesButton;
		private LinearLayout shareWhatsappButton;
		private LinearLayout shareButton;
		private WooplrTextView commissionText;
		private RelativeLayout discountLayout;
		private WooplrTextView discountPercentageText;
		private WooplrTextView setYourPriceText;
		private WooplrTextView videoText;
		private WooplrImageView thunderImage;
		private RecyclerView productBannerList;
		private LinearLayout bonusLayout;
		private WooplrTextView bonusLabel;
		private LinearLayout rootLayout;

		public ProductSearchViewHolder(View v) {
			super(v);
			titleText = (WooplrTextView) v.findViewById(R.id.tvTitle);
			productBannerList = (RecyclerView) v.findViewById(R.id.rvProductBanner);
			// The banner list scrolls horizontally.
			productBannerList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
			// Adds 4 dp, converted to pixels, as a right-only gap after every banner item. The
			// decoration is added once per holder here; adding it on each bind would stack the
			// gaps on reused holders.
			final int b = Utils.convertdpToPixels(4, context);
			productBannerList.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					super.getItemOffsets(outRect, view, parent, state);
					outRect.set(0, 0, b, 0);
				}
			});
			priceText = (WooplrTextView) v.findViewById(R.id.tv_product_price);
			salesPriceText = (WooplrTextView) v.findViewById(R.id.tv_product_sales_price);
			downloadImagesButton = (LinearLayout) v.findViewById(R.id.llDownloadImages);
			shareWhatsappButton = (LinearLayout) v.findViewById(R.id.llShareWhatsapp);
			shareButton = (LinearLayout) v.findViewById(R.id.llShare);
			commissionText = (WooplrTextView) v.findViewById(R.id.tvCommissionAmount);
			discountLayout = (RelativeLayout) v.findViewById(R.id.discountlayout);
			discountPercentageText = (WooplrTextView) v.findViewById(R.id.tvdiscountpercentage);
			setYourPriceText = (WooplrTextView) v.findViewById(R.id.tvSetYourPrice);
			videoText = (WooplrTextView) v.findViewById(R.id.tvProductVideo);
			thunderImage = (WooplrImageView) v.findViewById(R.id.ivThunder);
			bonusLayout = (LinearLayout) v.findViewById(R.id.llBonusLayout);
			bonusLabel = (WooplrTextView) v.findViewById(R.id.tvBonusLabel);
			rootLayout = (LinearLayout) v.findViewById(R.id.llRoot);

			// Every clickable child goes to the single onClick below, which dispatches on the view
			// id.
			rootLayout.setOnClickListener(this);
			shareButton.setOnClickListener(this);
			productBannerList.setOnClickListener(this);
			downloadImagesButton.setOnClickListener(this);
			shareWhatsappButton.setOnClickListener(this);
			setYourPriceText.setOnClickListener(this);
			videoText.setOnClickListener(this);
			// The placeholder shows until the animated image at FEED_THUNDER_IMAGE loads; a
			// failure here is logged and does not stop the holder from being built.
			thunderImage.getHierarchy().setPlaceholderImage(R.drawable.ic_thunder_placeholder);

			try {
				thunderImage.setController(Fresco.newDraweeControllerBuilder()
						.setUri(WooplrUrls.FEED_THUNDER_IMAGE.getUrl())
						.setAutoPlayAnimations(true)
						.build());
			} catch (Exception e) {
				WooplrLogger.e(e);
			}
		}

		@Override
		public void onClick(View view) {
			try {
				// During layout changes this can be NO_POSITION (-1); entries.get then throws, and
				// the outer catch prints it.
				int position = getAdapterPosition();
				// Stored before the switch so that later permission callbacks act on this card's
				// entry.
				selectedEntry = entries.get(position);
				switch (view.getId()) {
					// Both the card body and the set-your-price label open the product page.
					case R.id.llRoot:
					case R.id.tvSetYourPrice://on product click
						context.startActivity(ProductUtils.getProductIntent(entries.get(position).getEcommerceProductJAXB(), (Activity) context,
								pageSource, null, null));
						break;
					// Disables the button for 1500 ms, then checks permission inline rather than
					// through runActionWithPermission. A null activity here reaches the outer
					// catch instead of being logged.
					case R.id.llDownloadImages:
						if (fragment != null) {
							if (fragment instanceof ProductsSearchFragment) {
								actionType = 3;
								activity.disableViewTemporary(downloadImagesButton, 1500);
								if (activity.hasStoragePermission()) {
									handleFeedCardBottomButtonActions(actionType);
								} else {
									Utils.openSharePermissionInfoActivity(activity, "search", actionType, true, fragment);
								}
							}
						}
						break;
					case R.id.llShare://on share
						if (fragment != null) {
							if (fragment instanceof ProductsSearchFragment) {
								// The share action is attempted first; the analytics event is
								// logged afterward, with the entry id as a string.
								actionType = 1;
								activity.disableViewTemporary(shareButton, 1500);
								runActionWithPermission(actionType);
								AnalyticsHelper.logButtonClickEvent("share_button_click", null, selectedEntry.getId() + "", null, pageSource,
										selectedEntry.getEcommerceProductJAXB().getCategory(), selectedEntry.getEcommerceProductJAXB().getSubCategory(),
										selectedEntry.getEcommerceProductJAXB().getSubCategory2(), pageSource, context, selectedEntry);
							}
						}
						break;
					case R.id.llShareWhatsapp:
						// Set before the fragment check, so actionType becomes 2 even when nothing
						// else happens; the message handler can act on that value later.
						actionType = 2;
						if (fragment != null) {
							if (fragment instanceof ProductsSearchFragment) {
								activity.disableViewTemporary(shareWhatsappButton, 1500);
								runActionWithPermission(actionType);
								AnalyticsHelper.logButtonClickEvent("share_whatsapp_button_click", null, selectedEntry.getId() + "", null, pageSource,
										selectedEntry.getEcommerceProductJAXB().getCategory(), selectedEntry.getEcommerceProductJAXB().getSubCategory(),
										selectedEntry.getEcommerceProductJAXB().getSubCategory2(), pageSource, context, selectedEntry);
							}
						}
						break;
					case R.id.tvProductVideo:
						if (productBannerList != null) {
							// Scrolls to the index equal to the image count; with 4 image pids it
							// goes to position 4, the first slot after the images.
							productBannerList.smoothScrollToPosition(selectedEntry.getEcommerceProductJAXB().getMiniProduct().getAllImagePids().length);
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void resetHolder() {
			try {
				// Clears only the strike-through bit and keeps the other paint flags.
				priceText.setPaintFlags(priceText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
				// INVISIBLE keeps the sales price's space until bind decides between VISIBLE and
				// GONE.
				salesPriceText.setVisibility(View.INVISIBLE);
				commissionText.setVisibility(View.GONE);
				discountLayout.setVisibility(View.GONE);
			} catch (Exception e) {
				WooplrLogger.d(e);
			}
		}
	}

	/**
	 * Empties the list reference passed to the constructor, so the caller's list is emptied as
	 * well. It notifies no observers, so the caller must refresh the adapter.
	 */
	public void clear() {
		entries.clear();
	}
}
