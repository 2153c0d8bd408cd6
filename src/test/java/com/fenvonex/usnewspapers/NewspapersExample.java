package com.fenvonex.usnewspapers;

import android.content.ContentResolver;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the app's part, asking the provider for the list through dbUri, and prints each
 * paper's order, name and type.
 */
@RunWith(RobolectricTestRunner.class)
public class NewspapersExample {

    @Test
    public void printNewspapers() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Rows come back sorted by newspaper_order, so the print shows the list in its arranged
        // order, starting at 1. Column indexes follow this projection.
        Cursor c = resolver.query(NewspapersDbAdapter.dbUri, new String[]{
                "newspaper_order", "newspaper_name", "newspaper_type",
        }, null, null, "newspaper_order");
        while (c.moveToNext()) {
            System.out.println(c.getInt(0) + " " + c.getString(1) + " " + c.getString(2));
        }
        c.close();
    }
}
