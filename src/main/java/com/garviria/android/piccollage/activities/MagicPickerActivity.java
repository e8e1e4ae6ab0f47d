/*
 * Lets the user browse collages generated from the passed-in photos in two lists that stay in
 * step, a large swipeable pager and a horizontal thumbnail strip, and pick one to edit. The
 * activity acts as the presenter's view. Taps, swipes, arrow buttons, Back and Done go to the
 * presenter, and the presenter answers through showPreviews, scrollToPosition, setCurrentPosition,
 * setButtonState, finishWithCollage and closeWithResult. Both adapters receive the same list of
 * preview states and are updated by diffing against their previous lists. Adapter and presenter
 * state is saved into the instance bundle and restored from it, and the presenter is only
 * initialized on a fresh start.
 */
package com.garviria.android.piccollage.activities;

import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.garviria.android.piccollage.activities.magicpicker.CollageViewState;
import com.garviria.android.piccollage.activities.magicpicker.DefaultMagicPickerPresenter;
import com.garviria.android.piccollage.activities.magicpicker.DiskPreviewCache;
import com.garviria.android.piccollage.activities.magicpicker.MagicPickerPresenter;
import com.garviria.android.piccollage.activities.magicpicker.MagicPickerView;
import com.garviria.android.piccollage.activities.magicpicker.PreviewAdapter;
import com.garviria.android.piccollage.activities.magicpicker.PreviewClickListener;
import com.garviria.android.piccollage.callbacks.ContextProvider;
import com.garviria.android.piccollage.controller.theme.CollageGenerator;
import com.garviria.android.piccollage.controller.theme.MagicConfig;
import com.garviria.android.piccollage.controller.theme.MagicConfigStore;
import com.garviria.android.piccollage.databinding.ActivityMagicPickerBinding;
import com.garviria.android.piccollage.helpers.PageRouter;
import com.garviria.android.piccollage.helpers.RoutePaths;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.view.HorizontalSpacingDecoration;
import com.garviria.piccollage.picola.BR;
import com.garviria.piccollage.picola.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MagicPickerActivity
		extends BaseActivity
		implements View.OnClickListener, MagicPickerView, ContextProvider
{
	private MagicPickerPresenter presenter;
	private PreviewAdapter thumbAdapter;
	private PreviewAdapter previewAdapter;
	private DiscreteScrollView previewPager;
	private RecyclerView thumbList;
	/**
	 * Bound to the layout through data binding. Its setters notify the binding, which updates the
	 * buttons' enabled state.
	 */
	private ButtonState buttonState;
	private MagicConfigStore configStore;

	DiscreteScrollView.OnItemChangedListener<?> scrollListener = new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>()
	{
		@Override
		public void onCurrentItemChanged(RecyclerView.ViewHolder currentItemHolder, int adapterPosition)
		{
			// Each settled swipe in the large pager reports the new position to the presenter.
			presenter.swipeToPosition(adapterPosition);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ActivityMagicPickerBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_magic_picker);

		buttonState = new ButtonState();
		binding.setMagicPicker(buttonState);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);

		Intent intent = getIntent();
		ArrayList photoList = intent.getParcelableArrayListExtra(PhotoAdderActivity.EXTRA_PHOTO_INFOS);
		// The same photo list feeds both the config store and the collage generator.
		configStore = new MagicConfigStore(photoList);

		DiskPreviewCache previewCache = null;

		try
		{
			// Previews are cached under the external cache directory, with a size argument of 40 *
			// 1000000.
			previewCache = new DiskPreviewCache(getExternalCacheDir(), 40 * 1000000);
		}
		catch (IOException e)
		{
			finish();
		}

		final int previewSize = 20;
		CollageGenerator collageGenerator = new CollageGenerator(photoList, previewSize, configStore);
		// The activity is passed twice, once as the MagicPickerView and once as the
		// ContextProvider.
		presenter = new DefaultMagicPickerPresenter(this, collageGenerator, previewCache, this);

		previewPager = (DiscreteScrollView) findViewById(R.id.list_preview_large);
		previewPager.setItemTransitionTimeMillis(100);

		// Tapping a large preview confirms it, while tapping a thumbnail (see createThumbListener)
		// only moves to it.
		previewAdapter = new PreviewAdapter(
				presenter,
				createPreviewListener(),
				R.layout.item_magic_picker_preview
		);

		previewPager.setAdapter(previewAdapter);
		previewPager.addOnItemChangedListener(scrollListener);

		previewPager.addItemDecoration(new HorizontalSpacingDecoration(
				getResources().getDimensionPixelSize(R.dimen.magic_picker_preview_image_margin))
		);

		thumbList = (RecyclerView) findViewById(R.id.list_preview_thumb);
		thumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

		thumbAdapter = new PreviewAdapter(
				presenter,
				createThumbListener(),
				R.layout.item_magic_picker_thumb
		);
		thumbList.setAdapter(thumbAdapter);
		thumbList.addItemDecoration(new HorizontalSpacingDecoration(
				getResources().getDimensionPixelSize(R.dimen.magic_picker_thumb_image_margin))
		);

		if (savedInstanceState == null)
		{
			// A fresh start asks the presenter to build its previews. After recreation, the
			// adapters and presenter restore from the same bundle that onSaveInstanceState filled.
			presenter.initialize();
		}
		else
		{
			previewAdapter.restoreStates(savedInstanceState);
			thumbAdapter.restoreStates(savedInstanceState);
			presenter.restoreState(savedInstanceState);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		presenter.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the presenter first, then detaches adapters, views and the listener from the
		// lists.
		presenter.release();

		try
		{
			//noinspection ConstantConditions
			previewPager.setAdapter(null);
		}
		catch (Throwable e)
		{
			// Ignore
		}

		previewPager.getLayoutManager().removeAllViews();

		previewPager.removeItemChangedListener(scrollListener);
		thumbList.setAdapter(null);

		previewAdapter = null;
		thumbAdapter = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// 900 is the request code used when finishWithCollage starts the editor, and its
			// result goes to the presenter.
			case 900:
				presenter.onEditResult(resultCode);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private PreviewClickListener createThumbListener()
	{
		return new PreviewClickListener()
		{
			@Override
			public void onItemClick(int position)
			{
				presenter.onThumbnailTapped(position);
			}
		};
	}

	private PreviewClickListener createPreviewListener()
	{
		return new PreviewClickListener()
		{
			@Override
			public void onItemClick(int position)
			{
				presenter.confirmPreview(position);
			}
		};
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		previewAdapter.saveStates(outState);
		thumbAdapter.saveStates(outState);

		presenter.saveState(outState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		boolean consumed;

		switch (menuItem.getItemId())
		{
			case android.R.id.home:
				// Up is routed through onBackPressed so the presenter decides how to leave.
				onBackPressed();
				consumed = true;
				break;
			default:
				consumed = super.onOptionsItemSelected(menuItem);
		}
		return consumed;
	}

	@Override
	public void onBackPressed()
	{
		// super is not called, so the activity only closes when the presenter calls back, for
		// example through closeWithResult.
		presenter.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_left:
				presenter.showPrevious();
				break;
			case R.id.btn_right:
				presenter.showNext();
				break;
			case R.id.btn_back:
				onBackPressed();
				break;
			case R.id.btn_done:
				presenter.confirm();
				break;
		}
	}

	@Override
	public void finishWithCollage(Collage collage)
	{
		// Stores the chosen collage's config before handing that collage to the editor.
		configStore.saveConfig(MagicConfig.fromMap(collage.getConfigMap()));

		Intent composeIntent = new Intent(this, PhotoProtoActivity.class)
				.setAction(PhotoProtoActivity.ACTION_COMPOSE)
				.putExtra(PhotoProtoActivity.EXTRA_COLLAGE, collage);

		// Starts the editor under the "magic_picker" route with two help paths, using request code
		// 900.
		PageRouter.beginWithRoute("magic_picker")
				.setPaths(new RoutePaths()
						.addPath("/help_overlay")
						.addPath("/help_save_button"))
				.startActivityForResult(this, composeIntent, 900);
	}

	@Override
	public void closeWithResult(boolean isCollageChanged)
	{
		// Tells the caller whether the collage changed, through the "extra_collage_has_changed"
		// extra.
		setResult(RESULT_OK, new Intent().putExtra("extra_collage_has_changed", isCollageChanged));
		finish();
	}

	@Override
	public void scrollToPosition(int position, boolean allowAnimate)
	{
		if (allowAnimate)
		{
			previewPager.smoothScrollToPosition(position);
		}
		else
		{
			previewPager.scrollToPosition(position);
		}
	}

	@Override
	public void setCurrentPosition(int position)
	{
		// Keeps the thumbnail strip scrolled to the current item.
		thumbList.smoothScrollToPosition(position);
	}

	@Override
	public void showPreviews(List<CollageViewState> states)
	{
		// The diff is computed against the adapter's current states before the new list is set.
		// Setting it first would diff the new list against itself and dispatch no changes. The
		// strip compares all fields, while the pager compares only isSameState, so the large
		// previews are rebound less often.
		DiffUtil.DiffResult thumbDiffResult = DiffUtil.calculateDiff(buildDiffCallback(thumbAdapter.getStates(), states, true));
		thumbAdapter.setStates(states);
		thumbDiffResult.dispatchUpdatesTo(thumbAdapter);

		DiffUtil.DiffResult previewDiffResult = DiffUtil.calculateDiff(buildDiffCallback(previewAdapter.getStates(), states, false));
		previewAdapter.setStates(states);
		previewDiffResult.dispatchUpdatesTo(previewAdapter);
	}

	@Override
	public void setButtonState(ButtonState state)
	{
		// Copies each flag. The setters notify only when a value actually changes.
		buttonState.setLeftEnabled(state.getLeftEnabled());
		buttonState.setRightEnabled(state.getRightEnabled());
		buttonState.setDoneEnabled(state.getDoneEnabled());
	}

	@Override
	public Context getContext()
	{
		return this;
	}

	/**
	 * Each setter calls notifyPropertyChanged with its own binding id, and only when the value
	 * changes. For example, setting leftEnabled to true twice notifies once.
	 */
	public static class ButtonState extends BaseObservable
	{
		private boolean leftEnabled = false;
		private boolean rightEnabled = false;
		private boolean doneEnabled = false;

		public boolean getLeftEnabled()
		{
			return leftEnabled;
		}

		public boolean getRightEnabled()
		{
			return rightEnabled;
		}

		public boolean getDoneEnabled()
		{
			return doneEnabled;
		}

		public void setLeftEnabled(boolean leftEnabled)
		{
			if (this.leftEnabled != leftEnabled)
			{
				this.leftEnabled = leftEnabled;
				notifyPropertyChanged(BR.leftEnabled);
			}
		}

		public void setRightEnabled(boolean rightEnabled)
		{
			if (this.rightEnabled != rightEnabled)
			{
				this.rightEnabled = rightEnabled;
				notifyPropertyChanged(BR.rightEnabled);
			}
		}

		public void setDoneEnabled(boolean doneEnabled)
		{
			if (this.doneEnabled != doneEnabled)
			{
				this.doneEnabled = doneEnabled;
				notifyPropertyChanged(BR.doneEnabled);
			}
		}
	}

	private DiffUtil.Callback buildDiffCallback(final List<CollageViewState> oldList,
	                                            final List<CollageViewState> newList,
	                                            final boolean compareAllFields)
	{
		return new DiffUtil.Callback()
		{
			@Override
			public int getOldListSize()
			{
				return oldList.size();
			}

			@Override
			public int getNewListSize()
			{
				return newList.size();
			}

			@Override
			public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
			{
				// Items match when their state ids are equal, which lets DiffUtil detect moves,
				// inserts and removals.
				return oldList.get(oldItemPosition).getStateId() == newList.get(newItemPosition).getStateId();
			}

			@Override
			public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
			{
				CollageViewState oldItem = oldList.get(oldItemPosition);
				CollageViewState item = newList.get(newItemPosition);
				return compareAllFields
						   ? oldItem.equals(item)
						   : oldItem.isSameState(item);
			}

			@Override
			public Object getChangePayload(int oldItemPosition, int newItemPosition)
			{
				CollageViewState oldItem = oldList.get(oldItemPosition);
				CollageViewState item = newList.get(newItemPosition);
				// If only the checked flag differs, a PAYLOAD_CHECKED or PAYLOAD_UNCHECKED payload
				// marks that change. Otherwise the default payload of null is returned, which
				// requests a full rebind.
				if (oldItem.isChecked() == item.isChecked())
				{
					return super.getChangePayload(oldItemPosition, newItemPosition);
				}
				else
				{
					return item.isChecked()
							   ? PreviewAdapter.PAYLOAD_CHECKED
							   : PreviewAdapter.PAYLOAD_UNCHECKED;
				}
			}
		};
	}
}
