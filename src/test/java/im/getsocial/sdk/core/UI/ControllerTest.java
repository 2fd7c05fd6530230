/*
 * Robolectric tests of the UI Controller, which stacks ContentViews in a layer over the activity.
 * TestView is a minimal view whose resumed flag follows onResume and onPause, and TestBuilder
 * builds one only when a title is set. The listener registered in listen() appends "open" and
 * "close" as the layer changes state. Tests compare that list after showing, closing, restoring
 * and popping views with the back button, while layerChildren and titleText inspect the decor view
 * directly. One test draws the layer to a bitmap and checks a header pixel.
 */
package im.getsocial.sdk.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.getsocial.sdk.SdkTest;
import im.getsocial.sdk.core.GetSocial;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ControllerTest extends SdkTest {
    private final List<String> events = new ArrayList<>();
    private Controller controller;

    static class TestView extends ContentView {
        /**
         * Set by onResume and cleared by onPause, so tests can see which view in the stack the
         * controller has resumed.
         */
        boolean resumed;

        TestView(Context context, String title) {
            super(context);
            setTitle(title);
            TextView text = new TextView(context);
            text.setText("Content of " + title);
            // scaling works before anything read the configuration
            text.setPadding(scale(8), 0, 0, 0);
            addStaticView(text);
        }

        @Override
        public void onResume() {
            resumed = true;
        }

        @Override
        public void onPause() {
            resumed = false;
        }

        @Override
        protected String getNameForAnalytics() {
            // Analytics name for this view; the back test waits for two server events named
            // screen_test.
            return "test";
        }
    }

    public static class TestBuilder extends ViewBuilder {
        protected TestBuilder() {
        }

        @Override
        protected ContentView getContentView(Context context) {
            // No title gives no view, so show() on an untitled builder displays nothing.
            return getTitle() == null ? null : new TestView(context, getTitle());
        }
    }

    @Before
    public void listen() {
        controller = GetSocial.getController();
        getSocial.setOnLayerStateChangeListener(new GetSocial.OnLayerStateChangeListener() {
            @Override
            public void onOpen() {
                events.add("open");
            }

            @Override
            public void onClose() {
                events.add("close");
            }
        });
    }

    @Test
    public void backPopsTheViewsAndClosesTheLayer() {
        authenticateGame();
        // With no view open, back is not handled.
        assertFalse(getSocial.handleBackButtonPressed());
        TestView first = new TestView(activity, "First");
        TestView second = new TestView(activity, "Second");
        controller.showContentView(first);
        // Showing a second view on top fires "open" only once, pauses and hides the first, and
        // keeps a single layer view in the decor view.
        controller.showContentView(second);
        assertEquals(Arrays.asList("open"), events);
        assertTrue(second.isShown() && second.resumed && !first.isShown() && !first.resumed);
        assertEquals("Second", titleText());
        assertEquals(1, layerChildren());

        // Each back press pops one view and resumes the one below. Popping the last view closes
        // the layer, and a further press is not handled.
        assertTrue(getSocial.handleBackButtonPressed());
        assertTrue(first.isShown() && first.resumed && !second.resumed);
        assertEquals("First", titleText());
        assertTrue(getSocial.handleBackButtonPressed());
        assertEquals(Arrays.asList("open", "close"), events);
        assertNull(controller.getCurrentContentView());
        assertEquals(0, layerChildren());
        assertFalse(getSocial.handleBackButtonPressed());
        // Waits for the server to record two events named screen_test.
        await(() -> server.events().stream().filter(e -> e.optString("name").equals("screen_test")).count() == 2);
    }

    @Test
    public void closedViewsCanBeRestoredUnlessDestroyed() {
        TestView view = new TestView(activity, "Kept");
        controller.showContentView(view);
        // A plain close pauses and hides the view but keeps it for restoreView, and back is not
        // handled while the layer is closed.
        getSocial.closeView();
        await(() -> !view.isShown());
        assertFalse(view.resumed || getSocial.handleBackButtonPressed());
        getSocial.restoreView();
        await(() -> view.isShown());
        assertTrue(view.resumed);
        assertEquals(Arrays.asList("open", "close", "open"), events);

        // closeView(true) destroys the view: nothing can be restored, and after the main looper
        // idles there is still no current view.
        getSocial.closeView(true);
        await(() -> events.size() == 4);
        assertFalse(controller.canRestoreView());
        getSocial.restoreView();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isShown());
        assertNull(controller.getCurrentContentView());
    }

    @Test
    public void dialogAndPopupLayersShowTheViews() {
        for (int type : new int[]{2, 3}) {
            // The layer type is set inside a configuration transaction. For types 2 and 3, the
            // view shows without any layer view among the decor view's children, and back closes
            // it.
            GetSocial.getConfiguration().beginTransaction();
            GetSocial.getConfiguration().setLayerType(type);
            GetSocial.getConfiguration().endTransaction();
            TestView view = new TestView(activity, "Layer " + type);
            controller.showContentView(view);
            assertTrue(view.isShown());
            assertEquals(0, layerChildren());
            assertTrue(getSocial.handleBackButtonPressed());
            assertFalse(view.isShown());
        }
        assertEquals(Arrays.asList("open", "close", "open", "close"), events);
    }

    @Test
    public void serializedBuilderShowsTheSameView() throws Exception {
        // The untitled builder shows nothing, even after the main looper runs.
        new TestBuilder().show();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.getCurrentContentView());

        // The serialized builder keeps its title, so deserializing it shows a view built from the
        // same title.
        String json = new TestBuilder().setTitle("Room").serialize();
        ViewBuilder.deserializeAndShow(json);
        await(() -> controller.getCurrentContentView() != null);
        assertEquals("Room", controller.getCurrentContentView().getTitle());
        assertTrue(controller.getCurrentContentView().isShown());
    }

    /**
     * NATIVE graphics mode makes drawing produce real pixels, which the bitmap check depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rendersTheLayer() throws Exception {
        TestView view = new TestView(activity, "Screen title");
        view.setLoading(true);
        // Another view is shown first, so the loading view on top has one below it.
        controller.showContentView(new TestView(activity, "First"));
        controller.showContentView(view);
        // let the opening animation finish
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Writes the rendered screen to target/controller-layer.png; nothing in the test reads the
        // file back.
        try (FileOutputStream out = new FileOutputStream("target/controller-layer.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the header's colour at its left edge, below the back button
        int header = GetSocial.getConfiguration().getColor("header.bg-color");
        int[] location = new int[2];
        ((View) view.getParent()).getLocationInWindow(location);
        // x = 1 is the left edge, and location[1] - 2 is two pixels above the top of the view's
        // parent in window coordinates.
        assertEquals(header, bitmap.getPixel(1, location[1] - 2));
    }

    private String titleText() {
        // Looks through the whole window for a TextView showing the current view's title,
        // returning the title or null.
        return findText(activity.getWindow().getDecorView(), controller.getCurrentContentView().getTitle());
    }

    private static String findText(View view, String text) {
        // Depth-first, checking the view itself before its children; the first match ends the
        // search.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return text;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // the layer views among the decor view's children
    private int layerChildren() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int count = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            // isOurLayerView decides which children belong to the controller, so other decor
            // children are not counted.
            count += controller.isOurLayerView(decor.getChildAt(i)) ? 1 : 0;
        }
        return count;
    }
}
