/*
 * Builds theme asset file names from a zero-based index and fetches them decrypted through
 * BitmapLoader.loadBitmap, using the key string from a LoadMakSekure helper built with the
 * context. Most getters map index n to a file numbered n+1 in one category folder and return null
 * when loading fails, after printing the exception. The drawable getters combine a normal and a
 * hover bitmap into a StateListDrawable for the pressed and focused states. getFrames instead
 * picks a named frame series and loads ten images numbered from 0.
 */
package quavatec.lock.screen.horse.MitUtils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import quavatec.lock.screen.horse.MitUtils.LoadMakSekure;

public class ThemeAssets {

	/**
	 * Used both to open assets, via BitmapLoader, and to supply Resources for the BitmapDrawables.
	 */
	Context context;
	LoadMakSekure loader;
	
	/**
	 * The helper is created once here and asked for the key again on every load.
	 */
	public ThemeAssets(Context context){

		this.context = context;
		loader = new LoadMakSekure(this.context);
	
	}
	
	/**
	 * Example: index 0 loads background/bg1.jpg. A failed load gives null, not an exception.
	 */
	public Bitmap getBackground(int index){
		String fileName = "bg"+(index+1)+FileExtensions.jpgExtension;
		Bitmap background = null;
		try {
			background = BitmapLoader.loadBitmap(context, fileName, "background",loader.xsdjzfrop());
		} catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
			e.printStackTrace();
		}
		return background;
	}

	/**
	 * Both bitmaps load before the drawable is created, so if either load throws, the method
	 * returns null. A bitmap that decoded to null is still wrapped. Example: index 2 uses
	 * button/button3.png and button/buttonhover3.png.
	 */
	public StateListDrawable getButtonDrawable(int index){
		String fileName = "button"+(index+1)+FileExtensions.pngExtension;
		String fileNameH = "buttonhover"+(index+1)+FileExtensions.pngExtension;
		Bitmap buttonHover = null;
		Bitmap button = null;
		StateListDrawable stateListDrawable = null;
		try {
			button = BitmapLoader.loadBitmap(context, fileName, "button",loader.xsdjzfrop());
			buttonHover = BitmapLoader.loadBitmap(context, fileNameH, "button",loader.xsdjzfrop());
			stateListDrawable = new StateListDrawable();
			// Order matters: StateListDrawable uses the first entry that matches, so pressed and
			// focused must come before the empty default set, which matches every state.
			stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(),buttonHover));  // if pressed
			stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(context.getResources(),buttonHover));  // if focused
			stateListDrawable.addState(new int[]{}, new BitmapDrawable(context.getResources(),button));  // default
		} catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
			e.printStackTrace();
		}
		return stateListDrawable;
	}

	/**
	 * The same image the default state of getButtonDrawable uses.
	 */
	public Bitmap getButton(int index){
		String fileName = "button"+(index+1)+FileExtensions.pngExtension;
		Bitmap button = null;
		try {
			button = BitmapLoader.loadBitmap(context, fileName, "button",loader.xsdjzfrop());
		} catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
			e.printStackTrace();
		}
		return button;
	}
	
	public Bitmap getButtonHover(int index){
		String fileName = "buttonhover"+(index+1)+FileExtensions.pngExtension;
		Bitmap buttonHover = null;
		
		try {
			buttonHover = BitmapLoader.loadBitmap(context, fileName, "button",loader.xsdjzfrop());
		} catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
			e.printStackTrace();
		}

		return buttonHover;
	}

	/**
	 * Frame and frame-mask images share the frame folder and differ only by file prefix.
	 */
	public Bitmap getFrame(int index){
		String fileName = "frame"+(index+1)+FileExtensions.pngExtension;
		Bitmap frame = null;
		
		try {
			frame = BitmapLoader.loadBitmap(context, fileName, "frame",loader.xsdjzfrop());
		} catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
			e.printStackTrace();
		}

		return frame;
	}

	public Bitmap getFrameMask(int index){
		String fileName = "framemask"+(index+1)+FileExtensions.pngExtension;
		Bitmap frameMask = null;
		
		try {
			frameMask = BitmapLoader.loadBitmap(context, fileName, "frame",loader.xsdjzfrop());
		} catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
			e.printStackTrace();
		}

		return frameMask;
	}
	
	/**
	 * Example: index 1 loads patternpinpasscode/patternmask2.png.
	 */
	public Bitmap getPatternMask(int index){
		String fileName = "patternmask"+(index+1)+FileExtensions.pngExtension;
		Bitmap patternMask = null;
		
		try {
			patternMask = BitmapLoader.loadBitmap(context, fileName, "patternpinpasscode",loader.xsdjzfrop());
		} catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
			e.printStackTrace();
		}

		return patternMask;
	}
	
	public Bitmap getShape(int index){
		String fileName = "shape"+(index+1)+FileExtensions.pngExtension;
		Bitmap shape = null;
		
		try {
			shape = BitmapLoader.loadBitmap(context, fileName, "shape",loader.xsdjzfrop());
		} catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
			e.printStackTrace();
		}

		return shape;
	}
	
	/**
	 * Same structure and state order as getButtonDrawable, but read from the shape folder. Either
	 * load failing returns null.
	 */
	public  StateListDrawable getShapeDrawable(int index){
		String fileName = "shape"+(index+1)+FileExtensions.pngExtension;
		String fileNameH = "shapehover"+(index+1)+FileExtensions.pngExtension;
		
		Bitmap shapeHover = null;
		Bitmap shape = null;
		StateListDrawable stateListDrawable = null;
		try {
			shape = BitmapLoader.loadBitmap(context, fileName, "shape",loader.xsdjzfrop());
			shapeHover = BitmapLoader.loadBitmap(context, fileNameH, "shape",loader.xsdjzfrop());
			stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(),shapeHover));  // if pressed
			stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(context.getResources(),shapeHover));  // if focused
			stateListDrawable.addState(new int[]{}, new BitmapDrawable(context.getResources(),shape));  // default
		} catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
			e.printStackTrace();
		}
		
		return stateListDrawable;
	}
	
	/**
	 * Example: index 0 loads shape/shapehover1.png.
	 */
	public Bitmap getShapeHover(int index){
		String fileHover = "shapehover"+(index+1)+FileExtensions.pngExtension;
		Bitmap shapeHover = null;
		
		try {

			shapeHover = BitmapLoader.loadBitmap(context, fileHover, "shape",loader.xsdjzfrop());
		} catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
			e.printStackTrace();
		}

		return shapeHover;
	}

	/**
	 * Unlike the shape getters, reads from the heartpolygonpasscode folder.
	 */
	public Bitmap getHeartMask(int index){
		String fileHeartMask = "heartmask"+(index+1)+FileExtensions.pngExtension;
		Bitmap heartMask = null;
		
		try {
			heartMask = BitmapLoader.loadBitmap(context, fileHeartMask, "heartpolygonpasscode",loader.xsdjzfrop());
		} catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
			e.printStackTrace();
		}

		return heartMask;
	}

	/**
	 * Indexes 0 to 8 choose a frame-series prefix. Any other index leaves heartFrame as "", so the
	 * file names become just the digit plus .png. If any load throws, the returned list holds only
	 * the images loaded before it.
	 */
	public ArrayList<Bitmap> getFrames(int index){
		String heartFrame = "";
		ArrayList<Bitmap> frames = new ArrayList<>();
		Bitmap bitmap;
		try {
			if (index == 0)
				heartFrame = "singroundframe";
			else if (index == 1)
				heartFrame = "flowerframe";
			else if (index == 2)
				heartFrame = "singframe";
			else if (index == 3)
				heartFrame = "heartframe";
			else if (index == 4)
				heartFrame = "pointstarframe";
			else if (index == 5)
				heartFrame = "roundframe";
			else if (index == 6)
				heartFrame = "diamondframe";
			else if (index == 7)
				heartFrame = "diamondcardframe";
			else if (index == 8)
				heartFrame = "starframe";

			// The loop includes 9, giving ten files numbered from 0 rather than index+1. Example:
			// index 3 loads heartframe0.png through heartframe9.png.
			for (int i=0;i<=9;i++) {
				String file = heartFrame + i + FileExtensions.pngExtension;
				bitmap = BitmapLoader.loadBitmap(context, file, "heartpolygonpasscode", loader.xsdjzfrop());
				frames.add(bitmap);
			}

		} catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
			e.printStackTrace();
		}

		return frames;
	}
	
	/**
	 * Reads shapehover from heartpolygonpasscode rather than the shape folder. Only pressed and
	 * focused entries are added, with no default entry, so in any other state no item matches.
	 */
	public StateListDrawable getShapeHoverDrawable(int index){
		String fileHover = "shapehover"+(index+1)+FileExtensions.pngExtension;
		Bitmap shapeHover = null;
		StateListDrawable stateListDrawable = null;
		try {

			shapeHover = BitmapLoader.loadBitmap(context, fileHover, "heartpolygonpasscode",loader.xsdjzfrop());
			
			stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(),shapeHover));  // if pressed
			stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(context.getResources(),shapeHover)); 
		} catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
			e.printStackTrace();
		}

		return stateListDrawable;
	}
	
	
}
