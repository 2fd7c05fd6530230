/*
 * Loads a bitmap from an absolute URL: execute first looks the url up in the Cache, otherwise runs
 * a Communication whose observer decodes a 200 response; decode sets bitmap, scales it when both
 * sizes are positive, and reports success or failure to the observers.
 */
package im.getsocial.sdk.core.operations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import im.getsocial.sdk.core.communication.Cache;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;

/**
 * Downloads the image at an absolute URL (plain GET), scaled to width x height when both are known.
 * Downloaded bytes are kept in the Cache, so a list showing the same avatars asks only once.
 */
public class GetImage extends Operation
{
    public Bitmap bitmap;

    private String url;
    private int width;
    private int height;

    public GetImage(String url, int width, int height)
    {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public void execute()
    {
        // A null url skips the cache lookup and goes straight to the request.
        byte[] cached = url == null ? null : Cache.getInstance().retrieve(url, null);
        if (cached != null)
        {
            decode(cached);
            return;
        }
        Communication communication = new Communication(url);
        communication.setObserver(new CommunicationObserver(false)
        {
            @Override
            protected void onComplete(Communication communication)
            {
                if (communication.getResponseCode() != 200)
                {
                    callObserversOnFailure();
                }
                else if (decode(communication.getResponseBody()))
                {
                    // Only bytes that decoded into a bitmap are cached, so a body that is not an
                    // image is fetched again next time rather than failing from the cache.
                    Cache.getInstance().cache(url, null, communication.getResponseBody());
                }
            }

            @Override
            protected void onFailure(Communication communication)
            {
                callObserversOnFailure();
            }
        });
        communication.run();
    }

    private boolean decode(byte[] data)
    {
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null)
        {
            callObserversOnFailure();
            return false;
        }
        // A zero or negative width or height keeps the decoded size; 40 and 40 scale to exactly 40
        // x 40, whatever the original aspect ratio.
        if (width > 0 && height > 0)
        {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        callObserversOnSuccess();
        return true;
    }
}
