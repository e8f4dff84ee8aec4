/*
 * Loads an animation resource: images, frame elements, frames and actions are read from one stream
 * in that order, and animation players can be registered in a growable slot table. Images go
 * through a static cache of three parallel Vectors (cacheKeys, imageCache, refCounts) where one
 * index names one entry; each load of a name adds a reference, and release removes one, dropping
 * the entry when its count runs out. buildAlphaImages makes per-image alpha copies cached under
 * the name plus "_alf", which FrameElement.paintCached reads from alphaImages.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 帧动画资源类，包含多张图片、帧元素、帧与动作，以及已登记的动画。
 * <p>
 * 图片加载依靠内部的引用计数缓存，以便在不同动画之间共享相同资源。
 * 可以由已加载图片构造 alpha 变体图片，并通过 release() 将引用计数减一。
 * 当引用计数归零时，该图片会从缓存中移除。
 */
public final class Sprite2 {
	/**
	 * Capped to the element count after loading; 40 elements give 40, 200 give 128.
	 */
	private int cacheLimit = 128;
	private int slotCapacity = 16;
	/**
	 * slotCount counts writes into slots; removing sets a slot to null without lowering it.
	 */
	private AnimationPlayer[] slots = new AnimationPlayer[slotCapacity];
	private int slotCount = 0;

	public FrameElement[] elements;
	public SpriteFrame[] frames;
	public Action[] actions;
	public Image[] images;
	public Image[] alphaImages;

	private String[] imageNames;
	/**
	 * All Sprite2 instances share these Vectors; their indexes must stay aligned, so every add or
	 * remove touches all three at the same index.
	 */
	private static Vector imageCache;
	private static Vector refCounts;
	private static Vector cacheKeys;
	private byte[] alphaValues;
	private boolean hasAlpha;

	public String path;

	static {
		imageCache = new Vector();
		refCounts = new Vector();
		cacheKeys = new Vector();
	}

	/**
	 * 从资源文件读取渲染数据。
	 * 如果路径中包含 "link" 字段，则先从该文件读取每张图片的透明度值，
	 * 再去掉 "link" 及其后两个字符得到数据文件路径；path 字段保留原始路径。
	 * 
	 * @param path
	 *            二进制文件路径
	 * @param simple
	 *            为 true 时图片名追加 ".png" 后缀，且不使用透明度值加载
	 */
	public Sprite2(String path, boolean simple) {
		this.alphaValues = null;

		this.path = path;
		// A "link" path names a file of alpha bytes: one count byte, then that many values, one
		// per image in order.
		int linkIndex = path.indexOf("link");
		if (linkIndex != -1) {
			this.hasAlpha = true;
			DataInputStream dis = GameUtil.openStream(path);
			try {
				this.alphaValues = new byte[dis.readByte()];
				for (int i = 0; i < this.alphaValues.length; ++i) {
					this.alphaValues[i] = dis.readByte();
				}
				dis.close();
			} catch (IOException ex) {
			}
			// Cuts "link" and the two characters after it; "/a_link01.bin" becomes "/a_.bin". The
			// path field keeps the original text.
			path = String.valueOf(path.substring(0, linkIndex))
					+ path.substring(linkIndex + 4 + 2);
		}
		DataInputStream dataStream = GameUtil.openStream(path);
		this.readData(dataStream, simple);
		try {
			dataStream.close();
		} catch (IOException ex) {
		}
		// elements must be set by readData here; it is used as the upper bound of cacheLimit.
		this.cacheLimit = (this.elements.length < this.cacheLimit) ? this.elements.length
				: this.cacheLimit;
	}

	/**
	 * 按透明度值加载图片并进行缓存，缓存键为图片资源名。
	 * 
	 * @param resName
	 *            图片资源名
	 * @param alpha
	 *            透明度值
	 * @return 图片
	 */
	private static Image loadCachedImageAlpha(final String resName,
			final byte alpha) {
		new StringBuffer().append(alpha).append(".").append(resName)
				.toString();
		for (int i = 0; i < Sprite2.cacheKeys.size(); ++i) {
			final String key = Sprite2.cacheKeys.elementAt(i).toString();
			// The key is the plain resource name, the same key loadCachedImage uses, so a name
			// already cached by either method is returned with its existing pixels.
			if (key.equals(resName)) {
				final Integer refCount = (Integer) Sprite2.refCounts
						.elementAt(i);
				Sprite2.refCounts.setElementAt(new Integer(refCount + 1), i);
				return (Image) Sprite2.imageCache.elementAt(i);
			}
		}
		// On a miss the image is loaded with the alpha value and stored with a count of 1.
		final Image image = GameUtil.loadImageScaled(new StringBuffer()
				.append("/").append(resName).toString(), alpha);
		Sprite2.imageCache.addElement(image);
		Sprite2.cacheKeys.addElement(resName);
		Sprite2.refCounts.addElement(new Integer(1));
		return image;
	}

