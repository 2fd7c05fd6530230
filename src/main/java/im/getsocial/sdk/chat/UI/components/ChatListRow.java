/*
 * Draws one entry of a chat list: a rounded avatar on the left, a one-line name and a one-line
 * last message stacked to its right, a timestamp in the top-right corner and a divider across the
 * bottom. The constructor builds all children and positions them with RelativeLayout rules that
 * refer to each other through the public id constants. All sizes go through the configuration's
 * scaling. The setters only change content: the name replaces earlier text, the date is formatted
 * by how many days ago it falls, and the avatar image is fetched asynchronously and applied when
 * the operation succeeds.
 */
package im.getsocial.sdk.chat.UI.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.components.AvatarView;
import im.getsocial.sdk.core.UI.components.MultiTextView;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.GetImage;
import im.getsocial.sdk.core.strings.Localisation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChatListRow extends RelativeLayout {

    /**
     * These ids link sibling views through the layout rules below, so they must stay distinct
     * within the row.
     */
    public static final int AVATAR_ID = 100;
    public static final int TAG_ID = 101;
    public static final int LAST_MESSAGE_ID = 102;
    public static final int TIMESTAMP_ID = 103;

    private AvatarView avatar;
    private MultiTextView tag;
    private TextView lastMessage;
    private TextView timeStamp;

    public ChatListRow(Context context) {
        super(context);

        // List-view layout params make the row full width, with a height that wraps its content.
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        LayoutParams layoutParams = new LayoutParams(GetSocial.getConfiguration().scaleHardcodedValue(36), GetSocial.getConfiguration().scaleHardcodedValue(36));
        layoutParams.setMargins(GetSocial.getConfiguration().scaleHardcodedValue(10),
                GetSocial.getConfiguration().scaleHardcodedValue(10),
                GetSocial.getConfiguration().scaleHardcodedValue(10),
                GetSocial.getConfiguration().scaleHardcodedValue(10));

        avatar = new AvatarView(context);
        avatar.setId(AVATAR_ID);
        avatar.setLayoutParams(layoutParams);
        avatar.setRoundSquare(true);

        this.addView(avatar);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
        // Refers to the timestamp, which is added later; RelativeLayout resolves rules at layout
        // time, so the name stops short of the timestamp regardless of add order.
        layoutParams.addRule(RelativeLayout.LEFT_OF, TIMESTAMP_ID);
        layoutParams.topMargin = GetSocial.getConfiguration().scaleHardcodedValue(10);

        tag = new MultiTextView(context);
        tag.setId(TAG_ID);
        tag.setLayoutParams(layoutParams);
        tag.setMaxLines(1);

        this.addView(tag);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
        layoutParams.addRule(RelativeLayout.BELOW, TAG_ID);
        layoutParams.bottomMargin = GetSocial.getConfiguration().scaleHardcodedValue(10);

        lastMessage = new TextView(context);
        Utilities.setTextStyle(lastMessage, GetSocial.getConfiguration().getTextStyle("content.text-style"));
        lastMessage.setId(LAST_MESSAGE_ID);
        lastMessage.setLayoutParams(layoutParams);
        lastMessage.setIncludeFontPadding(false);
        lastMessage.setSingleLine();
        // Long messages are cut to one line ending in an ellipsis.
        lastMessage.setEllipsize(TextUtils.TruncateAt.END);
        lastMessage.setContentDescription("Last Message");

        this.addView(lastMessage);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = GetSocial.getConfiguration().scaleHardcodedValue(16);
        layoutParams.rightMargin = GetSocial.getConfiguration().scaleHardcodedValue(10);


        timeStamp = new TextView(context);
        Utilities.setTextStyle(timeStamp, GetSocial.getConfiguration().getTextStyle("timestamp.text-style"));
        timeStamp.setId(TIMESTAMP_ID);
        timeStamp.setLayoutParams(layoutParams);
        timeStamp.setContentDescription("Time Stamp");

        this.addView(timeStamp);

        // The divider's height and colour come from configuration, and it spans the full width
        // along the bottom edge.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, GetSocial.getConfiguration().getDimension("divider.height"));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        View divider = new View(getContext());

        divider.setLayoutParams(layoutParams);
        divider.setBackgroundColor(GetSocial.getConfiguration().getColor("divider.bg-color"));

        addView(divider);
    }

    public void setUsername(String username) {
        // Cleared first so a reused row shows only the new name.
        tag.clear();
        tag.addText(username, GetSocial.getConfiguration().getTextStyle("entity-name.text-style"));
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage.setText(lastMessage);
    }

    /**
     * A date of -1 blanks the timestamp. Otherwise both times are divided by 86400000 ms per day,
     * so days are counted on epoch (UTC) boundaries. With now 1,000,000,000,000 and date
     * 999,950,000,000, the day numbers are 11574 and 11573, a difference of 1, which shows the
     * yesterday string. A difference of 0 shows HH:mm, and anything else, including future dates,
     * shows day and month.
     */
    public void setDate(long date) {
        if (date == -1) {
            timeStamp.setText("");
        } else {
            long dateCheck = System.currentTimeMillis() / 86400000 - date / 86400000;
            if (dateCheck == 0) {
                timeStamp.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(date)));
            } else if (dateCheck == 1) {
                timeStamp.setText(Localisation.getStrings().TimestampYesterday);
            } else {
                timeStamp.setText(new SimpleDateFormat("d LLL", Locale.getDefault()).format(new Date(date)));
            }
        }
    }

    public void setAvatar(String url) {
        // A null or empty url leaves the current avatar unchanged.
        if (!TextUtils.isEmpty(url)) {
            // Requests an image at the avatar's current size, which is 0 by 0 if the row has not
            // yet been laid out.
            GetImage operation = new GetImage(url, avatar.getWidth(), avatar.getHeight());
            OperationObserver observer = new OperationObserver(true) {
                @Override
                protected void onSuccess(OperationBase operation) {
                    avatar.setBitmap(((GetImage) operation).bitmap);
                }

                @Override
                protected void onFailure(OperationBase operation) {

                }
            };
            operation.setObserver(observer);
            // On success the observer sets the fetched bitmap; failure leaves the avatar as it
            // was.
            OperationHandler.getInstance().sendOperation(operation);
        }
    }

    public void setAvatarClickListener(OnClickListener listener) {
        avatar.setOnClickListener(listener);
    }

}
