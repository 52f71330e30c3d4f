/*
 * Shows a notification list followed by one footer row whose look follows a FooterState.
 * Notifications come in through addNotifications, and ids are checked against a set kept beside
 * the list so that no notification is added twice. Pushed notifications go to the top and paged
 * ones go to the bottom, each followed by a range-insert notification. List indexes are adapter
 * positions less getHeaderCount (currently 0), and the footer is always the last position. Tapping
 * a row with a deep link marks it seen in memory and through the helper's database helper, then
 * opens the screen the link resolves to; exceptions are logged, not thrown.
 */
package com.app.wooplr.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.activities.NotificationsActivity;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.models.NotificationModel;
import com.app.wooplr.utils.UILOptions;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.views.frescoImageViews.RoundedWooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrTextView;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.ocpsoft.prettytime.PrettyTime;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.AdapterViewHolder> {

    /**
     * Display order of the rows; notificationIds must hold exactly the ids in this list, so both
     * are cleared together.
     */
    private List<NotificationModel> notifications;
    /**
     * Ids already added, used by addNotifications to drop duplicates both within a batch and
     * against earlier batches.
     */
    private Set<Long> notificationIds;
    private Context context;
    private NotificationsActivity.NotificationsHelper helper;

    private WooplrImageLoader imageLoader = WooplrImageLoader.getInstance();
    private PrettyTime prettyTime = new PrettyTime(Locale.ENGLISH);

    /**
     * Starts as LOADING_FINISHED, the state that hides the footer row entirely.
     */
    private FooterState footerState = FooterState.LOADING_FINISHED;

    public NotificationsAdapter(Context context, NotificationsActivity.NotificationsHelper helper) {
        this.context = context;
        this.helper = helper;
        notifications = new ArrayList<>();
        notificationIds = new HashSet<>();
    }

    @Override
    @NonNull
    public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 2 is a notification row and 3 is the footer, matching the values
        // getItemViewType returns.
        switch (viewType) {
            case 2:
                return new ItemViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_list_layout,
                                parent, false));

            case 3:
                return new FooterViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_load_more_auto,
                                parent, false));
        }

        // Reached only for a type other than 2 or 3, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 2:
                // Converts the adapter position to a list index; with no headers, position 4 is
                // list index 4.
                int itemPosition = position - getHeaderCount();
                ((ItemViewHolder) holder).bind(notifications.get(itemPosition), itemPosition);
                break;

            case 3:
                ((FooterViewHolder) holder).showFooterState(footerState);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 notifications getItemCount is 3 + 0 + 1 = 4, so positions 0 to 2 are
        // rows (type 2) and position 3 is the footer (type 3).
        if (position < getItemCount() - getFooterCount()) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public int getItemCount() {
        // The footer is always counted, so an empty list still has one row, the footer.
        return notifications.size() + getHeaderCount() + getFooterCount();
    }

    public int getNotificationsListCount() {
        return notifications.size();
    }

    public int getHeaderCount() {
        return 0;
    }

    public int getFooterCount() {
        return 1;
    }

    /**
     * A null argument keeps the stored state, and the switch then throws, which is caught and
     * logged, so the footer is not refreshed.
     */
    public void setFooterState(FooterState footerState) {
        try {
            if (footerState != null) {
                this.footerState = footerState;
            }

            switch (footerState) {
                case NOTHING_MORE:
                case LOADING_FINISHED:
                case LOADING_MORE:
                case ERROR:
                case NO_RESULT:
                    // The footer is the last position, and rebinding it runs showFooterState with
                    // the stored state.
                    notifyItemChanged(getItemCount() - 1);
                    break;
            }
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    public void addNotifications(List<NotificationModel> notificationsList, boolean isFromPush) {
        try {
            if (Utils.isListNonNullAndNonEmpty(notificationsList)) {

                // The size before inserting marks where an appended (non-push) range starts.
                int storedSize = notifications.size();
                int insertCount = 0;

                for (NotificationModel notification : notificationsList) {
                    // Set.add returns false for an id already present, so that notification is
                    // skipped and not counted.
                    if (notificationIds.add(notification.getId())) {
                        // Each pushed item goes in at index 0, so a batch [A, B] ends up at the
                        // top as [B, A].
                        if (isFromPush)
                            notifications.add(0, notification);
                        else
                            notifications.add(notification);
                        insertCount++;
                    }
                }

                // One contiguous range is notified. Example: with 5 stored and 3 new paged items,
                // positions 5 to 7 are inserted and the footer moves to 8; pushed items are always
                // inserted from position 0.
                if (insertCount > 0) {
                    if (isFromPush) {
                        notifyItemRangeInserted(0 + getHeaderCount(), insertCount);
                    } else
                        notifyItemRangeInserted(storedSize + getHeaderCount(), insertCount);
                }
            }
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    /**
     * Clears the ids as well as the list, so the same notifications can be added again later; the
     * footer then shows the no-new-notifications message.
     */
    public void clearAllNotifications() {
        try {
            notifications.clear();
            notificationIds.clear();
            notifyDataSetChanged();
            setFooterState(FooterState.NO_RESULT);
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    /**
     * Changes only the in-memory models; unlike the row click handler, this makes no database
     * call.
     */
    public void markAllNotificationAsSeen() {
        try {
            for (NotificationModel notification : notifications) {
                notification.setIsSeen(true);
            }
            notifyDataSetChanged();
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    /**
     * Common holder type that lets onCreateViewHolder return either a row or a footer.
     */
    class AdapterViewHolder extends RecyclerView.ViewHolder {

        public AdapterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row for one notification. The click handler finds the model from the row's current adapter
     * position.
     */
    private class ItemViewHolder extends AdapterViewHolder {

        private View itemView;
        private RoundedWooplrImageView bigImage;
        private ImageView categoryIcon;
        private WooplrTextView titleText, messageText, timeText;
        private View redDot;

        public ItemViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            bigImage = itemView.findViewById(R.id.ivBigImage);
            bigImage.setScaleTypeForCollection(ScalingUtils.ScaleType.CENTER_INSIDE);
            titleText = itemView.findViewById(R.id.tvTitle);
            messageText = itemView.findViewById(R.id.tvMsg);
            timeText = itemView.findViewById(R.id.tvTime);
            redDot = itemView.findViewById(R.id.viewRedDot);
            categoryIcon = itemView.findViewById(R.id.ivCategory);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The list index is the current adapter position less getHeaderCount,
                        // which is added back when the row is rebound below.
                        int position = getAdapterPosition() - getHeaderCount();
                        NotificationModel notification = notifications.get(position);

                        // A notification without a deep link does nothing when tapped and stays
                        // unseen.
                        if (notification != null && Utils.isNonNullAndNonEmpty(notification.getDeepLink())) {

                            // Only an unseen notification is written to the database, so repeated
                            // taps do not update it again.
                            if(!notification.isSeen()) {
                                notification.setIsSeen(true);
                                helper.getDatabaseHelper().updateNotificationAsRead(notification.getId());
                                // Rebinding the row hides its red dot.
                                notifyItemChanged(position + getHeaderCount());
                            }

                            Intent targetScreenIntent = Utils.getTargetScreenIntent(notification.getDeepLink(),
                                    helper.getActivity(), helper.getOauthString(), "notification_list", false);

                            // A null intent means the link did not resolve to a screen; the row
                            // stays marked seen, but nothing opens.
                            if(targetScreenIntent != null)
                                (helper.getActivity()).startActivity(targetScreenIntent);
                        }

                    } catch (Exception ex) {
                        WooplrLogger.d(ex);
                    }
                }
            });
        }

        public void bind(NotificationModel notification, int position) {
            try {
                // Holders are reused, so the image is hidden first and shown again only when this
                // notification has an image URL.
                hideBigImage();

                itemView.setTag(position);

                // INVISIBLE rather than GONE keeps the dot's space, so the text does not shift
                // between seen and unseen rows.
                if (notification.isSeen()) {
                    redDot.setVisibility(View.INVISIBLE);
                } else {
                    redDot.setVisibility(View.VISIBLE);
                }

                titleText.setText(Html.fromHtml("" + notification.getTitle()));

                // An empty message removes the message view from the layout with GONE.
                if (Utils.isNonNullAndNonEmpty(notification.getMessage())) {
                    messageText.setText(Html.fromHtml("" + notification.getMessage()));
                    messageText.setVisibility(View.VISIBLE);
                } else {
                    messageText.setVisibility(View.GONE);
                }

                // Type "Announcement", in any letter case, gets the star icon; any other type,
                // including a missing one, gets the speaker icon.
                if (Utils.isNonNullAndNonEmpty(notification.getType()) && notification.getType().equalsIgnoreCase("Announcement"))
                    categoryIcon.setImageResource(R.drawable.ic_star_notification);
                else
                    categoryIcon.setImageResource(R.drawable.ic_speaker_notifications);

                if (Utils.isNonNullAndNonEmpty(notification.getBigImageUrl())) {
                    imageLoader.displayImage(notification.getBigImageUrl(), bigImage, UILOptions.getOptions());
                    bigImage.setVisibility(View.VISIBLE);
                }

                // The timestamp must be a numeric string; otherwise parsing throws, the exception
                // is logged, and the time view keeps its text from the earlier binding.
                String timeString = Utils.formatNotificationsListDateTime(Long.parseLong(notification.getTimeStamp()), prettyTime);

                // If the utility returns an empty string, the timestamp is read as epoch
                // milliseconds and given to PrettyTime for an English relative time.
                if (Utils.isNonNullAndNonEmpty(timeString))
                    timeText.setText(timeString);
                else
                    timeText.setText(prettyTime.format(new Date(Long.parseLong(notification.getTimeStamp()))));

            } catch (Exception ex) {
                WooplrLogger.d(ex);
            }
        }

        public void hideBigImage() {
            try {
                bigImage.setVisibility(View.GONE);
            } catch (Exception ex) {
                WooplrLogger.d(ex);
            }
        }
    }

    private class FooterViewHolder extends AdapterViewHolder {
        private View rootView;
        private WooplrProgressBar progressBar;
        private WooplrTextView footerText;

        public FooterViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            progressBar = itemView.findViewById(R.id.loading_show_more);
            footerText = itemView.findViewById(R.id.footer_text);
        }

        /**
         * Every call first hides the progress bar, the text and the root, then shows only what the
         * given state needs.
         */
        public void showFooterState(FooterState footerState) {
            try {
                if (rootView == null) return;

                hideAllViews();

                switch (footerState) {
                    case NOTHING_MORE:
                        if (footerText != null) {
                            footerText.setText(context.getResources().getString(R.string.nothing_more_to_show));
                            footerText.setVisibility(View.VISIBLE);
                        }
                        progressBar.setVisibility(View.GONE);
                        rootView.setVisibility(View.VISIBLE);
                        break;

                    // LOADING_FINISHED removes the footer with GONE, so no empty gap stays under
                    // the last row.
                    case LOADING_FINISHED:
                        if (progressBar != null)
                            progressBar.setVisibility(View.INVISIBLE);
                        footerText.setVisibility(View.INVISIBLE);
                        rootView.setVisibility(View.GONE);
                        break;

                    // Only the spinner is shown while the next page loads, and the root is shown
                    // only if the progress bar exists.
                    case LOADING_MORE:
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                            rootView.setVisibility(View.VISIBLE);
                        }
                        footerText.setVisibility(View.GONE);
                        break;

                    case ERROR:
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        footerText.setText(context.getResources().getString(R.string.error_occurred));
                        rootView.setVisibility(View.VISIBLE);
                        footerText.setVisibility(View.VISIBLE);
                        break;

                    // NO_RESULT reads its message from the helper's activity, not from the
                    // adapter's context.
                    case NO_RESULT:
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        rootView.setVisibility(View.VISIBLE);
                        footerText.setVisibility(View.VISIBLE);
                        footerText.setText(helper.getActivity().getString(R.string.msg_no_new_notifications_to_show));
                        break;
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        /**
         * Resets all three views so that nothing from the previous state stays visible.
         */
        public void hideAllViews() {
            progressBar.setVisibility(View.GONE);
            rootView.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }
    }
}
