/*
 * Shows a paged list of a provider's friends, with an invite-friends bar pinned under it and a
 * connection-lost placeholder. The constructor builds the views and sends the first page request.
 * Pulling past the end of the list through the overscroll header sends further requests, each
 * starting at the current friend count. Results are appended to the shared friends factory that
 * the adapter reads, and tapped rows are passed to an optional listener. The invite bar only acts
 * between onResume and onPause.
 */
package im.getsocial.sdk.core.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.components.AssetButton;
import im.getsocial.sdk.core.UI.components.EmptyView;
import im.getsocial.sdk.core.UI.components.LoadingIndicator;
import im.getsocial.sdk.core.UI.components.OverscrollingListView;
import im.getsocial.sdk.core.UI.components.UserRow;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.GetFriendsOnProvider;
import im.getsocial.sdk.core.plugins.utils.PluginUtils;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Friend;
import im.getsocial.sdk.core.strings.Localisation;

@SuppressLint("ViewConstructor")
public class FriendList extends ContentView {
    /**
     * Ids let the relative layout rules place the list above the invite bar.
     */
    private static final int ID_LIST_VIEW = 100;
    private static final int ID_ASSET_BUTTON = 101;

    private interface OnLoadMoreCompleteListener {
        void onLoadMoreComplete();
    }

    /**
     * Footer shown while the list is dragged past its end: it prompts the user, and on a long
     * enough release it loads the next page and shows a spinner until that finishes.
     */
    private class OverscrollView extends LinearLayout implements OverscrollingListView.OnOverscrollListener {
        private TextView textView;
        private LoadingIndicator progressBar;
        /**
         * Overscroll distance in pixels a release must reach to trigger loading; it is also the
         * height of both the text and the spinner.
         */
        private int point = scale(64);

        public OverscrollView(Context context) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.TOP);