	/**
	 * 通过 GameUtil.loadImage 加载图片，相同资源名的图片在缓存中复用。
	 */
	private static Image loadCachedImage(final String resName) {
		for (int i = 0; i < Sprite2.cacheKeys.size(); ++i) {
			final String key = Sprite2.cacheKeys.elementAt(i).toString();
			if (key.equals(resName)) {
				final Integer refCount = (Integer) Sprite2.refCounts
						.elementAt(i);
				Sprite2.refCounts.setElementAt(new Integer(refCount + 1), i);
				return (Image) Sprite2.imageCache.elementAt(i);
			}
		}
		final Image image = GameUtil.loadImage(new StringBuffer().append("/")
				.append(resName).toString());
		Sprite2.imageCache.addElement(image);
		Sprite2.cacheKeys.addElement(resName);
		Sprite2.refCounts.addElement(new Integer(1));
		return image;
	}

	/**
	 * 将动画写入 slots[slotCount]；当 slotCount 等于容量时先查找空位，无空位则扩大容量。
	 */
	public final void addAnimation(final AnimationPlayer animation) {
		// While slots are free at the end, animations are appended; once slotCount reaches
		// capacity, null slots left by removeAnimation are reused first.
		if (this.slotCount == this.slotCapacity) {
			for (int i = 0; i < this.slots.length; ++i) {
				if (this.slots[i] == null) {
					this.slots[i] = animation;
					return;
				}
			}
			// Doubling: capacity 16 becomes 32, the new animation goes to index 16, and slotCount
			// rises to 17, so the next add uses index 17.
			this.slotCapacity <<= 1;
			final AnimationPlayer[] slots2 = new AnimationPlayer[this.slotCapacity];
			System.arraycopy(this.slots, 0, slots2, 0, this.slots.length);
			this.slots = slots2;
			this.slots[this.slotCapacity >> 1] = animation;
			++this.slotCount;
		} else {
			// 未满时直接写入当前位置
			this.slots[this.slotCount++] = animation;
		}
	}

	/**
	 * 从 slots 数组中移除指定动画（置为 null）。
	 */
	public final void removeAnimation(final AnimationPlayer animation) {
		for (int i = 0; i < this.slots.length; ++i) {
			// Only the first matching slot is cleared, compared with equals.
			if (this.slots[i] != null && this.slots[i].equals(animation)) {
				this.slots[i] = null;
				break;
			}
		}
	}

	/**
	 * 读取动画文件，处理图片资源的加载与帧元素、帧、动作信息的解析。
	 */
	private void readData(final DataInputStream dataStream,
			final boolean simple) {
		try {
			// The counts are signed: one byte for images, shorts for elements, frames and actions.
			final int imageCount = dataStream.readByte();
			this.images = new Image[imageCount];
			this.imageNames = new String[imageCount];
			for (int i = 0; i < imageCount; ++i) {
				this.imageNames[i] = dataStream.readUTF();
				if (simple) {
					this.imageNames[i] = new StringBuffer().append(this.imageNames[i]).append(".png")
							.toString();
				}
				// simple or a path without "link" loads plainly; otherwise alphaValues[i] is
				// applied, so the link file needs at least imageCount values.
				this.images[i] = (simple || !this.hasAlpha) ? loadCachedImage(this.imageNames[i])
						: loadCachedImageAlpha(this.imageNames[i],
								this.alphaValues[i]);
			}
			// Elements are read after the images because FrameElement.read takes its Image from
			// images right away.
			final int elemCount = dataStream.readShort();
			this.elements = new FrameElement[elemCount];
			for (int i = 0; i < elemCount; ++i) {
				this.elements[i] = new FrameElement();
				this.elements[i].read(i, dataStream, this);
			}
			final int frameCount = dataStream.readShort();
			this.frames = new SpriteFrame[frameCount];
			for (int i = 0; i < frameCount; ++i) {
				(this.frames[i] = new SpriteFrame()).read(i, dataStream, this);
			}
			final int actionCount = dataStream.readShort();
			this.actions = new Action[actionCount];
			for (int i = 0; i < actionCount; ++i) {
				(this.actions[i] = new Action()).read(i, dataStream, this);
			}
		} catch (Exception e) {
			new StringBuffer().append("path=null ").append(this.path).toString();
		}
	}

