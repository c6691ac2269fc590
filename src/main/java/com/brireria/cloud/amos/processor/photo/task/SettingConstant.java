/*
 * Holds the shared string keys under which resize settings are looked up in
 * PhotoResizeProcessor.mapconf, including the format, bit-count and rendering-hint entries read by
 * name.
 */
package com.brireria.cloud.amos.processor.photo.task;

public interface SettingConstant {
	String TYPE = "type";
	String FORMAT = "format";
	String BIT = "bit";
	String ANTIALIASING = "antialiasing";
	String ALPHA_INTERPOLATION = "alpha_interpolation";
	String COLOR_RENDER = "color_render";
	String DITHERING = "dithering";
	String FRACTIONAL = "fractional";
	String IMAGE_INTERPOLATION = "image_interpolation";
	String STROKE = "stroke";
	String TEXT_ANTIALIASING = "text_antialiasing";
	String LCD_TEXT_CONTRAST = "lcd_text_contrast";
	String IO_TMPDIR = "io_tmpdir";
}
