/*
 * Turns a filter response into stored state: it seeds the brand table once, records the selection
 * and ids in the shared store, then reports success or failure to the callback.
 */
package com.telbevio.sdk;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

final class FilterBrandsHandler implements ResponseListener {
    private FilterStore store;
    private final ResultCallback callback;
    
    FilterBrandsHandler (FilterStore store, ResultCallback callback) {
        this.store = store;
        this.callback = callback;
    }
    
    @Override
    public final void onSuccess (Response response) {
        FilterResponse resp = (FilterResponse) response;
        ArrayList<Brand> brands = resp.getBrands ();
        
        // Brands are written only when the response carries a list and the table is not yet
        // filled, so earlier rows and their selection flags are kept.
        if (brands != null && !store.isFilled ("filter_brands")) {
            SQLiteDatabase db = store.helper.getWritableDatabase ();
            ContentValues values;
            
            for (BrandItem brand : brands) {
                values = new ContentValues ();
                
                values.put ("brand_id", brand.id);
                values.put ("brand_name", brand.name);
                // New rows start unselected.
                values.put ("brand_is_selected", 0);
                
                // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped instead of
                // failing.
                db.insertWithOnConflict ("filter_brands", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
        
        FilterItem selected = resp.getSelected ();
        
        // Selection and ids are stored even when no brands were inserted.
        FilterStore.setSelected (this.store, selected);
        FilterStore.setIds (this.store, resp.getIds () );
        
        this.callback.onResult (true);
    }
    
    @Override
    public final void onFailure (Response response) {
        // On failure the store is left untouched.
        this.callback.onResult (false);
    }
}
