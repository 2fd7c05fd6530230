package im.getsocial.sdk.core.operations;

import android.graphics.Bitmap;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.Utilities;

/**
 * Posts an activity with an image (sent as a base64 PNG) to the game's feed.
 */
public class UploadActivityWithImage extends Discuss
{
    public String text;
    public Bitmap bitmap;

    @Override
    public void execute()
    {
        target = session.get(Session.Entity.Type.GAME).getGuid();
        comment = text;
        post(bitmap == null ? null : Utilities.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 100));
    }
}