            LayoutParams linearLayoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    point);

            textView = new TextView(context);
            Utilities.setTextStyle(textView, GetSocial.getConfiguration().getTextStyle("overscroll.text-style"));
            textView.setLayoutParams(linearLayoutParams);
            textView.setGravity(Gravity.CENTER);
            addView(textView);

            linearLayoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, point);
            progressBar = new LoadingIndicator(getContext());
            progressBar.setLayoutParams(linearLayoutParams);
            progressBar.setPadding(scale(16), scale(16), scale(16), scale(16));
            progressBar.setVisibility(GONE);
            addView(progressBar);
        }

        @Override
        public void onVisiblePixelsChanged(int pixels) {
            textView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);

            // With point at 64 scaled pixels, a drag of 40 pixels shows the pull-up prompt, while
            // a drag of 64 or more shows the release prompt.
            if (pixels < point) {
                textView.setText(Localisation.getStrings().PullUpToLoadMore);
            } else {
                textView.setText(Localisation.getStrings().ReleaseToLoadMore);
            }
        }

        @Override
        public int onReleasedAt(int pixels, final OverscrollingListView.OnOverscrollActionDoneListener listener) {
            // A release short of the threshold returns 0 and loads nothing; a longer one returns
            // point and keeps the spinner up until the page arrives.
            if (pixels < point) {
                return 0;
            }
            textView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);

            loadMore(new OnLoadMoreCompleteListener() {
                @Override
                public void onLoadMoreComplete() {
                    progressBar.setVisibility(View.GONE);
                    // The done callback is posted to the list's UI queue rather than run inside
                    // the operation callback.
                    overscrollingListView.post(new Runnable() {
                        public void run() {
                            listener.onOverscrollActionDone();
                        }
                    });
                }
            });
            return point;
        }
    }

    /**
     * Reads straight from the friends factory, so notifyDataSetChanged must follow every append
     * for rows to match the data.
     */
    private class ChatStartListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so the list gets no stable ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Friend friend = friends.get(position);
            // The cast holds because this adapter only ever creates UserRow views for recycling.
            UserRow rowView = (UserRow) convertView;

            if (rowView == null) {
                rowView = new UserRow(getContext());
                rowView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
            }

            // Rows alternate colours by position: position 0 takes bg-color-odd, position 1 takes
            // bg-color-even, and so on.
            rowView.setBackgroundColor(position % 2 == 0 ? configuration.getColor("list-item.bg-color-odd") : configuration.getColor("list-item.bg-color-even"));
            rowView.setTag(friend.getDisplayName());
            rowView.setAvatar(friend.getAvatar());
            return rowView;
        }
    }

    public interface OnFriendSelectedListener {
        void onFriendSelected(Friend friend);
    }

    private OverscrollingListView overscrollingListView;
    /**
     * Grows by one page per successful request, and its size is the offset of the next request.
     */
    private ResourceFactory<Friend> friends = new ResourceFactory<Friend>(Friend.class);
    private ChatStartListAdapter friendsAdapter = new ChatStartListAdapter();
    private EmptyView noConnectionView;
    private OnFriendSelectedListener onFriendSelectedListener;
    private Configuration configuration = GetSocial.getConfiguration();
    private String provider;
    /**
     * Set by onResume and cleared by onPause; the invite bar ignores clicks while it is false.
     */
    private boolean active;

    public FriendList(Context context, String provider) {
        super(context);

        this.provider = provider;

        setTitle(Localisation.getStrings().ProfileSendChatMessageButton);

        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        noConnectionView = new EmptyView(getContext());
        // Bottom padding equal to the 68-unit invite bar keeps the placeholder's content clear of
        // the bar.
        noConnectionView.setPadding(0, 0, 0, scale(68));
        noConnectionView.setEmptyImage(GetSocial.getConfiguration().getBitmap("no-network-placeholder.bg-image"));
        noConnectionView.setEmptyTitle(Localisation.getStrings().ConnectionLostTitle);
        noConnectionView.setEmptyText(Localisation.getStrings().ConnectionLostMessage);
        noConnectionView.setVisibility(View.GONE);
        addView(noConnectionView);

        // The invite bar is 68 units high and pinned to the bottom of the view.
        listParams = new LayoutParams(LayoutParams.MATCH_PARENT, scale(68));
        listParams.addRule(ALIGN_PARENT_BOTTOM);

        AssetButton inviteFriendsButton = new AssetButton(getContext(),
                "invite-friends-button.bg-image-normal",
                "invite-friends-button.bg-image-normal-insets",
                "invite-friends-button.bg-image-pressed",
                "invite-friends-button.bg-image-pressed-insets"
        );
        inviteFriendsButton.setId(ID_ASSET_BUTTON);
        inviteFriendsButton.setLayoutParams(listParams);
        inviteFriendsButton.setPadding(scale(10), scale(10), scale(10), scale(10));
        inviteFriendsButton.setBackgroundColor(configuration.getColor("invite-friends-button.bar-color"));
        inviteFriendsButton.setTextStyle(configuration.getTextStyle("invite-friends-button.text-style"));
        inviteFriendsButton.setTextYOffsets(
                configuration.getDimension("invite-friends-button.text-y-offset-normal"),
                configuration.getDimension("invite-friends-button.text-y-offset-pressed"));
        inviteFriendsButton.setText(Localisation.getStrings().InviteFriends);
        // Clicks while paused are dropped, so the invite intent is only fired for a resumed
        // screen.
        inviteFriendsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (active) {
                    GetSocial.getInstance().onInviteButtonClickListenerIntent(PluginUtils.Source.FriendList);
                }
            }
        });
        addView(inviteFriendsButton);

        listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listParams.addRule(ALIGN_PARENT_TOP);
        // The list fills from the top down to the invite bar, relying on the id set on the bar
        // above.
        listParams.addRule(ABOVE, ID_ASSET_BUTTON);

        // The overscroll footer is an inner class, so it can call loadMore and reach this view's
        // list.
        overscrollingListView = new OverscrollingListView(context, null, new OverscrollView(context));
        overscrollingListView.setId(ID_LIST_VIEW);
        overscrollingListView.setLayoutParams(listParams);
        // A zero cache colour hint keeps the alternating row backgrounds from being painted over
        // while scrolling.
        overscrollingListView.setCacheColorHint(0);
        overscrollingListView.setDividerHeight(0);
        overscrollingListView.setAdapter(friendsAdapter);
        overscrollingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (onFriendSelectedListener != null) {
                    // The clicked position is used directly as an index into the friends factory.
                    onFriendSelectedListener.onFriendSelected(friends.get(i));
                }
            }
        });
        addView(overscrollingListView);

        // Loading state stays until the first response; both success and failure clear it.
        setLoading(true);

        // The first page has no overscroll gesture waiting on it, so no completion listener is
        // passed.
        loadMore(null);
    }

    /**
     * Requests the next page of friends from the provider; the listener, which may be null, is
     * called after either outcome so the overscroll footer can finish.
     */
    private void loadMore(final OnLoadMoreCompleteListener onLoadMoreCompleteListener) {
        GetFriendsOnProvider getFriendsOnProvider = new GetFriendsOnProvider();
        getFriendsOnProvider.provider = provider;
        // The offset is the number already loaded: after a first page of 20 friends, the next
        // request starts at offset 20.
        getFriendsOnProvider.offset = friends.size();
        getFriendsOnProvider.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                setLoading(false);
                // New friends are appended after existing ones, and the adapter is told to redraw
                // afterwards.
                friends.append(((GetFriendsOnProvider) operation).friends);
                friendsAdapter.notifyDataSetChanged();
                if (onLoadMoreCompleteListener != null) {
                    // Without this call, the spinner would stay visible and the overscroll gesture
                    // would never complete.
                    onLoadMoreCompleteListener.onLoadMoreComplete();
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
                setLoading(false);
                // Any failure, including one on a later page, hides the whole list and shows the
                // connection-lost placeholder; no code in this class makes the list visible again.
                overscrollingListView.setVisibility(View.GONE);
                noConnectionView.setVisibility(View.VISIBLE);
                if (onLoadMoreCompleteListener != null) {
                    // Called on failure as well, so the footer still clears its spinner and
                    // releases the overscroll.
                    onLoadMoreCompleteListener.onLoadMoreComplete();
                }
            }
        });
        OperationHandler.getInstance().sendOperation(getFriendsOnProvider);
    }

    public void setOnFriendSelectedListener(OnFriendSelectedListener onFriendSelectedListener) {
        this.onFriendSelectedListener = onFriendSelectedListener;
    }

    @Override
    public int getSourceIdentifier() {
        // Identifies this screen to the SDK as the friend list source.
        return GetSocial.SOURCE_FRIEND_LIST;
    }

    @Override
    public void onResume() {
        // Enables the invite bar once the screen is resumed.
        active = true;
    }

    @Override
    public void onPause() {
        active = false;
    }
}
