/*
 * Lists the current user's chat dialogs as a ContentView. The list is read from
 * ChatEngine.getDialogs when the view is built and again on each onResume. Rows show the last
 * message, its time and a name: the other user's name and avatar for private dialogs, the dialog's
 * own name otherwise. Tapping a row opens that conversation by dialog id. The bottom button opens
 * a FriendList on FRIENDS_PROVIDER, and picking a friend opens a private chat through that
 * friend's provider id.
 */
package im.getsocial.sdk.chat.UI.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;

import im.getsocial.sdk.chat.ChatEngine;
import im.getsocial.sdk.chat.ChatInterface;
import im.getsocial.sdk.chat.UI.builder.ChatViewBuilder;
import im.getsocial.sdk.chat.UI.components.ChatListRow;
import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.components.AssetButton;
import im.getsocial.sdk.core.UI.content.FriendList;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.resources.Friend;
import im.getsocial.sdk.core.strings.Localisation;
import im.getsocial.sdk.resources.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's conversations, latest first; a tap opens one. The button below starts a private chat
 * with a friend on FRIENDS_PROVIDER.
 */
public class ChatList extends ContentView {
    private static final int ID_BUTTON = 100;
    private static final String FRIENDS_PROVIDER = "facebook";

    private ChatEngine chatEngine = ChatInterface.getInstance().getChatEngine();
    /**
     * refresh replaces this field instead of changing its contents. The adapter and the click
     * listener read the field on each call, so both always use the latest list.
     */
    private List<QBDialog> dialogs = new ArrayList<>();
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return dialogs.size();
        }

        @Override
        public QBDialog getItem(int position) {
            return dialogs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0. The click handler uses the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ChatListRow row = convertView == null ? new ChatListRow(getContext()) : (ChatListRow) convertView;
            QBDialog dialog = getItem(position);
            row.setLastMessage(dialog.getLastMessage());
            // -1 marks a row with no last message. Otherwise seconds become milliseconds, for
            // example 90 becomes 90000, and the 1000L makes the product a long.
            row.setDate(dialog.getLastMessage() == null ? -1 : dialog.getLastMessageDateSent() * 1000L);
            if (dialog.getType() == QBDialogType.PRIVATE) {
                // Name and avatar are set when the user is resolved. After the first lookup the
                // user is cached in ChatEngine, so later calls answer at once.
                ChatInterface.getInstance().getGetSocialUserByQuickBloxId(chatEngine.getOpponentId(dialog), new ChatInterface.OnGetSocialUserListener() {
                    @Override
                    public void onGetSocialUser(Entity user) {
                        row.setUsername(user.getEntityBasic().getDisplayName());
                        row.setAvatar(user.getEntityBasic().getAvatar());
                    }
                });
            } else {
                row.setUsername(dialog.getName());
            }
            return row;
        }
    };

    public ChatList(Context context) {
        super(context);
        Configuration configuration = GetSocial.getConfiguration();
        setTitle(Localisation.getStrings().ChatListTitle);

        AssetButton startChatButton = new AssetButton(context,
                "invite-friends-button.bg-image-normal",
                "invite-friends-button.bg-image-normal-insets",
                "invite-friends-button.bg-image-pressed",
                "invite-friends-button.bg-image-pressed-insets");
        startChatButton.setBackgroundColor(configuration.getColor("invite-friends-button.bar-color"));
        // A fixed height of 68 before scaling. The list above is laid out against this button's
        // id.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, scale(68));
        params.addRule(ALIGN_PARENT_BOTTOM);
        startChatButton.setId(ID_BUTTON);
        startChatButton.setLayoutParams(params);
        startChatButton.setPadding(scale(10), scale(10), scale(10), scale(10));
        startChatButton.setTextStyle(configuration.getTextStyle("invite-friends-button.text-style"));
        startChatButton.setTextYOffsets(
                configuration.getDimension("invite-friends-button.text-y-offset-normal"),
                configuration.getDimension("invite-friends-button.text-y-offset-pressed"));
        startChatButton.setText(Localisation.getStrings().ProfileSendChatMessageButton);
        startChatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The friend list is shown through the controller. The selection listener then
                // opens the chat by the friend's provider id and FRIENDS_PROVIDER, which
                // constructWithUserIdAndProviderId maps back to a guid.
                FriendList friendList = new FriendList(getContext(), FRIENDS_PROVIDER);
                friendList.setOnFriendSelectedListener(new FriendList.OnFriendSelectedListener() {
                    @Override
                    public void onFriendSelected(Friend friend) {
                        ChatViewBuilder.constructWithUserIdAndProviderId(friend.getProviderId(), FRIENDS_PROVIDER).show();
                    }
                });
                GetSocial.getController().showContentView(friendList);
            }
        });
        addView(startChatButton);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ABOVE, ID_BUTTON);
        ListView listView = new ListView(context);
        listView.setLayoutParams(params);
        listView.setCacheColorHint(0);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes the current dialogs list, the same list the adapter is showing.
                ChatViewBuilder.constructWithConversationId(dialogs.get(i).getDialogId()).show();
            }
        });
        addView(listView);

        // Fills the list before it is first shown. When there is no chat login, getDialogs returns
        // an empty list, so the list starts empty.
        refresh();
    }

    private void refresh() {
        dialogs = chatEngine.getDialogs();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Re-reads the dialogs each time the view resumes, so conversations started in the
        // meantime appear.
        refresh();
    }

    @Override
    public int getSourceIdentifier() {
        return GetSocial.SOURCE_CHAT_LIST;
    }
}
