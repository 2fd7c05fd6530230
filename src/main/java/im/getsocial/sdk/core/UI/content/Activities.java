/*
 * Builds a screen of an input bar, a list of activities and a placeholder shown instead of the
 * list when it is empty. onResume fetches the first page for the group and tags and replaces the
 * list, while a pull-up past the end fetches the page at the current count and appends it. Both go
 * through load, and the adapter reads the shared activities list. Rows fill themselves from an
 * activity and fetch the avatar and image asynchronously, checking view tags so a recycled row
 * keeps only its own images.
 */
package im.getsocial.sdk.core.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.components.AssetButton;
import im.getsocial.sdk.core.UI.components.AvatarView;
import im.getsocial.sdk.core.UI.components.EmptyView;
import im.getsocial.sdk.core.UI.components.LoadingIndicator;
import im.getsocial.sdk.core.UI.components.OverscrollingListView;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operations.GetActivities;
import im.getsocial.sdk.core.operations.GetImage;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.User;
import im.getsocial.sdk.core.strings.Localisation;
import im.getsocial.sdk.core.util.Authenticator;

/**
 * The activity feed of a group and tags: newest first, more on pull-up, an input bar that opens
 * PostView. It is reloaded whenever it resumes, so a post shows once PostView goes back to it.
 */
@SuppressLint("ViewConstructor")
public class Activities extends ContentView {
    private String group;
    private String tags;
    private ResourceFactory<GetActivities.Activity> activities = new ResourceFactory<>(GetActivities.Activity.class);
    private ActivityAdapter adapter = new ActivityAdapter();
    private OverscrollingListView listView;
    private EmptyView emptyView;
    private Configuration configuration = GetSocial.getConfiguration();

