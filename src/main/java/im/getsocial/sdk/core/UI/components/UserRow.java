/*
 * Builds a list row with an avatar on the left, a mark area on the right and the name ellipsized
 * between them, filled through setters for the name, an asynchronously fetched avatar, a check
 * mark state and the entity. For another user, setEntity shows a follow toggle whose state comes
 * from a set of followed guids shared by every row through static fields. That set is loaded page
 * by page once per current user, and rows that ask earlier queue until it arrives. A successful
 * toggle updates the set and redraws the row.
 */
package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.FollowUser;
import im.getsocial.sdk.core.operations.GetCoreEntityList;
import im.getsocial.sdk.core.operations.GetImage;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.CoreEntity;
import im.getsocial.sdk.core.resources.entities.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A list row of an entity: avatar and name, with a selection mark or, for another user, a toggle
 * to follow or unfollow them.
 */
public class UserRow extends RelativeLayout {
    /**
     * The ids let the RelativeLayout rules below place the name right of the avatar and left of
     * the marks.
     */
    private static final int ID_AVATAR = 1;
    private static final int ID_MARKS = 2;

    /**
     * The guids the user followedBy follows, loaded once for that user. Rows asking before they
     * arrive wait in waiting.
     */
    private static Set<String> followed;
    /**
     * Guid of the user whose follows are loaded or loading. A change of current user starts a new
     * load and drops answers meant for the previous one.
     */
    private static String followedBy;
    private static List<UserRow> waiting = new ArrayList<>();

    private AvatarView avatar;
    private TextView name;
    private ImageView mark;
    private ImageView follow;
    private Bitmap checked;
    private Bitmap unchecked;
    private Bitmap following;
    private Bitmap notFollowing;
    private int avatarSize;
    private CoreEntity entity;

