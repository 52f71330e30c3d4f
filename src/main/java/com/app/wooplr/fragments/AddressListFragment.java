/*
 * Shows the customer's saved addresses in a vertical list and keeps that list in step with edits
 * and deletions. The list is loaded by an authenticated GET request. The fragment owns the views
 * and the adapter, and the inner helper gives the adapter callbacks to open the edit screen for a
 * result, pass a chosen address to a DeliveryAddressActivity host, or send a DELETE request. The
 * adapter keeps a main list and a search list; each edit or delete here is applied to both,
 * matching ids ignoring case. Pending requests are cancelled by tag when the view is destroyed.
 */
package com.app.wooplr.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.DeliveryAddressActivity;
import com.app.wooplr.activities.EditAddressActivity;
import com.app.wooplr.adapters.AddressListAdapter;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.base.WooplrBaseFragment;
import com.app.wooplr.enums.EcommUrls;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.models.ecomm.EcommAddress;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrEditText;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.List;

public class AddressListFragment extends WooplrBaseFragment {

	private LinearLayout searchBar;
	private WooplrEditText searchBox;
	/**
	 * Created once per view and handed to the adapter, so adapter rows can call back into this
	 * fragment.
	 */
	private AddressListHelper helper;
	private AddressListAdapter adapter;
	private RecyclerView recyclerView;
	private WooplrTextView noDataView;

