/*
 * Hosts the SDK in a plain activity whose content is a single text view. onCreate takes the
 * GetSocial instance bound to this activity and authenticates the game with KEY, printing the
 * result. Later lifecycle callbacks forward resume and pause to that instance, and back presses go
 * to the SDK before the activity handles them.
 */
package im.getsocial.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import im.getsocial.sdk.core.GetSocial;

/**
 * A game's activity that embeds the SDK: it starts it, forwards its lifecycle and authenticates the game.
 */
public class GameActivity extends Activity {
    // the app secret (20 characters) followed by the app id (20 characters)
    public static final String KEY = "example-secret-00001" + "example-app-id-00001";

    private GetSocial getSocial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("The game");
        setContentView(game);

        // Assigned in onCreate, which always runs before onResume, onPause and onBackPressed, so
        // those callbacks never see a null field.
        getSocial = GetSocial.getInstance(this);
        getSocial.authenticateGame(KEY, new GetSocial.OperationObserver() {
            @Override
            public void onSuccess(String data) {
                System.out.println("authenticateGame: success, isGameAuthenticated=" + getSocial.isGameAuthenticated());
            }

            @Override
            public void onFailure() {
                System.out.println("authenticateGame: failure");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSocial.onResume(this);
    }

    @Override
    protected void onPause() {
        // Pause is forwarded before super.onPause, mirroring onResume, which forwards after
        // super.onResume.
        getSocial.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The activity's default back handling runs only when the SDK returns false for the press.
        if (!getSocial.handleBackButtonPressed()) {
            super.onBackPressed();
        }
    }
}