	/**
	 * 释放所有图片资源，从缓存计数中扣减引用，归零时从缓存中移除。
	 */
	public final void release() {
		// Each image name gives back one reference; an entry whose count is 1 is removed from all
		// three Vectors at the same index.
		for (int i = 0; i < this.imageNames.length; ++i) {
			for (int j = 0; j < Sprite2.cacheKeys.size(); ++j) {
				if (Sprite2.cacheKeys.elementAt(j).equals(this.imageNames[i])) {
					final Integer refCount = (Integer) Sprite2.refCounts
							.elementAt(j);
					if (refCount > 1) {
						Sprite2.refCounts.setElementAt(
								new Integer(refCount - 1), j);
					} else {
						Sprite2.refCounts.removeElementAt(j);
						Sprite2.imageCache.removeElementAt(j);
						Sprite2.cacheKeys.removeElementAt(j);
					}
				}
			}
			// images is nulled at the end, so release is meant to run once per instance.
			this.images[i] = null;
		}
		this.images = null;
		// Alpha copies are looked up under the image name plus "_alf", the key buildAlphaImages
		// stores them under.
		if (this.alphaImages != null) {
			for (int i = 0; i < this.alphaImages.length; ++i) {
				for (int j = 0; j < Sprite2.cacheKeys.size(); ++j) {
					if (Sprite2.cacheKeys.elementAt(j).equals(
							new StringBuffer().append(this.imageNames[i])
									.append("_alf").toString())) {
						final Integer refCount = (Integer) Sprite2.refCounts
								.elementAt(j);
						if (refCount > 1) {
							Sprite2.refCounts.setElementAt(new Integer(
									refCount - 1), j);
						} else {
							Sprite2.refCounts.removeElementAt(j);
							Sprite2.imageCache.removeElementAt(j);
							Sprite2.cacheKeys.removeElementAt(j);
						}
					}
				}
				this.alphaImages[i] = null;
			}
			this.alphaImages = null;
		}
	}

	@Override
	public final String toString() {
		// Example output: "frames=3 action=5", or "frames=null" before loading.
		return "frames="
				+ ((this.frames == null) ? "null" : new StringBuffer()
						.append("").append(this.frames.length).toString())
				+ " action="
				+ ((this.actions == null) ? "null" : new StringBuffer()
						.append("").append(this.actions.length).toString());
	}

	/**
	 * 从非透明版本生成指定 alpha 的透明图片，并纳入缓存引用管理。
	 */
	public final void buildAlphaImages(final int alpha) {
		// Needs images and imageNames from loading, so it must run before release.
		this.alphaImages = new Image[this.images.length];
		for (int i = 0; i < this.alphaImages.length; ++i) {
			boolean isCreated = false;
			for (int j = 0; j < Sprite2.cacheKeys.size(); ++j) {
				// A cached "_alf" copy is reused with one more reference, whatever alpha it was
				// made with; the alpha argument only matters when a new copy is made.
				if (Sprite2.cacheKeys.elementAt(j).toString()
						.equals(new StringBuffer().append(this.imageNames[i])
								.append("_alf").toString())) {
					final Image img = (Image) Sprite2.imageCache
							.elementAt(j);
					final Integer refCount = (Integer) Sprite2.refCounts
							.elementAt(j);
					Sprite2.refCounts
							.setElementAt(new Integer(refCount + 1), j);
					this.alphaImages[i] = img;
					isCreated = true;
					break;
				}
			}
			if (!isCreated) {
				// New copies are made from the already loaded image and start with one reference.
				final Image alphaImg = ImageUtils.setAlpha(this.images[i],
						alpha);
				Sprite2.cacheKeys.addElement(new StringBuffer()
						.append(this.imageNames[i]).append("_alf").toString());
				Sprite2.imageCache.addElement(alphaImg);
				Sprite2.refCounts.addElement(new Integer(1));
				this.alphaImages[i] = alphaImg;
			}
		}
	}
}
