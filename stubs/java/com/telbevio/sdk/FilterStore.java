// Stand-in for the TelbeVio rewards SDK (com.telbevio.sdk): the brand filter store, an SQLite table filter_brands
// filled from the answer to a brand filter request; the stand-in answers from a small brand catalogue it keeps.
package com.telbevio.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FilterStore
{
	private static final int[] CATALOGUE_IDS = { 101, 102, 103, 104 };
	private static final String[] CATALOGUE_NAMES = { "Alpine", "Boreal", "Cobalt", "Delta" };
	private static final boolean[] CATALOGUE_SELECTED = { true, false, true, false };
	private static FilterStore instance;

	final SQLiteOpenHelper helper;
	private final Context context;
	private ArrayList<Integer> ids = new ArrayList<>();

	private FilterStore(Context context)
	{
		this.context = context;
		helper = new SQLiteOpenHelper(context, "telbevio_filter.db", null, 1)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE filter_brands (brand_id INTEGER UNIQUE, brand_name TEXT, brand_is_selected INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
	}

	/** One store per application. */
	public static synchronized FilterStore get(Context context)
	{
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app)
		{
			if (instance != null)
				instance.helper.close();
			instance = new FilterStore(app);
		}
		return instance;
	}

	/** Requests the brand filter; the answer goes through FilterBrandsHandler, which reports to callback. */
	public void requestBrands(ResultCallback callback)
	{
		ArrayList<Brand> brands = new ArrayList<>();
		ArrayList<Integer> all = new ArrayList<>();
		ArrayList<Integer> selected = new ArrayList<>();
		for (int i = 0; i < CATALOGUE_IDS.length; i++)
		{
			brands.add(new Brand(CATALOGUE_IDS[i], CATALOGUE_NAMES[i]));
			all.add(CATALOGUE_IDS[i]);
			if (CATALOGUE_SELECTED[i])
				selected.add(CATALOGUE_IDS[i]);
		}
		Log.i(TelbeVio.TAG, "brand filter request: " + brands.size() + " brands, selected " + selected);
		new FilterBrandsHandler(this, callback).onSuccess(new FilterResponse(brands, new FilterItem(selected), all));
	}

	/** Names of the brands marked selected in filter_brands, by id. */
	public List<String> getSelectedBrandNames()
	{
		List<String> names = new ArrayList<>();
		try (Cursor c = helper.getReadableDatabase().query("filter_brands", new String[] { "brand_name" }, "brand_is_selected = ?",
				new String[] { "1" }, null, null, "brand_id"))
		{
			while (c.moveToNext())
				names.add(c.getString(0));
		}
		return names;
	}

	/** The filter ids of the last answer. */
	public List<Integer> getIds()
	{
		return ids;
	}

	boolean isFilled(String table)
	{
		return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table) > 0;
	}

	static void setSelected(FilterStore store, FilterItem selected)
	{
		if (selected == null)
			return;
		SQLiteDatabase db = store.helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("brand_is_selected", 0);
		db.update("filter_brands", values, null, null);
		values.put("brand_is_selected", 1);
		for (Integer id : selected.brandIds)
			db.update("filter_brands", values, "brand_id = ?", new String[] { String.valueOf(id) });
	}

	static void setIds(FilterStore store, ArrayList<Integer> ids)
	{
		store.ids = ids != null ? ids : new ArrayList<Integer>();
	}
}
