/*
 * Checks core SDK behaviour: instance and lifecycle calls, game authentication and session
 * renewal, the tagged session lock, language switching, configuration loading and transactions,
 * and ResourceFactory lists. Asynchronous results arrive through counter, which tallies successes
 * and failures so tests can wait on exact counts.
 */
package im.getsocial.sdk.core;

import im.getsocial.sdk.SdkTest;
import im.getsocial.sdk.core.analytics.Analytics;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.AuthGame;
import im.getsocial.sdk.core.resources.entities.User;
import im.getsocial.sdk.core.strings.Italian;
import im.getsocial.sdk.core.strings.Localisation;
import im.getsocial.sdk.core.strings.fr;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class GetSocialTest extends SdkTest {
    /**
     * Tallies of the counter observer's callbacks, one int each.
     */
    private final int[] successes = {0};
    private final int[] failures = {0};
    private final GetSocial.OperationObserver counter = new GetSocial.OperationObserver() {
        @Override
        public void onSuccess(String data) {
            successes[0]++;
        }

        @Override
        public void onFailure() {
            failures[0]++;
        }
    };

    @Test
    public void startsAndFollowsTheActivityLifecycle() {
        // The instance given for the activity is the same one the no-argument getInstance returns.
        assertSame(getSocial, GetSocial.getInstance(activity));
        assertSame(getSocial, GetSocial.getInstance());
        getSocial.onPause();
        getSocial.onResume(activity);
        // With nothing shown the back button is not consumed.
        assertFalse(getSocial.handleBackButtonPressed());
        assertFalse(getSocial.isGameAuthenticated());
    }

    @Test
    public void authenticatesTheGame() {
        getSocial.authenticateGame(KEY, counter);
        await(() -> successes[0] == 1);
        assertTrue(getSocial.isGameAuthenticated());
        Session.Entity game = Session.getInstance().get(Session.Entity.Type.GAME);
        assertEquals("Test Game", ((AuthGame) game.getResource()).getDisplayName());
        assertEquals(0, failures[0]);
    }

    @Test
    public void refusesBadKeysUnknownAndDisabledApps() {
        try {
            // A malformed key throws at once rather than reporting through an observer.
            getSocial.authenticateGame(KEY.substring(1));
            fail();
        } catch (IllegalArgumentException expected) {
            // the key must be 40 characters long
        }
        // Unknown and disabled app ids are refused asynchronously. Each failure is awaited before
        // the next call so the counts stay exact.
        getSocial.authenticateGame(APP_SECRET + "app-id-unknown000001", counter);
        await(() -> failures[0] == 1);
        getSocial.authenticateGame(APP_SECRET + DISABLED_APP_ID, counter);
        await(() -> failures[0] == 2);
        assertFalse(getSocial.isGameAuthenticated());
        assertEquals(0, successes[0]);
    }

    @Test
    public void startsANewSessionWhenTheServerForgetsIt() {
        authenticateGame();
        final String first = Session.getInstance().get(Session.Entity.Type.SESSION).getGuid();
        // After the server drops its sessions, any request, here a screen view, makes the SDK
        // re-authenticate under a new session GUID.
        server.forgetSessions();
        Analytics.getInstance().trackScreen("test");
        await(() -> authenticatedInAnotherSessionThan(first));

        final String second = Session.getInstance().get(Session.Entity.Type.SESSION).getGuid();
        // Calling onInvalidSession directly triggers the same renewal.
        getSocial.onInvalidSession();
        await(() -> authenticatedInAnotherSessionThan(second));
        assertTrue(getSocial.isGameAuthenticated());
    }

    /**
     * Holds only when a session exists, its GUID differs from guid, and the game entity is present
     * again.
     */
    private static boolean authenticatedInAnotherSessionThan(String guid) {
        Session.Entity session = Session.getInstance().get(Session.Entity.Type.SESSION);
        return session != null && !guid.equals(session.getGuid()) && Session.getInstance().has(Session.Entity.Type.GAME);
    }

    @Test
    public void sessionLockMustBeUnlockedWithItsTag() {
        // Tags must be unlocked in reverse order of locking. A wrong-order unlock throws, and the
        // lock is still usable afterwards.
        Session.Lock lock = Session.getInstance().getLock();
        lock.lock("a");
        lock.lock("b");
        try {
            lock.unlock("a");
            fail();
        } catch (IllegalStateException expected) {
            // "b" was locked last
        }
        lock.unlock("b");
        lock.unlock("a");
    }

    @Test
    public void switchesLanguage() {
        assertEquals("en", getSocial.getLanguage());
        assertEquals("Invite Friends", Localisation.getStrings().InviteFriends);
        getSocial.setLanguage("it");
        assertTrue(Localisation.getStrings() instanceof Italian);
        getSocial.setLanguage("fr");
        assertEquals("fr", getSocial.getLanguage());
        assertTrue(Localisation.getStrings() instanceof fr);
        // An unknown language code falls back to English.
        getSocial.setLanguage("xx");
        assertEquals("en", getSocial.getLanguage());
    }

    @Test
    public void loadsTheDefaultConfigurationAndReplacesIt() {
        Configuration configuration = GetSocial.getConfiguration();
        assertNotEquals(0, configuration.getColor("header.bg-color"));
        assertTrue(configuration.getTextStyle("title.text-style").getTextSize() > 0);

        // Replaces the loaded values with those of the named resource file.
        configuration.setConfiguration("/test-configuration.json");
        assertEquals(0xFF102030, configuration.getColor("header.bg-color"));
        assertEquals(160, configuration.getBaseDesignWidth());
        assertEquals(0.5f, configuration.getAspectRatio("activity-image.aspect-ratio"), 0);
    }

    @Test
    public void configurationChangesOnlyInTransactions() {
        Configuration configuration = GetSocial.getConfiguration();
        try {
            // Setters throw IllegalStateException outside a transaction.
            configuration.setColor("window.bg-color", 1);
            fail();
        } catch (IllegalStateException expected) {
            // outside of a transaction
        }
        configuration.beginTransaction();
        configuration.setColor("window.bg-color", 1);
        configuration.setDimension("window.width", 0.5f);
        // the first read loads the defaults and keeps the open transaction
        assertNotEquals(0, configuration.getColor("header.bg-color"));
        try {
            // Transactions do not nest.
            configuration.beginTransaction();
            fail();
        } catch (IllegalStateException expected) {
            // already in one
        }
        configuration.endTransaction();
        assertEquals(1, configuration.getColor("window.bg-color"));
        // A dimension set as a fraction reads back in pixels: base design width × fraction ×
        // (screen dpi ÷ base design dpi), rounded by adding 0.5 and truncating. For example, a
        // base width of 320 with 320 dpi over a base of 160 dpi gives 160 × 2 + 0.5 → 320.
        float density = activity.getResources().getDisplayMetrics().densityDpi / configuration.getBaseDesignDpi();
        assertEquals((int) (configuration.getBaseDesignWidth() / 2f * density + 0.5), configuration.getDimension("window.width"));
    }

    @Test
    public void parsesResourcesIntoAListKeyedByGuid() throws Exception {
        ResourceFactory<User> users = new ResourceFactory<>(User.class);
        users.add(user("a"));
        // A "data" array becomes one entry per element, in order; a single "data" object becomes a
        // one-entry list.
        ResourceFactory<User> more = new ResourceFactory<>(User.class, new JSONObject()
                .put("data", new JSONArray().put(new JSONObject().put("guid", "b")).put(new JSONObject().put("guid", "c"))));
        assertEquals("c", more.get(1).getGuid());
        ResourceFactory<User> first = new ResourceFactory<>(User.class);
        first.add(user("z"));
        // append adds at the end and prepend at the front, giving z, a, b, c.
        users.append(more);
        users.prepend(first);
        assertEquals("[z, a, b, c]", guids(users));
        // A freshly built User with the same GUID is found and removed, so membership goes by
        // content, not identity.
        assertTrue(users.has(user("b")));
        users.remove(user("b"));
        assertFalse(users.has(user("b")));
        assertEquals("x", new ResourceFactory<>(User.class, new JSONObject().put("data", new JSONObject().put("guid", "x"))).get(0).getGuid());
        try {
            new ResourceFactory<>(User.class, new JSONObject().put("error", new JSONObject()));
            fail();
        } catch (ParsingException expected) {
            // an error answer has no data
        }
    }

    private static User user(String guid) throws Exception {
        return new User(new JSONObject().put("guid", guid));
    }

    private static String guids(ResourceFactory<User> users) {
        StringBuilder guids = new StringBuilder();
        // Iterates over copy() rather than the factory itself.
        for (User entity : users.copy()) {
            guids.append(guids.length() == 0 ? "" : ", ").append(entity.getGuid());
        }
        return "[" + guids + "]";
    }
}