    public Activities(Context context, String group, String tags) {
        super(context);
        this.group = group;
        this.tags = tags;
        setTitle(Localisation.getStrings().ActivityTitle);

        TextView inputBar = new TextView(context);
        inputBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(48)));
        inputBar.setBackgroundColor(configuration.getColor("activity-input-bar.bg-color"));
        inputBar.setPadding(scale(12), 0, scale(12), 0);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        Utilities.setTextStyle(inputBar, configuration.getTextStyle("input-field.text-style"));
        inputBar.setHintTextColor(configuration.getColor("input-field.hint-color"));
        inputBar.setHint(Localisation.getStrings().ActivityPostPlaceholder);
        // A click opens PostView with this feed's tags, but only once the authenticator reports an
        // authenticated user.
        inputBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // posting needs a user
                Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback() {
                    @Override
                    public void onAuthenticatedUser() {
                        GetSocial.getController().showContentView(new PostView(getContext(), Activities.this.tags));
                    }
                });
            }
        });
        addStaticView(inputBar);

        // A height of zero with weight 1 makes the list take the height the other views leave
        // over.
        LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        fill.weight = 1.0f;
        // No before view is given, so only the pull-up at the end of the list does anything.
        listView = new OverscrollingListView(context, null, new OverscrollView(context));
        listView.setLayoutParams(fill);
        // A cache colour hint of 0 makes the list's scrolling cache transparent, so the row
        // backgrounds show through.
        listView.setCacheColorHint(0);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        addStaticView(listView);

        emptyView = new EmptyView(context);
        emptyView.setEmptyImage(configuration.getBitmap("no-activity-placeholder.bg-image"));
        emptyView.setEmptyTitle(Localisation.getStrings().ActivityAllNoActivitiesPlaceholderTitle);
        emptyView.setEmptyText(Localisation.getStrings().ActivityAllNoActivitiesPlaceholderMessage);
        emptyView.setVisibility(View.GONE);
        addStaticView(emptyView);
    }

    @Override
    public void onResume() {
        setLoading(true);
        // Each resume reloads from offset 0 and replaces the whole list, which drops the pages
        // that earlier pull-ups loaded.
        load(0, new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                activities.clear();
                activities.append(((GetActivities) operation).activities);
                adapter.notifyDataSetChanged();
                // Exactly one of the placeholder and the list is visible, e.g. an empty first page
                // shows only the placeholder.
                emptyView.setVisibility(activities.size() == 0 ? View.VISIBLE : View.GONE);
                listView.setVisibility(activities.size() == 0 ? View.GONE : View.VISIBLE);
                setLoading(false);
            }

            @Override
            protected void onFailure(OperationBase operation) {
                // On failure the list keeps what it showed before.
                setLoading(false);
            }
        });
    }

    private void load(int offset, OperationObserver observer) {
        GetActivities getActivities = new GetActivities();
        getActivities.group = group;
        getActivities.tags = tags;
        getActivities.offset = offset;
        getActivities.setObserver(observer);
        operationHandler.sendOperation(getActivities);
    }

    @Override
    public int getSourceIdentifier() {
        return GetSocial.SOURCE_ACTIVITIES;
    }

    @Override
    protected String getNameForAnalytics() {
        return "activities";
    }

    /**
     * Sets the image only if the view's tag still equals the url, which setActivity stores before
     * calling here. The view is either an ImageView or an AvatarView.
     */
    private void loadImage(final View view, final String url, int size) {
        GetImage getImage = new GetImage(url, size, size);
        getImage.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                Bitmap bitmap = ((GetImage) operation).bitmap;
                // a recycled row may show another activity by now
                if (!url.equals(view.getTag())) {
                    return;
                }
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(bitmap);
                } else {
                    ((AvatarView) view).setBitmap(bitmap);
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
            }
        });
        operationHandler.sendOperation(getImage);
    }

    private class ActivityRow extends LinearLayout {
        private AvatarView avatar;
        private TextView name;
        private TextView content;
        private ImageView image;
        private AssetButton button;
        private GetActivities.Activity activity;

        ActivityRow(Context context) {
            super(context);
            setPadding(scale(8), scale(8), scale(8), scale(8));
            avatar = new AvatarView(context);
            avatar.setLayoutParams(new LayoutParams(scale(40), scale(40)));
            // The author's type picks the click intent: a User author sends its guid, and any
            // other author fires the game avatar intent.
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.author instanceof User) {
                        GetSocial.getInstance().onUserAvatarClickIntent(activity.author.getGuid());
                    } else {
                        GetSocial.getInstance().onGameAvatarClickIntent();
                    }
                }
            });
            addView(avatar);

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(VERTICAL);
            column.setPadding(scale(8), 0, 0, 0);
            addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

            name = new TextView(context);
            Utilities.setTextStyle(name, configuration.getTextStyle("entity-name.text-style"));
            column.addView(name);

            content = new TextView(context);
            Utilities.setTextStyle(content, configuration.getTextStyle("content.text-style"));
            column.addView(content);

            image = new ImageView(context);
            image.setAdjustViewBounds(true);
            column.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            button = new AssetButton(context,
                    "activity-action-button.bg-image-normal",
                    "activity-action-button.bg-image-normal-insets",
                    "activity-action-button.bg-image-pressed",
                    "activity-action-button.bg-image-pressed-insets");
            button.setBackgroundColor(configuration.getColor("activity-action-button.bar-color"));
            button.setTextStyle(configuration.getTextStyle("activity-action-button.text-style"));
            button.setTextYOffsets(
                    configuration.getDimension("activity-action-button.text-y-offset-normal"),
                    configuration.getDimension("activity-action-button.text-y-offset-pressed"));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a registered action listener, a click on the button does nothing.
                    GetSocial.OnActivityActionClickListener listener = GetSocial.getInstance().getOnActivityActionClickListener();
                    if (listener != null) {
                        listener.onActivityActionClick(activity.action);
                    }
                }
            });
            column.addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, scale(40)));
        }

        void setActivity(GetActivities.Activity activity) {
            this.activity = activity;
            name.setText(activity.author.getDisplayName());
            content.setText(activity.content);
            // Clearing the old bitmaps and tagging the views with the new urls first makes late
            // answers for a previous activity fail the tag check in loadImage.
            avatar.setBitmap(null);
            avatar.setTag(activity.author.getAvatar());
            // An empty avatar url leaves the default avatar in place.
            if (!activity.author.getAvatar().isEmpty()) {
                loadImage(avatar, activity.author.getAvatar(), scale(40));
            }
            image.setImageBitmap(null);
            image.setTag(activity.image);
            // Without an image url the image view is hidden and nothing is fetched.
            image.setVisibility(activity.image == null ? GONE : VISIBLE);
            if (activity.image != null) {
                loadImage(image, activity.image, 0);
            }
            // The button shows only when the activity has both an action and a button text.
            button.setVisibility(activity.action == null || activity.buttonText == null ? GONE : VISIBLE);
            button.setText(activity.buttonText);
        }
    }

    private class ActivityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return activities.size();
        }

        @Override
        public Object getItem(int position) {
            return activities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every recycled view is an ActivityRow, because this adapter creates no other kind of
            // row.
            ActivityRow row = (ActivityRow) convertView;
            if (row == null) {
                row = new ActivityRow(getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }
            // Colours alternate by position, and the first row, at position 0, uses the odd
            // colour: positions 0 and 2 are odd, 1 is even.
            row.setBackgroundColor(position % 2 == 0 ? configuration.getColor("list-item.bg-color-odd") : configuration.getColor("list-item.bg-color-even"));
            row.setActivity(activities.get(position));
            return row;
        }
    }

    private class OverscrollView extends LinearLayout implements OverscrollingListView.OnOverscrollListener {
        private TextView textView;
        private LoadingIndicator progressBar;
        /**
         * Pull distance at which the hint switches to release and a release triggers a load. It is
         * also the height kept open while loading and the height of each child.
         */
        private int point = scale(64);

        OverscrollView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.TOP);

            textView = new TextView(context);
            Utilities.setTextStyle(textView, configuration.getTextStyle("overscroll.text-style"));
            textView.setGravity(Gravity.CENTER);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, point));

            progressBar = new LoadingIndicator(context);
            progressBar.setPadding(scale(16), scale(16), scale(16), scale(16));
            progressBar.setVisibility(GONE);
            addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, point));
        }

        @Override
        public void onVisiblePixelsChanged(int pixels) {
            // Shows the hint text again, replacing a progress view left from a load, and picks it
            // by distance: with a 64 px point, 40 px asks to pull further and 70 px asks to
            // release.
            textView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            textView.setText(pixels < point ? Localisation.getStrings().PullUpToLoadMore : Localisation.getStrings().ReleaseToLoadMore);
        }

        @Override
        public int onReleasedAt(int pixels, final OverscrollingListView.OnOverscrollActionDoneListener listener) {
            // A release short of the point returns 0, so the list closes this view without
            // loading.
            if (pixels < point) {
                return 0;
            }
            textView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            // The next page starts at the current count and is appended. Success and failure both
            // call the done listener, so the list can close the view.
            load(activities.size(), new OperationObserver(true) {
                @Override
                protected void onSuccess(OperationBase operation) {
                    activities.append(((GetActivities) operation).activities);
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(GONE);
                    listener.onOverscrollActionDone();
                }

                @Override
                protected void onFailure(OperationBase operation) {
                    progressBar.setVisibility(GONE);
                    listener.onOverscrollActionDone();
                }
            });
            // Returning point keeps the view open at that height until the done listener is
            // called.
            return point;
        }
    }
}
