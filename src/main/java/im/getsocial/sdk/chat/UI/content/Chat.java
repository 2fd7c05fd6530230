/*
 * Shows one conversation as a ContentView. The constructor builds an input bar pinned to the
 * bottom and a message list above it. Each static factory then resolves a Dialog from the shared
 * ChatEngine (by guid, by provider user id, by conversation id or by room name) and passes it to
 * setDialog. setDialog sets the title and source identifier from the dialog type and attaches a
 * DialogAdapter whose avatars open the sender's profile. send runs the typed text through
 * onUserGeneratedContentIntent and sends what that returns. While no dialog is set, the list stays
 * empty and send does nothing.
 */
package im.getsocial.sdk.chat.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;

import im.getsocial.sdk.chat.ChatEngine;
import im.getsocial.sdk.chat.ChatInterface;
import im.getsocial.sdk.chat.Dialog;
import im.getsocial.sdk.chat.DialogAdapter;
import im.getsocial.sdk.chat.UI.components.ChatRow;
import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.components.AssetButton;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operations.GetFriendsOnProvider;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Friend;
import im.getsocial.sdk.core.strings.Localisation;
import im.getsocial.sdk.resources.Entity;

/**
 * One conversation: its messages, an input field and a send button. Private chats are titled with
 * the other user's name, rooms with their name.
 */
@SuppressLint("ViewConstructor")
public class Chat extends ContentView {
    /**
     * The list's ABOVE rule refers to this id, so it must stay the id of the input bar.
     */
    private static final int ID_INPUT_BAR = 100;

    private ChatEngine chatEngine = ChatInterface.getInstance().getChatEngine();
    private ListView listView;
    private EditText input;
    private Dialog dialog;
    /**
     * Returned by getSourceIdentifier. setDialog changes it to SOURCE_CHAT_ROOM for public groups;
     * private and plain group dialogs keep SOURCE_CHAT.
     */
    private int source = GetSocial.SOURCE_CHAT;

