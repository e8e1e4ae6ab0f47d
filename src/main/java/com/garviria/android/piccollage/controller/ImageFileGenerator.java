/*
 * Renders the request's collage to a bitmap at the requested width and height, optionally
 * post-processes it, saves it to the request's output file and returns that file. An out-of-memory
 * render is reported, followed by a garbage-collection hint and one retry; failure of the retry or
 * of saving is rethrown as GeneratorException.
 */
package com.garviria.android.piccollage.controller;

import android.graphics.Bitmap;

import com.piccollage.editor.model.PictureFiles;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.common.ExceptionReporter;
import com.piccollage.util.config.GraphicsConfig;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageFileGenerator extends BaseGenerator {

	public ImageFileGenerator(GeneratorRequest request){
		super(request);
	}

    @Override
	public File generate(AtomicBoolean paused) throws GeneratorException, InterruptedException {
        final int width = request.width;
        final int height = request.height;
        Bitmap unownedBitmap;
        try {
			 unownedBitmap = request.renderer.render(width, height, GraphicsConfig.bitmapConfig, request.collage, paused);
		} catch (OutOfMemoryError error) {
            ExceptionReporter exceptionReporter = ServiceLocator.get(ExceptionReporter.class);
            exceptionReporter.report(error);
            System.gc();
			try {
				 // The retry uses RGB_565, two bytes per pixel with no alpha, so a 1000x1000
				 // render needs 2,000,000 bytes of pixels.
				 unownedBitmap = request.renderer.render(width, height, Bitmap.Config.RGB_565, request.collage, paused);
			} catch(OutOfMemoryError e) {
				throw new GeneratorException(e);
			}
		}

		Bitmap bitmap = null;
		if(request.shouldPostProcess){
			bitmap = postProcess(unownedBitmap);
		} else {
			bitmap = unownedBitmap;
		}

		try {
			PictureFiles.save(request.outputFile, bitmap);
		} catch (PictureFiles.Exception e){
			throw new GeneratorException(e);
		}

		return request.outputFile;
	}
}
