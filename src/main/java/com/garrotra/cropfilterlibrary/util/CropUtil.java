/*
 * Runs a crop as an Observable. crop stores its arguments in static fields of InnerActivity,
 * starts it, and returns a PublishSubject that InnerActivity later feeds from the crop screen's
 * result. InnerActivity opens CropFilter2Activity with those arguments and turns its result into
 * onNext plus onComplete, onComplete alone, or onError; it then finishes, and onDestroy clears the
 * statics. Each call replaces the shared statics, so only one pending crop is tracked at a time.
 * getCropFileFromPath separately derives a sibling file name for cropped output.
 */
package com.garrotra.cropfilterlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garrotra.cropfilterlibrary.CropFilter2Activity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.net.URI;

public class CropUtil {
	public static Observable<Uri> crop(Context context,Uri srcUri,Uri destUri,Integer ratioX,Integer ratioY){
		// PublishSubject does not replay, so the caller must subscribe before the result arrives;
		// the result comes later through onActivityResult, so subscribing right after this returns
		// is in time.
		InnerActivity.publishSubject = PublishSubject.create();
		InnerActivity.srcUri = srcUri;
		InnerActivity.destUri = destUri;
		InnerActivity.ratioX = ratioX;
		InnerActivity.ratioY = ratioY;
		context.startActivity(new Intent(context, InnerActivity.class));
		return InnerActivity.publishSubject;
	}

	public static Observable<File> cropToFile(Context context,Uri srcUri,Uri destUri,Integer ratioX,Integer ratioY){
		return crop(context,srcUri,destUri,ratioX,ratioY).map(new Function<Uri, File>() {
			@Override
			public File apply(Uri uri) throws Exception {
				// File(URI) accepts only absolute file-scheme URIs; any other URI throws inside
				// map and reaches the subscriber as onError.
				return new File(URI.create(uri.toString()));
			}
		});
	}

	public static Observable<File> cropToFile(Context context, Uri srcUri, Uri destUri){
		// Null ratios make InnerActivity leave both ratio extras out of the intent.
		return cropToFile(context,srcUri,destUri,null,null);
	}

	public static class InnerActivity extends Activity{
		private static final int REQ_CROP = 323;

		static PublishSubject<Uri> publishSubject;
		static Uri srcUri,destUri;
		static Integer ratioX,ratioY;

		@Override
		protected void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The statics are null once onDestroy has run on finishing or the process was recreated.
			// With no subscriber to report to, the screen just closes. Recreated for a configuration
			// change, it keeps waiting for the crop screen it started before.
			if(publishSubject == null){
				finish();
			}else if(savedInstanceState == null){
				Intent intent = new Intent(this, CropFilter2Activity.class);
				if(ratioX != null && ratioY != null){
					intent.putExtra(CropFilter2Activity.RATIO_X,ratioX.intValue());
					intent.putExtra(CropFilter2Activity.RATIO_Y,ratioY.intValue());
				}
				intent.putExtra(CropFilter2Activity.SRC_URI,srcUri);
				intent.putExtra(CropFilter2Activity.DEST_URI,destUri);
				startActivityForResult(intent, REQ_CROP);
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if(publishSubject != null){
				// A cancel completes with no item, so a cropToFile subscriber sees an empty stream
				// rather than an error.
				if(resultCode == RESULT_CANCELED){
					publishSubject.onComplete();
				}else if(resultCode == RESULT_OK && requestCode == REQ_CROP){
					Uri uri = data.getParcelableExtra(CropFilter2Activity.EXTRA_URI);
					publishSubject.onNext(uri);
					publishSubject.onComplete();
				}else if(resultCode == CropFilter2Activity.RESULT_ERROR){
					Throwable cropError = (Throwable) data.getSerializableExtra(CropFilter2Activity.EXTRA_ERROR);
					publishSubject.onError(cropError);
				}
			}
			// Finishing on every result makes isFinishing true in onDestroy, which clears the
			// statics for the next crop.
			finish();
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// A destroy that is not finishing, such as for a configuration change, keeps the
			// statics for the recreated instance.
			if(isFinishing()){
				publishSubject = null;
				ratioX = ratioY = null;
				srcUri = destUri = null;
			}
		}
	}

	/**
	 * Builds the name beside the source: /sdcard/a/photo.jpg gives /sdcard/a/photo-crop.jpg,
	 * archive.tar.gz gives archive.tar-crop.gz, and img gives img-crop. The file is not created
	 * and need not exist.
	 */
	public static File getCropFileFromPath(String path){
		if(TextUtils.isEmpty(path)){
			throw new IllegalArgumentException("path is empty");
		}
		File original = new File(path);
		if(original.isDirectory()){
			throw new IllegalArgumentException("path: "+path+" is directory");
		}
		String fileName = original.getName();
		String suffix = "";
		int lastDotPos = fileName.lastIndexOf('.');
		if(lastDotPos != -1){
			suffix = fileName.substring(lastDotPos);
			fileName = fileName.substring(0,lastDotPos);
		}

		fileName = fileName + "-crop" + suffix;
		return new File(original.getParent(),fileName);
	}
}
