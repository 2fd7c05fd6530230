/*
 * Shows the current user's notifications in a list. It loads them once when the view is built,
 * then asks the server to mark them read. The constructor builds a list and an empty placeholder
 * that share one layout slot, then sends a GetNotifications operation. On success it fills the
 * shared ResourceFactory, refreshes the adapter, swaps visibility between list and placeholder,
 * and only then calls markRead. NotificationAdapter reads straight from that factory, and
 * NotificationRow turns each entry into an avatar, a styled message and a relative time, fetching
 * avatars as rows are bound.
 */
package im.getsocial.sdk.core.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.components.AvatarView;
import im.getsocial.sdk.core.UI.components.EmptyView;
import im.getsocial.sdk.core.UI.components.MultiTextView;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.notification.UnreadNotificationsCountMonitor;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operations.GetImage;
import im.getsocial.sdk.core.operations.GetNotifications;
import im.getsocial.sdk.core.operations.MarkNotificationsRead;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Notification;
import im.getsocial.sdk.core.strings.Localisation;

/**
 * The notifications of the current user, newest first, unread ones in their own colour. Once shown
 * they are marked read and the unread count drops.
 */
@SuppressLint("ViewConstructor")
public class Notifications extends ContentView {
    /**
     * Filled only by the load in the constructor. The adapter and the click listener both index
     * into it by list position, so its order is the row order.
     */
    private ResourceFactory<Notification> notifications = new ResourceFactory<>(Notification.class);
    private NotificationAdapter adapter = new NotificationAdapter();
    private Configuration configuration = GetSocial.getConfiguration();

