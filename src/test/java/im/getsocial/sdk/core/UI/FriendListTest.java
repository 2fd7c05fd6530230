/*
 * Checks the friend list of the "test" provider, which loads 16 friends per page. A pull-up loads
 * the 17th friend. The invite listener fires only while the friend list is the current content
 * view. A row click goes to the friend-selected listener. An unreachable API shows the EmptyView
 * in place of the ListView. Its static helpers, pullUp, texts and find, are shared with
 * CoreEntityListTest.
 */
package im.getsocial.sdk.core.UI;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import im.getsocial.sdk.SdkTest;
import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.components.AssetButton;
import im.getsocial.sdk.core.UI.components.EmptyView;
import im.getsocial.sdk.core.UI.content.FriendList;
import im.getsocial.sdk.core.resources.Friend;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class FriendListTest extends SdkTest {

    @Test
    public void showsFriendsLoadsMoreOnPullUpInvitesWhileResumedAndSelects() {
        // 17 other players of the game on the "test" provider: one page of 16 and one more
        for (int i = 0; i < 17; i++) {
            login("friend" + i);
        }
        login("me");
        FriendList friendList = new FriendList(activity, "test");
        GetSocial.getController().showContentView(friendList);
        ListView list = find(friendList, ListView.class);
        // 16 friends plus the adapter's one extra row.
        await(() -> list.getAdapter().getCount() == 16 + 1);
        assertTrue(texts(list).contains("friend0"));

        list.setSelection(15);
        await(() -> list.getLastVisiblePosition() >= 15);
        pullUp(list, 150);
        // The pull-up adds the 17th friend: 17 + 1.
        await(() -> list.getAdapter().getCount() == 17 + 1);

        final int[] invites = {0};
        getSocial.setOnInviteButtonClickListener(() -> ++invites[0] > 0);
        AssetButton invite = find(friendList, AssetButton.class);
        // This click is counted; the next one, made while another ContentView covers the list, is
        // not, so the total stays 1.
        invite.performClick();
        GetSocial.getController().showContentView(new ContentView(activity));
        invite.performClick();
        assertEquals(1, invites[0]);
        // Removes the covering view.
        GetSocial.getController().removeContentView();

        List<Friend> selected = new ArrayList<>();
        friendList.setOnFriendSelectedListener(selected::add);
        list.performItemClick(null, 16, 0);
        // Row 16 is the 17th friend, which the pull-up loaded.
        assertEquals("friend16", selected.get(0).getDisplayName());
    }

    @Test
    public void showsTheNoConnectionViewOnFailure() {
        login("me");
        // Points the API at a local port the test expects to refuse the connection, so loading
        // fails.
        System.setProperty("getsocial.api", "http://127.0.0.1:1/api/v1/");
        FriendList friendList = new FriendList(activity, "test");
        GetSocial.getController().showContentView(friendList);
        EmptyView noConnection = find(friendList, EmptyView.class);
        await(noConnection::isShown);
        assertEquals(View.GONE, find(friendList, ListView.class).getVisibility());
    }

    /**
     * Fakes an upward drag that starts 10 px above the bottom edge, centred horizontally. It makes
     * five moves 10 ms apart, each a fifth of pixels higher, then an UP at the full distance at
     * +60 ms; for 150 the moves reach y-30, y-60 and so on up to y-150.
     */
    static void pullUp(View view, int pixels) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y - i * pixels / 5f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x, y - pixels, 0));
    }

    /**
     * Collects the text of every TextView depth first in child order, including views scrolled out
     * of the list's children.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Returns view itself when it has the type; otherwise it returns the first match in a
     * depth-first, pre-order walk, or null.
     */
    static <T extends View> T find(View view, Class<T> type) {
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
}
