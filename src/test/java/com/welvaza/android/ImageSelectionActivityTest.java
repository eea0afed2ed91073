/*
 * Tests the image picker: setup catalogues three images of BackupType 7, each with a 16x16 PNG
 * thumbnail in AclData, and each test opens ImageSelectionActivity through MainMenu's button.
 * Picks are made on the grid's check boxes and stored in the shared AppSettings.dataSelection when
 * back is pressed, with a toast giving the count. Further tests cover a recycled cell, the static
 * select-all and clear-all, and the scroll listener.
 */
package com.welvaza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvaza.android.data.model.DataSelection;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectionActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private MainMenu menu;

	@Before
	public void catalogThreeImages() {
		// Creating MainMenu first brings the database up to its current version, so the inserts
		// below find their table.
		menu = Robolectric.buildActivity(MainMenu.class).create().get();
		SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
		for (int i = 1; i <= 3; i++) {
			Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
			// Red levels 60, 120 and 180 give each image different pixels.
			bitmap.eraseColor(Color.rgb(60 * i, 0, 0));
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			ContentValues values = new ContentValues();
			values.put("FileID", i);
			values.put("BackupType", 7);
			values.put("FileName", "img" + i + ".png");
			values.put("AclData", png.toByteArray());
			db.insert("file_catalog", null, values);
		}
		db.close();
	}

	private ImageSelectionActivity open() {
		menu.findViewById(R.id.imageSelectionButton).performClick();
		// The screen is built from the intent the button fired; visible() attaches it to a window
		// so the grid lays out its cells.
		return Robolectric.buildActivity(ImageSelectionActivity.class, shadowOf(menu).getNextStartedActivity())
				.setup().visible().get();
	}

	private int checkedCount() {
		int n = 0;
		// Summing checked over type 7 counts the items picked.
		for (DataSelection.DisplayData d : AppSettings.dataSelection.getDisplayData(7))
			n += d.checked;
		return n;
	}

	@Test
	public void checkedImagesAreStoredOnBack() {
		ImageSelectionActivity screen = open();
		GridView grid = screen.findViewById(R.id.PhoneImageGrid);
		assertEquals(3, grid.getChildCount());
		// Each cell: the thumbnail, then its check box (the adapter gives both the position as id).
		for (int i = 0; i < 3; i++) {
			ViewGroup cell = (ViewGroup) grid.getChildAt(i);
			assertNotNull(((BitmapDrawable) ((ImageView) cell.getChildAt(0)).getDrawable()).getBitmap());
			// Only the first two boxes are clicked, so the toast reports 2 and the third item
			// stays unchecked.
			if (i < 2) {
				CheckBox box = (CheckBox) cell.getChildAt(1);
				box.performClick();
				assertTrue(box.isChecked());
			}
		}
		screen.onBackPressed();
		assertEquals("You've selected total 2 image(s).", ShadowToast.getTextOfLatestToast());
		DataSelection.DisplayData[] stored = AppSettings.dataSelection.getDisplayData(7);
		assertEquals(1, stored[0].checked);
		assertEquals(1, stored[1].checked);
		assertEquals(0, stored[2].checked);
	}

	@Test
	public void recycledCellWithoutThumbnailDataShowsItsOwnItem() {
		SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
		// Image 3 now has no thumbnail bytes.
		db.execSQL("UPDATE file_catalog SET AclData=NULL WHERE FileID=3");
		db.close();
		ImageSelectionActivity screen = open();
		GridView grid = screen.findViewById(R.id.PhoneImageGrid);
		// the first cell, recycled for the third image
		ViewGroup cell = (ViewGroup) grid.getAdapter().getView(2, grid.getChildAt(0), grid);
		// The bitmap is null, not the first image's thumbnail left over in the reused view.
		assertEquals(null, ((BitmapDrawable) ((ImageView) cell.getChildAt(0)).getDrawable()).getBitmap());
		((CheckBox) cell.getChildAt(1)).performClick();
		screen.onBackPressed();
		DataSelection.DisplayData[] stored = AppSettings.dataSelection.getDisplayData(7);
		// The click was stored against position 2, the item asked for, not position 0 whose view
		// was reused.
		assertEquals(0, stored[0].checked);
		assertEquals(1, stored[2].checked);
	}

	@Test
	public void noSelectionAndSelectAll() {
		// With nothing checked, back shows the no-selection toast.
		open().onBackPressed();
		assertEquals("No image was selected.", ShadowToast.getTextOfLatestToast());
		// processAllItems works on the stored selection without a screen, checking all three items
		// or none.
		ImageSelectionActivity.processAllItems(true);
		assertEquals(3, checkedCount());
		ImageSelectionActivity.processAllItems(false);
		assertEquals(0, checkedCount());
	}

	@Test
	public void gridRefreshesWhenScrollingStops() {
		ImageSelectionActivity screen = open();
		GridView grid = screen.findViewById(R.id.PhoneImageGrid);
		// The activity registers itself as the grid's scroll listener, read here through a private
		// field.
		assertSame(screen, ReflectionHelpers.getField(grid, "mOnScrollListener"));
		// A fling sets mBusy and returning to idle clears it.
		screen.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		assertTrue(screen.mBusy);
		screen.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(false, screen.mBusy);
	}
}
