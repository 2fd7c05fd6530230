/*
 * Keeps a stack of ContentView screens and a main-thread Handler, and builds the on-screen layer
 * from the Configuration only while the stack is shown. attach creates the frame, header and
 * content area, adds every stacked view hidden and then reveals the top one. detach pauses the top
 * screen, unhooks all views and takes down the dialog, popup or decor child. showContentView and
 * removeContentView push and pop screens, pause and resume them, and fire the open or close
 * listeners as the layer appears or disappears. closeView(false) keeps the stack so restoreView
 * can rebuild the layer with the same screens.
 */
package im.getsocial.sdk.core.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.analytics.Analytics;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.util.CompatibilityManager;

import java.util.ArrayList;
import java.util.List;

import static im.getsocial.sdk.core.configuration.CoreProperty.*;

/**
 * The layer the SDK's screens are shown in over the game's activity: a window with a header (title,
 * back and close buttons) above a stack of content views, of which only the top one is visible.
 * Layer types 0 and 1 add it to the decor view, 2 shows it in a Dialog and
 * 3 in a PopupWindow. The layer is built anew each time it opens, from the current configuration.
 */
public class Controller {
    /**
     * Bound to the main looper, so post runs its tasks on the UI thread, where view changes must
     * happen.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The screen stack; the last element is the top and, while the layer is open, the only visible
     * one.
     */
    private final List<ContentView> contentViews = new ArrayList<>();
    private final List<GetSocial.OnLayerStateChangeListener> listeners = new ArrayList<>();
    /**
     * The activity whose context and window the next attach uses.
     */
    private Activity activity;
    // non-null exactly while the layer is open
    private FrameLayout layer;
    private Dialog dialog;
    private PopupWindow popupWindow;
    /**
     * content, titleView and backButton are rebuilt by each attach and used only while the layer
     * is open.
     */
    private FrameLayout content;
    private TextView titleView;
    private View backButton;

