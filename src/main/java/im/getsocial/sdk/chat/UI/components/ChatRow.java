/*
 * Draws one chat message: the text in a styled bubble, a date line under it and, for other
 * people's messages, an avatar beside it. isMine picks the side and swaps the bubble image, text
 * insets, text style and layout rules. It restyles only on the first call or when the side
 * changes, so a recycled row that stays on the same side is not restyled. The date line has no
 * placement until isMine has run. setAvatar shows a default image at once, replaces it when the
 * download finishes, and ignores results from a download the row no longer waits for.
 */
package im.getsocial.sdk.chat.UI.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quickblox.chat.model.QBChatMessage;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.components.AvatarView;
import im.getsocial.sdk.core.UI.drawable.NinePatchDrawable;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.GetImage;
import im.getsocial.sdk.core.strings.Localisation;
import im.getsocial.sdk.core.util.CompatibilityManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChatRow extends RelativeLayout {

    /**
     * Ids used by the RelativeLayout rules. ID_MESSAGE is given to both the frame and the text
     * view inside it; rules in this layout resolve against its own children, which means the
     * frame.
     */
    private static final int ID_AVATAR = 1;
    private static final int ID_MESSAGE = 2;
    private static final int ID_DATE = 3;
    /**
     * Loaded once when the class initialises and shared by every row.
     */
    private static final Bitmap DEFAULT_AVATAR = GetSocial.getConfiguration().getBitmap("avatar.default-image");
    /**
     * Needed because isMine defaults to false: without this flag, a first call with false could
     * not be told apart from a repeat and would skip styling.
     */
    private boolean isMineWasCalled;
    private boolean isMine;
    private AvatarView avatar;
    private TextView messageTextView;
    private TextView dateView;
    private FrameLayout frameLayout;

    public ChatRow(Context context) {
        super(context);

        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        LayoutParams layoutParams = new LayoutParams(GetSocial.getConfiguration().scaleHardcodedValue(36), GetSocial.getConfiguration().scaleHardcodedValue(36));
        layoutParams.setMargins(GetSocial.getConfiguration().scaleHardcodedValue(10), 0, 0, 0);
        // The avatar's bottom lines up with the message frame's bottom.
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_MESSAGE);

        avatar = new AvatarView(context);
        avatar.setId(ID_AVATAR);
        avatar.setLayoutParams(layoutParams);
        avatar.setRoundSquare(true);

        this.addView(avatar);

        frameLayout = new FrameLayout(getContext());
        frameLayout.setId(ID_MESSAGE);
        // The frame briefly shares the avatar's params object until isMine gives it its own
        // params.
        frameLayout.setLayoutParams(layoutParams);

        addView(frameLayout);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(GetSocial.getConfiguration().scaleHardcodedValue(10),
                GetSocial.getConfiguration().scaleHardcodedValue(10),
                GetSocial.getConfiguration().scaleHardcodedValue(10),
                GetSocial.getConfiguration().scaleHardcodedValue(5));
        layoutParams.addRule(RelativeLayout.RIGHT_OF, ID_AVATAR);

        messageTextView = new TextView(context);
        Utilities.setTextStyle(messageTextView, GetSocial.getConfiguration().getTextStyle("content.text-style"));
        messageTextView.setId(ID_MESSAGE);
        messageTextView.setLayoutParams(layoutParams);

        frameLayout.addView(messageTextView);

        dateView = new TextView(context);
        Utilities.setTextStyle(dateView, GetSocial.getConfiguration().getTextStyle("timestamp.text-style"));
        dateView.setId(ID_DATE);
        dateView.setPadding(
                GetSocial.getConfiguration().scaleHardcodedValue(1),
                GetSocial.getConfiguration().scaleHardcodedValue(1),
                GetSocial.getConfiguration().scaleHardcodedValue(1),
                GetSocial.getConfiguration().scaleHardcodedValue(1));

        // Added without placement rules; isMine supplies them.
        this.addView(dateView);

    }

    public void isMine(boolean isMine) {
        // Own-side styling runs on the first call with true or when switching from false to true.
        // For example, a new row given true takes this branch. Reused later with true again,
        // neither branch runs and only the stored state and requestLayout update. Given false
        // after that, the stored true selects the other branch.
        if (!isMineWasCalled && isMine || !this.isMine && isMine) {
            this.setGravity(Gravity.RIGHT);
            NinePatchDrawable npd = NinePatchDrawable.createNinePatchWithCapInsets(getResources(),
                    GetSocial.getConfiguration(),
                    "my-chat-message.bg-image-normal",
                    "my-chat-message.bg-image-normal-insets");
            CompatibilityManager.viewSetBackground(messageTextView, npd);
            Rect contentPadding = GetSocial.getConfiguration().getInsets("my-chat-message.text-insets");
            // Text insets from configuration pass through the resizable-image scaling before
            // becoming the bubble's padding.
            messageTextView.setPadding(
                    GetSocial.getConfiguration().scaleResizableImageHardcodedValue(contentPadding.left),
                    GetSocial.getConfiguration().scaleResizableImageHardcodedValue(contentPadding.top),
                    GetSocial.getConfiguration().scaleResizableImageHardcodedValue(contentPadding.right),
                    GetSocial.getConfiguration().scaleResizableImageHardcodedValue(contentPadding.bottom));
            Utilities.setTextStyle(messageTextView, GetSocial.getConfiguration().getTextStyle("my-chat-message.text-style"));

            // Own messages hide the avatar and drop its bitmap.
            avatar.setVisibility(GONE);
            avatar.setBitmap(null);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(GetSocial.getConfiguration().scaleHardcodedValue(8),
                    GetSocial.getConfiguration().scaleHardcodedValue(4),
                    GetSocial.getConfiguration().scaleHardcodedValue(8), 0);

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            frameLayout.setLayoutParams(layoutParams);

            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(
                    GetSocial.getConfiguration().scaleHardcodedValue(12),
                    GetSocial.getConfiguration().scaleHardcodedValue(2),
                    GetSocial.getConfiguration().scaleHardcodedValue(8),
                    GetSocial.getConfiguration().scaleHardcodedValue(4));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The date line sits below the bubble, with its right edge aligned to the bubble's.
            layoutParams.addRule(BELOW, ID_MESSAGE);
            layoutParams.addRule(ALIGN_RIGHT, ID_MESSAGE);

            dateView.setLayoutParams(layoutParams);
        } else if (!isMineWasCalled && !isMine || this.isMine && !isMine) {
            this.setGravity(Gravity.LEFT);
            NinePatchDrawable npd = NinePatchDrawable.createNinePatchWithCapInsets(getResources(),
                    GetSocial.getConfiguration(),
                    "their-chat-message.bg-image-normal",
                    "their-chat-message.bg-image-normal-insets");
            CompatibilityManager.viewSetBackground(messageTextView, npd);
            Rect contentPadding = GetSocial.getConfiguration().getInsets("their-chat-message.text-insets");
            messageTextView.setPadding(
                    GetSocial.getConfiguration().scaleResizableImageHardcodedValue(contentPadding.left),
                    GetSocial.getConfiguration().scaleResizableImageHardcodedValue(contentPadding.top),
                    GetSocial.getConfiguration().scaleResizableImageHardcodedValue(contentPadding.right),
                    GetSocial.getConfiguration().scaleResizableImageHardcodedValue(contentPadding.bottom));

            Utilities.setTextStyle(messageTextView, GetSocial.getConfiguration().getTextStyle("their-chat-message.text-style"));

            avatar.setVisibility(VISIBLE);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(GetSocial.getConfiguration().scaleHardcodedValue(8),
                    GetSocial.getConfiguration().scaleHardcodedValue(4),
                    GetSocial.getConfiguration().scaleHardcodedValue(8), 0);

            // The bubble is placed to the right of the avatar.
            layoutParams.addRule(RIGHT_OF, ID_AVATAR);
            frameLayout.setLayoutParams(layoutParams);

            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(GetSocial.getConfiguration().scaleHardcodedValue(8),
                    GetSocial.getConfiguration().scaleHardcodedValue(2),
                    GetSocial.getConfiguration().scaleHardcodedValue(12),
                    GetSocial.getConfiguration().scaleHardcodedValue(4));
            layoutParams.addRule(RIGHT_OF, ID_AVATAR);
            layoutParams.addRule(BELOW, ID_MESSAGE);
            // Here the date line's left edge follows the bubble's left edge.
            layoutParams.addRule(ALIGN_LEFT, ID_MESSAGE);
            dateView.setLayoutParams(layoutParams);
        }

        // Stored after the branches so the next call compares against this call's value.
        isMineWasCalled = true;
        this.isMine = isMine;

        // Requests a new layout pass; this runs even when neither branch applied.
        requestLayout();
    }

    public void setAvatar(String url) {
        // The default bitmap shows at once, so a reused row does not keep the previous sender's
        // picture while loading.
        avatar.setBitmap(DEFAULT_AVATAR);
        GetImage operation = new GetImage(url, avatar.getWidth(), avatar.getHeight());
        OperationObserver observer = new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                // Each call tags the avatar with its newest observer. When a reused row starts a
                // second load, a late reply for the first load fails this check and is dropped.
                if (avatar.getTag() == this) {
                    avatar.setBitmap(((GetImage) operation).bitmap);
                }

            }

            @Override
            protected void onFailure(OperationBase operation) {

            }
        };
        operation.setObserver(observer);
        // Tagged before the operation is sent, so the check in onSuccess already sees this
        // observer.
        avatar.setTag(observer);
        OperationHandler.getInstance().sendOperation(operation);
    }

    public void setMessage(QBChatMessage message) {
        // The message body becomes the bubble text.
        messageTextView.setVisibility(View.VISIBLE);
        setText(message.getBody());
    }

    public void setDate(String name, long date) {
        String timeStamp;
        // Uses the same whole-day division of epoch milliseconds as the list row. A difference of
        // 0 gives "HH:mm", 1 appends the yesterday string after the time, and anything else gives
        // time with day and month, for example "14:05, 3 Mar".
        long check = System.currentTimeMillis() / 86400000 - date / 86400000;
        if (check == 0) {
            timeStamp = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(date));
        } else if (check == 1) {
            timeStamp = new SimpleDateFormat("HH:mm, ", Locale.getDefault()).format(new Date(date)) + " " + Localisation.getStrings().ChatViewTimestampYesterday;
        } else {
            timeStamp = new SimpleDateFormat("HH:mm, d LLL", Locale.getDefault()).format(new Date(date));
        }
        // Without a name only the time is shown; with one, the text reads name, comma, then time.
        if (name == null) {
            dateView.setText(timeStamp);
        } else {
            dateView.setText(name + ", " + timeStamp);
        }
    }

    private void setText(String text) {
        messageTextView.setText(text);
    }

    public void setAvatarClickListener(OnClickListener listener) {
        avatar.setOnClickListener(listener);
    }

}
