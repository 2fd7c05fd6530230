/*
 * Screen listing the CoreEntity items (users or games) for a guid and list type, loaded with
 * GetCoreEntityList operations and shown through a CoreEntityAdapter over the shared users set.
 * setGuid and setListType each call refresh, which waits until both are set, then clears and
 * reloads. Pulling past the end of the list loads more with the current count as offset. A tap
 * opens the entity through GetSocial, unless setOnUsersSelectedListener has switched the screen
 * into multi-select mode with a save button that returns the selected set. setUnselectableUsers
 * marks entries that cannot be toggled.
 */
package im.getsocial.sdk.core.UI.content;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.components.LoadingIndicator;
import im.getsocial.sdk.core.UI.components.OverscrollingListView;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operations.GetCoreEntityList;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.CoreEntity;
import im.getsocial.sdk.core.resources.entities.Game;
import im.getsocial.sdk.core.resources.entities.User;
import im.getsocial.sdk.core.strings.Localisation;

public class CoreEntityList extends ContentView {
    
    private String guid;
    private GetCoreEntityList.EntityListType listType;
    private CoreEntityAdapter coreEntityAdapter;

    private OverscrollingListView userListView;
    /**
     * Same instance as the adapter's data; it is cleared and refilled but never replaced.
     */
    private ResourceFactory<CoreEntity> users = new ResourceFactory<>(CoreEntity.class);
    /**
     * Created by setOnUsersSelectedListener; null until selection mode is turned on.
     */
    private ResourceFactory<CoreEntity> selected;
    private OnUsersSelectedListener onUsersSelectedListener;
    private ResourceFactory<CoreEntity> disabled;
    private TextView select;

    public interface OnUsersSelectedListener {
        public void onUsersSelected(ResourceFactory<CoreEntity> users);
    }

