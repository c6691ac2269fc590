package com.brireria.cloud.amos.processor.photo.image;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Reads a BMP file, which the AWT toolkit cannot; getImage() is null for a file that is not a BMP.
 */
public class ToolkitBMP {
	private Image image;

	public ToolkitBMP(String path) throws IOException {
		byte[] magic = new byte[2];
		InputStream in = new FileInputStream(path);
		try {
			// A file shorter than two bytes, or one not starting with "BM", leaves the image null.
			if (in.read(magic) < 2 || magic[0] != 'B' || magic[1] != 'M') {
				return;
			}
		} finally {
			in.close();
		}
		// The magic check's stream is already closed here. ImageIO opens the file again and gives
		// null when no reader takes it.
		image = ImageIO.read(new File(path));
	}

	public Image getImage() {
		return image;
	}
}
