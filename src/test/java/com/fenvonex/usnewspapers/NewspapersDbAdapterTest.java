/*
 * Robolectric tests that drive NewspapersDbAdapter both directly and through the content resolver
 * at dbUri, checking the built-in list of 91 papers, schema upgrades, ordering and moves, usage
 * counters, favorites, deletion flags and import. Each test starts from the database the adapter
 * creates, except the upgrade tests, which write an old-version file or lower the stored version
 * before reopening. The adapter and resolver share one database file, so a change made through one
 * is read back through the other. Newspaper.sortMode is static and shared by every test, so setUp
 * resets it.
 */
package com.fenvonex.usnewspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewspapersDbAdapterTest {

    private Application context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Each test gets a fresh application context from Robolectric, and the adapter and
        // resolver both reach the database file through it.
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // sortMode is static, so a value set by one test would otherwise change
        // getNewspapersByType results in the next.
        Newspaper.sortMode = "manual";
    }

    // The provider's database field is opened by a query, as the app does before the other calls.
    private int order(String key) {
        Cursor c = resolver.query(NewspapersDbAdapter.dbUri, new String[]{"newspaper_order"},
                "newspaper_key=?", new String[]{key}, null);
        c.moveToFirst();
        int order = c.getInt(0);
        c.close();
        return order;
    }

    /**
     * A row the provider will accept: every column is filled, it is marked as added by the user,
     * and it is neither deleted nor favorite. The order value of 1 is the one the app sends; the
     * insert test expects the new row on top and every other row one place lower.
     */
    private static ContentValues userPaper(String key) {
        ContentValues values = new ContentValues();
        values.put("newspaper_key", key);
        values.put("newspaper_name", key);
        values.put("newspaper_url", "https://" + key);
        values.put("newspaper_web_url", "https://" + key);
        values.put("newspaper_type", "news");
        values.put("newspaper_addedby", "user");
        values.put("newspaper_order", 1);
        values.put("newspaper_is_deleted", 0);
        return values;
    }

    /**
     * Reads the cursor to its end and closes it, so callers can pass a query result straight in.
     */
    private static List<String> names(Cursor c) {
        List<String> names = new ArrayList<>();
        while (c.moveToNext()) names.add(c.getString(c.getColumnIndex("newspaper_name")));
        c.close();
        return names;
    }

    private List<String> namesOf(String key) {
        return names(resolver.query(NewspapersDbAdapter.dbUri, new String[]{"newspaper_name"},
                "newspaper_key=?", new String[]{key}, null));
    }

    @Test
    public void providerQueryListsBuiltInPapersOrderedByName() {
        // Rows are sorted by newspaper_order, so each row's order must equal its position: 1, 2,
        // and so on with no gaps.
        Cursor c = resolver.query(NewspapersDbAdapter.dbUri,
                new String[]{"newspaper_order", "newspaper_name"}, null, null, "newspaper_order");
        List<String> names = new ArrayList<>();
        while (c.moveToNext()) {
            assertEquals(names.size() + 1, c.getInt(0));
            names.add(c.getString(1));
        }
        c.close();
        // The fresh database holds exactly 91 built-in papers, and their manual order starts out
        // as the case-insensitive order of their names.
        assertEquals(91, names.size());
        List<String> sorted = new ArrayList<>(names);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, names);
    }

    @Test
    public void upgradeFromVersion7KeepsCountersAndUserRows() {
        File file = context.getDatabasePath("newspapersdata.db");
        file.getParentFile().mkdirs();
        // Writes a version 7 database before the adapter first opens the file. Its table has no
        // web URL, order, favorite or deleted columns, so reopening must run the upgrade path.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table newspapers (_id integer primary key autoincrement, "
                + "newspaper_key text not null, newspaper_name text not null, newspaper_url text not null, "
                + "newspaper_type text not null, newspaper_addedby text not null, counter INTEGER)");
        old.execSQL("insert into newspapers (newspaper_key, newspaper_name, newspaper_url, newspaper_type, "
                + "newspaper_addedby, counter) values ('cnn', 'CNN', 'u', 'news', 'app', 5), "
                + "('dropped', 'Dropped', 'u', 'news', 'app', 2), "
                + "('o''key', 'O''Paper', 'https://o', 'news', 'user', 1)");
        // The stored version is what makes the adapter upgrade; without it the file would be
        // treated as new.
        old.setVersion(7);
        old.close();

        NewspapersDbAdapter adapter = new NewspapersDbAdapter(context).reopen();

        // A built-in key that is not in the current built-in list is expected to be gone after the
        // upgrade.
        assertFalse(adapter.exists("dropped"));
        Cursor c = adapter.getAllByOrder();
        // 92 rows are the 91 built-in papers plus the one user row. The old counter survives for
        // cnn (5), papers the old file lacked start at 0, and orders are renumbered from 1 with no
        // gaps.
        assertEquals(92, c.getCount());
        int order = 1;
        while (c.moveToNext()) {
            assertEquals(order++, c.getInt(c.getColumnIndex("newspaper_order")));
            String key = c.getString(c.getColumnIndex("newspaper_key"));
            int counter = c.getInt(c.getColumnIndex("counter"));
            if (key.equals("cnn")) assertEquals(5, counter);
            if (key.equals("abc")) assertEquals(0, counter);
            // The upgrade is expected to turn the apostrophes in this user row's key and name into
            // backticks, copy its URL into the new web URL column, and mark it as a favorite.
            if (key.equals("o`key")) {
                assertEquals("O`Paper", c.getString(c.getColumnIndex("newspaper_name")));
                assertEquals("https://o", c.getString(c.getColumnIndex("newspaper_web_url")));
                assertEquals(1, c.getInt(c.getColumnIndex("newspaper_is_favorite")));
            }
        }
        c.close();
        assertTrue(adapter.exists("o`key"));
        assertTrue(adapter.exists("abc"));
    }

    @Test
    public void upgradeKeepsStateButClearsFavoritesFromVersion19OrOlder() {
        // Builds up one example of each kind of state: a user row, a counter, a favorite, a moved
        // row and a flagged row. The upgrades below must keep all of it.
        NewspapersDbAdapter adapter = new NewspapersDbAdapter(context).reopen();
        resolver.insert(NewspapersDbAdapter.dbUri, userPaper("mine"));
        adapter.incrementCounter("cnn");
        adapter.setFavorite("cnn", true);
        adapter.moveToPosition(null, order("cnn"), 2);
        adapter.removeNewspaper("abc");

        // Reopening with a lower stored version runs the upgrade again. From version 20, the
        // counters, manual order, deleted flags, user rows and favorites all stay.
        setVersion(20);
        adapter = new NewspapersDbAdapter(context).reopen();
        assertEquals(1, adapter.getTotalCounter());
        assertEquals(2, order("cnn"));
        assertTrue(adapter.isDeleted("abc"));
        assertTrue(adapter.isUserAdded("mine"));
        assertEquals(Arrays.asList("CNN"), names(adapter.getFavoritesByName()));

        // From version 19 or older, the upgrade clears favorites but still keeps the rest.
        setVersion(19);
        adapter = new NewspapersDbAdapter(context).reopen();
        assertFalse(adapter.hasFavorites());
    }

    /**
     * Opens the adapter's own file directly, so the next adapter that opens it sees this version
     * and upgrades.
     */
    private void setVersion(int version) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                context.getDatabasePath("newspapersdata.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.setVersion(version);
        db.close();
    }

    @Test
    public void browseFollowsSortModeAndLeavesOutFlaggedRows() {
        NewspapersDbAdapter adapter = new NewspapersDbAdapter(context).reopen();
        // Counters after this are zdnet 2, cnet 1 and everything else 0, so "usage" order can be
        // checked. kotaku is a favorite but then gets flagged, and abc is flagged too, so neither
        // should be listed. Wired is moved to position 1 so that manual order differs from name
        // order.
        for (String key : new String[]{"zdnet", "zdnet", "cnet"}) adapter.incrementCounter(key);
        for (String key : new String[]{"cnet", "zdnet", "wired", "kotaku"}) adapter.setFavorite(key, true);
        adapter.removeNewspaper("kotaku");
        adapter.removeNewspaper("abc");
        adapter.moveToPosition(null, order("wired"), 1);

        Newspaper.sortMode = "az";
        assertEquals(Arrays.asList("CNET", "Wired", "ZDNet"), names(adapter.getNewspapersByType("favorites")));
        assertEquals(Arrays.asList("CNET", "Gizmodo", "Lifehacker", "Wired", "ZDNet"),
                names(adapter.getNewspapersByType("tech")));
        List<String> all = names(adapter.getNewspapersByType("all"));
        // The 91 papers minus the two flagged rows leave 89. With abc flagged, Alternet is the
        // first name.
        assertEquals(89, all.size());
        assertEquals("Alternet", all.get(0));

        Newspaper.sortMode = "usage";
        // Sorting by counter puts ZDNet (2) before CNET (1). Papers with equal counts, here all at
        // 0, come out in name order.
        assertEquals(Arrays.asList("ZDNet", "CNET", "Wired"), names(adapter.getNewspapersByType("favorites")));
        assertEquals(Arrays.asList("ZDNet", "CNET", "Gizmodo", "Lifehacker", "Wired"),
                names(adapter.getNewspapersByType("tech")));
        assertEquals(Arrays.asList("ZDNet", "CNET", "Alternet"), names(adapter.getNewspapersByType("all")).subList(0, 3));

        Newspaper.sortMode = "manual";
        // Manual order follows newspaper_order: Wired was moved to 1, and the others keep their
        // built-in places.
        assertEquals(Arrays.asList("Wired", "CNET", "ZDNet"), names(adapter.getNewspapersByType("favorites")));
        assertEquals(Arrays.asList("Wired", "CNET", "Gizmodo", "Lifehacker", "ZDNet"),
                names(adapter.getNewspapersByType("tech")));
        assertEquals(Arrays.asList("Wired", "Alternet"), names(adapter.getNewspapersByType("all")).subList(0, 2));
    }

    @Test
    public void insertPutsPaperOnTopAndRefusesIncompleteRow() {
        // The insert returns dbUri itself, not a row URI. The new row takes order 1, pushing abc
        // from 1 to 2 and znet from 91 to 92.
        assertEquals(NewspapersDbAdapter.dbUri, resolver.insert(NewspapersDbAdapter.dbUri, userPaper("mine")));
        assertEquals(1, order("mine"));
        assertEquals(2, order("abc"));
        assertEquals(92, order("znet"));

        ContentValues incomplete = userPaper("broken");
        incomplete.remove("newspaper_url");
        // Without the URL, which the table requires, the insert fails with SQLException instead of
        // storing a partial row.
        assertThrows(SQLException.class, () -> resolver.insert(NewspapersDbAdapter.dbUri, incomplete));
    }

    private void update(ContentValues values, String key) {
        resolver.update(NewspapersDbAdapter.dbUri, values, "newspaper_key=?", new String[]{key});
    }

    /**
     * Builds the update the app sends to move a row one step: the action code, the key under
     * "_id", and the row's current order read first through order().
     */
    private void swap(String key, int action) {
        ContentValues values = new ContentValues();
        values.put("action", action);
        values.put("_id", key);
        values.put("newspaper_order", order(key));
        update(values, key);
    }

    @Test
    public void updateSwapsWithNeighbourExceptAtTheEnds() {
        // Action 1 swaps with the row above: alternet goes 2→1 and abc 1→2. A second try at
        // position 1 changes nothing.
        swap("alternet", 1);
        assertEquals(1, order("alternet"));
        assertEquals(2, order("abc"));
        swap("alternet", 1);
        assertEquals(1, order("alternet"));
        // Action 2 swaps with the row below: abc goes 2→3 and azstarnet 3→2. znet, the last row at
        // 91, stays where it is.
        swap("abc", 2);
        assertEquals(3, order("abc"));
        assertEquals(2, order("azstarnet"));
        swap("znet", 2);
        assertEquals(91, order("znet"));
    }

    @Test
    public void updateChangesValuesAndRestoresFlaggedPaperOnTop() {
        ContentValues values = new ContentValues();
        // Action 3 is a plain value update: only the name changes.
        values.put("action", 3);
        values.put("newspaper_name", "ABC News");
        update(values, "abc");
        assertEquals(Arrays.asList("ABC News"), namesOf("abc"));

        NewspapersDbAdapter adapter = new NewspapersDbAdapter(context).reopen();
        adapter.removeNewspaper("cnn");
        values = new ContentValues();
        // Action 4 with deleted cleared and order 1 brings the flagged cnn back on top. abc, first
        // again after cnn's flagging closed the gap, moves to 2.
        values.put("action", 4);
        values.put("newspaper_is_deleted", 0);
        values.put("newspaper_order", 1);
        update(values, "cnn");
        assertFalse(adapter.isDeleted("cnn"));
        assertEquals(1, order("cnn"));
        assertEquals(2, order("abc"));
    }

    @Test
    public void providerDeleteRemovesUserRowsFlagsBuiltInOnesAndClosesTheGap() {
        resolver.insert(NewspapersDbAdapter.dbUri, userPaper("mine"));
        // The provider's delete takes the key as its selection argument. The row added by the user
        // is removed outright, while the built-in alternet is only flagged.
        resolver.delete(NewspapersDbAdapter.dbUri, "mine", null);
        resolver.delete(NewspapersDbAdapter.dbUri, "alternet", null);

        assertMineGoneAndAlternetFlagged(new NewspapersDbAdapter(context).reopen());
    }

    /**
     * Checks the result both removal paths share. Each removal closes its gap, so abc drops from 2
     * to 1, azstarnet from 3 to 2, and znet ends at 90: the user row added one place and the
     * flagged alternet took one away.
     */
    private void assertMineGoneAndAlternetFlagged(NewspapersDbAdapter adapter) {
        assertFalse(adapter.exists("mine"));
        assertTrue(adapter.isDeleted("alternet"));
        assertEquals(1, order("abc"));
        assertEquals(2, order("azstarnet"));
        assertEquals(90, order("znet"));
    }

    @Test
    public void removeNewspaperRemovesUserRowsFlagsBuiltInOnesAndClosesTheGap() {
        resolver.insert(NewspapersDbAdapter.dbUri, userPaper("mine"));
        NewspapersDbAdapter adapter = new NewspapersDbAdapter(context).reopen();
        adapter.removeNewspaper("mine");
        adapter.removeNewspaper("alternet");
        assertMineGoneAndAlternetFlagged(adapter);
    }

    @Test
    public void countsUsage() {
        NewspapersDbAdapter adapter = new NewspapersDbAdapter(context).reopen();
        // getTotalCounter sums every row's counter: 2 + 1 = 3.
        adapter.incrementCounter("cnn");
        adapter.incrementCounter("cnn");
        adapter.incrementCounter("abc");
        assertEquals(3, adapter.getTotalCounter());
    }

    @Test
    public void favoritesIncludeFlaggedRows() {
        NewspapersDbAdapter adapter = new NewspapersDbAdapter(context).reopen();
        assertFalse(adapter.hasFavorites());
        adapter.setFavorite("cnn", true);
        // Flagging a paper as deleted leaves its favorite mark, so hasFavorites still counts it
        // until the mark is cleared.
        adapter.removeNewspaper("cnn");
        assertTrue(adapter.hasFavorites());
        adapter.setFavorite("cnn", false);
        assertFalse(adapter.hasFavorites());
    }

    @Test
    public void moveToPositionShiftsTheRowsBetween() {
        NewspapersDbAdapter adapter = new NewspapersDbAdapter(context).reopen();
        // Moving the row at 5 (ajc) to 2 shifts rows 2–4 down one, so alternet goes 2→3, while
        // axios at 6 stays outside the range.
        assertTrue(adapter.moveToPosition(null, 5, 2));
        assertEquals(2, order("ajc"));
        assertEquals(3, order("alternet"));
        assertEquals(6, order("axios"));
        assertTrue(adapter.moveToPosition(null, 2, 5));
        assertEquals(5, order("ajc"));
        assertEquals(2, order("alternet"));
        // Moving the first row to the end shifts every other row up one: znet goes 91→90 and
        // alternet 2→1. The reverse move restores both ends.
        assertTrue(adapter.moveToPosition(null, 1, 91));
        assertEquals(91, order("abc"));
        assertEquals(90, order("znet"));
        assertEquals(1, order("alternet"));
        assertTrue(adapter.moveToPosition(null, 91, 1));
        assertEquals(1, order("abc"));
        assertEquals(91, order("znet"));
    }

    @Test
    public void moveToPositionRefusesEmptySlotAndNotifiesObservers() {
        NewspapersDbAdapter adapter = new NewspapersDbAdapter(context).reopen();
        boolean[] changed = {false};
        resolver.registerContentObserver(NewspapersDbAdapter.dbUri, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        // No row has order 95, so the move returns false and no change is reported. A real move
        // with a context notifies observers of dbUri.
        assertFalse(adapter.moveToPosition(context, 95, 93));
        assertFalse(changed[0]);
        assertTrue(adapter.moveToPosition(context, 3, 1));
        assertTrue(changed[0]);
    }

    @Test
    public void looksUpPapers() {
        resolver.insert(NewspapersDbAdapter.dbUri, userPaper("mine"));
        NewspapersDbAdapter adapter = new NewspapersDbAdapter(context).reopen();
        // A flagged built-in row still exists; it is only marked deleted.
        adapter.removeNewspaper("abc");
        assertTrue(adapter.exists("abc"));
        assertFalse(adapter.exists("nothere"));
        assertTrue(adapter.isDeleted("abc"));
        assertFalse(adapter.isDeleted("cnn"));
        assertTrue(adapter.isUserAdded("mine"));
        assertFalse(adapter.isUserAdded("cnn"));
    }

    @Test
    public void importUpdatesRestoresAndAddsPapers() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        NewspapersDbAdapter adapter = new NewspapersDbAdapter(context).reopen();
        adapter.removeNewspaper("abc");
        // Each import line is comma-separated key=value pairs. cnn exists and is only renamed; abc
        // is flagged and gets restored; local is new, so it is added as the user's own.
        ArrayList<String> lines = new ArrayList<>(Arrays.asList(
                "newspaper_key=cnn,newspaper_name=CNN US",
                "newspaper_key=abc,newspaper_name=ABC",
                "newspaper_key=local,newspaper_name=Local,newspaper_url=https://l,"
                        + "newspaper_web_url=https://l,newspaper_type=news"));

        // The result names only the restored and added papers, joined by ", ". local ends first
        // and abc second, and local is the only favorite. cnn keeps its place, 18, with the new
        // name.
        assertEquals("ABC, Local", adapter.importNewspapers(activity, lines));
        assertEquals(1, order("local"));
        assertEquals(2, order("abc"));
        assertFalse(adapter.isDeleted("abc"));
        assertTrue(adapter.isUserAdded("local"));
        assertEquals(Arrays.asList("Local"), names(adapter.getFavoritesByName()));
        assertEquals(Arrays.asList("CNN US"), namesOf("cnn"));
        assertEquals(18, order("cnn"));
        // A later upgrade must keep the imported user row.
        setVersion(61);
        assertTrue(new NewspapersDbAdapter(context).reopen().exists("local"));

        // A pair with no '=' makes import throw ArrayIndexOutOfBoundsException; no error string
        // comes back.
        ArrayList<String> broken = new ArrayList<>(Arrays.asList("newspaper_key"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> adapter.importNewspapers(activity, broken));
    }

    @Test
    public void toIntRefusesValuesOutsideTheIntRange() {
        // toInt passes through longs within the int range and rejects anything past
        // Integer.MAX_VALUE with IllegalArgumentException.
        assertEquals(-7, NewspapersDbAdapter.toInt(-7L));
        assertThrows(IllegalArgumentException.class, () -> NewspapersDbAdapter.toInt(Integer.MAX_VALUE + 1L));
    }
}