    public CoreEntityList(Context context) {
        super(context);

        coreEntityAdapter = new CoreEntityAdapter(context, users);

        // Height 0 with weight 1 lets the list take the space left over by the save button.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        linearLayoutParams.weight = 1.0f;
        // The OverscrollView built with before=false shows the "load more" prompt and triggers
        // paging.
        userListView = new OverscrollingListView(context, null, new OverscrollView(context, false));
        userListView.setLayoutParams(linearLayoutParams);
        userListView.setCacheColorHint(0);
        userListView.setDividerHeight(0);
        userListView.setAdapter(coreEntityAdapter);
        addStaticView(userListView);

        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No listener: users open by guid, games through the game intent, any other type
                // is ignored.
                if (onUsersSelectedListener == null) {
                    CoreEntity coreEntity = (CoreEntity) parent.getAdapter().getItem(position);
                    if(coreEntity instanceof User){
                        GetSocial.getInstance().onUserAvatarClickIntent(coreEntity.getGuid());
                    }
                    else if(coreEntity instanceof Game){
                        GetSocial.getInstance().onGameAvatarClickIntent();
                    }
                } else {
                    // Selection mode: disabled entities are not toggled, others flip membership;
                    // the adapter is refreshed either way to redraw the checks.
                    CoreEntity coreEntity = users.get(position);
                    if(disabled == null || !disabled.has(coreEntity)) {
                        if (selected.has(coreEntity)) {
                            selected.remove(coreEntity);
                        } else {
                            selected.add(coreEntity);
                        }
                    }
                    coreEntityAdapter.notifyDataSetChanged();
                }
            }
        });

        // Save button 48 scaled pixels tall; it joins the layout only in
        // setOnUsersSelectedListener.
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(48));
        select = new TextView(context);
        select.setLayoutParams(linearLayoutParams);
        select.setText(Localisation.getStrings().SaveButton);
        select.setGravity(Gravity.CENTER);
        select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands over the same selected instance the adapter reads, then pops the screen.
                onUsersSelectedListener.onUsersSelected(selected);
                previous();
            }
        });
    }

    @Override
    protected String getNameForAnalytics() {
        // Requires setListType to have run first; switching on a null listType throws a
        // NullPointerException.
        switch (listType) {
            case FOLLOWERS:
                return "followerlist";

            case FOLLOWING:
                return "followinglist";

            case LIKERS:
                return "likelist";

            default:
                return super.getNameForAnalytics();
        }
    }

    @Override
    public int getSourceIdentifier() {
        // Only LIKERS has its own source id; other list types use the inherited one.
        switch (listType) {
            case LIKERS:
                return GetSocial.SOURCE_LIKE_LIST;

            default:
                return super.getSourceIdentifier();
        }
    }

    public void setGuid(String guid) {
        this.guid = guid;
        refresh();
    }

    public void setEnableToggleFollow(boolean enableToggleFollow) {
        coreEntityAdapter.setEnableToggleFollow(enableToggleFollow);
    }


    /**
     * With inferTitle false the title stays as is; list types outside the three cases also leave
     * it unchanged.
     */
    public void setListType(GetCoreEntityList.EntityListType listType, boolean inferTitle) {
        this.listType = listType;
        if (inferTitle) {
            switch (listType) {
                case FOLLOWERS:
                    setTitle(Localisation.getStrings().Followers);
                    break;

                case FOLLOWING:
                    setTitle(Localisation.getStrings().Following);
                    break;

                case LIKERS:
                    setTitle(Localisation.getStrings().LikesTitle);
                    break;
                    
                default:
                    break;
            }
        }
        refresh();
    }

    /**
     * Each call starts a new empty selection, so earlier choices are dropped, and adds the save
     * button below the list.
     */
    public void setOnUsersSelectedListener(OnUsersSelectedListener onUsersSelectedListener) {
        this.onUsersSelectedListener = onUsersSelectedListener;
        selected = new ResourceFactory<>(CoreEntity.class);
        coreEntityAdapter.setSelected(selected);
        coreEntityAdapter.notifyDataSetChanged();
        addStaticView(select);
    }

    /**
     * Entries in this set cannot be toggled and show as disabled unless already selected.
     */
    public void setUnselectableUsers(ResourceFactory<CoreEntity> users) {
        this.disabled = users;
        coreEntityAdapter.setDisabled(disabled);
        coreEntityAdapter.notifyDataSetChanged();
    }

    /**
     * No-op until both guid and listType are set, so the setters can be called in either order.
     * The list is emptied at once so stale rows vanish, and the result is prepended into the now
     * empty set.
     */
    private void refresh() {
        if(guid == null || listType == null) {
            return;
        }
        setLoading(true);
        users.clear();
        coreEntityAdapter.notifyDataSetChanged();

        GetCoreEntityList getCoreEntityListOperation = new GetCoreEntityList();
        getCoreEntityListOperation.list = listType;
        getCoreEntityListOperation.guid = guid;
        getCoreEntityListOperation.setObserver(new OperationObserver(true) {

            @Override
            protected void onSuccess(OperationBase operation) {
                users.prepend(((GetCoreEntityList) operation).coreEntities);
                coreEntityAdapter.notifyDataSetChanged();
                setLoading(false);
            }

            @Override
            protected void onFailure(OperationBase operation) {
                setLoading(false);
            }
        });
        operationHandler.sendOperation(getCoreEntityListOperation);
    }

    /**
     * Shown when the list is pulled past its end; point (64 scaled pixels) is both the row height
     * and the pull distance needed to trigger a load.
     */
    private class OverscrollView extends LinearLayout implements OverscrollingListView.OnOverscrollListener {
        private TextView textView;
        private LoadingIndicator progressBar;
        private int point;
        private boolean before;

        public OverscrollView(Context context, boolean before) {
            super(context);
            point = scale(64);
            this.before = before;
            setOrientation(LinearLayout.VERTICAL);
            setGravity(before ? Gravity.BOTTOM : Gravity.TOP);

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, point);
            textView = new TextView(context);
            Utilities.setTextStyle(textView, GetSocial.getConfiguration().getTextStyle("overscroll.text-style"));
            textView.setLayoutParams(linearLayoutParams);
            textView.setGravity(Gravity.CENTER);
            addView(textView);

            linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, point);
            progressBar = new LoadingIndicator(getContext());
            progressBar.setLayoutParams(linearLayoutParams);
            progressBar.setPadding(scale(8), scale(8), scale(8), scale(8));
            progressBar.setVisibility(View.GONE);
            addView(progressBar);
        }

        @Override
        public void onVisiblePixelsChanged(int visiblePixels) {
            // Each call resets to text shown and spinner hidden; the release prompt is set only
            // past point, so shorter pulls keep the earlier text.
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            if (visiblePixels > point) {
                if (before) {
                    textView.setText(Localisation.getStrings().ReleaseToRefresh);
                } else {
                    textView.setText(Localisation.getStrings().ReleaseToLoadMore);
                }
            }
        }

        @Override
        public int onReleasedAt(int visiblePixels, final OverscrollingListView.OnOverscrollActionDoneListener listener) {
            // Released at or past point: shows the spinner and fetches the next page from offset
            // users.size(), e.g. with 20 loaded the request starts at 20 and results are appended.
            // The listener is told when the request ends, on success or failure. Returns point
            // when a load starts and 0 otherwise.
            if (visiblePixels >= point) {
                textView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                GetCoreEntityList getCoreEntityListOperation = new GetCoreEntityList();
                getCoreEntityListOperation.list = listType;
                getCoreEntityListOperation.guid = guid;
                getCoreEntityListOperation.offset = users.size();
                getCoreEntityListOperation.setObserver(new OperationObserver(true) {

                    @Override
                    protected void onSuccess(OperationBase operation) {
                        users.append(((GetCoreEntityList) operation).coreEntities);
                        coreEntityAdapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        listener.onOverscrollActionDone();
                    }

                    @Override
                    protected void onFailure(OperationBase operation) {
                        progressBar.setVisibility(View.GONE);
                        listener.onOverscrollActionDone();
                    }
                });
                operationHandler.sendOperation(getCoreEntityListOperation);
                return point;
            } else {
                return 0;
            }
        }
    }
}