    public void addToActivity(Activity activity) {
        // an open layer moves to the new activity
        if (layer != null && activity != this.activity) {
            detach();
            // Must be set before attach, which builds every view with this activity.
            this.activity = activity;
            attach();
        }
        // A closed layer only remembers the activity for the next open.
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Pushes the view on top of the layer, opening the layer (with this view only) when closed.
     */
    public void showContentView(ContentView contentView) {
        if (layer == null) {
            // Opening drops any screens kept by closeView(false), so the new screen starts a fresh
            // stack.
            contentViews.clear();
            contentViews.add(contentView);
            // attach adds the stacked views and resumes the top one; only then do listeners hear
            // that the layer opened.
            attach();
            notifyListeners(true);
        } else {
            ContentView top = getCurrentContentView();
            // The old top is paused and hidden but stays attached, so going back shows it again
            // with its state.
            top.onPause();
            top.setVisibility(View.GONE);
            contentViews.add(contentView);
            content.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            showTop();
        }
        // Screens are tracked on every push, whether they opened the layer or were stacked on top
        // of it.
        String name = contentView.getNameForAnalytics();
        if (name != null) {
            Analytics.getInstance().trackScreen(name);
        }
    }

    /**
     * Pops the top view and closes the layer after the last one. False when no layer is open.
     */
    public boolean removeContentView() {
        if (layer == null) {
            return false;
        }
        ContentView top = contentViews.remove(contentViews.size() - 1);
        // Paused here because detach pauses getCurrentContentView, which is null once the last
        // screen is gone.
        top.onPause();
        if (contentViews.isEmpty()) {
            detach();
            notifyListeners(false);
        } else {
            // The popped screen leaves the content area, and the screen below is shown and
            // resumed.
            content.removeView(top);
            showTop();
        }
        return true;
    }

    public ContentView getCurrentContentView() {
        return contentViews.isEmpty() ? null : contentViews.get(contentViews.size() - 1);
    }

    /**
     * Hides the layer. Without destroy the views are kept for restoreView.
     */
    public void closeView(boolean destroy) {
        // With no open layer, only the stack is affected.
        if (layer != null) {
            detach();
            notifyListeners(false);
        }
        if (destroy) {
            // Emptying the stack makes canRestoreView false, so the closed layer cannot be
            // restored.
            contentViews.clear();
        }
    }

    public boolean canRestoreView() {
        return layer == null && !contentViews.isEmpty();
    }

    /**
     * Call only when canRestoreView is true: otherwise attach would build a second layer over an
     * open one, or showTop would find no screen.
     */
    public void restoreView() {
        attach();
        notifyListeners(true);
    }

    public boolean isOurLayerView(View view) {
        // Identity check against the current layer, so it is false while the layer is closed.
        return view != null && view == layer;
    }

    public void addOnLayerStateChangeListener(GetSocial.OnLayerStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnLayerStateChangeListener(GetSocial.OnLayerStateChangeListener listener) {
        listeners.remove(listener);
    }

    // shows the top view's title in the header, called when a content view changes its title
    void updateHeader() {
        if (layer != null) {
            titleView.setText(getCurrentContentView().getTitle());
            // INVISIBLE rather than GONE keeps the button's space in the header; with a single
            // screen there is nothing to go back to.
            backButton.setVisibility(contentViews.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void showTop() {
        ContentView top = getCurrentContentView();
        top.setVisibility(View.VISIBLE);
        top.onResume();
        updateHeader();
    }

    private void notifyListeners(boolean open) {
        // Iterates a copy, so a listener may add or remove listeners from inside its callback.
        for (GetSocial.OnLayerStateChangeListener listener : new ArrayList<>(listeners)) {
            if (open) {
                listener.onOpen();
            } else {
                listener.onClose();
            }
        }
    }

    private void attach() {
        Configuration configuration = GetSocial.getConfiguration();
        layer = new FrameLayout(activity);
        // The tint fills the area around the window, and a clickable layer stops touches there
        // from reaching the game.
        layer.setBackgroundColor(configuration.getColor(WINDOW_TINT_COLOR));
        // touches outside the window must not reach the game
        layer.setClickable(true);

        LinearLayout window = new LinearLayout(activity);
        window.setOrientation(LinearLayout.VERTICAL);
        window.setClickable(true);
        // A configured background image takes precedence over the background colour.
        CompatibilityManager.viewSetBackground(window, configuration.get(WINDOW_BG_IMAGE) != null
                ? configuration.getDrawable(WINDOW_BG_IMAGE) : new ColorDrawable(configuration.getColor(WINDOW_BG_COLOR)));
        int width = configuration.getDimension(WINDOW_WIDTH);
        int height = configuration.getDimension(WINDOW_HEIGHT);
        // A width or height of zero or less means fill the layer: width 600 and height 0 give a
        // window 600 wide and full height, centred in the tint.
        layer.addView(window, new FrameLayout.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        RelativeLayout header = new RelativeLayout(activity);
        header.setBackgroundColor(configuration.getColor(HEADER_BG_COLOR));
        window.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, configuration.getDimension(HEADER_HEIGHT)));

        backButton = headerButton(BACK_BUTTON_BG_IMAGE_NORMAL, BACK_BUTTON_BG_IMAGE_PRESSED, BACK_BUTTON_WIDTH, BACK_BUTTON_HEIGHT,
                RelativeLayout.ALIGN_PARENT_LEFT, configuration.getDimension(BACK_BUTTON_MARGIN_LEFT), configuration.getDimension(BACK_BUTTON_MARGIN_TOP));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops one screen, and popping the last one closes the layer.
                removeContentView();
            }
        });
        header.addView(backButton);
        View closeButton = headerButton(CLOSE_BUTTON_BG_IMAGE_NORMAL, CLOSE_BUTTON_BG_IMAGE_PRESSED, CLOSE_BUTTON_WIDTH, CLOSE_BUTTON_HEIGHT,
                RelativeLayout.ALIGN_PARENT_RIGHT, configuration.getDimension(CLOSE_BUTTON_MARGIN_RIGHT), configuration.getDimension(CLOSE_BUTTON_MARGIN_TOP));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close discards the whole stack, so the layer cannot be restored afterwards.
                closeView(true);
            }
        });
        header.addView(closeButton);

        titleView = new TextView(activity);
        Utilities.setTextStyle(titleView, configuration.getTextStyle(TITLE_TEXT_STYLE));
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // the title stays clear of both buttons
        int side = Math.max(configuration.getDimension(BACK_BUTTON_MARGIN_LEFT) + configuration.getDimension(BACK_BUTTON_WIDTH),
                configuration.getDimension(CLOSE_BUTTON_MARGIN_RIGHT) + configuration.getDimension(CLOSE_BUTTON_WIDTH));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Using the larger value on both sides keeps the title centred. With a back margin of 10
        // and width of 40 the back side is 50, and with a close margin of 8 and width of 48 the
        // close side is 56, so both margins are 56.
        titleParams.setMargins(side, configuration.getDimension(TITLE_MARGIN_TOP), side, 0);
        header.addView(titleView, titleParams);

        content = new FrameLayout(activity);
        // Zero height with weight 1 makes the content area take all the height left under the
        // header.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        contentParams.setMargins(configuration.getDimension(CONTENT_MARGIN_LEFT), configuration.getDimension(CONTENT_MARGIN_TOP),
                configuration.getDimension(CONTENT_MARGIN_RIGHT), configuration.getDimension(CONTENT_MARGIN_BOTTOM));
        window.addView(content, contentParams);
        for (ContentView contentView : contentViews) {
            // Each view is added hidden; showTop at the end of attach reveals only the top screen.
            contentView.setVisibility(View.GONE);
            content.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        switch (configuration.getLayerType()) {
            case GetSocial.LAYER_TYPE_DIALOG:
                // The translucent theme without a title bar leaves the tinted layer as the only
                // thing the dialog shows.
                dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(layer, fill);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        // Keys other than back go to the dialog's default handling.
                        if (keyCode != KeyEvent.KEYCODE_BACK) {
                            return false;
                        }
                        // Back is consumed on both down and up but acts only on up, so one press
                        // pops one screen; popping the last screen detaches, which dismisses this
                        // dialog.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            removeContentView();
                        }
                        return true;
                    }
                });
                dialog.show();
                break;
            case GetSocial.LAYER_TYPE_POP_UP_WINDOW:
                // The last argument makes the popup focusable, so key input goes to the popup and
                // not to the game's activity.
                final PopupWindow popup = new PopupWindow(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // the popup dismisses itself on the back key: reopen without the top view
                        if (popupWindow == popup) {
                            // detach clears popupWindow before dismissing, so a dismiss it caused
                            // fails the check above. Clearing it here keeps the detach below from
                            // dismissing this popup a second time.
                            popupWindow = null;
                            detach();
                            // attach builds a new popup holding the same stack, and then the top
                            // screen is popped; if it was the only screen, the new layer closes
                            // again and listeners hear the close.
                            attach();
                            removeContentView();
                        }
                    }
                });
                popupWindow = popup;
                // Shown centred over the activity's decor view.
                popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            // Any other layer type adds the layer straight into the decor view, above the
            // activity's content.
            default:
                ((ViewGroup) activity.getWindow().getDecorView()).addView(layer, fill);
                break;
        }
        // Reveals and resumes the top screen and fills in the header; this needs a non-empty
        // stack.
        showTop();
        animate(window, configuration.getAnimationStyle(WINDOW_ANIMATION_STYLE));
    }

    private void detach() {
        // top is null when removeContentView has just popped the last screen, which it already
        // paused.
        ContentView top = getCurrentContentView();
        if (top != null) {
            top.onPause();
        }
        // the views are kept, free to be added to the next layer
        content.removeAllViews();
        // The layer is taken down through whichever container attach used: dialog, popup or decor
        // view.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        } else if (popupWindow != null) {
            PopupWindow popup = popupWindow;
            // Cleared before dismiss so the popup's dismiss listener sees it is no longer the
            // current popup and does not reopen the layer.
            popupWindow = null;
            popup.dismiss();
        } else if (layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        // A null layer marks the layer as closed for every other method.
        layer = null;
    }

    private View headerButton(String normalId, String pressedId, String widthId, String heightId, int alignRule, int sideMargin, int topMargin) {
        Configuration configuration = GetSocial.getConfiguration();
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must be added before the empty state set, which matches every state,
        // because StateListDrawable uses the first entry that matches.
        drawable.addState(new int[]{android.R.attr.state_pressed}, configuration.getDrawable(pressedId));
        drawable.addState(new int[0], configuration.getDrawable(normalId));
        View button = new View(activity);
        CompatibilityManager.viewSetBackground(button, drawable);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(configuration.getDimension(widthId), configuration.getDimension(heightId));
        params.addRule(alignRule);
        params.setMargins(sideMargin, topMargin, sideMargin, 0);
        button.setLayoutParams(params);
        return button;
    }

    // style 1 scales the window in, 2 fades it in, 3 does both
    private static void animate(View window, int style) {
        // Style values outside the range from scale to fade-and-scale show no animation.
        if (style < GetSocial.ANIMATION_SCALE || style > GetSocial.ANIMATION_FADE_AND_SCALE) {
            return;
        }
        AnimationSet animation = new AnimationSet(true);
        if (style != GetSocial.ANIMATION_FADE) {
            // Scales from 80% to full size around the window's centre.
            animation.addAnimation(new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        }
        if (style != GetSocial.ANIMATION_SCALE) {
            animation.addAnimation(new AlphaAnimation(0f, 1f));
        }
        // Both parts share the 250 ms duration and, through the true argument to AnimationSet, one
        // interpolator.
        animation.setDuration(250);
        window.startAnimation(animation);
    }
}
