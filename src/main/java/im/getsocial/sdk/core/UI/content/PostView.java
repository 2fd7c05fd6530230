/*
 * Lets the user write an activity post under fixed tags, with an optional picture supplied from
 * outside through setImageBitmap. The constructor lays out a text field, an image area and a post
 * button, and the button calls post. post passes the typed text through the SDK's user-content
 * hook, then sends either an image upload or a Discuss operation, depending on whether a bitmap
 * was set. On success the view goes back with previous; on failure it stays with the text intact.
 */
package im.getsocial.sdk.core.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.components.AssetButton;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operations.Discuss;
import im.getsocial.sdk.core.operations.UploadActivityWithImage;
import im.getsocial.sdk.core.strings.Localisation;

/**
 * Writes an activity with the given tags, optionally with an image, and goes back once posted.
 */
@SuppressLint("ViewConstructor")
public class PostView extends ContentView {
    /**
     * Passed unchanged to whichever operation post builds.
     */
    private String tags;
    /**
     * Null until setImageBitmap is called; post reads it to choose the operation.
     */
    private Bitmap bitmap;
    private EditText text;
    private ImageView image;

    public PostView(Context context, String tags) {
        super(context);
        this.tags = tags;
        Configuration configuration = GetSocial.getConfiguration();
        setTitle(Localisation.getStrings().ActivityTitle);

        text = new EditText(context);
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(96)));
        text.setGravity(Gravity.TOP);
        text.setPadding(scale(8), scale(8), scale(8), scale(8));
        text.setBackgroundColor(configuration.getColor("input-field.bg-color"));
        Utilities.setTextStyle(text, configuration.getTextStyle("input-field.text-style"));
        text.setHintTextColor(configuration.getColor("input-field.hint-color"));
        text.setHint(Localisation.getStrings().ActivityPostPlaceholder);
        addStaticView(text);

        image = new ImageView(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        imageParams.weight = 1.0f;
        image.setLayoutParams(imageParams);
        image.setPadding(scale(8), scale(8), scale(8), scale(8));
        // Invisible rather than gone, so the image area keeps its weighted space and the post
        // button stays at the bottom before a picture is set.
        image.setVisibility(View.INVISIBLE);
        addStaticView(image);

        AssetButton post = new AssetButton(context,
                "post-button.bg-image-normal",
                "post-button.bg-image-normal-insets",
                "post-button.bg-image-pressed",
                "post-button.bg-image-pressed-insets");
        post.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(48)));
        post.setTextStyle(configuration.getTextStyle("post-button.text-style"));
        post.setText(Localisation.getStrings().PostButton);
        post.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
        addStaticView(post);
    }

    /**
     * Stores the bitmap for the upload and shows it; a second call replaces the picture.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        image.setImageBitmap(bitmap);
        image.setVisibility(View.VISIBLE);
    }

    private void post() {
        // The text sent is whatever the user-content hook returns for the typed text, not the raw
        // field contents.
        String content = GetSocial.getInstance().onUserGeneratedContentIntent(GetSocial.CONTENT_TYPE_ACTIVITY, text.getText().toString());
        Operation operation;
        // With a picture the post is an image upload. Without one it becomes a Discuss whose
        // target is the guid of the game entity held in the session.
        if (bitmap != null) {
            UploadActivityWithImage upload = new UploadActivityWithImage();
            upload.text = content;
            upload.bitmap = bitmap;
            upload.tags = tags;
            operation = upload;
        } else {
            Discuss discuss = new Discuss();
            discuss.target = Session.getInstance().get(Session.Entity.Type.GAME).getGuid();
            discuss.comment = content;
            discuss.tags = tags;
            operation = discuss;
        }
        // The spinner is set before sending and cleared in both callbacks.
        setLoading(true);
        operation.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                setLoading(false);
                // Leaving only after success keeps the draft on screen when sending fails, so the
                // user can try again.
                previous();
            }

            @Override
            protected void onFailure(OperationBase operation) {
                setLoading(false);
            }
        });
        operationHandler.sendOperation(operation);
    }
}
