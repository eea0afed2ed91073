package com.welvaza.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvaza.android.data.model.DataSelection;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Grid for choosing which images go into the selection. The key 7 is used both to read and to
 * write the selection, so both uses must change together.
 */
public class ImageSelectionActivity extends Activity implements AbsListView.OnScrollListener {
	private DataSelection.DisplayData[] data;
	private Map<Integer, SoftReference<Bitmap>> mThumbnailImages;
	private Map<Integer, SoftReference<ImageView>> mThumbnails;
	private ImageAdapter imageAdapter;
	private int padPx = 0;
	GridView imageGrid = null;
	int mPicWidth = 0;
	public boolean mBusy = false;
	private int[] arrFilesID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_selection_grid);
		try {
			// Working copy of the selection. Checkbox edits stay here until onBackPressed writes
			// them back.
			data = AppSettings.dataSelection.getDisplayData(7);
			
			imageGrid = (GridView) findViewById(R.id.PhoneImageGrid);		
			imageGrid.setOnScrollListener(this);
			// Must run before the adapter is created, because getViewLayout and getBitMap read
			// mPicWidth.
			adjustScreen();
			imageAdapter = new ImageAdapter(this);
			imageGrid.setAdapter(imageAdapter);
			mThumbnails = new HashMap<Integer,SoftReference<ImageView>>();
			mThumbnailImages = new HashMap<Integer,SoftReference<Bitmap>>();
		}catch(Exception ex){
			// Any setup failure shows the error and closes the activity.
			Log.e(getClass().getSimpleName(), ex.toString());
			Toast.makeText(getApplicationContext(), "Could not display images due to the error:"+ex.toString(), Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	private void adjustScreen(){
		DisplayMetrics metrics = new DisplayMetrics();		
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Landscape uses six columns and portrait four. A 480 px wide portrait screen gives 120 px
		// columns with 30 px vertical spacing.
		if (metrics.heightPixels < metrics.widthPixels){
			mPicWidth = metrics.widthPixels / 6;
		}else{
			mPicWidth = metrics.widthPixels / 4;
		}
		int ySpacing = mPicWidth / 4;
		imageGrid.setColumnWidth(mPicWidth);
		imageGrid.setVerticalSpacing(ySpacing);		
	}
	
	@Override
    public void onBackPressed() {
		try{
			// The selection is stored before the count is shown. If storing fails, the error is
			// only logged and the activity still finishes.
			AppSettings.dataSelection.updateDataSelection(7, data);
			int cnt = 0;
		    for(DataSelection.DisplayData d: data){
		    	if(d.checked == 1) cnt++;
		    }
		    if (cnt == 0){
		    	Toast.makeText(getApplicationContext(), "No image was selected.", Toast.LENGTH_LONG).show();
		    }else{
		    	Toast.makeText(getApplicationContext(), "You've selected total " + cnt + " image(s).", Toast.LENGTH_LONG).show();
		    }
    	}catch(Exception ex){
    		Log.e(getClass().getSimpleName(), ex.toString());
    	}	     
		finish();
    }	
	
	public void onPause() {
		super.onPause();
		System.gc();
		
	}	
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		if (imageGrid != null) imageGrid.setAdapter(null);
		System.gc();
	}	

	public void onScroll(
			AbsListView view, 
			int firstVisibleItem,
			int visibleItemCount, 
			int totalItemCount) {
	}

	/**
	 * Tracks whether the grid is scrolling and refreshes it once scrolling stops.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mBusy = false;			
			// Redraws the visible cells once scrolling stops.
			imageAdapter.notifyDataSetChanged();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mBusy = true;
			return;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mBusy = true;
			return;
		}
	}	
	
	/**
	 * This is our ViewHolder object that for each item in the gallery it holds onto the thumbnail and checkbox view
	 */
	class ViewHolder {
		ImageView imageview;
		CheckBox checkbox;
		int id;		
	}	
	private int dipToPx(Context parentContext, int dip) {
		// The cast truncates: 5 dip at density 1.5 gives 7 px.
		return (int)(dip * parentContext.getResources().getDisplayMetrics().density);
	}	
	
	private Bitmap getBitMap(byte[] data)throws Exception{
		Bitmap bitMap = null;		
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 16;
			int scaleWidth = mPicWidth;
			// Thumbnails keep a 4:5 height-to-width ratio, so a 120 px column gives 120x96. The
			// false flag turns off filtering when scaling.
			int scaleHeight = scaleWidth * 4 / 5;
			bitMap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), scaleWidth, scaleHeight, false);
		}catch(Exception ex){
			Log.e(getClass().getSimpleName(), ex.getStackTrace()[2].getMethodName()+"()"+ex.toString());
			throw ex;
		}
		return bitMap;
	}
	
	private AbsListView.LayoutParams getViewLayout(){
		int width = mPicWidth;
		// Same 4:5 ratio as getBitMap, so the scaled bitmap fits the cell.
		int height = width * 4 / 5;
		return new AbsListView.LayoutParams(width, height);
	}
	
	/**
	 * This is the custom Adapter for the gallery
	 * 
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private int mGalleryItemBackground;
		private LayoutInflater mInflater;

		public ImageAdapter(Context c) {
			mContext = c;
			mInflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			mGalleryItemBackground = R.drawable.imageborder;
			// Sets the activity field padPx: 5 dip of padding inside each thumbnail border.
			padPx = ImageSelectionActivity.this.dipToPx(mContext, 5);
		}

		public int getCount() {
			return data != null ? data.length : 0;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Here we fill in the ViewHolder attached to each item in the Adapter list.
		 * Each view gets a checkbox and a thumbnail built from the stored thumbnail data.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			try{
				ViewHolder holder;
				// New cells are inflated and their holder stored in the tag. Recycled cells reuse
				// that holder.
				if (convertView == null) {
					holder = new ViewHolder();					
					convertView = mInflater.inflate(R.layout.gallery_item_photo, null);					
					holder.imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
					holder.checkbox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);

					convertView.setLayoutParams(getViewLayout());

					holder.imageview.setBackgroundResource(mGalleryItemBackground);
					holder.imageview.setPadding(padPx, padPx, padPx, padPx);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// The thumbnail is decoded on the UI thread on every bind, recycled cells
				// included.
				// A thumbnail that does not decode leaves the cell without an image, and the bind
				// goes on, so a recycled cell never keeps another item's image or id.
				Bitmap bm = null;
				try {
					bm = getBitMap (AppSettings.dataSelection.getThumbnailData(7, position));
				} catch (Exception ex) {
					// getBitMap has logged it
				}
				holder.imageview.setImageBitmap(bm);

				// The ids carry the position, so the click listener can find the matching data
				// entry. They are reset on every bind.
				holder.imageview.setId(position);
				holder.id = position;

				holder.checkbox.setId(position);
				holder.checkbox.setChecked(data[position].checked == 1);
				holder.checkbox.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {						
						CheckBox cb = (CheckBox) v;
						int id = cb.getId();
						// Flips the stored flag, then sets the box from it, so the checkbox always
						// shows what data holds.
						if (data[id].checked == 1) {
							data[id].checked = 0;
						} else {    					
							data[id].checked = 1;
						}
						cb.setChecked(data[id].checked == 1);
					}
				});
			}catch (Exception ex){
				// A failure in one cell is only logged. The view is still returned, possibly
				// without an image.
				Log.e("ImageSelectionActivity", ex.toString());
			}
			return convertView;
		}
	}
	
	/**
	 * Method called on a successful async thumbnail load. Gets the imageview from the list, then sets the bitmap to the thumbnail
	 * 
	 * @param position - the position in the list of the thumbnail
	 * @param bm - the bitmap thumbnail
	 * @param t - the AsyncTask being used
	 */
	public void onThumbnailLoaded(int position, Bitmap bm, LoadThumbnailTask t) {
		// position must have an ImageView registered in mThumbnails, or the get() below throws.
		SoftReference<ImageView> imageViewRef = mThumbnails.get(position);
		ImageView imageView = imageViewRef.get();

		if (imageView != null && bm != null) {			
			imageView.setImageBitmap(bm);
			// refresh the grid once the first thumbnail is in
			if (position == 0){
				imageAdapter.notifyDataSetChanged();
			}
		}
		t.cancel(true);
	}	
	
	/**
	 * This is the ASync thumbnail getter. Loads the bytes for a file ID and decodes them to a bitmap
	 */
	public class LoadThumbnailTask extends AsyncTask<Integer, Void, Bitmap> {
		private int position;
		
		protected Bitmap doInBackground(Integer... params) {
			Bitmap bm = null;
			try{				
				position = params[0];				
				byte[] curThumbnail = AppSettings.getACLDataByFileID(arrFilesID[position]);				
				bm = getBitMap(curThumbnail);
				mThumbnailImages.put(position, new SoftReference<Bitmap>(bm));
				// On failure null is returned, and onThumbnailLoaded then leaves the image
				// unchanged.
				System.gc();
			}catch(Exception ex){
				Log.e(getClass().getSimpleName(), ex.getStackTrace()[2].getMethodName()+"()"+ex.toString());
				bm = null;
			}
			return bm;
		}

		protected void onPostExecute(Bitmap bm) {
			ImageSelectionActivity.this.onThumbnailLoaded(position, bm, this);
		}
	}	
	
	
	public static void processAllItems(boolean checked){
		  // Checks or unchecks every item under key 7 in the stored selection.
		  AppSettings.dataSelection.updateDataSelection(7, checked);
	}	
	
	
}
