/*
 * Keeps images in a Hashtable keyed by name; loadImage returns the cached image or loads "/" plus
 * the path through GameUtil and caches it under the unprefixed path.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public abstract class ImageCache {
	public Hashtable cache = new Hashtable();

	/**
	 * If the name is already cached, the existing entry is kept.
	 */
	public final Image cacheImage(Image img, String name) {
		if (cache.containsKey(name)) {
			return img;
		}
		cache.put(name, img);
		return img;
	}

	public final Image loadImage(String path, int alpha) {
		if (cache.containsKey(path)) {
			return (Image) cache.get(path);
		}
		Image image = GameUtil.loadImageScaled(new StringBuffer().append("/").append(path).toString(), alpha);
		cacheImage(image, path);
		return image;
	}

	public void clearCache() {
		cache.clear();
	}
}
