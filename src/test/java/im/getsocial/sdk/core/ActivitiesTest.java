/*
 * Exercises the activity feed: filtered and paged lists, posting through the input bar and through
 * postActivity, and the screenshot flow into the post view. Posts are seeded either directly with
 * a CREATE request or through the SDK, and rows waits for the current Activities view to hold a
 * given count. Each row is then rebuilt from the list's wrapped adapter. Text is read by position
 * among a row's TextViews: the first holds the author and the second the content. Callbacks record
 * into calls so tests can assert their order.
 */
package im.getsocial.sdk.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import im.getsocial.sdk.SdkTest;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.UI.components.AssetButton;
import im.getsocial.sdk.core.UI.components.AvatarView;
import im.getsocial.sdk.core.UI.components.EmptyView;
import im.getsocial.sdk.core.UI.components.OverscrollingListView;
import im.getsocial.sdk.core.UI.content.Activities;
import im.getsocial.sdk.core.UI.content.PostView;
import im.getsocial.sdk.core.communication.GetSocialCommunication;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ActivitiesTest extends SdkTest {
    /**
     * Every outcome the tests record, in order: observer results ("ok"/"failed"), action ids, and
     * avatar clicks as "guid source".
     */
    private final List<String> calls = new ArrayList<>();
    private final GetSocial.OperationObserver observer = new GetSocial.OperationObserver() {
        @Override
        public void onSuccess(String data) {
            calls.add("ok");
        }

        @Override
        public void onFailure() {
            calls.add("failed");
        }
    };

    // posts straight to the stand-in: by the game when no user is logged in
    private void seed(String content, String group, String tags) throws Exception {
        GetSocialCommunication c = new GetSocialCommunication("activities");
        c.setOperation(GetSocialCommunication.Operation.CREATE);
        c.setRequestBody(new JSONObject().put("content", content).put("group", group).put("tags", tags).toString());
        c.run();
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Pre-order collection that includes the view itself, so a match's own descendants follow it.
     */
    private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /**
     * Unlike a search that returns null, this throws IndexOutOfBoundsException when nothing
     * matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        return all(view, type, new ArrayList<T>()).get(0);
    }

    private static ContentView current() {
        return GetSocial.getController().getCurrentContentView();
    }

    // waits for the current feed to hold n rows, and returns them
    private static List<View> rows(final int n) {
        await(() -> current() instanceof Activities && adapter().getCount() == n);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            rows.add(adapter().getView(i, null, find(current(), ListView.class)));
        }
        return rows;
    }

    /**
     * The feed's ListView has header or footer views, so its adapter is a HeaderViewListAdapter.
     * Unwrapping it makes counts and positions refer to posts only.
     */
    private static ListAdapter adapter() {
        return ((HeaderViewListAdapter) find(current(), ListView.class).getAdapter()).getWrappedAdapter();
    }

    /**
     * The second TextView of a row is the post's content; the first holds the author's name.
     */
    private static String text(View row) {
        return all(row, TextView.class, new ArrayList<TextView>()).get(1).getText().toString();
    }

    @Test
    public void listsTheFeedOfAGroupAndTagsLoadsMoreAndSerializes() throws Exception {
        authenticateGame();
        // 21 plain posts plus 2 in group "g" gives 23 in all, more than fit on the first page of
        // 20.
        for (int i = 0; i < 21; i++) {
            seed("news " + i, null, null);
        }
        seed("tagged", "g", "a,b");
        seed("one tag", "g", "a");
        final boolean[] gameClicked = {false};
        getSocial.setOnGameAvatarClickHandler(() -> gameClicked[0] = true);

        // Only "tagged" carries both a and b, so the filter shows a single row; "one tag" has only
        // a.
        ViewBuilder builder = getSocial.createActivitiesView("g", Arrays.asList("a", "b"));
        builder.show();
        View row = rows(1).get(0);
        assertEquals("tagged", text(row));
        // Posts seeded while only the game is authenticated show the game as author, and their
        // avatar goes to the game avatar handler.
        assertEquals("Test Game", find(row, TextView.class).getText().toString());
        find(row, AvatarView.class).performClick();
        assertTrue(gameClicked[0]);

        getSocial.closeView(true);
        await(() -> current() == null);
        ViewBuilder.deserializeAndShow(builder.serialize());
        assertEquals("tagged", text(rows(1).get(0)));

        getSocial.createActivitiesView().show();
        // The unfiltered feed starts with the newest post and holds 20 rows.
        assertEquals("one tag", text(rows(20).get(0)));
        OverscrollingListView list = find(current(), OverscrollingListView.class);
        // After selecting the last loaded row and laying the list out, a drag from y=1000 to y=0
        // overscrolls past the end. That loads the next page: 20 + 3 = 23 rows, ending with the
        // oldest post, "news 0".
        list.setSelection(19);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 0, 0));
        assertEquals("news 0", text(rows(23).get(22)));
    }

    @Test
    public void showsThePlaceholderAndPostsFromTheInputBar() {
        login("poster");
        final List<Integer> sources = new ArrayList<>();
        getSocial.setOnUserGeneratedContentListener((source, content) -> {
            sources.add(source);
            return "clean " + content;
        });
        getSocial.createActivitiesView(null, "x").show();
        // Tag "x" has no posts, so the EmptyView is visible.
        await(() -> current() instanceof Activities && find(current(), EmptyView.class).getVisibility() == View.VISIBLE);

        find(current(), TextView.class).performClick(); // the input bar
        await(() -> current() instanceof PostView);
        find(current(), EditText.class).setText("hello");
        // The text goes through the content listener before posting, so "hello" becomes "clean
        // hello". Once a post exists the EmptyView is hidden.
        find(current(), AssetButton.class).performClick();
        assertEquals("clean hello", text(rows(1).get(0)));
        assertEquals(Collections.singletonList(GetSocial.CONTENT_TYPE_ACTIVITY), sources);
        assertEquals(View.GONE, find(current(), EmptyView.class).getVisibility());
    }

    @Test
    public void postsActivitiesOnlyWithAUserAndTellsTheListeners() {
        authenticateGame();
        // With no user logged in the post fails through the observer; nothing is thrown.
        getSocial.postActivity("nobody", null, null, null, null, observer);
        assertEquals(Collections.singletonList("failed"), calls);

        login("poster");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap compressed to PNG serves as the image bytes of the second post.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        getSocial.postActivity("text", null, "Play", "level-2", "a", observer);
        getSocial.postActivity("picture", png.toByteArray(), null, null, "a,b", observer);
        await(() -> calls.size() == 3);
        assertEquals(Arrays.asList("failed", "ok", "ok"), calls);

        getSocial.setOnActivityActionClickListener(action -> calls.add(action));
        getSocial.setOnUserAvatarClickHandler((guid, source) -> calls.add(guid + " " + source));
        getSocial.createActivitiesView(null, "a").show();
        // Newest first: row 0 is the picture post, row 1 the text post with the "Play" button.
        List<View> rows = rows(2);
        final ImageView image = find(rows.get(0), ImageView.class);
        assertEquals("picture", text(rows.get(0)));
        assertEquals(View.GONE, find(rows.get(0), AssetButton.class).getVisibility());
        // The image loads later, so its drawable and visibility are awaited.
        await(() -> image.getDrawable() != null && image.getVisibility() == View.VISIBLE);

        AssetButton button = find(rows.get(1), AssetButton.class);
        assertEquals("Play", button.getText().toString());
        assertEquals(View.GONE, find(rows.get(1), ImageView.class).getVisibility());
        // The button passes the post's action id "level-2" to the listener, and the avatar passes
        // the poster's GUID with SOURCE_ACTIVITIES.
        button.performClick();
        find(rows.get(1), AvatarView.class).performClick();
        String me = Session.getInstance().get(Session.Entity.Type.USER).getGuid();
        assertEquals(Arrays.asList("failed", "ok", "ok", "level-2", me + " " + GetSocial.SOURCE_ACTIVITIES), calls);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postsScreenshotsIntoThePostView() {
        login("shooter");
        // With no screenshot taken yet, postScreenshot shows nothing.
        getSocial.postScreenshot();
        await(() -> true);
        assertNull(current());

        // the layer of type 1 is left out: the screenshot is the game's alone
        final Bitmap[] taken = {null, null};
        getSocial.takeScreenshot(bitmap -> taken[0] = bitmap.copy(bitmap.getConfig(), false));
        // Configuration setters only work inside a transaction.
        GetSocial.getConfiguration().beginTransaction();
        GetSocial.getConfiguration().setLayerType(GetSocial.LAYER_TYPE_VIEW);
        GetSocial.getConfiguration().endTransaction();
        getSocial.createActivitiesView().show();
        await(() -> current() instanceof Activities && current().isShown());
        getSocial.takeScreenshot(bitmap -> taken[1] = bitmap);
        // The capture with the feed on screen equals the one taken before it was shown.
        assertTrue(taken[0].sameAs(taken[1]));
        getSocial.closeView(true);

        // A capture with no callback is kept, and the next postScreenshot uses it. The data map
        // gives the resulting feed its title "Shots" and the post's tags.
        getSocial.takeScreenshot();
        Map<String, String> data = new HashMap<>();
        data.put("title", "Shots");
        data.put("tags", "s");
        getSocial.postScreenshot(data);
        await(() -> current() instanceof PostView);
        View decor = activity.getWindow().getDecorView();
        Bitmap shot = ((BitmapDrawable) find(current(), ImageView.class).getDrawable()).getBitmap();
        // The kept shot covers the whole window: its width equals the decor view's.
        assertEquals(decor.getWidth(), shot.getWidth());
        find(current(), AssetButton.class).performClick();
        final ImageView image = find(rows(1).get(0), ImageView.class);
        assertEquals("Shots", current().getTitle());
        await(() -> image.getDrawable() != null);

        taken[0] = null;
        // Once a screenshot listener is set, its bitmap is what takeScreenshot delivers, here 3
        // pixels wide.
        getSocial.setOnTakeScreenshotListener(listener -> listener.onScreenshotTaken(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888)));
        getSocial.takeScreenshot(bitmap -> taken[0] = bitmap);
        await(() -> taken[0] != null);
        assertEquals(3, taken[0].getWidth());
        // setScreenshotImage supplies the picture postScreenshot shows, here 5 pixels wide.
        getSocial.setScreenshotImage(Bitmap.createBitmap(5, 2, Bitmap.Config.ARGB_8888));
        getSocial.postScreenshot();
        await(() -> current() instanceof PostView && ((BitmapDrawable) find(current(), ImageView.class).getDrawable()).getBitmap().getWidth() == 5);
    }
}
