/*
 * Shows the photos of one album in a grid and lets the user pick up to a maximum number of them,
 * returning the chosen ids to the caller. A background task fetches the album page by page from
 * the media repository. For each page it requests one multipart download of medium thumbnails,
 * matches each image part back to its Media through the file names listed in the leading JSON
 * part, and publishes each Media to the grid adapter on the UI thread. Selection is stored on the
 * Media objects themselves, and the count label and Done button are refreshed from the adapter's
 * selected count. A progress dialog covers loading, and an alert reports any error unless the
 * activity is already finishing.
 */
package com.garviria.android.piccollage.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.garviria.android.piccollage.model.KddiMediaRepository;
import com.garviria.android.piccollage.model.gson.DownloadMedia;
import com.garviria.android.piccollage.model.gson.DownloadMediaListResponse;
import com.garviria.android.piccollage.model.gson.Media;
import com.garviria.android.piccollage.model.gson.MediaList;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.util.network.MultipartReader;
import com.garviria.android.piccollage.view.adapters.MediaAdapter;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.CheckableImageView;
import com.piccollage.editor.util.ToastUtil;
import com.piccollage.util.config.ImageConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class KddiMediaListActivity extends BaseContentActivity implements AdapterView.OnItemClickListener {

	private MediaAdapter photoAdapter;

	private TextView checkedNumberView;

	private View doneButton;

	/**
	 * Upper limit on selected photos. It defaults to 30 and is replaced by the
	 * "params_max_choices" extra once the layout is set.
	 */
	private int maxChoices = 30;

	@Override
	public void setContentView(int layoutResID) {
		// Reads the limit here so that initContent's setContentView call sets it before the grid
		// can take clicks. The intent must carry extras, because getExtras() is dereferenced
		// without a check.
		super.setContentView(layoutResID);

		Bundle extras = getIntent().getExtras();
		maxChoices = extras.getInt("params_max_choices", 30);
	}

	@Override
	public void initContent() {
		setContentView(R.layout.activity_kddi_photos);

		Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolBar);

		// Set up action bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Get reference to GridView, and attach an adapter
		GridView gridView = (GridView) findViewById(R.id.gridview_photos);
		photoAdapter = new MediaAdapter(this);
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(this);

		// At this point the menu is not created, so the label and button are still null and only
		// the adapter is used. onCreateOptionsMenu calls this again once they exist.
		updateCheckedCount();

		KddiMediaRepository mediaRepository = KddiMediaRepository.create(this);

		String albumId = getIntent().getStringExtra("albumId");

		// A null or empty album id loads nothing. The task then finishes with a null result, which
		// only closes the progress dialog.
		new LoadKddiThumbnailsAsyncTask(this, mediaRepository, photoAdapter).execute(albumId);
	}

	@Override
	public void onBackPressed() {
		// Result 3 marks leaving by Back, 1 marks Done with ids, and Up finishes without setting a
		// result, so the default canceled code is returned.
		setResult(3);
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_kddi_photos, menu);

		final MenuItem doneMenuItem = menu.findItem(R.id.menuitem_done);
		final View actionView = MenuItemCompat.getActionView(doneMenuItem);
		// The Done item uses a custom action view, so its button forwards clicks to
		// onOptionsItemSelected by hand.
		doneButton = actionView.findViewById(R.id.action_done);

		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOptionsItemSelected(doneMenuItem);
			}
		});
		checkedNumberView = (TextView) actionView.findViewById(R.id.checked_number);

		updateCheckedCount();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.menuitem_done:
				Intent intent = new Intent();
				intent.putExtra("photo_ids", getSelectedIds());
				setResult(1, intent);
				finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Collects the ids of selected items in adapter order, which is the order the thumbnails
	 * arrived in.
	 */
	private ArrayList<String> getSelectedIds() {
		ArrayList<String> selectedIds = new ArrayList<String>();

		int count = photoAdapter.getCount();

		for (int i = 0; i < count; i++) {
			Media media = photoAdapter.getItem(i);
			if (media.isSelected()) selectedIds.add(media.getId());
		}

		return selectedIds;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckableImageView checkableImageView = (CheckableImageView) view;
		boolean newState = !checkableImageView.isChecked();
		// Only checking an item is limited. Unchecking always goes to the else branch, and here
		// the ternary always adds 1. With a limit of 30 and 30 already selected, 30 + 1 > 30, so a
		// toast is shown and the view stays unchecked.
		if (newState && photoAdapter.countSelected() + (newState ? 1 : -1) > maxChoices) {
			String message = String.format(checkableImageView.getContext().getString(R.string.the_maximum_number_of_photos), maxChoices);
			ToastUtil.show(checkableImageView.getContext(), message, Toast.LENGTH_SHORT);
		} else {
			checkableImageView.setChecked(newState);

			Media media = photoAdapter.getItem(position);
			// Copies the view's new state into the Media, because getSelectedIds and countSelected
			// read selection from the Media objects.
			media.setSelected(checkableImageView.isChecked());
			updateCheckedCount();
		}
	}

	private void updateCheckedCount() {
		if (photoAdapter != null) {
			int checkedCount = photoAdapter.countSelected();

			if (checkedNumberView != null) checkedNumberView.setText(Integer.toString(checkedCount));
			// Done is enabled only while at least one photo is selected.
			if (doneButton != null) doneButton.setEnabled(checkedCount > 0);
		}
	}


	private static void showDialogIfAlive(Context context, AsyncTask<?, ?, ?> task, Dialog dialog) {
		// Shows the dialog only while the activity is alive; otherwise the task is cancelled
		// instead.
		if (!cancelIfFinishing(context, task)) dialog.show();
	}

	/**
	 * Cancels the task with interruption when the context is an Activity that is finishing. A
	 * non-Activity context never cancels, and the return value tells the caller whether it did.
	 */
	private static boolean cancelIfFinishing(Context context, AsyncTask<?, ?, ?> task) {
		boolean cancelled = false;
		if (context != null && context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing()) {
				task.cancel(true);
				cancelled = true;
			}
		}
		return cancelled;
	}

	/**
	 * Takes the album id, publishes each Media as its thumbnail is decoded, and returns a
	 * Throwable, which is null on success.
	 */
	public static class LoadKddiThumbnailsAsyncTask extends AsyncTask<String, Media, Throwable> {

		protected ProgressDialog progressDialog;
		private final Context context;
		private final KddiMediaRepository mediaRepository;
		private final MediaAdapter adapter;

		public LoadKddiThumbnailsAsyncTask(Context c, KddiMediaRepository mediaRepository, MediaAdapter adapter) {
			context = c;
			this.mediaRepository = mediaRepository;
			this.adapter = adapter;

			progressDialog = new ProgressDialog(c);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// If the activity is already finishing, the task is cancelled before any dialog is
			// shown.
			if (!cancelIfFinishing(context, this)) {
				progressDialog.setMessage(context.getString(R.string.loading));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
				progressDialog.setCancelable(true);
			}
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null && progressDialog.isShowing()) {
				try {
					// Cancelling a dialog whose window is gone can throw IllegalArgumentException,
					// which is ignored here.
					progressDialog.cancel();
				} catch (IllegalArgumentException iae) {
					// Ignore
				}

				// Cleared so that a later showError cannot dismiss the same dialog again.
				progressDialog = null;
			}
		}

		@Override
		protected void onCancelled(Throwable exception) {
			// Sends the result-carrying cancel callback to the same cleanup.
			onCancelled();
		}

		@Override
		protected Throwable doInBackground(String... params) {
			Throwable exception = null;
			if (params != null) {
				String albumId = params[0];

				if (!TextUtils.isEmpty(albumId)) {
					try {
						int pageNum = 1;
						MediaList photoList = mediaRepository.fetchMediaList(albumId, pageNum);

						// Empty pages skip the download request, but their next-page flag is still
						// honored.
						if (photoList.getMediaListCount() != 0) {
							exception = downloadThumbnails(photoList.getList());
						}

						while (exception == null && photoList.hasNextPage()) {
							pageNum++;
							photoList = mediaRepository.fetchMediaList(albumId, pageNum);

							if (photoList.getMediaListCount() != 0) {
								exception = downloadThumbnails(photoList.getList());
							}
						}

					} catch (Throwable thr) {
						exception = thr;
					}
				}
			}
			return exception;
		}

		/**
		 * Returns the failure instead of throwing it, so the paging loop can stop on it.
		 */
		private Throwable downloadThumbnails(List<Media> mediaList) {

			// Maps ids to the requested Media so that download entries link back to these same
			// objects. With duplicate ids, the last one is kept.
			Map<String, Media> mediaMap = new TreeMap<String, Media>();

			for (Media media : mediaList) {
				mediaMap.put(media.getId(), media);
			}

			InputStream inputStream = null;
			Throwable exception = null;

			try {
				org.scribe.model.Response httpResponse = mediaRepository.fetchDownloadResponse(mediaList, "medium");

				// Any status other than 200 becomes a server-error exception, which is caught
				// below and returned.
				if (httpResponse.getCode() == 200) {
					inputStream = httpResponse.getStream();

					// The response is multipart: the first part describes the files, the following parts hold the images
					MultipartReader parser = new MultipartReader(inputStream, "UTF-8",
							KddiMediaRepository.parserConfig);

					// The first part is read fully before any image part, because parts are read
					// in sequence from one stream.
					String responseJson = org.scribe.utils.StreamUtils.getStreamContents(parser.nextPart().getInputStream());

					DownloadMediaListResponse downloadMediaListResponse =
							PicCollageUtils.fromJson(responseJson, DownloadMediaListResponse.class);
					if (!downloadMediaListResponse.isOk()) {
						throw new Exception(context.getString(R.string.an_error_occurred));
					}

					List<DownloadMedia> downloadMediaList = downloadMediaListResponse.getDownloadMediaListObject().getList();

					// Keyed by file name, because each image part identifies itself by name rather
					// than by id. An id that was not requested maps to null.
					Map<String, Media> downloadHeaderMap = new TreeMap<String, Media>();

					for (DownloadMedia downloadMedia : downloadMediaList) {
						downloadHeaderMap.put(downloadMedia.getMediaDataFileName(),
								mediaMap.get(downloadMedia.getId()));
					}

					// Get next part
					MultipartReader.Part part;

					BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
					decodeOptions.inPreferredConfig = ImageConfig.preferredBitmapConfig;
					decodeOptions.inDither = true;
					// One set of decode options, with a 64 KB scratch buffer, is reused for every
					// part.
					decodeOptions.inTempStorage = new byte[64 * 1024];

					while ((part = parser.nextPart()) != null) {

						Media thumbnailMedia = null;
						InputStream partInputStream = null;

						try {
							String header = part.getHeader("Content-Type");
							// must be "name={fileName}"
							header = header.split("name=")[1];

							partInputStream = part.getInputStream();

							// decodeStream returns null for data it cannot decode, so the
							// thumbnail can be set to null.
							Bitmap imageBitmap = BitmapFactory.decodeStream(partInputStream, null, decodeOptions);

							thumbnailMedia = downloadHeaderMap.get(header);
							thumbnailMedia.setThumbnail(imageBitmap);

							// Add the photo to the GridView
						} finally {
							if (partInputStream != null) {
								try {
									partInputStream.close();
								} catch (IOException ioe) { /* Ignore */ }
							}
						}

						// Published after the part stream is closed, so each thumbnail reaches the
						// grid as soon as it is decoded.
						publishProgress(thumbnailMedia);
					}

				} else {
					throw new Exception(context.getString(R.string.kddi_server_error));
				}
			} catch (Throwable thr) {
				exception = thr;
			} finally {
				// The response stream is closed on every path, whether the call succeeded or
				// failed.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException ioe) { /* Ignore */ }
				}
			}

			return exception;
		}

		@Override
		protected void onProgressUpdate(Media... values) {
			// Runs on the UI thread, where adding to the adapter is allowed.
			addMedia(values);
		}

		@Override
		protected void onPostExecute(Throwable exception) {

			showError(exception);
		}

		protected void addMedia(Media... mediaArgs) {
			for (Media media : mediaArgs) {
				adapter.add(media);
			}
		}

		/**
		 * This method attempts to display the given error exception, and shuts down the progress dialog.
		 * If no exception is passed in, it will just shut down the progress dialog.
		 *
		 * @param exception The exception which occurred (or null).
		 */
		protected void showError(Throwable exception) {
			PicCollageUtils.dismissDialog(progressDialog);
			progressDialog = null;

			if (exception != null) {
				String errorMessage = exception.getLocalizedMessage();

				// I/O failures show the generic server-error text. Other exceptions show their own
				// message, such as the ones thrown in downloadThumbnails.
				if (exception instanceof IOException) {
					errorMessage = context.getString(R.string.kddi_server_error);
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				AlertDialog alertDialog = builder.setTitle(android.R.string.dialog_alert_title)
						.setMessage(errorMessage)
						.create();

				showDialogIfAlive(context, this, alertDialog);
			}
		}
	}
}
