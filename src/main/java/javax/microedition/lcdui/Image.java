package javax.microedition.lcdui;

import com.braberex.lcdui.XDisplay;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image that is either mutable (drawable via getGraphics) or immutable.
 */
public class Image {
	int width = 0;
	int height = 0;
	int handle;
	byte[] data;
	protected boolean mutable = true;

	/** Create an Image object.*/	
	public Image() {
		data = null;
	}
	
	/**
	 * Create an immutable Image object with specified byte array.
	 */
	public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
		if (imageData == null) {
			throw new NullPointerException("imgData is null");
		}
		// Unlike the array checks in Graphics, a zero length is rejected here too.
		if (imageOffset < 0 || imageLength <= 0 || imageOffset+imageLength > imageData.length) {
			throw new ArrayIndexOutOfBoundsException("imgOffset and imgLength specify an invalid range");
		}
		Image img = new Image();
		try {
			XDisplay.decodeImage(imageData, imageOffset, imageLength, img);
		} catch(IOException e) {
			throw new IllegalArgumentException("imgData is incorrectly formatted or otherwise cannot be decoded");
		}
		// Set only after decoding succeeds, so a failed decode never yields an image marked
		// immutable.
		img.mutable = false;
		return img;
	}

    /** Create an immutable Image object with source.
     */
	public static Image createImage(Image source) {
		if (source == null) {
			throw new NullPointerException("source is null");
		}
		Image img = new Image();
		XDisplay.createImmutableImage(source.width, source.height, source, img);

		img.mutable = false;
		return img;
	}
	
	/**
	 * Create a mutable Image object with specified size.
	 */
	public static Image createImage(int width, int height) {
		if (width<=0 || height<=0) {
			throw new IllegalArgumentException("either width or height is zero or less");
		}
		Image img = new Image();
		img.width = width;
		img.height = height;
		img.mutable = true;
		XDisplay.createMutableImage(width, height, img);
		
		return img;
	}

	/**
	 * Create an immutable image from the named resource.
	 * 
	 * @throws IOException
	 */
	public static Image createImage(String name) throws IOException {
		Image img;

		if (name == null) {
			throw new NullPointerException("name is null");
		}
		
		img = new Image();
		try {
			/* Ensure the resource exists and the image data can be decoded */
			InputStream inputStream;

			inputStream = img.getClass().getResourceAsStream(name);
			if (inputStream != null) {
				byte[] mDataBuff = null;		// buffer used to hold image data
				int mDataOffset = 0;
				int nRead = 0;

				try {
					// One byte beyond available() lets the read loop see end of stream without
					// growing the buffer when the estimate is exact.
					mDataBuff = new byte[inputStream.available()+1];
					while ((nRead = inputStream.read(mDataBuff, mDataOffset, mDataBuff.length-mDataOffset)) != -1) {
						mDataOffset += nRead;
						// A full buffer is grown by 1024 bytes so the next read always has room.
						if (mDataBuff.length == mDataOffset) {
							// Grow the buffer
							byte[] grownBuff; 

							grownBuff = new byte[mDataBuff.length+1024];
							System.arraycopy(mDataBuff, 0, grownBuff, 0, mDataOffset);
							mDataBuff = grownBuff;
						}
					}
				} finally {
					// Closed on a failed read too, so the resource is always released.
					inputStream.close();
				}
				XDisplay.decodeImage(mDataBuff, 0, mDataOffset, img);
			} else {
				// A missing resource is reported through the same IOException as read and decode
				// failures.
				throw new IOException("");
			}

		} catch (IOException e) {
			throw new IOException("the resource does not exist, the data cannot be loaded, or the image data cannot be decoded");
		}

		img.mutable = false;
		return img;
	}

	public Graphics getGraphics() {
		// Only mutable images hand out a Graphics; immutable ones throw IllegalStateException.
		if (mutable) {
			// Create a Graphics object for the image
			return new Graphics(this);
		} else {
			// Immutable image do not have Graphics object 
			throw new IllegalStateException();
		}
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getWidth() {
		return width;
	}

	public boolean isMutable() {
		return mutable;
	}
}
