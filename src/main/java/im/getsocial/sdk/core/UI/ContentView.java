/*
 * Base class for the screens the Controller stacks. Each screen holds a vertical column of static
 * views that fills it, an optional centred loading indicator created on first use, and a title
 * that the Controller reads for its header. Subclasses override the resume, pause, analytics-name
 * and source-identifier hooks. The Controller calls onResume and onPause as the view becomes the
 * top screen or stops being it.
 */
package im.getsocial.sdk.core.UI;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.components.LoadingIndicator;
import im.getsocial.sdk.core.operation.OperationHandler;

/**
 * A screen of the layer. Static views stack vertically over the whole view; the Controller's header
 * shows the title of the top screen.
 */
public class ContentView extends RelativeLayout {
    protected OperationHandler operationHandler = OperationHandler.getInstance();
    private LinearLayout staticViews;
    private LoadingIndicator loadingIndicator;
    private String title;

    public ContentView(Context context) {
        super(context);
        staticViews = new LinearLayout(context);
        staticViews.setOrientation(LinearLayout.VERTICAL);
        addView(staticViews, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(String title) {
        this.title = title;
        // Refreshes the header, which always shows the top screen's title; while the layer is
        // closed this does nothing.
        GetSocial.getController().updateHeader();
    }

    public String getTitle() {
        return title;
    }

    public void addStaticView(View view) {
        staticViews.addView(view);
    }

    public void setLoading(boolean loading) {
        // Built on first use as a square of 48 units, scaled through the configuration and centred
        // in this view.
        if (loadingIndicator == null) {
            loadingIndicator = new LoadingIndicator(getContext());
            LayoutParams params = new LayoutParams(scale(48), scale(48));
            params.addRule(CENTER_IN_PARENT);
            addView(loadingIndicator, params);
        }
        // Brought to the front on each call so it stays above children added after it was created.
        loadingIndicator.bringToFront();
        loadingIndicator.setVisibility(loading ? VISIBLE : GONE);
    }

    /**
     * Leaves this screen. The removal is posted, so it happens after the caller returns.
     */
    protected void previous() {
        final Controller controller = GetSocial.getController();
        controller.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs, so a screen that is no longer on top does not
                // pop another one.
                if (controller.getCurrentContentView() == ContentView.this) {
                    controller.removeContentView();
                }
            }
        });
    }

    protected int scale(int value) {
        return GetSocial.getConfiguration().scaleHardcodedValue(value);
    }

    public int getSourceIdentifier() {
        return 0;
    }

    /**
     * Null means the Controller tracks no screen view when this screen is shown.
     */
    protected String getNameForAnalytics() {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