    public UserRow(Context context) {
        super(context);
        Configuration configuration = GetSocial.getConfiguration();
        name = new TextView(context);
        name.setSingleLine();
        name.setEllipsize(TextUtils.TruncateAt.END);
        Utilities.setTextStyle(name, configuration.getTextStyle("entity-name.text-style"));
        int margin = configuration.scaleHardcodedValue(10);
        avatarSize = configuration.scaleHardcodedValue(36);

        // The avatar is a square of the scaled 36 with the scaled 10 as margin on every side,
        // centred vertically.
        LayoutParams layoutParams = new LayoutParams(avatarSize, avatarSize);
        layoutParams.setMargins(margin, margin, margin, margin);
        layoutParams.addRule(CENTER_VERTICAL);
        avatar = new AvatarView(context);
        avatar.setId(ID_AVATAR);
        avatar.setLayoutParams(layoutParams);
        addView(avatar);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.rightMargin = margin;
        LinearLayout marks = new LinearLayout(context);
        marks.setId(ID_MARKS);
        marks.setLayoutParams(layoutParams);
        addView(marks);

        int markSize = configuration.scaleHardcodedValue(24);
        mark = new ImageView(context);
        mark.setLayoutParams(new LinearLayout.LayoutParams(markSize, markSize));
        mark.setVisibility(GONE);
        marks.addView(mark);
        checked = configuration.getBitmap("check-mark.bg-image-selected");
        unchecked = configuration.getBitmap("check-mark.bg-image-normal");

        follow = new ImageView(context);
        // The follow toggle is three marks wide, e.g. 72 by 24 when a mark is 24 px.
        follow.setLayoutParams(new LinearLayout.LayoutParams(markSize * 3, markSize));
        follow.setVisibility(GONE);
        follow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });
        marks.addView(follow);
        following = configuration.getBitmap("follow-button.bg-image-selected");
        notFollowing = configuration.getBitmap("follow-button.bg-image-normal");

        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RIGHT_OF, ID_AVATAR);
        nameParams.addRule(LEFT_OF, ID_MARKS);
        nameParams.addRule(CENTER_VERTICAL);
        name.setLayoutParams(nameParams);
        addView(name);
    }

    /**
     * Shows the name. The view's own tag (setTag(Object)) is left as it is.
     */
    public void setTag(String name) {
        this.name.setText(name);
    }

    /**
     * Shows the default avatar until the image arrives. Answers to earlier calls on a recycled row
     * are dropped.
     */
    public void setAvatar(String url) {
        // Clearing the bitmap and tag first shows the default avatar. It also makes any answer
        // still on its way for this row fail the tag check below, even when the new url is empty.
        avatar.setBitmap(null);
        avatar.setTag(null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        GetImage operation = new GetImage(url, avatarSize, avatarSize);
        OperationObserver observer = new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                // Only the observer last stored as the avatar's tag may set the bitmap, so an
                // earlier request on a recycled row is ignored.
                if (avatar.getTag() == this) {
                    avatar.setBitmap(((GetImage) operation).bitmap);
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
            }
        };
        operation.setObserver(observer);
        avatar.setTag(observer);
        OperationHandler.getInstance().sendOperation(operation);
    }

    public void setChecked() {
        showMark(checked, 1f);
    }

    public void setUnChecked() {
        showMark(unchecked, 1f);
    }

    public void setDisabled() {
        // Disabled reuses the checked image at 30 percent opacity.
        showMark(checked, 0.3f);
    }

    private void showMark(Bitmap bitmap, float alpha) {
        mark.setImageBitmap(bitmap);
        mark.setAlpha(alpha);
        mark.setVisibility(VISIBLE);
    }

    /**
     * Shows the follow toggle for a user other than the current one, and nothing for anything else.
     */
    public void setEntity(CoreEntity entity) {
        this.entity = entity;
        // Hiding first keeps a recycled row from showing the toggle of the entity it held before.
        follow.setVisibility(GONE);
        Session session = Session.getInstance();
        // Nothing is shown for an entity that is not a User, when the session has no user, or on
        // the current user's own row.
        if (!(entity instanceof User) || !session.has(Session.Entity.Type.USER)) {
            return;
        }
        String me = session.get(Session.Entity.Type.USER).getGuid();
        if (me.equals(entity.getGuid())) {
            return;
        }
        // A new current user resets the shared state and starts loading into an empty set,
        // dropping rows queued for the previous user.
        if (!me.equals(followedBy)) {
            followedBy = me;
            followed = null;
            waiting.clear();
            loadFollowed(me, new HashSet<String>());
        }
        // Until the set is loaded the row queues, and it is redrawn through setEntity when loading
        // ends.
        if (followed == null) {
            waiting.add(this);
        } else {
            follow.setImageBitmap(followed.contains(entity.getGuid()) ? following : notFollowing);
            follow.setVisibility(VISIBLE);
        }
    }

    private void toggleFollow() {
        // The set is read at click time; the toggle only shows once the set is loaded. The request
        // follows when the guid is absent from the set and unfollows when it is present.
        final Set<String> guids = followed;
        final String guid = entity.getGuid();
        FollowUser operation = new FollowUser();
        operation.guid = guid;
        operation.follow = !guids.contains(guid);
        operation.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                // On success the captured set is updated and the row is redrawn from its current
                // entity field, which on a recycled row may already hold another entity.
                if (((FollowUser) operation).follow) {
                    guids.add(guid);
                } else {
                    guids.remove(guid);
                }
                setEntity(entity);
            }

            @Override
            protected void onFailure(OperationBase operation) {
            }
        });
        OperationHandler.getInstance().sendOperation(operation);
    }

    /**
     * Reads the users me follows page by page, then shows the toggles of the waiting rows.
     */
    private static void loadFollowed(final String me, final Set<String> guids) {
        GetCoreEntityList operation = new GetCoreEntityList();
        operation.list = GetCoreEntityList.EntityListType.FOLLOWING;
        operation.guid = me;
        // The offset equals the number of guids gathered so far. Pages of 20, 20 and 5 request
        // offsets 0, 20, 40 and then 45, and the empty page at 45 ends the load.
        operation.offset = guids.size();
        operation.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                // An answer for a user who is no longer current is ignored.
                if (!me.equals(followedBy)) {
                    return;
                }
                ResourceFactory<CoreEntity> page = ((GetCoreEntityList) operation).coreEntities;
                for (int i = 0; i < page.size(); i++) {
                    guids.add(page.get(i).getGuid());
                }
                if (page.size() > 0) {
                    loadFollowed(me, guids);
                    return;
                }
                followed = guids;
                // Waiting is copied and cleared before the loop, so setEntity can add to it or
                // clear it while the rows are redrawn.
                List<UserRow> rows = new ArrayList<>(waiting);
                waiting.clear();
                for (UserRow row : rows) {
                    row.setEntity(row.entity);
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
                // After a failure followedBy is cleared, so the next setEntity starts the load
                // again; the rows that were waiting get no toggle.
                if (me.equals(followedBy)) {
                    followedBy = null;
                    waiting.clear();
                }
            }
        });
        OperationHandler.getInstance().sendOperation(operation);
    }
}
