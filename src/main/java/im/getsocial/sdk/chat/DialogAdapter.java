/*
 * Feeds a chat dialog's messages to a list view as ChatRow items. The adapter registers itself as
 * the dialog's change listener. On each notification it copies the dialog's messages into its own
 * list and then tells the view to refresh, so positions stay stable between notifications. getView
 * reuses a recycled row when one is given, decides whether the message is the current user's, and
 * fills the date, sender name and avatar. For other senders the name and avatar arrive later
 * through an asynchronous user lookup.
 */
package im.getsocial.sdk.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quickblox.chat.model.QBChatMessage;

import im.getsocial.sdk.chat.UI.components.ChatRow;
import im.getsocial.sdk.resources.Entity;

import java.util.ArrayList;

public class DialogAdapter extends BaseAdapter implements Dialog.OnDataChangedListener {

    private static ChatInterface chatInterface = ChatInterface.getInstance();
    static ChatEngine chatEngine = chatInterface.getChatEngine();
    private ArrayList<QBChatMessage> messages;
    private Dialog dialog;

    public DialogAdapter(Dialog dialog) {
        this.dialog = dialog;
        this.dialog.addOnDataChangedListener(this);
        // Takes the first snapshot here, so messages is non-null before the list view ever calls
        // getCount.
        onDataChanged();
    }

    @Override
    public void onDataChanged() {
        messages = new ArrayList<>(dialog.getMessages());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public QBChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatRow chatRow;
            if (convertView == null) {
                chatRow = new ChatRow(parent.getContext());
            } else {
                chatRow = (ChatRow) convertView;
            }
            final QBChatMessage quickBloxChatMessage = getItem(position);
        // A message with no sender id is counted as sent by the current chat user.
        final Integer from = quickBloxChatMessage.getSenderId() == null ? chatEngine.quickBloxUser.getId() : quickBloxChatMessage.getSenderId();
        final boolean isMine = from.equals(chatEngine.quickBloxUser.getId());
        if(!isMine)
            chatInterface.getGetSocialUserByQuickBloxId(from, new ChatInterface.OnGetSocialUserListener() {
                @Override
                public void onGetSocialUser(Entity user) {
                    // The user is read from the engine's cache keyed by sender id, not from the
                    // callback argument.
                    Entity getSocialUser = chatEngine.getSocialUsers.get(from);
                    chatRow.setAvatar(getSocialUser.getEntityBasic().getAvatar());
                    // The sent date is multiplied by 1000 into the milliseconds that
                    // ChatRow.setDate passes to java.util.Date.
                    chatRow.setDate(getSocialUser.getEntityBasic().getDisplayName(), quickBloxChatMessage.getDateSent() * 1000L);
                }
            });
        else chatRow.setDate(null, quickBloxChatMessage.getDateSent() * 1000L);
        // isMine must run for every row, because it places the date line and picks the bubble
        // style.
        chatRow.isMine(isMine);
        chatRow.setMessage(quickBloxChatMessage);
        return chatRow;
    }
}
