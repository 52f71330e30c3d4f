/*
 * Lists accounts under one header row that states how many were found; tapping an account row
 * marks it selected and shows a confirmation area on that row only. Adapter position p maps to
 * account index p - HEADER_COUNT, and that index is kept both in the row tag and in
 * selectedPosition. The yes view in each confirmation area carries its UserInfoSmall as tag and
 * passes taps to the listener given to the constructor, which can read the chosen account from
 * that tag.
 */
package com.app.wooplr.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.models.UserInfoSmall;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.List;

public class MultipleAccountsAdapter extends RecyclerView.Adapter<MultipleAccountsAdapter.AccountBaseHolder> {

    private List<UserInfoSmall> accounts;

    private View.OnClickListener clickListener;

    private Activity activity;

    /**
     * Account index whose confirmation area is open; -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public static final int HEADER_COUNT = 1;

    public MultipleAccountsAdapter(final List<UserInfoSmall> accounts,final View.OnClickListener clickListener,final Activity activity) {

        this.accounts = accounts;

        this.clickListener = clickListener;

        this.activity = activity;
    }

    @NonNull
    @Override
    public AccountBaseHolder onCreateViewHolder(@NonNull  final ViewGroup parent, final int viewType) {
        if (viewType == 1) {
            return new AccountHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.header_multiple_accounts,parent,false));
        }

        return new AccountItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multiple_accounts_list,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AccountBaseHolder holder, final int position) {
        try {

            // Adapter position 2 binds account index 1; the base holder's empty bind methods let
            // the call go through without a cast.
            if (getItemViewType(position)!=1) holder.bind(accounts.get(position-HEADER_COUNT),position-HEADER_COUNT);

            else holder.bindHeader();
        }
        catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public int getItemCount() {
        // Three accounts give four rows; an empty list still shows the header.
        return accounts.size()+HEADER_COUNT;
    }

    @Override
    public int getItemViewType(final int position) {
        if (position<HEADER_COUNT) return 1;

        return 2;
    }

    class AccountBaseHolder extends RecyclerView.ViewHolder {

        public AccountBaseHolder(final View itemView) {
            super(itemView);
        }

        public void bindHeader() {}

        public void bind(final UserInfoSmall accountDetails,final int position){}
    }

    private class AccountHeaderHolder extends AccountBaseHolder {

        private WooplrTextView subTitleView;

        public AccountHeaderHolder(final View itemView) {
            super(itemView);

            subTitleView = (WooplrTextView) itemView.findViewById(R.id.tvSubTitle);
        }

        @Override
        public void bindHeader() {
            super.bindHeader();

            try {

                // With three accounts the subtitle is the first string, a space, 3, a space and
                // the second string.
                subTitleView.setText(activity.getString(R.string.lbl_we_have_found)+" "+accounts.size()+" "+activity.getString(R.string.lbl_different_accounts_using));
            }
            catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }

    private class AccountItemHolder extends AccountBaseHolder {

        private WooplrTextView nameView;

        private WooplrTextView storeView;

        private WooplrTextView yesView;

        private LinearLayout confirmationLayout;

        public AccountItemHolder(final View itemView) {
            super(itemView);

            nameView = (WooplrTextView) itemView.findViewById(R.id.tvName);

            storeView = (WooplrTextView) itemView.findViewById(R.id.tvStore);

            confirmationLayout = (LinearLayout) itemView.findViewById(R.id.llConfirmation);

            yesView = (WooplrTextView) itemView.findViewById(R.id.tvYes);

            yesView.setOnClickListener(clickListener);

            // A row whose bind failed before its tag was set has a null tag; unboxing it throws
            // and the catch logs it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    try {
                        int position = (int) view.getTag();

                        if (position>=0) {
                            selectedPosition = position;

                            // Rebinds every account row, not just the tapped one, so the
                            // previously open confirmation area closes and only the new selection
                            // shows.
                            notifyItemRangeChanged(HEADER_COUNT,accounts.size());
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });
        }


        @Override
        public void bind(final UserInfoSmall accountDetails, final int position) {
            // Clears the text, tag and confirmation area first because the holder may be reused
            // from another account.
            try {
                nameView.setText("");

                storeView.setText("");

                itemView.setTag(null);

                confirmationLayout.setVisibility(View.GONE);

                nameView.setText(accountDetails.getFname()+" "+accountDetails.getLname());

                // The store text joins the sub-domain URL and the preferred domain with no
                // separator.
                storeView.setText(accountDetails.getSubDomainUrl()+accountDetails.getPreferredDomain());

                itemView.setTag(position);

                yesView.setTag(accountDetails);

                if (selectedPosition==position) confirmationLayout.setVisibility(View.VISIBLE);
            }
            catch (Exception e) {WooplrLogger.d(e);}
        }
    }
}
