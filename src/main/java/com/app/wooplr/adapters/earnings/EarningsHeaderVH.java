/*
 * Fills the header row of the earnings list and handles its taps. setUp shows the total earnings
 * split into integer and fraction parts, plus the user's level with its own background, the
 * avatar, a payout-method prompt and a summary message. It then fills the referral banner text and
 * the weekly instant bonus banner, each section in its own try block so a failure in one leaves
 * the others drawn. summaryMessage builds the summary from the bound Earnings, the helper's
 * settlements list and the profile's payout preference. onClick opens the payout method page, the
 * weekly bonus page through the base class, or the referral screen.
 */
package com.app.wooplr.adapters.earnings;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.ReferralActivity;
import com.app.wooplr.common.TypefaceSpan;
import com.app.wooplr.fragments.EarningsFragment;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.models.earnings.Earnings;
import com.app.wooplr.models.earnings.Settlement;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.ImageUtils;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.utils.frescoUtils.DisplayImageOptions;
import com.app.wooplr.views.frescoImageViews.RoundedWooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.time.DateUtils;

public class EarningsHeaderVH extends EarningsBaseVH implements View.OnClickListener {
	private WooplrTextView totalIntView, totalFractionView, levelNameView, levelSummaryView, levelSummary2View, addPayoutMethodView, referralMsgView;
	private RoundedWooplrImageView userImageView;
	/**
	 * Payout page path, looked up from the dynamic headers on the first payout tap and reused on
	 * later taps while it stays non-empty.
	 */
	private String payoutUrl = null;
	private LinearLayout addPayoutLayout;
	/**
	 * Profile read in setUp; the payout tap uses it for the subdomain URL, so that tap relies on
	 * setUp having run.
	 */
	private ProfileDetails profile;
	/**
	 * Referral reward shown in the banner; the constructor sets it to 100, so the banner shows the
	 * currency string followed by 100.
	 */
	private int referralAmount = 0;
	private RelativeLayout weeklyBonusBanner, referralBanner;

	public EarningsHeaderVH(EarningsFragment.EarningsHelper helper, View view) {
		super(helper, view);
		totalIntView = (WooplrTextView) view.findViewById(R.id.tvTotalEarningsInt);
		totalFractionView = (WooplrTextView) view.findViewById(R.id.tvTotalEarningsFraction);
		levelNameView = (WooplrTextView) view.findViewById(R.id.tvLevelName);
		levelSummaryView = (WooplrTextView) view.findViewById(R.id.tvLevelSummary);
		levelSummary2View = (WooplrTextView) view.findViewById(R.id.tvLevelSummary2);
		addPayoutMethodView = (WooplrTextView) view.findViewById(R.id.tvAddPayoutMethod);
		userImageView = (RoundedWooplrImageView) view.findViewById(R.id.ivUserImage);
		addPayoutLayout = (LinearLayout) view.findViewById(R.id.llAddPayoutMethod);
		weeklyBonusBanner = (RelativeLayout) view.findViewById(R.id.weeklyBonusBanner);
		referralBanner = (RelativeLayout) view.findViewById(R.id.referalBonous);
		// Looked up inside the referral banner, not in the whole item view.
		referralMsgView = (WooplrTextView) referralBanner.findViewById(R.id.tvReferalBonusMsg);
		referralAmount = 100;
		referralBanner.setOnClickListener(this);
		levelNameView.setOnClickListener(this);
		addPayoutMethodView.setOnClickListener(this);

	}

