/*
 * Describes a single chat screen by a user id, a user id with provider, a conversation id or a
 * room name, each set through a static factory. These identifiers are saved to and restored from
 * JSON alongside the base builder's state. getContentView turns whichever one is present into a
 * Chat view.
 */
package im.getsocial.sdk.chat.UI.builder;

import android.content.Context;

import im.getsocial.sdk.chat.UI.content.Chat;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.ViewBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatViewBuilder extends ViewBuilder {

    private String userId;
    private String providerId;
    private String conversationId;
    private String roomName;

    public static ChatViewBuilder constructWithUserId(String userId) {
        ChatViewBuilder builder = new ChatViewBuilder();
        builder.userId = userId;
        return builder;
    }

    public static ChatViewBuilder constructWithUserIdAndProviderId(String userId, String providerId) {
        ChatViewBuilder builder = new ChatViewBuilder();
        builder.userId = userId;
        builder.providerId = providerId;
        return builder;
    }

    public static ChatViewBuilder constructWithConversationId(String conversationId) {
        ChatViewBuilder builder = new ChatViewBuilder();
        builder.conversationId = conversationId;
        return builder;
    }

    public static ChatViewBuilder constructWithRoomName(String roomName) {
        ChatViewBuilder builder = new ChatViewBuilder();
        builder.roomName = roomName;
        return builder;
    }

    protected ChatViewBuilder() {
    }

    @Override
    public ChatViewBuilder setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public void onSerialize(JSONObject jsonObject) throws JSONException {
        super.onSerialize(jsonObject);
        // putOpt skips null values, so unset identifiers write no key; the provider id is stored
        // under "provider".
        jsonObject.putOpt("userId", userId);
        jsonObject.putOpt("provider", providerId);
        jsonObject.putOpt("conversationId", conversationId);
        jsonObject.putOpt("roomName", roomName);
    }

    @Override
    public void onDeserialize(JSONObject jsonObject) throws JSONException {
        super.onDeserialize(jsonObject);
        // Missing keys come back as null, and getContentView relies on that to pick the
        // constructor.
        userId = jsonObject.optString("userId", null);
        providerId = jsonObject.optString("provider", null);
        conversationId = jsonObject.optString("conversationId", null);
        roomName = jsonObject.optString("roomName", null);
    }

    protected boolean needsAuthenticatedUser() {
        return true;
    }

    protected ContentView getContentView(Context context) {
        Chat chat;
        // Fields are checked in a fixed order: provider id, then user id, conversation id and room
        // name. The first non-null one decides, so a builder restored with several fields set
        // opens the earliest in that order.
        if (providerId != null) {
            chat = Chat.constructWithUserIdAndProviderId(context, userId, providerId);
        } else if (userId != null) {
            chat = Chat.constructWithUserId(context, userId);
        } else if (conversationId != null) {
            chat = Chat.constructWithConversationId(context, conversationId);
        } else if (roomName != null) {
            chat = Chat.constructForRoomName(context, roomName);
            // Only room chats receive the builder's title.
            if (getTitle() != null) {
                chat.setTitle(getTitle());
            }
        } else {
            // With no identifier set, no content view is produced.
            return null;
        }

        return chat;
    }
}
