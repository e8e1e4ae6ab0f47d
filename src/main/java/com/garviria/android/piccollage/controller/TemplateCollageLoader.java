package com.garviria.android.piccollage.controller;

import com.garviria.android.piccollage.model.collage.CollageTemplate;
import com.garviria.android.piccollage.model.gson.CBCollagesResponse;
import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.garviria.android.piccollage.util.network.PicApiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;

public class TemplateCollageLoader {

	private static TemplateCollageLoader instance;

	/**
	 * Created on first call; the constructor immediately starts the loads in ensureLoaded.
	 */
	public static TemplateCollageLoader getInstance(){
		if (instance == null){
			instance = new TemplateCollageLoader();
		}
		return instance;
	}

	private Task<List<Object>> templateTask;
	private Task<List<Object>> collagesTask;

	private TemplateCollageLoader(){

		ensureLoaded();
	}

	/**
	 * Each task is replaced only when it is absent or has no non-empty result, so a loaded,
	 * non-empty list is kept across calls; a fetch still running is kept too.
	 */
	public void ensureLoaded(){
		if (templateTask == null || templateTask.getResult() == null || templateTask.getResult().isEmpty()){
			templateTask = Task.forError(new IllegalStateException("we didn't support template feature from Parse.com"));
		}

		if (collagesTask == null || collagesTask.isCompleted() && (collagesTask.getResult() == null || collagesTask.getResult().isEmpty())){
			collagesTask = Task.callInBackground(new Callable<List<Object>>() {
				@Override
				public List<Object> call() throws Exception {
					// Each returned WebPhoto becomes one CollageTemplate. An empty response yields
					// an empty list, which the next ensureLoaded call treats as not loaded and
					// fetches again.
					CBCollagesResponse cbCollagesResponse = PicApiHelper.fetchCollages(1000);

					List<CollageTemplate> collageTemplateList = new ArrayList<CollageTemplate>();

					for (WebPhoto photo : cbCollagesResponse.getCollages().getPhotos()) {
						collageTemplateList.add(new CollageTemplate(photo));
					}

					return new ArrayList<Object>(collageTemplateList);
				}
			});
		}
	}

	/**
	 * The community collages as templates (CollageTemplate), once the fetch started by ensureLoaded ends.
	 */
	public Task<List<Object>> getCollagesTask(){
		return collagesTask;
	}
}