	@Override
	public void setUp(Earnings earnings, int pos) {
		super.setUp(earnings, pos);
		try {
			// The cast to long drops the fraction, so a total of 1234.56 is formatted from 1234;
			// the next line shows the fraction separately.
			totalIntView.setText(Global.applyAbsoluteSizeSpan(earningsHelper.getActivity().getResources().getString(R.string.rs) + StringUtils.getFormattedNumberCommaSeparated((long) earnings.getEarningsTotal()), 41, 0, 1));
			totalFractionView.setText(StringUtils.getFractionWithDots(earnings.getEarningsTotal()));
			profile = Global.getInstance().getProfile(earningsHelper.getActivity());
			levelNameView.setText(Global.getInstance().getProfile(earningsHelper.getActivity()).getLevel());
			// Levels 2 to 6 get their own background; any other id falls back to the beginner one.
			setLevelBackground(profile.getLevelId(), levelNameView);

			if (profile.isPayoutInfoFilled()) {
				addPayoutLayout.setVisibility(View.GONE);
			} else {
				addPayoutLayout.setVisibility(View.VISIBLE);
			}

			WooplrImageLoader imageLoader = new WooplrImageLoader();
			imageLoader.displayImage(ImageUtils.getOptimizedImageURL(earningsHelper.getActivity(), "USER", profile.getId(), null, null, "web", "web", profile.getImageUpdateDate()), userImageView, new DisplayImageOptions.Builder().setPlaceHolderEnabled(false).build());

			// summaryMessage returns an empty string rather than null, so calling toString here
			// cannot throw on a missing message.
			SpannableString summaryMessage = summaryMessage(profile);
			// Messages that start with Kudos (the first-payout text) go to the second summary
			// view. The first view is made INVISIBLE rather than GONE, so it still keeps its
			// space.
			if (!summaryMessage.toString().startsWith("Kudos")) {
				levelSummaryView.setText(summaryMessage);
			} else {
				levelSummaryView.setVisibility(View.INVISIBLE);
				levelSummary2View.setVisibility(View.VISIBLE);
				levelSummary2View.setText(summaryMessage);
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
		try {
			String msg1 = earningsHelper.getActivity().getString(R.string.referral_earncopy1);
			String msg2 = earningsHelper.getActivity().getString(R.string.rs) + referralAmount;
			String msg3 = earningsHelper.getActivity().getString(R.string.referral_earncopy2);
			// The three parts are joined with single spaces: copy1, the currency string with 100,
			// then copy2.
			SpannableString referralString = new SpannableString(msg1 + " " + msg2 + " " + msg3);
			// Both spans cover the amount part, found with indexOf in the joined text; one colors
			// it and the other sets the bold font.
			referralString.setSpan(new ForegroundColorSpan(earningsHelper.getActivity().getResources().getColor(R.color.yellow_3)), referralString.toString().indexOf(msg2), referralString.toString().indexOf(msg2) + msg2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			referralString.setSpan(new TypefaceSpan(earningsHelper.getActivity(), "BrandonText-Bold.otf"), referralString.toString().indexOf(msg2), referralString.toString().indexOf(msg2) + msg2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			referralMsgView.setText(referralString);
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
		try {
			// The banner shows only when the view rules enable it; taps on the banner and on its
			// find-out-more text both go to handleWeeklyInstantBonusClick.
			if (earningsHelper.getEarningsViewsRules().isWeeklyInstantBonusVisible()) {
				weeklyBonusBanner.setVisibility(View.VISIBLE);
				weeklyBonusBanner.findViewById(R.id.tvFindOutMore).setOnClickListener(this);
				weeklyBonusBanner.setOnClickListener(this);
				WooplrTextView tvSubTitle = (WooplrTextView) weeklyBonusBanner.findViewById(R.id.tvSubTitle);
				SpannableString spannableString;
				int instantBonusAmount = earningsHelper.getEarningsViewsRules().getWeeklyInstantBonusAmount();
				String instantBonusVal = "" + instantBonusAmount;
				// A positive amount goes through getFormattedNumberCommaSeparated; otherwise the
				// raw number text is used. Either way it fills the same format string and is then
				// found with indexOf for the spans.
				if (earningsHelper.getEarningsViewsRules().getWeeklyInstantBonusAmount() > 0) {
					instantBonusVal = StringUtils.getFormattedNumberCommaSeparated(instantBonusAmount);
					spannableString = new SpannableString(String.format("" + earningsHelper.getActivity().getString(R.string.lbl_instant_bonus_earn_upto), instantBonusVal));
				} else {
					instantBonusVal = "" + instantBonusAmount;
					spannableString = new SpannableString(String.format("" + earningsHelper.getActivity().getString(R.string.lbl_instant_bonus_earn_upto), instantBonusVal));
				}

				// The span starts one character early to include the currency sign
				spannableString.setSpan(new ForegroundColorSpan(earningsHelper.getActivity().getResources().getColor(R.color.yellow_3)), spannableString.toString().indexOf(instantBonusVal) - 1, spannableString.toString().indexOf(instantBonusVal) + instantBonusVal.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new TypefaceSpan(earningsHelper.getActivity(), "BrandonText-Bold.otf"), spannableString.toString().indexOf(instantBonusVal) - 1, spannableString.toString().indexOf(instantBonusVal) + instantBonusVal.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				tvSubTitle.setText(spannableString);
			} else {
				weeklyBonusBanner.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	/**
	 * Builds the level summary message from the earnings, the settlements and
	 * the user's payout preference.
	 *
	 * @return the styled message, never null
	 **/
	private SpannableString summaryMessage(ProfileDetails profical) {
		// Starts null; a matching branch sets it, and the next-payout block further down can
		// overwrite it.
		SpannableString summaryString = null;
		try {
			// The store-opening message needs confirmed earnings, truncated to int, equal to 50
			// and a bonus total of exactly 50.0. A confirmed value of 50.9 still matches, because
			// the cast drops the .9.
			if (((int) earnings.getEarningsConfirmed() == 50) && (earnings.getTotalBonusValue() == 50.0)) {
				summaryString = new SpannableString("Congrats! \uD83C\uDF89 You got " + earningsHelper.getActivity().getResources().getString(R.string.rs) + "50 bonus for opening your store");
				// Offset 21 is where the currency string starts: 'Congrats! ' is 10 chars, the
				// escape is two UTF-16 chars, and ' You got ' adds 9. Color and font cover 3 chars
				// from there, and the size span enlarges only the first.
				summaryString.setSpan(new ForegroundColorSpan(earningsHelper.getActivity().getResources().getColor(R.color.green_1)), 21, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				summaryString.setSpan(new TypefaceSpan(earningsHelper.getActivity(), "BrandonText-Medium.otf"), 21, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				summaryString.setSpan(new AbsoluteSizeSpan(17, true), 21, 22, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else {
				// Check if the settlements list is empty
				if ((earningsHelper.getSettlementsList() == null || (earningsHelper.getSettlementsList() != null && earningsHelper.getSettlementsList().size() < 1))) {
					// If payment method info is entered
					if (profical.isPayoutInfoFilled() && (Utils.isNonNullAndNonEmpty(profical.getPaymentPreference()))) {
						// With no settlements and payout info filled, both preference branches
						// give the same message at 100 or more confirmed; below 100, each gets its
						// own minimum-amount text.
						if (profical.getPaymentPreference().equalsIgnoreCase("PAYTM")) {
							if (earnings.getEarningsConfirmed() >= 100) {
								summaryString = new SpannableString(earningsHelper.getActivity().getString(R.string.earnings_header_level_summary_msg_1));
							} else {
								summaryString = new SpannableString("You need minimum of " + earningsHelper.getActivity().getResources().getString(R.string.rs) + "100 in your confirmed earnings for Paytm Transfer");
								// Offset 20 is the length of 'You need minimum of '. Color and
								// font cover 4 chars from the currency string, and only its first
								// char is enlarged to 17 dip.
								summaryString.setSpan(new ForegroundColorSpan(earningsHelper.getActivity().getResources().getColor(R.color.green_1)), 20, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								summaryString.setSpan(new TypefaceSpan(earningsHelper.getActivity(), "BrandonText-Medium.otf"), 20, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								summaryString.setSpan(new AbsoluteSizeSpan(17, true), 20, 21, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							}
						} else {
							if (earnings.getEarningsConfirmed() >= 100) {
								summaryString = new SpannableString(earningsHelper.getActivity().getString(R.string.earnings_header_level_summary_msg_1));
							} else {
								summaryString = new SpannableString("You need minimum of " + earningsHelper.getActivity().getResources().getString(R.string.rs) + "100 in your confirmed earnings for Bank Transfer");
								summaryString.setSpan(new ForegroundColorSpan(earningsHelper.getActivity().getResources().getColor(R.color.green_1)), 20, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								summaryString.setSpan(new TypefaceSpan(earningsHelper.getActivity(), "BrandonText-Medium.otf"), 20, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								summaryString.setSpan(new AbsoluteSizeSpan(17, true), 20, 21, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							}
						}
					}
					// If Payment method is not filled
					else {
						// Missing payout info, or an empty payment preference, gives the
						// add-payout message.
						summaryString = new SpannableString(earningsHelper.getActivity().getString(R.string.earnings_header_level_summary_msg_2));
					}
				}
				// Just received the first payout
				else if (earningsHelper.getSettlementsList() != null && hasExactlyOneApprovedSettlement(earningsHelper.getSettlementsList())) {
					// Reached only with a non-empty list holding exactly one approved settlement.
					// With two or more approved and no next payout, the method ends with the empty
					// result.
					summaryString = new SpannableString("Kudos \uD83C\uDF89on your First Payout of " + earningsHelper.getActivity().getResources().getString(R.string.rs) + StringUtils.getFormattedNumberCommaSeparated2DecimalPoints(StringUtils.getFormattedNumber(earnings.getEarningsPaid())));
					// Offset 16 skips 'Kudos ', the two escaped chars and 'on your ', so the
					// medium font runs from First to the end. Offset 32 is the first char of the
					// currency string after 'of '.
					summaryString.setSpan(new TypefaceSpan(earningsHelper.getActivity(), "BrandonText-Medium.otf"), 16, summaryString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					summaryString.setSpan(new AbsoluteSizeSpan(17, true), 32, 33, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
			// User is eligible for the next payment: "Congrats! You will
			// receive your earnings of Rs.3,250.00 by today/tomorrow 11:59 pm."
			if (earnings.getNextPayoutDate() != null && earnings.getNextPayoutDate() > 0L && earnings.getNextPayoutAmount() > 0.0) {
				// This block runs only for a positive next payout date and amount; when its inner
				// conditions match, its message replaces the one built above.
				String today_or_tomarrow = "";
				Calendar calendar1 = Calendar.getInstance(Locale.ENGLISH);
				Calendar calendar2 = Calendar.getInstance(Locale.ENGLISH);

				calendar2.setTimeInMillis(earnings.getNextPayoutDate());
				// A date on the same calendar day as now reads today; any other day, earlier or
				// later, reads tomorrow.
				if (DateUtils.isSameDay(calendar1, calendar2)) {
					today_or_tomarrow = "today";
				} else {
					today_or_tomarrow = "tomorrow";
				}
				int days = 0;
				// days stays 0 for a date already past. Otherwise whole days come from integer
				// division by 86,400,000 ms, so a date 30 hours ahead gives 1.
				if (earnings.getNextPayoutDate() > calendar1.getTimeInMillis()) {
					long diffInMillisec = earnings.getNextPayoutDate() - calendar1.getTimeInMillis();
					days = (int) (diffInMillisec / (24 * 60 * 60 * 1000));
				}
				// Without filled payout info and a non-empty preference, the earlier message
				// stays.
				if (profical.isPayoutInfoFilled() && (Utils.isNonNullAndNonEmpty(profical.getPaymentPreference()))) {
					if (profical.getPaymentPreference().equalsIgnoreCase("PAYTM")) {
						// The wallet text ignores days. Its span starts at offset 20, the length
						// of 'Your next payout of ', and ends just before ' will be paid out '.
						summaryString = new SpannableString("Your next payout of " + earningsHelper.getActivity().getResources().getString(R.string.rs) + StringUtils.getFormattedNumberCommaSeparated2DecimalPoints(StringUtils.getFormattedNumber(earnings.getNextPayoutAmount())) + " will be paid out " + today_or_tomarrow + " in your Paytm Wallet");
						int index = summaryString.toString().indexOf(" will be paid out ");
						summaryString.setSpan(new ForegroundColorSpan(earningsHelper.getActivity().getResources().getColor(R.color.green_1)), 20, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						summaryString.setSpan(new TypefaceSpan(earningsHelper.getActivity(), "BrandonText-Medium.otf"), 20, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						summaryString.setSpan(new AbsoluteSizeSpan(17, true), 20, 21, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					} else {
						// For other preferences the message is built only when the date is at most
						// one whole day away; later dates keep the earlier message.
						if (days <= 1) {
							// Offset 44 is the length of the fixed prefix through 'of ', where the
							// currency string starts.
							String summary = "Congrats! You will receive your earnings of " + earningsHelper.getActivity().getResources().getString(R.string.rs) + StringUtils.getFormattedNumberCommaSeparated2DecimalPoints(StringUtils.getFormattedNumber(earnings.getNextPayoutAmount())) + " by " + today_or_tomarrow + " 11:59 pm.";
							int index = 0;
							// index marks where the ready-to-claim sentence is appended. It stays
							// 0 when nothing is ready to claim, which also skips the second set of
							// spans below.
							if (earnings.getReadyToClaim() > 0) {
								index = summary.length();
								summary = summary + " Earning of " + earningsHelper.getActivity().getResources().getString(R.string.rs) + StringUtils.getFormattedNumberCommaSeparated2DecimalPoints(StringUtils.getFormattedNumber(earnings.getReadyToClaim())) + " will be paid in the next payout cycle as it got confirmed after the cut off time.";
							}
							summaryString = new SpannableString(summary);
							// The first amount ends at the first ' by ', which comes before the
							// appended sentence, so indexOf finds the right one.
							int indexOfRupeeSignOfNextPayoutAmount = summaryString.toString().indexOf(" by ");
							summaryString.setSpan(new ForegroundColorSpan(earningsHelper.getActivity().getResources().getColor(R.color.green_1)), 44, indexOfRupeeSignOfNextPayoutAmount, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							summaryString.setSpan(new TypefaceSpan(earningsHelper.getActivity(), "BrandonText-Medium.otf"), 44, indexOfRupeeSignOfNextPayoutAmount, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							summaryString.setSpan(new AbsoluteSizeSpan(17, true), 44, 45, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							if (earnings.getReadyToClaim() > 0 && index > 0) {
								int indexOfRupeeSignOfReadyToClaim = summaryString.toString().indexOf(" will be paid in the next");
								// index + 12 skips ' Earning of ' and lands on the currency string
								// of the ready-to-claim amount.
								summaryString.setSpan(new ForegroundColorSpan(earningsHelper.getActivity().getResources().getColor(R.color.green_1)), index + 12, indexOfRupeeSignOfReadyToClaim, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								summaryString.setSpan(new TypefaceSpan(earningsHelper.getActivity(), "BrandonText-Medium.otf"), index + 12, indexOfRupeeSignOfReadyToClaim, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								summaryString.setSpan(new AbsoluteSizeSpan(17, true), index + 12, index + 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}

		// Any exception above is logged and whatever was built so far is kept; a null result
		// becomes an empty string.
		return summaryString != null ? summaryString : new SpannableString("");
	}

	/**
	 * Counts settlements whose status is APPROVED, ignoring case, and returns false as soon as the
	 * count passes 1. One APPROVED plus any other statuses gives true; two APPROVED give false. An
	 * exception mid-loop is logged, and the count reached so far decides.
	 */
	private boolean hasExactlyOneApprovedSettlement(List<Settlement> settlementList) {
		int approvedSettlementCount = 0;
		try {
			for (Settlement settlement : settlementList) {
				if (settlement.getSettlementInfo().getStatus().equalsIgnoreCase("APPROVED")) {
					approvedSettlementCount++;
				}
				if (approvedSettlementCount > 1) {
					return false;
				}
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
		return approvedSettlementCount == 1;
	}

	@Override
	public void onClick(View view) {
		try {
			int id = view.getId();
			if (id == R.id.tvAddPayoutMethod) {
				// The URL is looked up once and cached in payoutUrl. A missing header or URL map
				// leaves it as it was, and getNonNullUrl below is given an empty default.
				if (payoutUrl == null || Utils.isEmpty(payoutUrl)) {
					try {
						DynamicHeaders dynamicHeaders = DynamicHeadersUtil.getInstance(earningsHelper.getActivity()).getDynamicHeadersFromJSON();
						if (dynamicHeaders != null && dynamicHeaders.getWebViewUrls() != null) {
							payoutUrl = dynamicHeaders.getWebViewUrls().getEditPayoutMethod();
						}
					} catch (Exception e) {
						WooplrLogger.d(e);
					}
				}
				// With an OAuth string present, the path goes to handleWebUrlLoading2. Without
				// one, it is appended to the profile's subdomain URL and opened directly in the
				// web view.
				if (Utils.isNonNullAndNonEmpty(earningsHelper.getActivity().getOAuthString())) {
					Utils.handleWebUrlLoading2(Utils.getNonNullUrl(payoutUrl, ""), earningsHelper.getActivity().getString(R.string.earning_lbl_payout_method), earningsHelper.getOrigin(), earningsHelper.getActivity());
				} else {
					earningsHelper.getActivity().openWebView(Utils.getSubDomainUrlWithHttps(earningsHelper.getActivity(), profile.getProfileUrl()) + Utils.getNonNullUrl(payoutUrl, ""), earningsHelper.getActivity().getString(R.string.earning_lbl_payout_method), earningsHelper.getOrigin());
				}
			} else if (id == R.id.tvFindOutMore || id == R.id.weeklyBonusBanner) {
				handleWeeklyInstantBonusClick();
			} else if (id == R.id.referalBonous) {
				// Opens the referral screen, tagged with the earnings dashboard origin.
				Intent referralIntent = new Intent(earningsHelper.getActivity(), ReferralActivity.class);
				referralIntent.putExtra("origin", "earnings_dashboard");
				earningsHelper.getActivity().startActivity(referralIntent);
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	/**
	 * Maps level ids 2 to 6 to their drawables; 1 and any other id keep the beginner background.
	 */
	private void setLevelBackground(int level, WooplrTextView textview) {
		int drawableId = R.drawable.bg_earnings_level_beginner;
		switch (level) {
			case 2:
				drawableId = R.drawable.bg_earnings_level_popular;
				break;
			case 3:
				drawableId = R.drawable.bg_earnings_level_expert;
				break;
			case 4:
				drawableId = R.drawable.bg_earnings_level_hotshot;
				break;
			case 5:
				drawableId = R.drawable.bg_earnings_level_elite;
				break;
			case 6:
				drawableId = R.drawable.bg_earnings_level_superstar;
				break;
			default:
				break;
		}
		try {
			textview.setBackgroundResource(drawableId);
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

}