    public Notifications(Context context) {
        super(context);
        setTitle(Localisation.getStrings().NotificationTitle);

        // Height 0 with weight 1 makes a view take whatever height is left. The list and the
        // placeholder share this one params object and are never shown at the same time.
        LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        fill.weight = 1.0f;
        final ListView listView = new ListView(context);
        listView.setLayoutParams(fill);
        // A zero cache colour hint keeps the list transparent while scrolling, so the background
        // colour is not covered. A zero divider height lets row backgrounds meet edge to edge.
        listView.setCacheColorHint(0);
        listView.setDividerHeight(0);
        listView.setBackgroundColor(configuration.getColor("notification-list-item.bg-color-read"));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Tapping a row passes the guid of that notification's actor to the SDK's avatar-click
            // handler; nothing is opened here.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetSocial.getInstance().onUserAvatarClickIntent(notifications.get(position).getActor().getGuid());
            }
        });
        addStaticView(listView);

        final EmptyView emptyView = new EmptyView(context);
        emptyView.setLayoutParams(fill);
        emptyView.setEmptyTitle(Localisation.getStrings().NotificationPlaceholderTitle);
        emptyView.setEmptyText(Localisation.getStrings().NotificationPlaceholderMessage);
        // Hidden until a load succeeds with zero items. A failed load leaves it hidden and the
        // empty list showing.
        emptyView.setVisibility(View.GONE);
        addStaticView(emptyView);

        setLoading(true);
        GetNotifications getNotifications = new GetNotifications();
        getNotifications.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                notifications.append(((GetNotifications) operation).notifications);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(notifications.size() == 0 ? View.VISIBLE : View.GONE);
                listView.setVisibility(notifications.size() == 0 ? View.GONE : View.VISIBLE);
                setLoading(false);
                // Marking read starts only after a successful load, so a failed load leaves the
                // unread count as it was.
                markRead();
            }

            @Override
            protected void onFailure(OperationBase operation) {
                setLoading(false);
            }
        });
        operationHandler.sendOperation(getNotifications);
    }

    /**
     * Sends MarkNotificationsRead and, once it succeeds, refreshes the unread-count monitor. A
     * failure is ignored and nothing is retried.
     */
    private void markRead() {
        MarkNotificationsRead markNotificationsRead = new MarkNotificationsRead();
        markNotificationsRead.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                UnreadNotificationsCountMonitor.getInstance().refresh();
            }

            @Override
            protected void onFailure(OperationBase operation) {
            }
        });
        operationHandler.sendOperation(markNotificationsRead);
    }

    @Override
    public int getSourceIdentifier() {
        return GetSocial.SOURCE_NOTIFICATIONS;
    }

    @Override
    protected String getNameForAnalytics() {
        return "notifications";
    }

    /**
     * One reusable row: a 40-unit avatar on the left, and a column beside it with the message
     * above its timestamp.
     */
    private class NotificationRow extends LinearLayout {
        private AvatarView avatar;
        private MultiTextView text;
        private TextView time;

        NotificationRow(Context context) {
            super(context);
            setPadding(scale(8), scale(8), scale(8), scale(8));
            avatar = new AvatarView(context);
            avatar.setLayoutParams(new LayoutParams(scale(40), scale(40)));
            addView(avatar);

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(VERTICAL);
            column.setPadding(scale(8), 0, 0, 0);
            addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

            text = new MultiTextView(context);
            column.addView(text);

            time = new TextView(context);
            Utilities.setTextStyle(time, configuration.getTextStyle("timestamp.text-style"));
            column.addView(time);
        }

        void setNotification(Notification notification) {
            String name = notification.getActor().getDisplayName();
            // a follow reads in the user's language, other types as the server wrote them
            String message = notification.getType().equals("follow")
                    ? Localisation.getStrings().NotificationFollowUser.replace("[OTHER_USER_DISPLAY_NAME]", name)
                    : notification.getText();
            // **name** is shown in the entity name style
            String[] parts = message.split("\\*\\*", -1);
            // The list reuses rows, so the previous message's pieces are cleared before the new
            // ones are added.
            text.clear();
            // Even pieces use the content style and odd pieces, those between a pair of markers,
            // use the entity-name style. For "**Ann** followed you" the split gives "", "Ann", "
            // followed you", so only Ann is styled. The -1 limit keeps trailing empty pieces, so
            // odd indices stay paired with markers.
            for (int i = 0; i < parts.length; i++) {
                text.addText(parts[i], configuration.getTextStyle(i % 2 == 1 ? "entity-name.text-style" : "content.text-style"));
            }
            // Multiplied by 1000 because the relative-time helper takes milliseconds while the
            // date is in seconds; it renders text such as "5 minutes ago".
            time.setText(DateUtils.getRelativeTimeSpanString(notification.getDate() * 1000));
            // The colour comes from the read flag as it was loaded; rows are not rebound when
            // markRead succeeds.
            setBackgroundColor(configuration.getColor(notification.isRead() ? "notification-list-item.bg-color-read" : "notification-list-item.bg-color-unread"));

            final String url = notification.getActor().getAvatar();
            // The old picture is cleared and the tag set to the new url before any load starts, so
            // a recycled row never shows the previous actor while waiting.
            avatar.setBitmap(null);
            avatar.setTag(url);
            if (url.isEmpty()) {
                return;
            }
            // The image is requested at the same scaled size the avatar is laid out with, and a
            // request is sent on every bind.
            GetImage getImage = new GetImage(url, scale(40), scale(40));
            getImage.setObserver(new OperationObserver(true) {
                @Override
                protected void onSuccess(OperationBase operation) {
                    Bitmap bitmap = ((GetImage) operation).bitmap;
                    // a recycled row may show another notification by now
                    if (bitmap != null && url.equals(avatar.getTag())) {
                        avatar.setBitmap(bitmap);
                    }
                }

                @Override
                protected void onFailure(OperationBase operation) {
                }
            });
            operationHandler.sendOperation(getImage);
        }
    }

    private class NotificationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public Object getItem(int position) {
            return notifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id; the list does not change after loading, so the ids stay
            // stable.
            return position;
        }

        /**
         * convertView is always a NotificationRow when present, because this adapter creates no
         * other view type. It is rebound to the notification at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NotificationRow row = (NotificationRow) convertView;
            if (row == null) {
                row = new NotificationRow(getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }
            row.setNotification(notifications.get(position));
            return row;
        }
    }
}
