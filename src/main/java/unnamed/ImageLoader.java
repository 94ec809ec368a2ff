/*
 * Produces a scaled image for a RemoteImageModel by trying, in order, the byte cache keyed by the
 * request URL, the request listener's result, and finally an HTTP GET. The HTTP client calls back
 * into connect, which decodes the body, stores it in the cache and sets the image that load then
 * scales. responseCode tells the caller how the load ended and is 200 for every cache or listener
 * hit.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class ImageLoader implements Callback {
    /**
     * Shared between load and the connect callback, which fills it for network loads.
     */
    private Image image;
    private int responseCode;
    private HttpClient httpClient;
    private RemoteImageModel request;

    public ImageLoader(RemoteImageModel request) {
        super();
        this.request = request;
    }

    public final Drawable load() {
        CachedImage cached;
        if (this.request.getUrl() != null && this.request.getUrl().length() > 0
                && (cached = new CachedImage(this.request.getUrl())).load()) {
            this.image = this.decodeImage(cached.getData());
            this.image = BoundsUtil.scaleImage(this.image, this.request.getExpectedWidth(), this.request.getExpectedHeight(), this.request.getMode());
            this.responseCode = 200;
            return new ImageSprite(this.image);
        }

        if (this.request.getListener() != null) {
            // The listener may return a ready Image, which is used directly, or a String, which
            // becomes the image URL and is looked up in the cache again.
            Object result = this.request.getListener().onAction(null);
            if (result instanceof Image) {
                this.image = (Image) result;
                this.image = BoundsUtil.scaleImage(this.image, this.request.getExpectedWidth(), this.request.getExpectedHeight(), this.request.getMode());
                this.responseCode = 200;
                return new ImageSprite(this.image);
            }
            if (result instanceof String) {
                this.request.setImageUrl((String) result);
                CachedImage cachedByUrl;
                if (this.request.getUrl() != null && this.request.getUrl().length() > 0
                        && (cachedByUrl = new CachedImage(this.request.getUrl())).load()) {
                    this.image = this.decodeImage(cachedByUrl.getData());
                    this.image = BoundsUtil.scaleImage(this.image, this.request.getExpectedWidth(), this.request.getExpectedHeight(), this.request.getMode());
                    this.responseCode = 200;
                    return new ImageSprite(this.image);
                }
            }
        }

        this.image = null;
        try {
            this.httpClient = new HttpClient();
            // Non-cached loads go to the network with a 30000 ms timeout; this object is passed as
            // the handler, so connect sets image and responseCode for this request.
            this.httpClient.executeGet(false, this.request.getImageUrl(), null, null, null, null, this, 30000L);
            this.image = BoundsUtil.scaleImage(this.image, this.request.getExpectedWidth(), this.request.getExpectedHeight(), this.request.getMode());
            return new ImageSprite(this.image);
        }
        catch (Error e) {
            throw e;
        }
        catch (Exception e) {
            // Checked exceptions from the network call leave unwrapped through rethrow.
            throw rethrow(e);
        }
    }

    public final int getResponseCode() {
        return this.responseCode;
    }

    /**
     * Nothing is sent with the request, so this write hook is empty.
     */
    public final void sendTo(HttpConnection connection, OutputStream stream) {
    }

    /**
     * Decodes with the platform Image factory and closes the stream even when decoding throws;
     * decoding errors propagate unwrapped.
     */
    private Image decodeImage(byte[] data) {
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            try {
                this.image = Image.createImage(stream);
            }
            finally {
                stream.close();
            }

            return this.image;
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void connect(HttpConnection connection) {
        try {
            // A null connection clears the client and is reported as an IOException.
            if (connection == null) {
                this.httpClient = null;
                throw new IOException();
            }
            this.responseCode = connection.getResponseCode();
            // Any non-200 status leaves image null and is only recorded in responseCode.
            if (this.responseCode == 200) {
                byte[] body = this.httpClient.getBody();
                this.httpClient = null;
                if (body == null) {
                    // A 200 response with no body yields the transparent placeholder pixel.
                    this.image = SpriteFactory.transparentPixel;
                    return;
                }

                CachedImage record = null;
                try {
                    CachedImage cached = new CachedImage(this.request.getUrl());
                    record = cached;
                    cached.setData(body);
                    // The bytes are saved only after decoding succeeds, so data that cannot be
                    // decoded never reaches the cache.
                    this.image = this.decodeImage(body);
                    record.saveAsync();
                    return;
                }
                catch (Exception e) {
                    this.image = SpriteFactory.transparentPixel;
                    // If decoding or saving fails, the entry for this URL is removed and the
                    // transparent pixel is used instead.
                    if (record != null) {
                        record.remove();
                    }

                    return;
                }
                catch (Error e) {
                    this.image = SpriteFactory.transparentPixel;
                    if (record != null) {
                        record.remove();
                    }

                    return;
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
