/*
 * Checks the followers and following lists of one user against the test server. Twenty-one fans
 * follow "me", so the followers list loads a first page of 20 users, and pulling it up loads the
 * 21st. Its follow toggle adds fan0 to the following list, and the toggle there removes it again.
 * A row click goes to the avatar handler until a users-selected listener is set; after that,
 * clicks select rows and the save button hands the selection over. The helpers build and show a
 * list, build follow and list operations, and run an operation until its observer reports.
 */
package im.getsocial.sdk.core.UI;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import im.getsocial.sdk.SdkTest;
import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.content.CoreEntityList;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.FollowUser;
import im.getsocial.sdk.core.operations.GetCoreEntityList;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.CoreEntity;
import im.getsocial.sdk.core.strings.Localisation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static im.getsocial.sdk.core.UI.FriendListTest.find;
import static im.getsocial.sdk.core.UI.FriendListTest.pullUp;
import static im.getsocial.sdk.core.UI.FriendListTest.texts;
import static org.junit.Assert.*;

public class CoreEntityListTest extends SdkTest {

    @Test
    public void listsFollowersAndFollowingTogglesFollowLoadsMoreOpensAndSelectsUsers() {
        // "me" logs in first so its guid is known before the fans follow it.
        login("me");
        String me = getSocial.getUserIdentity().getGuid();
        // 21 followers: one page of 20 and one more
        for (int i = 0; i < 21; i++) {
            login("fan" + i);
            // run blocks until the server confirms, so all 21 follows exist before the list is
            // loaded.
            run(follow(me));
        }
        // Logs back in as "me", so the toggles act for "me".
        login("me");
        CoreEntityList followers = show(me, GetCoreEntityList.EntityListType.FOLLOWERS);
        ListView list = find(followers, ListView.class);
        // The adapter holds one row more than the users: 20 users give a count of 21.
        await(() -> list.getAdapter().getCount() == 20 + 1);
        assertEquals(Localisation.getStrings().Followers, followers.getTitle());

        // the first fan's follow toggle, shown once the users "me" follows are known
        View toggle = find(list.getChildAt(0), LinearLayout.class).getChildAt(1);
        await(() -> toggle.getVisibility() == View.VISIBLE);
        toggle.performClick();
        // Opens a second list over the followers list; only fan0 is followed, so the count is 1 +
        // 1.
        CoreEntityList following = show(me, GetCoreEntityList.EntityListType.FOLLOWING);
        ListView followingList = find(following, ListView.class);
        await(() -> followingList.getAdapter().getCount() == 1 + 1);
        assertTrue(texts(followingList).contains("fan0"));
        View unfollow = find(followingList.getChildAt(0), LinearLayout.class).getChildAt(1);
        await(() -> unfollow.getVisibility() == View.VISIBLE);
        unfollow.performClick();
        // Checks the server state with a direct list operation rather than through the view.
        assertEquals(0, following(me).size());
        // Removes the following list so the followers list is the current view again.
        GetSocial.getController().removeContentView();

        // Row 19 is the last user of the first page; it must be visible before the pull-up can
        // load the next page.
        list.setSelection(19);
        await(() -> list.getLastVisiblePosition() >= 19);
        pullUp(list, 150);
        await(() -> list.getAdapter().getCount() == 21 + 1);

        List<String> opened = new ArrayList<>();
        getSocial.setOnUserAvatarClickHandler((guid, source) -> opened.add(guid));
        list.performItemClick(null, 20, 0);
        // Row 20 is the 21st fan, from the second page.
        assertEquals(entity(list, 20).getGuid(), opened.get(0));

        List<ResourceFactory<CoreEntity>> saved = new ArrayList<>();
        followers.setOnUsersSelectedListener(saved::add);
        ResourceFactory<CoreEntity> unselectable = new ResourceFactory<>(CoreEntity.class);
        unselectable.add(entity(list, 2));
        followers.setUnselectableUsers(unselectable);
        // Row 0 is selected and then deselected, row 1 is selected, and row 2 is unselectable, so
        // only row 1 stays selected.
        for (int position : new int[]{0, 1, 0, 2}) {
            list.performItemClick(null, position, 0);
        }
        // While a selection listener is set, clicks no longer reach the avatar handler.
        assertEquals(1, opened.size());
        findText(followers, Localisation.getStrings().SaveButton).performClick();
        assertEquals(1, saved.get(0).size());
        assertEquals(entity(list, 1).getGuid(), saved.get(0).get(0).getGuid());
    }

    /**
     * Returns the list after showing it, so tests can search its child views.
     */
    private CoreEntityList show(String guid, GetCoreEntityList.EntityListType type) {
        CoreEntityList view = new CoreEntityList(activity);
        view.setGuid(guid);
        view.setListType(type, true);
        GetSocial.getController().showContentView(view);
        return view;
    }

    private static CoreEntity entity(ListView list, int position) {
        return (CoreEntity) list.getItemAtPosition(position);
    }

    /**
     * Searches depth first in child order and returns the first TextView whose text equals text
     * exactly, or null if there is none.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The follow is made by whoever is logged in when the operation is run.
     */
    private static FollowUser follow(String guid) {
        FollowUser operation = new FollowUser();
        operation.guid = guid;
        operation.follow = true;
        return operation;
    }

    private static ResourceFactory<CoreEntity> following(String guid) {
        GetCoreEntityList operation = new GetCoreEntityList();
        operation.list = GetCoreEntityList.EntityListType.FOLLOWING;
        operation.guid = guid;
        run(operation);
        return operation.coreEntities;
    }

    /**
     * The one-element Boolean array lets the observer write the outcome; null means no answer yet.
     * The method waits until either callback fires and fails the test on onFailure.
     */
    private static void run(OperationBase operation) {
        final Boolean[] success = {null};
        operation.setObserver(new OperationObserver(false) {
            @Override
            protected void onSuccess(OperationBase operation) {
                success[0] = true;
            }

            @Override
            protected void onFailure(OperationBase operation) {
                success[0] = false;
            }
        });
        OperationHandler.getInstance().sendOperation(operation);
        await(() -> success[0] != null);
        assertTrue(success[0]);
    }
}
