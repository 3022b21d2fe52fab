/*
 * Filename suffixes appended to the asset names that ThemeAssets builds.
 */
package quavatec.lock.screen.horse.MitUtils.bitmap;

public class FileExtensions {
	
	public static String pngExtension = ".png"; 
	public static String jpgExtension = ".jpg"; 
}
