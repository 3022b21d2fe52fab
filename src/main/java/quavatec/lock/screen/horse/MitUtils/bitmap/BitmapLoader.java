/*
 * Decrypts AES-encrypted image assets and decodes them into Bitmaps, either as a batch collected
 * into a shared map keyed by file name or one file at a time. Both methods open the asset
 * folderName/file, wrap its stream in a CipherInputStream and let BitmapFactory read the
 * plaintext. They record the context, descriptor, streams and requested names in static fields,
 * and each call overwrites them.
 */
package quavatec.lock.screen.horse.MitUtils.bitmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

// Loads AES-encrypted image assets and decodes them into bitmaps.
@SuppressLint("StaticFieldLeak")
public class BitmapLoader {
	public static CipherInputStream cipherStream;
	/**
	 * Shared by every loadBitmaps call and never cleared here, so entries pile up across calls and
	 * a repeated file name replaces the bitmap stored before it.
	 */
	public static LinkedHashMap<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>();
	public static FileInputStream fileStream;
	public static AssetFileDescriptor assetDescriptor;
	public static Context appContext;
	public static ArrayList<String> names;

	/**
	 * Loads the files in array order. The first exception ends the loop and is printed, and the
	 * map is still returned with whatever was decoded before the failure, plus entries from
	 * earlier calls.
	 */
	public static LinkedHashMap<String, Bitmap> loadBitmaps(final Context context,
                                                            final String[] files, final String folderName, String pass) {
		try {
			appContext = context;
			final AssetManager assets = appContext.getAssets();
			names = new ArrayList<String>(Arrays.asList(files));
			for (int i = 0; i < files.length; ++i) {
				assetDescriptor = assets.openFd(folderName + "/" + files[i]);
				fileStream = assetDescriptor.createInputStream();
				// The password's bytes in the platform default charset become the raw AES key, so
				// their length must be 16, 24 or 32 or init throws InvalidKeyException. A fresh
				// Cipher is built for each file because a decrypting stream uses up the cipher's
				// state.
				SecretKeySpec skeySpec = new SecretKeySpec(pass.getBytes(), "AES");
				Cipher cipher = Cipher.getInstance("AES");
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);
				cipherStream = new CipherInputStream(fileStream, cipher);
				// decodeStream returns null instead of throwing when the decrypted bytes are not a
				// readable image, and that null is stored as the map value.
				Bitmap b = BitmapFactory.decodeStream(cipherStream, null, null);
				cache.put(files[i], b);
				cipherStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cache;
	}

	/**
	 * Single-file variant: it leaves cache untouched and passes key, cipher and I/O errors to the
	 * caller instead of catching them.
	 */
	public static Bitmap loadBitmap(final Context context, final String file,
                                    final String folderName, String pass) throws IOException,
			InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
			appContext = context;
			final AssetManager assets = appContext.getAssets();
			names = new ArrayList<String>(Arrays.asList(new String[]{file}));
			assetDescriptor = assets.openFd(folderName + "/" + file);
			fileStream = assetDescriptor.createInputStream();
			SecretKeySpec skeySpec = new SecretKeySpec(pass.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			cipherStream = new CipherInputStream(fileStream, cipher);
			// A null result here means the decrypted data did not decode, and it is returned as
			// is.
			Bitmap b = BitmapFactory.decodeStream(cipherStream, null, null);
			cipherStream.close();
		return b;
	}
}