	public static AddressListFragment newInstance() {
		return new AddressListFragment();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_address_list, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			helper = new AddressListHelper();

			searchBar = (LinearLayout) view.findViewById(R.id.llSearchBar);
			noDataView = (WooplrTextView) view.findViewById(R.id.tvNoData);
			// Both views stay hidden until a response decides whether there are addresses to show
			// or search.
			noDataView.setVisibility(View.GONE);
			searchBar.setVisibility(View.GONE);

			searchBox = (WooplrEditText) view.findViewById(R.id.etSearchBox);
			searchBox.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {
						// The adapter is assigned only after this watcher is attached, so text
						// changes before then are ignored. Clearing the box elsewhere also reaches
						// this point and filters with an empty string.
						if (adapter != null) {
							adapter.filterData(s.toString());
						}
					} catch (Exception ex) {
						WooplrLogger.d(ex);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			recyclerView = (RecyclerView) view.findViewById(R.id.rvAddressList);
			recyclerView.setLayoutManager(new LinearLayoutManager(getWooplrActivity(), LinearLayoutManager.VERTICAL, false));
			// Six dp are converted to pixels so spacing scales with screen density; at a density
			// of 2 the margin is 12 px.
			final int margin = Utils.convertdpToPixels(6, getWooplrActivity());
			recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					super.getItemOffsets(outRect, view, parent, state);
					int itemPosition = parent.getChildLayoutPosition(view);
					// Rows below the main count get margins on all sides, and the first row gets
					// double top spacing; later rows get only a left inset. With three addresses,
					// row 0 gets a top of 2×margin, rows 1 and 2 get margin all round, and row 3
					// gets a left margin only.
					if (itemPosition < adapter.getMainListCount()) {
						if (itemPosition == 0) {
							outRect.set(margin, margin * 2, margin, margin);
						} else {
							outRect.set(margin, margin, margin, margin);
						}
					} else {
						outRect.set(margin, 0, 0, 0);
					}
				}
			});
			// The decoration reads the adapter field at layout time, so creating the adapter after
			// the decoration is fine.
			adapter = new AddressListAdapter(helper);
			recyclerView.setAdapter(adapter);
			getAddressList();
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	/**
	 * Puts the loading footer up, then sends a GET tagged address_list_api. A non-blank reply is
	 * parsed as a JSON list and appended to the adapter. An empty or blank reply sets the
	 * NO_RESULT footer; only when the host is DeliveryAddressActivity is it told and the no-data
	 * text shown. A parse failure shows a toast and the ERROR footer.
	 */
	public void getAddressList() {
		try {
			adapter.setFooterState(FooterState.LOADING_MORE);

			VolleyOAuthRequestScribe request = new VolleyOAuthRequestScribe(getWooplrActivity(), Request.Method.GET,
					EcommUrls.GET_CUSTOMER_ADDRESS_LIST, new Response.Listener() {
				@Override
				public void onResponse(Object result) {
					try {
						// Responses can arrive after the fragment is detached; returning here
						// avoids touching views or a host that is gone.
						if (!isAdded()) {
							return;
						}

						WooplrLogger.d("getAddressList response => " + result.toString());

						if (result != null && !Utils.isEmpty(result.toString())) {

							List<EcommAddress> addresses = WooplrJSONParser.getInstance()
									.fromJSONToList(result.toString(), EcommAddress.class);

							if (Utils.isListNonNullAndNonEmpty(addresses)) {
								adapter.addAddresses(addresses);
								setNoDataVisible(false);
							} else {
								adapter.setFooterState(FooterState.NO_RESULT);
								if (getWooplrActivity() instanceof DeliveryAddressActivity) {
									((DeliveryAddressActivity) getWooplrActivity()).onNoAddressAvailable();
									setNoDataVisible(true);
								}
							}
							// Recomputed after the new addresses are added, since the count
							// decides whether searching is offered.
							toggleSearchBar();
						} else {
							adapter.setFooterState(FooterState.NO_RESULT);
							if (getWooplrActivity() instanceof DeliveryAddressActivity) {
								((DeliveryAddressActivity) getWooplrActivity()).onNoAddressAvailable();
								setNoDataVisible(true);
							}
						}
					} catch (Exception e) {
						WooplrLogger.d(e);
						showShortToast(getWooplrActivity().getString(R.string.something_went_wrong));
						adapter.setFooterState(FooterState.ERROR);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					try {
						if (!isAdded()) {
							return;
						}

						// For network errors a toast appears only when the device reports no
						// connection; otherwise only the footer changes to ERROR.
						if (volleyError instanceof NetworkError) {
							if (!Utils.isNetworkConnected(getWooplrActivity())) {
								showShortToast(Global.NETWOR_ERROR);
							}
						} else {
							showShortToast(getWooplrActivity().getString(R.string.something_went_wrong));
						}
						adapter.setFooterState(FooterState.ERROR);
						WooplrLogger.d("getAddressList error => " + volleyError.getLocalizedMessage());
					} catch (Exception ex) {
						WooplrLogger.d(ex);
					}
				}
			});

			// Allows 30 seconds per attempt and up to three retries; a backoff of 1.0 keeps each
			// retry's timeout at 30 seconds.
			request.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f));
			RequestQueueSingleton.getInstance(getWooplrActivity()).addToRequestQueue(request, "address_list_api", true);
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both tags are cancelled so neither the list nor a delete response runs against a
		// destroyed view.
		cancelTasksWithTag("address_list_api");
		cancelTasksWithTag("address_delete_api");
	}

	/**
	 * Both lists are emptied and the search text cleared before reloading, because getAddressList
	 * appends rather than replaces; without this the new reply would follow the old entries.
	 */
	public void refreshAddresses() {
		try {
			if (adapter != null) {
				adapter.getAddressList().clear();
				adapter.getAddressListForSearch().clear();
				searchBox.setText("");
			}
			adapter.notifyDataSetChanged();
			setNoDataVisible(false);
			getAddressList();
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handles only a successful return from the edit screen that carries the address as JSON
		// under the "address" key.
		if (resultCode == Activity.RESULT_OK && requestCode == EditAddressActivity.REQ_CODE && data != null &&
				data.getExtras() != null && data.hasExtra("address")) {
			try {
				EcommAddress ecommAddress = WooplrJSONParser.getInstance().fromJSON(data.getStringExtra("address"), EcommAddress.class);
				if (ecommAddress != null) {
					// index equals the list size when the address is not present yet
					int index = adapter.getAddressList().size();
					// Ids are compared ignoring case. With four entries and no match, index stays
					// 4 and the address is appended; a match at position 2 is replaced in place.
					for (int i = 0; i < adapter.getAddressList().size(); i++) {
						if (ecommAddress.getId().equalsIgnoreCase(adapter.getAddressList().get(i).getId())) {
							index = i;
							break;
						}
					}

					if (index >= 0) {
						if (index >= adapter.getAddressList().size()) {
							adapter.getAddressList().add(ecommAddress);
							WooplrLogger.d("address updated new entry added =>" + index);
						} else {
							adapter.getAddressList().set(index, ecommAddress);
							WooplrLogger.d("address updated =>" + index);
						}
					}

					// The search list is searched separately because it can differ from the main
					// list, and its position is the one passed to the adapter's notify calls.
					index = adapter.getAddressListForSearch().size();
					for (int i = 0; i < adapter.getAddressListForSearch().size(); i++) {
						if (ecommAddress.getId().equalsIgnoreCase(adapter.getAddressListForSearch().get(i).getId())) {
							index = i;
							break;
						}
					}

					if (index >= 0) {
						if (index >= adapter.getAddressListForSearch().size()) {
							adapter.getAddressListForSearch().add(ecommAddress);
							adapter.notifyItemInserted(adapter.getAddressListForSearch().size());
							WooplrLogger.d("notify item inserted =>" + index);
						} else {
							adapter.getAddressListForSearch().set(index, ecommAddress);
							adapter.notifyItemChanged(index);
							WooplrLogger.d("notify item changed =>" + index);
						}
					}
					// An added address can lift the count past five and bring the search bar up.
					toggleSearchBar();
				}
			} catch (Exception ex) {
				WooplrLogger.d(ex);
			}
		}
	}

	/**
	 * The search bar is shown only above five addresses: with six it shows a hint starting "6 ".
	 * With five or fewer it is hidden and any text is cleared, which makes the watcher reset the
	 * filter.
	 */
	private void toggleSearchBar() {
		try {
			if (adapter.getMainListCount() > 5) {
				searchBar.setVisibility(View.VISIBLE);
				searchBox.setHint(adapter.getMainListCount() + " " +
						getWooplrActivity().getString(R.string.hint_addresses_search_by_customer_name));
			} else {
				if (searchBox.getText().toString().length() > 0) {
					searchBox.setText("");
				}
				searchBar.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			WooplrLogger.d(ex);
		}
	}

	private void setNoDataVisible(boolean visible) {
		try {
			if (visible) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			WooplrLogger.d(ex);
		}
	}

	/**
	 * An inner (non-static) class, so it reaches this fragment's adapter, host activity and
	 * request helpers on the adapter's behalf.
	 */
	public class AddressListHelper {

		public WooplrBaseActivity getActivity() {
			return getWooplrActivity();
		}

		public AddressListAdapter getAdapter() {
			return adapter;
		}

		/**
		 * Only a DeliveryAddressActivity host is told about the choice; under any other host the
		 * click does nothing.
		 */
		public void onDeliverToThisAddressClick(EcommAddress ecommAddress) {
			try {
				if (getWooplrActivity() instanceof DeliveryAddressActivity) {
					((DeliveryAddressActivity) getWooplrActivity()).onAddressSelect(ecommAddress);
				}
			} catch (Exception e) {
				WooplrLogger.d(e);
			}
		}

		public void openEditAddressScreen(EcommAddress ecommAddress) {
			try {
				Intent intent = new Intent(getWooplrActivity(), EditAddressActivity.class);
				// The address travels as JSON; the edited copy comes back through onActivityResult
				// under the same request code.
				intent.putExtra("origin", "address_list");
				intent.putExtra("address", WooplrJSONParser.getInstance().toJSON(ecommAddress));
				startActivityForResult(intent, EditAddressActivity.REQ_CODE);
			} catch (Exception e) {
				WooplrLogger.d(e);
			}
		}

		/**
		 * Logs an analytics event, shows progress, then sends a DELETE to the address URL followed
		 * by "/" and the id. For the event, the name is used when non-empty; otherwise it is the
		 * first name, a space, and the last name or an empty string.
		 */
		public void callAddressDeleteApi(final EcommAddress ecommAddress) {
			try {
				AnalyticsHelper.logAddressCRUDEvent(getWooplrActivity(), "delete_address", ecommAddress.getZip(),
						Utils.isNonNullAndNonEmpty(ecommAddress.getName()) ? ecommAddress.getName() :
								ecommAddress.getFirst_name() + " " +
										(Utils.isNonNullAndNonEmpty(ecommAddress.getLast_name()) ? ecommAddress.getLast_name() : ""),
						ecommAddress.getPhone(), ecommAddress.getId());

				showProgress();

				VolleyOAuthRequestScribe request = new VolleyOAuthRequestScribe(getWooplrActivity(), Request.Method.DELETE,
						EcommUrls.CREATE_ADDRESS + "/" + ecommAddress.getId(), new Response.Listener() {
					@Override
					public void onResponse(Object result) {
						try {
							if (!isAdded()) {
								return;
							}

							// Progress is dismissed before the reply is examined, so it closes
							// whichever branch follows.
							dismissProgress();

							WooplrLogger.d("callAddressDeleteApi response => " + result.toString());

							if (result != null && !Utils.isEmpty(result.toString())) {
								// Only a reply body of "true", in any case, counts as deleted; any
								// other reply shows an error toast and leaves both lists
								// unchanged.
								if (result.toString().equalsIgnoreCase("true")) {
									showShortToast(getWooplrActivity().getString(R.string.msg_address_deleted_successfully));
									try {
										// The deleted id is looked up in the main list and the
										// search list separately. The search-list position drives
										// notifyItemRemoved so the visible row animates out.
										int index = adapter.getAddressList().size();
										for (int i = 0; i < adapter.getAddressList().size(); i++) {
											if (ecommAddress.getId().equalsIgnoreCase(adapter.getAddressList().get(i).getId())) {
												index = i;
												break;
											}
										}
										if (index >= 0) {
											adapter.getAddressList().remove(index);
										}

										index = adapter.getAddressListForSearch().size();
										for (int i = 0; i < adapter.getAddressListForSearch().size(); i++) {
											if (ecommAddress.getId().equalsIgnoreCase(adapter.getAddressListForSearch().get(i).getId())) {
												index = i;
												break;
											}
										}
										if (index >= 0) {
											adapter.getAddressListForSearch().remove(index);
											adapter.notifyItemRemoved(index);
											// Removing the last address shows the no-data text in
											// place of the empty list.
											if (adapter.getMainListCount() == 0) {
												setNoDataVisible(true);
											}
										}
										toggleSearchBar();
									} catch (Exception e) {
										WooplrLogger.d(e);
									}
								} else {
									showShortToast(getWooplrActivity().getString(R.string.something_went_wrong));
								}
							} else {
								showShortToast(getWooplrActivity().getString(R.string.something_went_wrong));
							}
						} catch (Exception e) {
							WooplrLogger.d(e);
							showShortToast(getWooplrActivity().getString(R.string.something_went_wrong));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						try {
							if (!isAdded()) {
								return;
							}

							dismissProgress();

							if (volleyError instanceof NetworkError) {
								if (!Utils.isNetworkConnected(getWooplrActivity())) {
									showShortToast(Global.NETWOR_ERROR);
								}
							} else {
								showShortToast(getWooplrActivity().getString(R.string.something_went_wrong));
							}
							WooplrLogger.d("callAddressDeleteApi error => " + volleyError.getLocalizedMessage());
						} catch (Exception ex) {
							WooplrLogger.d(ex);
						}
					}
				});

				// Deletes get 45 seconds per attempt, longer than the 30 seconds for loading the
				// list, with the same three retries.
				request.setRetryPolicy(new DefaultRetryPolicy(45000, 3, 1.0f));
				RequestQueueSingleton.getInstance(getWooplrActivity()).addToRequestQueue(request, "address_delete_api", true);
			} catch (Exception ex) {
				WooplrLogger.d(ex);
			}
		}
	}
}
