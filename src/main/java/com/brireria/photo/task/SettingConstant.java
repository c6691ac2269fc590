/*
 * String keys for a configuration map; ResizePhotoTask reads FORMAT from
 * PhotoResizeProcessor.mapconf to get the ImageIO output format name. As interface fields, all
 * these keys are implicitly public, static and final whether or not the modifiers are written.
 */
package com.brireria.photo.task;

public interface SettingConstant {

	public static final String TYPE = "type";
	public static final String FORMAT = "format";
	public static final String BIT = "bit";

	public static final String ANTIALIASING = "antialiasing";
	public static final String ALPHA_INTERPOLATION = "alpha_interpolation";
	public static final String COLOR_RENDER = "color_render";
	public static final String DITHERING = "dithering";
	public static final String FRACTIONAL = "fractional";
	public static final String IMAGE_INTERPOLATION = "image_interpolation";
	public static final String STROKE = "stroke";
	public static final String TEXT_ANTIALIASING = "text_antialiasing";
	public static final String LCD_TEXT_CONTRAST = "lcd_text_contrast";
	
	public static final String IO_TMPDIR = "io_tmpdir";
}