    private Chat(Context context) {
        super(context);
        Configuration configuration = GetSocial.getConfiguration();

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setId(ID_INPUT_BAR);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        inputBar.setLayoutParams(params);
        inputBar.setBackgroundColor(configuration.getColor("chat-input-bar.bg-color"));
        inputBar.setPadding(scale(5), scale(5), scale(5), scale(5));

        input = new EditText(context);
        // Zero width with weight 1 makes the field take all the width the send button leaves.
        input.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        input.setHint(Localisation.getStrings().ChatInputFieldPlaceholder);
        input.setBackgroundColor(configuration.getColor("input-field.bg-color"));
        Utilities.setTextStyle(input, configuration.getTextStyle("input-field.text-style"));
        input.setHintTextColor(configuration.getColor("input-field.hint-color"));
        inputBar.addView(input);

        AssetButton sendButton = new AssetButton(context,
                "chat-send-button.bg-image-normal",
                "chat-send-button.bg-image-normal-insets",
                "chat-send-button.bg-image-pressed",
                "chat-send-button.bg-image-pressed-insets");
        sendButton.setPadding(scale(10), scale(10), scale(10), scale(10));
        sendButton.setTextStyle(configuration.getTextStyle("chat-send-button.text-style"));
        sendButton.setText(Localisation.getStrings().SendButton);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        inputBar.addView(sendButton);
        addView(inputBar);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_TOP);
        // Together with ALIGN_PARENT_TOP, this stretches the list over the space between the top
        // and the input bar.
        params.addRule(ABOVE, ID_INPUT_BAR);
        listView = new ListView(context);
        listView.setLayoutParams(params);
        listView.setCacheColorHint(0);
        listView.setDividerHeight(0);
        // Stacking from the bottom with ALWAYS_SCROLL keeps the newest messages in view and
        // scrolls down on each append.
        listView.setStackFromBottom(true);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        addView(listView);
    }

    public static Chat constructWithUserId(Context context, String userId) {
        Chat chat = new Chat(context);
        chat.setDialog(chat.chatEngine.getPrivateDialog(userId));
        return chat;
    }

    /**
     * userId is the user's id on the provider. The user's friends on that provider carry both
     * that id and the GetSocial guid.
     */
    public static Chat constructWithUserIdAndProviderId(Context context, final String userId, String providerId) {
        final Chat chat = new Chat(context);
        GetFriendsOnProvider getFriends = new GetFriendsOnProvider();
        getFriends.provider = providerId;
        // Friends are requested with a count of 1000. A target missing from the returned friends
        // gets no dialog, so the chat stays empty.
        getFriends.count = 1000;
        getFriends.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                chat.setLoading(false);
                ResourceFactory<Friend> friends = ((GetFriendsOnProvider) operation).friends;
                // Every friend is checked. Each one whose provider id matches calls setDialog, so
                // if several match, the last one wins.
                for (int i = 0; i < friends.size(); i++) {
                    if (userId.equals(friends.get(i).getProviderId())) {
                        chat.setDialog(chat.chatEngine.getPrivateDialog(friends.get(i).getGuid()));
                    }
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
                chat.setLoading(false);
            }
        });
        // The loading state stays on until one of the two callbacks clears it.
        chat.setLoading(true);
        chat.operationHandler.sendOperation(getFriends);
        return chat;
    }

    public static Chat constructWithConversationId(Context context, String conversationId) {
        Chat chat = new Chat(context);
        chat.setDialog(chat.chatEngine.getDialog(conversationId));
        return chat;
    }

    public static Chat constructForRoomName(Context context, String roomName) {
        Chat chat = new Chat(context);
        chat.setDialog(chat.chatEngine.getRoom(roomName));
        return chat;
    }

    private void setDialog(Dialog dialog) {
        // No dialog (an unknown user or conversation) leaves the chat empty.
        if (dialog == null) {
            return;
        }
        this.dialog = dialog;
        QBDialog qbDialog = dialog.getQBDialog();
        // Public groups are titled with the room name right away. Private dialogs get their title
        // later, once the other occupant's GetSocial user is resolved. Plain groups get no title
        // here.
        if (qbDialog.getType() == QBDialogType.PUBLIC_GROUP) {
            source = GetSocial.SOURCE_CHAT_ROOM;
            setTitle(qbDialog.getName());
        } else if (qbDialog.getType() == QBDialogType.PRIVATE) {
            ChatInterface.getInstance().getGetSocialUserByQuickBloxId(chatEngine.getOpponentId(qbDialog), new ChatInterface.OnGetSocialUserListener() {
                @Override
                public void onGetSocialUser(Entity user) {
                    setTitle(user.getEntityBasic().getDisplayName());
                }
            });
        }
        listView.setAdapter(new DialogAdapter(dialog) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ChatRow row = (ChatRow) super.getView(position, convertView, parent);
                // On tap, the sender is looked up only in getSocialUsers. Only senders that an
                // earlier lookup has already resolved, such as a private chat's opponent, open a
                // profile; a tap on any other avatar does nothing.
                final Integer senderId = getItem(position).getSenderId();
                row.setAvatarClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Entity user = chatEngine.getSocialUsers.get(senderId);
                        if (user != null) {
                            GetSocial.getInstance().onUserAvatarClickIntent(user.getEntityBasic().getGuid());
                        }
                    }
                });
                return row;
            }
        });
    }

    private void send() {
        // The text is trimmed, so input made only of whitespace is ignored like empty input.
        String text = input.getText().toString().trim();
        if (dialog == null || text.isEmpty()) {
            return;
        }
        QBDialogType type = dialog.getQBDialog().getType();
        // PRIVATE maps to the private message type, GROUP to the group type, and anything else to
        // the public type. A room from constructForRoomName is PUBLIC_GROUP, so its messages are
        // sent as CONTENT_TYPE_PUBLIC_CHAT_MESSAGE.
        int contentType = type == QBDialogType.PRIVATE ? GetSocial.CONTENT_TYPE_PRIVATE_CHAT_MESSAGE
                : type == QBDialogType.GROUP ? GetSocial.CONTENT_TYPE_GROUP_CHAT_MESSAGE : GetSocial.CONTENT_TYPE_PUBLIC_CHAT_MESSAGE;
        // The string returned by the intent is what gets sent and appended, not the raw input.
        dialog.send(GetSocial.getInstance().onUserGeneratedContentIntent(contentType, text));
        // The field is cleared only after the message has been handed to the dialog.
        input.setText("");
    }

    @Override
    public int getSourceIdentifier() {
        return source;
    }
}
