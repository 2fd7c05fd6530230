/*
 * Drives the chat screens end to end with two users in one process: the SDK is logged in as alice,
 * while bob talks through his own QBChatService connection and records every message body he
 * receives. Each test first calls aliceAndBob, then opens a Chat or ChatList through a builder and
 * waits on the current content view until it shows the expected title and row count. Views are
 * located with a depth-first search over the view tree. Rows are built fresh from the list's
 * adapter rather than read from the screen.
 */
package im.getsocial.sdk.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.users.model.QBUser;

import im.getsocial.sdk.SdkTest;
import im.getsocial.sdk.chat.UI.builder.ChatListViewBuilder;
import im.getsocial.sdk.chat.UI.builder.ChatViewBuilder;
import im.getsocial.sdk.chat.UI.content.Chat;
import im.getsocial.sdk.chat.UI.content.ChatList;
import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.UI.components.AssetButton;
import im.getsocial.sdk.core.UI.components.AvatarView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ChatTest extends SdkTest {
    private String bobGuid;
    // bob chats straight through the QuickBlox stand-in, as another app in the same process would
    private QBChatService bob = new QBChatService();
    /**
     * Bodies of the messages bob's listener has received, in arrival order; tests compare its
     * toString, such as "[hi bob!]".
     */
    private List<String> bobReceived = new ArrayList<>();

    /**
     * Reads bob's GUID and password from the session right after his SDK login, since the later
     * login as alice replaces the session's user. Bob's QuickBlox connection stays logged in, so
     * alice is the SDK user and bob is the peer.
     */
    private void aliceAndBob() throws Exception {
        login("bob");
        Session.Entity user = Session.getInstance().get(Session.Entity.Type.USER);
        bobGuid = user.getGuid();
        bob.login(new QBUser(bobGuid, user.getPassword()));
        bob.addMessageListener(message -> bobReceived.add(message.getBody()));
        login("alice");
    }

    /**
     * Sends text to the dialog as bob, bypassing the SDK's views entirely.
     */
    private void bobSays(String dialogId, String text) {
        QBChatMessage message = new QBChatMessage();
        message.setBody(text);
        bob.sendMessage(dialogId, message);
    }

    private static ContentView current() {
        return GetSocial.getController().getCurrentContentView();
    }

    /**
     * Pre-order search that counts the view itself and returns the first match, or null when
     * nothing matches. The loop test re-checks instanceof, so a view that is not a ViewGroup runs
     * zero iterations.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // waits for a Chat titled title showing n messages, and returns its list
    private static ListView chat(String title, int n) {
        await(() -> current() instanceof Chat && title.equals(current().getTitle())
                && find(current(), ListView.class).getCount() == n);
        return find(current(), ListView.class);
    }

    /**
     * Passing a null convertView makes the adapter inflate a new, detached row, so checks on it
     * never depend on which rows are on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void privateChatByUserIdExchangesMessages() throws Exception {
        aliceAndBob();
        List<Integer> contentTypes = new ArrayList<>();
        // The listener's return value replaces the typed text: "hi bob" reaches bob as "hi bob!".
        // The listener is also told the content type.
        getSocial.setOnUserGeneratedContentListener((type, content) -> {
            contentTypes.add(type);
            return content + "!";
        });

        ChatViewBuilder.constructWithUserId(bobGuid).show();
        chat("bob", 0);
        find(current(), EditText.class).setText("hi bob");
        find(current(), AssetButton.class).performClick();
        ListView list = chat("bob", 1);
        assertEquals("[hi bob!]", bobReceived.toString());
        assertEquals("[" + GetSocial.CONTENT_TYPE_PRIVATE_CHAT_MESSAGE + "]", contentTypes.toString());
        // Sending clears the input field.
        assertEquals("", find(current(), EditText.class).getText().toString());

        // Bob answers in the first dialog of his own list, which is the private dialog alice's
        // message went to.
        bobSays(bob.getChatDialogs().get(0).getDialogId(), "hi alice");
        chat("bob", 2);
        // Row 1 is the reply; row 0 is alice's own message.
        View reply = row(list, 1);
        // Awaited because the row's text fills in later. The first TextView in the row holds the
        // body, and its third child starts with the sender's name followed by ", ".
        await(() -> find(reply, TextView.class).getText().toString().equals("hi alice")
                && ((TextView) ((ViewGroup) reply).getChildAt(2)).getText().toString().startsWith("bob, "));
    }

    @Test
    public void chatListShowsConversationsAndOpensThem() throws Exception {
        aliceAndBob();
        // Alice's QuickBlox user id, taken from the SDK's chat engine, lets bob open a private
        // dialog with her before any view is shown.
        Integer alice = ChatInterface.getInstance().getChatEngine().quickBloxUser.getId();
        bobSays(bob.createPrivateDialog(alice).getDialogId(), "hello");

        ChatListViewBuilder.construct().show();
        await(() -> current() instanceof ChatList && find(current(), ListView.class).getCount() == 1);
        ListView list = find(current(), ListView.class);
        View row = row(list, 0);
        // The row's second child is the peer's name, which appears later, so it is awaited. The
        // third child is the last message.
        await(() -> ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString().equals("bob"));
        assertEquals("hello", ((TextView) ((ViewGroup) row).getChildAt(2)).getText().toString());

        // Clicking the row opens that conversation, which then shows bob's one message.
        list.performItemClick(row, 0, 0);
        chat("bob", 1);
    }

    @Test
    public void opensByProviderIdAndByConversationId() throws Exception {
        aliceAndBob();
        // Opening by provider and user id ("bob" under provider "test") gives the same chat as
        // opening by GUID.
        ChatViewBuilder.constructWithUserIdAndProviderId("bob", "test").show();
        chat("bob", 0);

        getSocial.closeView(true);
        // The dialog bob now lists is the one the first view opened; opening it by its id shows
        // the same empty chat.
        ChatViewBuilder.constructWithConversationId(bob.getChatDialogs().get(0).getDialogId()).show();
        chat("bob", 0);
    }

    @Test
    public void roomTakesTheBuildersTitleAndAnAvatarOpensThePrivateChat() throws Exception {
        aliceAndBob();
        bobSays(bob.joinRoom("lobby").getDialogId(), "hey all");

        // The round trip through serialize and deserializeAndShow keeps both the room name and the
        // custom title "Lobby!".
        ViewBuilder.deserializeAndShow(ChatViewBuilder.constructWithRoomName("lobby").setTitle("Lobby!").serialize());
        ListView list = chat("Lobby!", 1);
        assertEquals(GetSocial.SOURCE_CHAT_ROOM, current().getSourceIdentifier());
        View row = row(list, 0);
        // The avatar click is only made once the chat engine has loaded at least one user, since
        // the click opens a private chat with the sender.
        await(() -> !ChatInterface.getInstance().getChatEngine().getSocialUsers.isEmpty());
        find(row, AvatarView.class).performClick();
        chat("bob", 0);

        getSocial.closeView(true);
        // Without setTitle the room's name becomes the title.
        ChatViewBuilder.constructWithRoomName("lobby").show();
        chat("lobby", 1);
        find(current(), EditText.class).setText("hi all");
        find(current(), AssetButton.class).performClick();
        // No content listener is set here, so the text goes out unchanged. Bob's own "hey all" is
        // not in his list.
        assertEquals("[hi all]", bobReceived.toString());
    }

    @Test
    public void chatListWithoutAChatConnectionShowsNoConversations() throws Exception {
        aliceAndBob();
        bobSays(bob.createPrivateDialog(ChatInterface.getInstance().getChatEngine().quickBloxUser.getId()).getDialogId(), "hello");
        ChatListViewBuilder.construct().show();
        await(() -> current() instanceof ChatList && find(current(), ListView.class).getCount() == 1);
        // With the chat list closed, the identity is cleared and the view is restored: it comes
        // back shown but empty.
        getSocial.closeView();
        getSocial.clearUserIdentity("test", null, null);
        await(() -> getSocial.getUserIdentity() == null);
        getSocial.restoreView();
        await(() -> current() instanceof ChatList && current().isShown());
        assertEquals(0, find(current(), ListView.class).getCount());
    }

    @Test
    public void aChatWithOneselfIsEmptyAndLeavesNoDialog() {
        login("alice");
        // Targeting the logged-in user's own GUID shows a Chat whose list never gets an adapter.
        // No dialog is created, so the chat list stays empty.
        ChatViewBuilder.constructWithUserId(getSocial.getUserIdentity().getGuid()).show();
        await(() -> current() instanceof Chat);
        assertNull(find(current(), ListView.class).getAdapter());
        ChatListViewBuilder.construct().show();
        await(() -> current() instanceof ChatList);
        assertEquals(0, find(current(), ListView.class).getCount());
    }

    @Test
    public void aBuilderWithNoTargetShowsNothing() {
        login("alice");
        ChatViewBuilder.constructWithUserId(null).show();
        // The condition is already true, so this only passes through the waiting step before
        // checking that show put nothing on screen.
        await(() -> true);
        assertNull(current());
    }
}
