/*
 * Stores a catalogue of newspaper sites in one SQLite table and serves it both as an Android
 * content provider and as a helper object the app calls directly. A nested open helper creates the
 * table, seeds it from a built-in list of key, name, URLs and type, and on upgrade rebuilds the
 * app-supplied rows while carrying over each one's usage counter, position, deleted flag and
 * favourite flag. Each row carries a 1-based position in newspaper_order, which the reordering,
 * removal and insert paths shift to keep positions consecutive. Removing a built-in row only sets
 * newspaper_is_deleted, while user-added rows are deleted outright. Direct callers must call
 * reopen() before the query and update helpers, since those read the database field that reopen()
 * and the provider entry points fill in.
 */
package com.fenvonex.usnewspapers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

@SuppressLint("ParserError")
public class NewspapersDbAdapter extends ContentProvider {

    /**
     * Shared handle used by the direct helper methods. It is assigned by reopen() and reassigned
     * by the provider's insert, query and some update actions, so it is null until one of those
     * has run.
     */
    private SQLiteDatabase database;
    /**
     * Set by onCreate() when the platform starts the provider, or by reopen() for instances built
     * with a Context.
     */
    private DatabaseHelper dbHelper;
    /**
     * Set only by the Context constructor and read only by reopen(); the provider methods use
     * getContext() instead.
     */
    private Context context;

    /**
     * Authority URI of the provider; dbUri below is the URI passed to notifyChange, insert and
     * update in this class.
     */
    public static final Uri contentUri = Uri.parse("content://com.fenvonex.usnewspapers.NewspaperProvider");
    public static final Uri dbUri = Uri.withAppendedPath(contentUri, "newspapersdata.db");
    private static final UriMatcher uriMatcher;

    /**
     * Used when the platform instantiates the provider; onCreate() then builds the helper.
     */
    public NewspapersDbAdapter() {
    }

    /**
     * For direct use outside the provider lifecycle; the caller must follow with reopen() to open
     * the database.
     */
    public NewspapersDbAdapter(Context newContext) {
        this.context = newContext;
    }

    /**
     * Owns the schema: creates and seeds the newspapers table, migrates older stored versions, and
     * holds the ordering SQL shared with the outer class.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Version 62: the platform calls onUpgrade when the stored file has a lower version
            // and onCreate when no file exists yet.
            super(context, "newspapersdata.db", null, 62);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d("NewspapersDbAdapter", "onCreate: " +
                    "create table newspapers (_id integer primary key autoincrement, " +
                    "newspaper_key text not null, " +
                    "newspaper_name text not null, " +
                    "newspaper_url text not null, " +
                    "newspaper_web_url text not null, " +
                    "newspaper_type text not null, " +
                    "newspaper_is_favorite integer, " +
                    "newspaper_is_deleted integer, " +
                    "newspaper_order integer, "+
                    "newspaper_addedby text not null, " +
                    "counter INTEGER);, version:" + db.getVersion());

            // newspaper_key identifies a row in every update here, newspaper_order holds the
            // display position, newspaper_addedby is "app" for seeded rows and "user" for imported
            // ones, and counter counts opens.
            db.execSQL("create table newspapers (_id integer primary key autoincrement, " +
                    "newspaper_key text not null, " +
                    "newspaper_name text not null, " +
                    "newspaper_url text not null, " +
                    "newspaper_web_url text not null, " +
                    "newspaper_type text not null, " +
                    "newspaper_is_favorite integer, " +
                    "newspaper_is_deleted integer, " +
                    "newspaper_order integer, "+
                    "newspaper_addedby text not null, " +
                    "counter INTEGER);"
            );

            // Null maps make every seeded row start with counter 0, order 9999, not favourite and
            // not deleted.
            insertDefaults(db, null, null, null, null);
            // Replaces the placeholder 9999 on every row with positions 1..N in case-insensitive
            // name order, so a fresh install lists newspapers alphabetically.
            renumberByName(db);

        }

        /**
         * Writes one row with every column set explicitly and returns the new row id, which
         * SQLiteDatabase.insert gives as -1 when the insert fails.
         */
        static public long insertRow(SQLiteDatabase db, String key,
                                     String name, String url,
                                     String webUrl, String type,
                                     String addedby, int counter,
                                     int order,
                                     int isFavorite, int isDeleted) {
            key = escapeQuotes(key);
            ContentValues values = new ContentValues();
            values.put("newspaper_key", key);
            values.put("newspaper_name", name);
            values.put("newspaper_url", url);
            values.put("newspaper_web_url", webUrl);
            values.put("newspaper_type", type);
            values.put("newspaper_addedby", addedby);
            values.put("counter", counter);
            values.put("newspaper_order", order);
            values.put("newspaper_is_favorite", isFavorite);
            values.put("newspaper_is_deleted", isDeleted);
            return db.insert("newspapers", null, values);
        }

        /**
         * Reads one row's position by key; simpleQueryForLong throws SQLiteDoneException when no
         * row has that key, so the key must exist.
         */
        private int getOrderByKey(SQLiteDatabase db, String key) {
            SQLiteStatement statement = db.compileStatement(
                    "SELECT " + "newspaper_order" + " FROM " + "newspapers"
                            + " WHERE " + "newspaper_key" + " = ?");
            statement.bindString(1, key);
            // toInt rejects a stored value outside int range instead of truncating it.
            return toInt(statement.simpleQueryForLong());
        }

        static public String escapeQuotes(String text) {
            return text.replace("'", "'");
        }

        /**
         * Seeds the table from newspaperData. With null maps every row gets defaults; during an
         * upgrade the four maps carry the saved state of each built-in key, keyed by
         * newspaper_key.
         */
        public void insertDefaults(SQLiteDatabase db, Map<String, Integer> keyToCounterMap,
                                   Map<String, Integer> keyToOrderMap, Map<String, Integer> keyToDeletedMap,
                                   Map<String, Integer> keyToFavoriteMap) {
            // One try covers the whole loop, so an exception on any row stops the remaining rows
            // from being inserted and is only printed.
            try {

                for (int i = 0; i < newspaperData.length; i++) {
                    String key = newspaperData[i][0];
                    String name = newspaperData[i][1];
                    String url = newspaperData[i][2];
                    String webUrl = newspaperData[i][3];
                    String type = newspaperData[i][4];
                    int counter = 0;
                    // 9999 parks a row past any real position until renumberByName or
                    // renumberByOrder assigns it a consecutive value.
                    int order = 9999;
                    int isFavorite = 0;
                    int isDeleted = 0;
                    String addedBy = "app"; 

                    // Only the counter map is tested; the other three maps are unboxed without
                    // checks, which holds because onUpgrade fills all four for the same keys.
                    if (keyToCounterMap != null && keyToCounterMap.get(key) != null) {
                        counter = keyToCounterMap.get(key);
                        order = keyToOrderMap.get(key);
                        isFavorite = keyToFavoriteMap.get(key);
                        isDeleted = keyToDeletedMap.get(key);
                    }
                    Log.d("NewspapersDbAdapter", "bulkInsert: " + key + "|" + name + "|" + url + "|"
                            + webUrl + "|" + type + "|" + addedBy + "|" + counter + "|" + isFavorite
                            + "|" + isDeleted);
                    if (Build.VERSION.RELEASE.equals("4.2.1") && key.equals("sondakika")) {
                        continue;
                    }
                    // Each row goes in with addedBy "app", which is how onUpgrade later finds and
                    // replaces the built-in rows.
                    insertRow(db, key, name, url, webUrl, type, addedBy, counter, order, isFavorite, isDeleted);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Assigns positions 1, 2, 3 ... in case-insensitive name order. For rows named "axios",
         * "ABC" and "CNN", ABC gets 1, axios 2 and CNN 3.
         */
        public void renumberByName(SQLiteDatabase db) {
            Cursor c = db.query("newspapers", new String[]{
                    "_id",
                    "newspaper_key",
                    "newspaper_order",
            }, null, null, null, null,
                    "newspaper_name COLLATE NOCASE");
            int order = 1;
            if (c.moveToFirst()) {
                do {
                    // Matches by key rather than _id, so rows sharing a key all end up with the
                    // last number given to that key.
                    db.execSQL("UPDATE " + "newspapers" +
                            " SET " + "newspaper_order" + "=" + order +
                            " WHERE " + "newspaper_key" + "=? ", new Object[]{c.getString(1)});
                    order++;
                } while (c.moveToNext());
            }
            c.close();
        }

        /**
         * Compacts positions to 1..N while keeping the existing sequence; ties, such as several
         * rows at 9999, are broken by case-insensitive name. Orders 1, 2, 9999, 9999 become 1, 2,
         * 3, 4.
         */
        public void renumberByOrder(SQLiteDatabase db) {
            Cursor c = db.query("newspapers", new String[]{
                    "_id",
                    "newspaper_key",
                    "newspaper_order",
            }, null, null, null, null,
                    "newspaper_order, newspaper_name COLLATE NOCASE");
            int order = 1;
            if (c.moveToFirst()) {
                do {
                    db.execSQL("UPDATE " + "newspapers" +
                            " SET " + "newspaper_order" + "=" + order +
                            " WHERE " + "newspaper_key" + "=? ", new Object[]{c.getString(1)});
                    order++;
                } while (c.moveToNext());
            }
            c.close();
        }

        /**
         * Adds 1 to every position above the given one; with 0 it frees slot 1 for a row placed at
         * the top. Rows with a NULL order are untouched, since NULL > 0 is not true.
         */
        public void shiftOrderUp(SQLiteDatabase db, int order) {
            db.execSQL("UPDATE " + "newspapers" +
                    " SET " + "newspaper_order" +
                    "=" + "newspaper_order" + "+1" +
                    " WHERE " + "newspaper_order" + ">" + order);
        }

        /**
         * Closes the hole a row leaves: every row positioned after the given key moves down by
         * one. It must run while the key's row still exists, since getOrderByKey reads its
         * position, and that row keeps its own value.
         */
        public void shiftOrderDown(SQLiteDatabase db, String key) {
            db.execSQL("UPDATE " + "newspapers" +
                    " SET " + "newspaper_order" +
                    "=" + "newspaper_order" + "-1" +
                    " WHERE " + "newspaper_order" + ">" + getOrderByKey(db, key));
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);

        }

        /**
         * The version checks are cumulative, so a database at version 7 runs all three blocks.
         * After that the built-in rows are rebuilt from newspaperData, while user rows keep their
         * data.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db,
                              int oldVersion, int newVersion) {
            Log.d("NewspapersDbAdapter",
                    "Upgrading database from version " + oldVersion
                            + " to "
                            + newVersion + ", which will destroy all old data");
            // Adds the columns older schemas lacked, copies each row's URL into the new web URL
            // column, and marks user-added rows as favourite and not deleted.
            if (oldVersion <= 7) {
                db.execSQL("ALTER TABLE " + "newspapers" + " ADD " + "newspaper_is_favorite" + " integer");
                db.execSQL("ALTER TABLE " + "newspapers" + " ADD " + "newspaper_web_url" + " text");
                db.execSQL("ALTER TABLE " + "newspapers" + " ADD " + "newspaper_is_deleted" + " integer");
                db.execSQL("UPDATE " + "newspapers" + " SET " + "newspaper_web_url" + " = " + "newspaper_url");
                db.execSQL("UPDATE " + "newspapers"
                        + " SET " + "newspaper_is_favorite" + "=" + "1" + ", "
                        + "newspaper_is_deleted" + "=" + "0"
                        + " WHERE " + "newspaper_addedby" + "='" + "user" + "'");
            }
            if (oldVersion <= 8) {
                db.execSQL("ALTER TABLE " + "newspapers" + " ADD " + "newspaper_order" + " integer");
            }
            if (oldVersion <= 9) {
                // Rewrites single quotes in keys and names to backticks for databases stored at
                // version 9 or older.
                db.execSQL("UPDATE " + "newspapers" + " SET " + "newspaper_key" + " = " + "REPLACE(" + "newspaper_key" + ",\"'\",'`')");
                db.execSQL("UPDATE " + "newspapers" + " SET " + "newspaper_name" + " = " + "REPLACE(" + "newspaper_name" + ",\"'\",'`')");
            }
            // Four parallel maps keyed by newspaper_key that carry each built-in row's state
            // across the delete and re-insert below.
            Map<String, Integer> keyToCounterMap = new HashMap<>();
            Map<String, Integer> keyToOrderMap = new HashMap<>();
            Map<String, Integer> keyToDeletedMap = new HashMap<>();
            Map<String, Integer> keyToFavoriteMap = new HashMap<>();
            // Only rows with newspaper_addedby='app' are captured. The column indexes used below
            // follow this projection: 1 key, 5 favourite, 7 counter, 8 deleted, 9 order.
            Cursor appRowsCursor = db.query("newspapers", new String[]{
                    "_id", "newspaper_key",
                    "newspaper_name", "newspaper_url", "newspaper_type",
                    "newspaper_is_favorite", "newspaper_addedby",
                    "counter", "newspaper_is_deleted", "newspaper_order",
            }, "newspaper_addedby='app'", null, null, null, null);

            if (appRowsCursor.moveToFirst()) {
                do {
                    String key = appRowsCursor.getString(1);
                    int counter = appRowsCursor.getInt(7);
                    int order = appRowsCursor.getInt(9);
                    int deleted = appRowsCursor.getInt(8);
                    int favorite = appRowsCursor.getInt(5);
                    // Databases at version 19 or older lose the favourite flag on built-in rows;
                    // later versions keep it.
                    if (oldVersion <= 19) {
                        favorite = 0;
                    }
                    keyToCounterMap.put(key, counter);
                    keyToOrderMap.put(key, order);
                    keyToDeletedMap.put(key, deleted);
                    keyToFavoriteMap.put(key, favorite);
                } while (appRowsCursor.moveToNext());
            }
            appRowsCursor.close();
            // Removes every built-in row, so newspaperData alone supplies them afterwards; a
            // built-in key that is no longer in newspaperData is gone after this.
            db.execSQL("DELETE FROM " + "newspapers" + " WHERE "
                    + "newspaper_addedby" + "='app'");

            // Keys found in the maps get back their counter, position, deleted and favourite
            // values; keys new to newspaperData get defaults with order 9999.
            insertDefaults(db, keyToCounterMap, keyToOrderMap, keyToDeletedMap, keyToFavoriteMap);
            // Sorts by the restored positions, places new keys parked at 9999 after them in name
            // order, and renumbers from 1. User rows are renumbered too, since this query has no
            // filter.
            renumberByOrder(db);
        }

        /**
         * Built-in catalogue, one entry per newspaper: key, display name, URL, web URL and type.
         * The type is the value getNewspapersByType filters on; entries here use news, tech and
         * sport.
         */
        public final String[][] newspaperData = {
                {"abc", "ABC", "https://abcnews.go.com", "https://abcnews.go.com", "news"},
                {"alternet", "Alternet", "https://www.alternet.org", "https://www.alternet.org", "news"},
                {"axios", "Axios", "https://www.axios.com", "https://www.axios.com", "news"},
                {"azstarnet", "Arizona Daily Star", "https://tucson.com", "https://tucson.com", "news"},
                {"ajc", "Atlanta Journal-Constitution", "https://www.ajc.com", "https://www.ajc.com", "news"},
                {"baltimoresun", "Baltimore Sun; The", "https://www.baltimoresun.com", "https://www.baltimoresun.com", "news"},
                {"bbcus", "BBC ", "https://www.bbc.com/news/world/us_and_canada", "https://www.bbc.com/news/world/us_and_canada", "news"},
                {"breitbart", "Breitbart", "https://www.breitbart.com", "https://www.breitbart.com", "news"},
                {"businessinsider", "Business Insider", "https://www.businessinsider.com", "https://www.businessinsider.com", "news"},
                {"businessweek", "BusinessWeek", "https://www.bloomberg.com/businessweek", "https://www.bloomberg.com/businessweek", "news"},
                {"cbsnews", "CBS News", "https://www.cbsnews.com", "https://www.cbsnews.com", "news"},
                {"suntimes", "Chicago Sun-Times", "https://chicago.suntimes.com", "https://chicago.suntimes.com", "news"},
                {"chicagotribune", "Chicago Tribune", "https://www.chicagotribune.com", "https://www.chicagotribune.com", "news"},
                {"cnet", "CNET", "https://www.cnet.com", "https://www.cnet.com", "tech"},
                {"cnn", "CNN", "https://www.cnn.com", "https://www.cnn.com", "news"},
                {"dailybeast", "Daily Beast; The", "https://www.thedailybeast.com", "https://www.thedailybeast.com", "news"},
                {"dailycaller", "Daily Caller", "https://dailycaller.com", "https://dailycaller.com", "news"},
                {"dailykos", "Daily Kos", "https://m.dailykos.com", "https://www.dailykos.com", "news"},
                {"dailymail", "Daily Mail", "https://www.dailymail.co.uk", "https://www.dailymail.co.uk", "news"},
                {"dailynews", "Daily News", "https://www.dailynews.com/", "https://www.dailynews.com/", "news"},
                {"denverpost", "Denver Post", "https://www.denverpost.com", "https://www.denverpost.com", "news"},
                {"detroitnews", "Detroit News", "https://www.detroitnews.com", "https://www.detroitnews.com", "news"},
                {"freep", "Detroit Free Press", "https://www.freep.com", "https://www.freep.com", "news"},
                {"drudgereport", "Drudge Report", "https://www.drudgereport.com", "https://www.drudgereport.com", "news"},
                {"espn", "ESPN", "https://www.espn.com", "https://www.espn.com", "sport"},
                {"financialtimes", "Financial Times", "https://www.ft.com", "https://www.ft.com", "news"},
                {"foxnews", "Fox News", "https://www.foxnews.com", "https://www.foxnews.com", "news"},
                {"foxsports", "Fox Sports", "https://www.foxsports.com", "https://www.foxsports.com", "sport"},
                {"gizmodo", "Gizmodo", "https://gizmodo.com", "https://gizmodo.com", "tech"},
                {"googlenews", "Google News USA", "https://news.google.com", "https://news.google.com", "news"},
                {"guardianthe", "Guardian", "https://www.theguardian.com", "https://www.theguardian.com", "news"},
                {"hillthe", "Hill; The", "https://thehill.com", "https://thehill.com", "news"},
                {"houstonchronicle", "Houston Chronicle", "https://m.chron.com", "https://www.chron.com", "news"},
                {"ibtimes", "International Business Times", "https://www.ibtimes.com", "https://www.ibtimes.com", "news"},
                {"kansascitystar", "Kansas City Star", "https://www.kansascity.com", "https://www.kansascity.com", "news"},
                {"kotaku", "Kotaku", "https://kotaku.com", "https://kotaku.com", "tech"},
                {"latimes", "Los Angeles Times", "https://www.latimes.com", "https://www.latimes.com", "news"},
                {"lifehacker", "Lifehacker", "https://lifehacker.com/", "https://lifehacker.com", "tech"},
                {"marketwatch", "Market Watch", "https://www.marketwatch.com", "https://www.marketwatch.com", "news"},
                {"mediaite", "Mediaite", "https://www.mediaite.com", "https://www.mediaite.com", "news"},
                {"mercurynews", "San Jose Mercury News", "https://www.mercurynews.com", "https://www.mercurynews.com", "news"},
                {"miamiherald", "Miami Herald", "https://www.miamiherald.com", "https://www.miamiherald.com", "news"},
                {"msnbc", "MSNBC", "https://www.nbcnews.com", "https://www.nbcnews.com", "news"},
                {"nba", "NBA", "https://www.nba.com", "https://www.nba.com", "sport"},
                {"nbcsports", "NBC Sports", "https://www.nbcsports.com", "https://www.nbcsports.com", "sport"},
                {"newsday", "Newsday", "https://www.newsday.com", "https://www.newsday.com", "news"},
                {"newyorker", "New Yorker", "https://www.newyorker.com", "https://www.newyorker.com", "news"},
                {"newyorkpost", "New York Post", "https://nypost.com", "https://nypost.com", "news"},
                {"newyorktimes", "New York Times", "https://www.nytimes.com", "https://www.nytimes.com/", "news"},
                {"nydn", "New York Daily News", "https://www.nydailynews.com", "https://www.nydailynews.com", "news"},
                {"nfl", "NFL", "https://www.nfl.com", "https://www.nfl.com", "sport"},
                {"nhl", "NHL", "https://www.nhl.com", "https://www.nhl.com", "sport"},
                {"npr", "National Public Radio", "https://www.npr.org", "https://www.npr.org", "news"},
                {"opposingviews", "Opposing Views", "https://www.opposingviews.com", "https://www.opposingviews.com", "news"},
                {"orlandosentinel", "Orlando Sentinel", "https://www.orlandosentinel.com", "https://www.orlandosentinel.com", "news"},
                {"palmerreport", "Palmer Report", "https://www.palmerreport.com", "https://www.palmerreport.com", "news"},
                {"people", "People", "https://people.com", "https://people.com", "news"},
                {"politico", "Politico", "https://www.politico.com", "https://www.politico.com", "news"},
                {"postgazette", "Pittsburgh Post-Gazette", "https://www.post-gazette.com", "https://www.post-gazette.com", "news"},
                {"rawstory", "RawStory", "https://www.rawstory.com", "https://www.rawstory.com", "news"},
                {"reuters", "Reuters", "https://mobile.reuters.com", "https://www.reuters.com", "news"},
                {"sandiegotribune", "San Diego Union-Tribune", "https://www.sandiegouniontribune.com", "https://www.sandiegouniontribune.com", "news"},
                {"sfgate", "San Francisco Chronicle", "https://www.sfchronicle.com", "https://www.sfchronicle.com", "news"},
                {"seattletimes", "Seattle Times", "https://www.seattletimes.com", "https://www.seattletimes.com", "news"},
                {"si", "Sports Illustrated", "https://www.si.com", "https://www.si.com", "sport"},
                {"slate", "Slate", "https://slate.com", "https://slate.com", "news"},
                {"startribune", "Star Tribune", "http://m.startribune.com", "http://www.startribune.com", "news"},
                {"stltoday", "St. Louis Post-Dispatch", "https://www.stltoday.com", "https://www.stltoday.com", "news"},
                {"tampabay", "Tampa Bay Times", "https://www.tampabay.com", "https://www.tampabay.com", "news"},
                {"arizonarepublic", "Arizona Republic; The", "https://www.azcentral.com", "https://www.azcentral.com", "news"},
                {"bostong", "Boston Globe; The", "https://www.boston.com", "https://www.boston.com", "news"},
                {"dispatch", "Columbus Dispatch; The", "https://www.dispatch.com", "https://www.dispatch.com", "news"},
                {"dallasnews", "Dallas Morning News; The", "https://www.dallasnews.com", "https://www.dallasnews.com", "news"},
                {"huffingtonpost", "Huffington Post; The", "https://www.huffpost.com", "https://www.huffpost.com", "news"},
                {"oregonlive", "Oregonian; The", "https://www.oregonlive.com", "https://www.oregonlive.com", "news"},
                {"philly", "Philadelphia Inquirer; The", "https://www.philly.com", "https://www.philly.com", "news"},
                {"plaindealer", "Plain Dealer; The", "https://www.cleveland.com/", "https://www.cleveland.com/", "news"},
                {"starledger", "Star-Ledger; The", "https://www.nj.com", "https://www.nj.com", "news"},
                {"talkingpointsmemo", "Talking Points Memo", "https://talkingpointsmemo.com", "https://talkingpointsmemo.com", "news"},
                {"tmz", "TMZ", "https://www.tmz.com", "https://www.tmz.com", "news"},
                {"wichitaeagle", "Wichita Eagle; The", "https://www.kansas.com", "https://www.kansas.com", "news"},
                {"wired", "Wired", "https://www.wired.com", "https://www.wired.com", "tech"},
                {"nola", "Times Picayune", "https://www.nola.com", "https://www.nola.com", "news"},
                {"usmagazine", "US Weekly", "https://www.usmagazine.com", "https://www.usmagazine.com", "news"},
                {"usatoday", "USA Today", "https://www.usatoday.com", "https://www.usatoday.com", "news"},
                {"wallstreetjournal", "Wall Street Journal", "https://www.wsj.com", "https://www.wsj.com", "news"},
                {"thewashingtonpost", "Washington Post; The", "https://www.washingtonpost.com", "https://www.washingtonpost.com", "news"},
                {"washingtontimes", "Washington Times", "https://www.washingtontimes.com", "https://www.washingtontimes.com", "news"},
                {"zdnet", "ZDNet", "https://www.zdnet.com", "https://www.zdnet.com", "tech"},
                {"znet", "ZNet", "https://zcomm.org/znet/", "https://zcomm.org/znet/", "news"},
                {"yahoo", "Yahoo News", "https://www.yahoo.com/news", "https://www.yahoo.com/news", "news"},
        };
    }

    /**
     * Highest position over all rows, soft-deleted ones included; swapOrder and moveToPosition
     * treat it as the last slot.
     */
    private int getMaxOrder() {
        return toInt(database.compileStatement("SELECT max(newspaper_order) FROM newspapers").simpleQueryForLong());
    }

    /**
     * Narrows a long to int and throws IllegalArgumentException if the value changes. For
     * 3000000000 the cast yields -1294967296, which differs, so it throws.
     */
    public static int toInt(long input) {
        int retval = (int) input;
        if (retval != input)
            throw new IllegalArgumentException(
                    input + " cannot be cast to int without changing its value.");

        return retval;
    }

    /**
     * Moves one row a single step: action 1 toward position 1, action 2 toward the end. A move
     * past either end (ogOrder 1 with action 1, or ogOrder at the maximum with action 2) and any
     * other action value do nothing.
     */
    public void swapOrder(String key, int ogOrder, int action) {
        key = escapeQuotes(key);
        int maxOrder = getMaxOrder();
        if (action == 1 && ogOrder > 1) {
            // The neighbour must move first: if the key's row were set to ogOrder - 1 first, this
            // WHERE would match both rows and push both to ogOrder. For a key at 5, the row at 4
            // goes to 5, then the key goes to 4.
            database.execSQL("UPDATE " + "newspapers" +
                    " SET " + "newspaper_order" + "=" + ogOrder +
                    " WHERE " + "newspaper_order" + "=" + (ogOrder - 1) + " ");
            database.execSQL("UPDATE " + "newspapers" +
                    " SET " + "newspaper_order" + "=" + (ogOrder - 1) +
                    " WHERE " + "newspaper_key" + "=? ", new Object[]{key});
        } else if (action == 2 && ogOrder < maxOrder) {
            // Mirrors the upward move: the row at ogOrder + 1 steps back to ogOrder before the
            // key's row takes ogOrder + 1.
            database.execSQL("UPDATE " + "newspapers" +
                    " SET " + "newspaper_order" + "=" + ogOrder +
                    " WHERE " + "newspaper_order" + "=" + (ogOrder + 1) + " ");
            database.execSQL("UPDATE " + "newspapers" +
                    " SET " + "newspaper_order" + "=" + (ogOrder + 1) +
                    " WHERE " + "newspaper_key" + "=? ", new Object[]{key});
        }
    }

    /**
     * Moves the row at position ogPos to newPos by shifting a block of positions and then closing
     * the gap, returning false when a step changes no rows. Rows are matched by position, not by
     * key, so positions must be consecutive from 1.
     */
    public boolean moveToPosition(Context context, int ogPos, int newPos) {
        int maxOrder = getMaxOrder();
        int rowsAffected;
        if (ogPos > newPos) {
            // Moving up: every row from newPos on moves down one slot, which carries the moved row
            // from ogPos to ogPos + 1. The row that was at ogPos + 1 is now at ogPos + 2, so only
            // the moved row sits at ogPos + 1.
            rowsAffected = database.compileStatement(
                    "UPDATE " + "newspapers" +
                            " SET " + "newspaper_order" + "=(" + "newspaper_order" + "+1)" +
                            " WHERE " + "newspaper_order" + ">=" + newPos).executeUpdateDelete();
            if (rowsAffected < 1) return false;
            // Puts the moved row into the freed slot newPos, leaving a hole at ogPos + 1.
            rowsAffected = database.compileStatement(
                    "UPDATE " + "newspapers" +
                            " SET " + "newspaper_order" + "=" + newPos +
                            " WHERE " + "newspaper_order" + "=" + (ogPos + 1) + " ").executeUpdateDelete();
            if (rowsAffected < 1) return false;
            // Pulls every row above the hole back by one. For 1..5 moving 4 to 2, step one gives
            // 1,3,4,5,6 with the moved row at 5, step two sets it to 2, and this step brings the
            // old 5, now at 6, back to 5.
            rowsAffected = database.compileStatement(
                    "UPDATE " + "newspapers" +
                            " SET " + "newspaper_order" + "=" + "newspaper_order" + "-1" +
                            " WHERE " + "newspaper_order" + ">=" + (ogPos + 1)).executeUpdateDelete();
            // When the moved row was last, no row is left above its old slot to shift.
            if (rowsAffected < 1 && ogPos < maxOrder) return false;
        } else {
            // Moving down to the last slot needs its own path: the general path's first step
            // shifts rows above newPos, and at the maximum there are none, so that step would
            // return false.
            if (maxOrder == newPos) {
                // Parks the moved row one past the end, then the next step pulls it and every row
                // after ogPos down by one. For 1..5 moving 2 to 5, the row goes to 6, then rows at
                // 3, 4, 5 and 6 become 2, 3, 4 and 5.
                rowsAffected = database.compileStatement(
                        "UPDATE " + "newspapers" +
                                " SET " + "newspaper_order" + "=" + (newPos + 1) +
                                " WHERE " + "newspaper_order" + "=" + ogPos).executeUpdateDelete();
                if (rowsAffected < 1) return false;
                rowsAffected = database.compileStatement(
                        "UPDATE " + "newspapers" +
                                " SET " + "newspaper_order" + "=" + "newspaper_order" + "-1" +
                                " WHERE " + "newspaper_order" + ">=" + ogPos + " ").executeUpdateDelete();
                if (rowsAffected < 1) return false;
            } else {
                // General downward move: opens slot newPos + 1 by pushing rows above newPos up,
                // parks the moved row there, then pulls everything from ogPos on down by one. For
                // 1..5 moving 2 to 4, 5 goes to 6, the row at 2 goes to 5, then 3, 4, 5 and 6
                // become 2, 3, 4 and 5.
                rowsAffected = database.compileStatement(
                        "UPDATE " + "newspapers" +
                                " SET " + "newspaper_order" + "=" + "newspaper_order" + "+1" +
                                " WHERE " + "newspaper_order" + ">" + newPos).executeUpdateDelete();
                if (rowsAffected < 1) return false;
                rowsAffected = database.compileStatement(
                        "UPDATE " + "newspapers" +
                                " SET " + "newspaper_order" + "=" + (newPos + 1) +
                                " WHERE " + "newspaper_order" + "=" + ogPos + " ").executeUpdateDelete();
                if (rowsAffected < 1) return false;
                rowsAffected = database.compileStatement(
                        "UPDATE " + "newspapers" +
                                " SET " + "newspaper_order" + "=" + "newspaper_order" + "-1" +
                                " WHERE " + "newspaper_order" + ">=" + ogPos).executeUpdateDelete();
                if (rowsAffected < 1) return false;
            }
        }
        // Observers of dbUri are told only when a context is passed and no step returned early.
        if (context != null) context.getContentResolver().notifyChange(dbUri, null);
        return true;
    }

    /**
     * Sum of usage counters over every row, soft-deleted ones included.
     */
    public int getTotalCounter() {
        return (int) database.compileStatement(
                "select sum(counter) from newspapers").simpleQueryForLong();
    }

    /**
     * Built-in rows are hidden with newspaper_is_deleted so an import or upgrade can bring them
     * back with their state; user-added rows are deleted. In both cases the positions above the
     * removed row close up by one.
     */
    public void removeNewspaper(String key) {
        key = escapeQuotes(key);
        if (this.isUserAdded(key)) {
            // closeOrderGap reads the row's position, so it has to run before the row is deleted.
            closeOrderGap(key);
            database.delete("newspapers",
                    "newspaper_key" + "=? ", new String[]{key});
        } else {
            database.execSQL("UPDATE " + "newspapers" +
                    " SET " + "newspaper_is_deleted" + "=1" +
                    " WHERE " + "newspaper_key" + "=? ", new Object[]{key});
            closeOrderGap(key);
        }
    }

    /**
     * Provider delete: the selection parameter carries the newspaper key and selectionArgs is not
     * read. Positions after the row shift down first, while shiftOrderDown can still read the row,
     * then the row is removed or flagged as deleted.
     */
    @Override
    public int delete(Uri uri, String key, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        key = escapeQuotes(key);
        String whereClause = "newspaper_key=?";
        dbHelper.shiftOrderDown(db, key);
        if (this.isUserAdded(key)) {
            db.delete("newspapers",
                    whereClause, new String[]{key});
        } else {
            db.execSQL("UPDATE " + "newspapers" +
                    " SET " + "newspaper_is_deleted" + "=1" +
                    " WHERE " + whereClause, new Object[]{key});
        }
        // Tells observers of the given URI to requery, such as cursors returned by query().
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    /**
     * Favourites not flagged deleted, in case-insensitive name order, with the same nine columns
     * as the getAll queries.
     */
    public Cursor getFavoritesByName() {
        return database.query("newspapers", new String[]{
                "_id", "newspaper_key",
                "newspaper_name", "newspaper_url", "newspaper_web_url",
                "newspaper_type", "counter", "newspaper_is_favorite",
                "newspaper_order",
        }, "newspaper_is_favorite=?" +
                " AND newspaper_is_deleted!=?", new String[]{"1", "1"}, null, null,
                "newspaper_name COLLATE NOCASE");
    }

    /**
     * Most-opened favourites first; equal counters fall back to name order.
     */
    public Cursor getFavoritesByUsage() {
        return database.query("newspapers", new String[]{
                "_id", "newspaper_key",
                "newspaper_name", "newspaper_url", "newspaper_web_url",
                "newspaper_type", "counter", "newspaper_is_favorite",
                "newspaper_order",
        }, "newspaper_is_favorite=?" +
                        " AND newspaper_is_deleted!=?", new String[]{"1", "1"},
                null, null,
                "counter DESC, newspaper_name");
    }

    /**
     * Favourites in their stored position order.
     */
    public Cursor getFavoritesByOrder() {
        return database.query("newspapers", new String[]{
                "_id", "newspaper_key",
                "newspaper_name", "newspaper_url", "newspaper_web_url",
                "newspaper_type", "counter", "newspaper_is_favorite",
                "newspaper_order",
        }, "newspaper_is_favorite=?" +
                        " AND newspaper_is_deleted!=?", new String[]{"1", "1"},
                null, null,
                "newspaper_order COLLATE NOCASE");
    }

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.fenvonex.usnewspapers.NewspaperProvider", "newspapersdata.db",
                1);
        uriMatcher.addURI("com.fenvonex.usnewspapers.NewspaperProvider", "newspapersdata.db",
                2);
        uriMatcher.addURI("com.fenvonex.usnewspapers.NewspaperProvider", "newspapersdata.db",
                3);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Every row not flagged deleted, in case-insensitive name order.
     */
    public Cursor getAllByName() {
        return database.query("newspapers", new String[]{
                "_id", "newspaper_key", "newspaper_name", "newspaper_url",
                "newspaper_web_url", "newspaper_type", "counter",
                "newspaper_is_favorite", "newspaper_order",
        }, "newspaper_is_deleted!=?", new String[]{"1"}, null, null,
                "newspaper_name COLLATE NOCASE");
    }

    /**
     * Visible rows with the most-opened first, ties broken by name.
     */
    public Cursor getAllByUsage() {
        return database.query("newspapers", new String[]{
                "_id", "newspaper_key", "newspaper_name", "newspaper_url",
                "newspaper_web_url", "newspaper_type", "counter",
                "newspaper_is_favorite", "newspaper_order",
        }, "newspaper_is_deleted!=?", new String[]{"1"}, null, null,
                "counter DESC, newspaper_name");
    }

    /**
     * Adds one to every position above 0 before inserting the caller's row, so a row inserted with
     * order 1, as importNewspapers does, lands at the top. It returns the URI it was given, and a
     * failed insert, which gives -1, throws SQLException.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        database = dbHelper.getWritableDatabase();
        dbHelper.shiftOrderUp(database, 0);
        long rowId = database.insert("newspapers", null, contentvalues);
        if (rowId > 0L) {
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    /**
     * Visible rows by stored position, the sequence the reordering methods maintain.
     */
    public Cursor getAllByOrder() {
        return database.query("newspapers", new String[]{
                "_id", "newspaper_key", "newspaper_name", "newspaper_url",
                "newspaper_web_url", "newspaper_type", "counter",
                "newspaper_is_favorite", "newspaper_order",
        }, "newspaper_is_deleted!=?", new String[]{"1"}, null, null,
                "newspaper_order COLLATE NOCASE");
    }

    /**
     * Picks the query from the type and from the static Newspaper.sortMode: "az" sorts by name,
     * "usage" by counter, and any other value by stored position. "all" and "favorites" are
     * special types; any other string is matched against newspaper_type.
     */
    public Cursor getNewspapersByType(String newspaperType) {
        Log.d("GAZETELER_DEBUG", "fetchAllNewspapersWithType: " + newspaperType);
        if (newspaperType.equals("all")) {
            if (Newspaper.sortMode.equals("az"))
                return getAllByName();
            else if (Newspaper.sortMode.equals("usage"))
                return getAllByUsage();
            else
                return getAllByOrder();
        } else if (newspaperType.equals("favorites")) {
            if (Newspaper.sortMode.equals("az"))
                return getFavoritesByName();
            else if (Newspaper.sortMode.equals("usage"))
                return getFavoritesByUsage();
            else
                return getFavoritesByOrder();
        } else {
            // Same three sort choices as the named queries, with ties in the usage and position
            // sorts broken by case-insensitive name.
            String orderBy = Newspaper.sortMode.equals("az") ?
                    "newspaper_name COLLATE NOCASE" :
                    (Newspaper.sortMode.equals("usage") ?
                            "counter DESC, newspaper_name COLLATE NOCASE" :
                            "newspaper_order, newspaper_name COLLATE NOCASE");
            return database.query("newspapers", new String[]{
                    "_id", "newspaper_key", "newspaper_name", "newspaper_url",
                    "newspaper_web_url", "newspaper_type", "counter",
                    "newspaper_is_favorite", "newspaper_order",
            }, "newspaper_is_deleted!=? AND newspaper_type=?",
                    new String[]{"1", newspaperType}, null, null, orderBy);
        }
    }

    /**
     * Adds one use to the row's counter, which drives the usage sort.
     */
    public final void incrementCounter(String key) {
        key = escapeQuotes(key);
        database.execSQL("UPDATE " + "newspapers" +
                " SET " + "counter" + "=" + "counter" + "+1" +
                " WHERE " + "newspaper_key" + "=? ", new Object[]{key});
    }

    /**
     * Reads the row's newspaper_addedby and returns true only for "user"; the key must have a row,
     * since the cursor is read without checking moveToFirst.
     */
    public boolean isUserAdded(String key) {
        Cursor cursor = database.query("newspapers",
                new String[]{"newspaper_key",
                                "newspaper_addedby",
                        },
                "newspaper_key" + "=?",
                new String[]{key}, null, null, null);
        cursor.moveToFirst();
        String val = cursor.getString(cursor.getColumnIndex("newspaper_addedby"));
        cursor.close();
        return val.equals("user");
    }

    /**
     * Counts favourite rows including soft-deleted ones, unlike the getFavorites queries, which
     * exclude them.
     */
    public boolean hasFavorites() {
        Cursor cursor = database.query("newspapers",
                new String[]{"newspaper_key"},
                "newspaper_is_favorite = 1", null, null, null, null);
        int nRows = cursor.getCount();
        cursor.close();
        return nRows >= 1;
    }

    /**
     * Provider start-up only builds the helper; the database is opened by the later provider
     * calls.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * True when a row with this key exists and is flagged deleted.
     */
    public boolean isDeleted(String key) {
        Cursor cursor = database.query("newspapers",
                new String[]{
                                "newspaper_key",
                                "newspaper_name"
                        },
                "newspaper_key" + "=? AND newspaper_is_deleted=?",
                new String[]{key, "1"}, null, null, null);
        int nRows = cursor.getCount();
        cursor.close();
        return nRows > 0;
    }

    /**
     * True when any row, deleted or not, has this key; importNewspapers pairs it with isDeleted to
     * choose between update, restore and insert.
     */
    public boolean exists(String key) {
        Cursor cursor = database.query("newspapers",
                new String[]{
                        "newspaper_key",
                        "newspaper_name"
                },
                "newspaper_key" + "=?", new String[]{key}, null, null, null);
        int nRows = cursor.getCount();
        cursor.close();
        return nRows > 0;
    }

    /**
     * Passes projection, selection and sort straight to the newspapers table whatever the URI
     * path, and registers the URI on the cursor so a notifyChange on it refreshes the result.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        database = dbHelper.getReadableDatabase();
        Cursor c = database.query("newspapers", projection, selection, selectionArgs,
                null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Builds a fresh helper from the constructor's context and opens a writable handle for the
     * direct methods; returning this lets construction and opening be chained.
     */
    public NewspapersDbAdapter reopen() {
        dbHelper = new DatabaseHelper(context);
        this.database = dbHelper.getWritableDatabase();
        return this;
    }

    public String escapeQuotes(String text) {
        return text.replace("'", "'");
    }

    /**
     * Stores the flag as 1 or 0.
     */
    public final void setFavorite(String key, boolean isFavorite) {
        key = escapeQuotes(key);
        database.execSQL("UPDATE " + "newspapers" +
                " SET " + "newspaper_is_favorite" + "=" + (isFavorite ? 1 : 0) +
                " WHERE " + "newspaper_key" + "=? ", new Object[]{key});
    }

    /**
     * Dispatches on the "action" entry. Actions 1 and 2 step a row up or down through swapOrder,
     * with the key taken from "_id" and the current position from "newspaper_order". Action 3
     * writes the values with the caller's selection, and 4 does the same after pushing every
     * position down one so the values can claim position 1. Any other value only notifies.
     */
    @Override
    public int update(Uri uri, ContentValues newValues, String whereClause, String[] whereArgs) {
        // The cast needs an Integer under "action"; a missing entry makes it throw.
        int action = (int) newValues.get("action");
        int orderOfItem;
        String key;
        if (action == 1) {//swap up
            orderOfItem = (int) newValues.get("newspaper_order");
            key = (String) newValues.get("_id");
            this.swapOrder(key, orderOfItem, 1);
        } else if (action == 2) {//swap down
            orderOfItem = (int) newValues.get("newspaper_order");
            key = (String) newValues.get("_id");
            this.swapOrder(key, orderOfItem, 2);
        } else if (action == 3) {//update to not deleted
            database = dbHelper.getReadableDatabase();
            // The action key is removed so it is not written as a column.
            newValues.remove("action");
            database.update("newspapers", newValues,
                    whereClause, whereArgs);
        } else if (action == 4) {//update to not deleted, set order to top
            database = dbHelper.getReadableDatabase();
            newValues.remove("action");
            // Restores a hidden row at the top: every positioned row moves down one before the
            // update writes newspaper_order 1 from the values.
            dbHelper.shiftOrderUp(database, 0);
            database.update("newspapers", newValues,
                    whereClause, whereArgs);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    /**
     * Reads the row's position and, unless it is the highest, moves every row above it down by
     * one. The row keeps its own value, and a key with no row makes simpleQueryForLong throw
     * SQLiteDoneException.
     */
    public void closeOrderGap(String key) {
        int max = this.getMaxOrder();
        String sql = "SELECT " + "newspaper_order" + " FROM " + "newspapers" +
                " WHERE " + "newspaper_key" +
                "=?";
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindString(1, key);
        long order = statement.simpleQueryForLong();
        // At the maximum there is nothing above to move.
        if (order < max) {
            database.execSQL("UPDATE " + "newspapers" +
                    " SET " + "newspaper_order" +
                    "=" + "newspaper_order" + "-1" +
                    " WHERE " + "newspaper_order" + ">" + order + " ");
        }
    }

    /**
     * Imports newspapers from text lines, one per newspaper, each a comma-separated list of
     * column=value pairs. Each line goes through the content resolver: an existing visible key is
     * updated, a hidden one is restored at position 1, and an unknown key is inserted as a user
     * favourite at position 1. Returns the names collected for inserted or restored newspapers,
     * separated by ", ".
     */
    public final String importNewspapers(Activity newspaperManagerActivity,
                                         ArrayList<String> readIn) {
        String addedNewspapersUI = "";
        String where = "";
        String[] whereArgs = null;
        for (int j = 0; j < readIn.size(); j++) {
            ContentValues values = new ContentValues();
            String readLine = readIn.get(j);
            // Pairs are split on commas with no quoting, so a value cannot contain a comma.
            StringTokenizer st = new StringTokenizer(readLine, ",");
            String updateStatement = ("UPDATE " + "newspapers" + " SET ");
            String columnNamesForInsert = "";
            String columnValuesForInsert = "";
            boolean newspaperExists = false;
            boolean newspaperIsDeleted = false;
            while (st.hasMoreTokens()) {
                // Splits on the first '=' only, so a value may contain '='; a token without '='
                // makes pair[1] throw.
                String[] pair = st.nextToken().split("=", 2);
                String columnName = pair[0];
                String value = pair[1];
                values.put(columnName, value);
                // The exists and deleted flags are set only when the key pair is read, so pairs
                // before it on the line are handled with both flags false.
                if (columnName.equals("newspaper_key")) {
                    newspaperExists = exists(value);
                    newspaperIsDeleted = isDeleted(value);
                    where = columnName + "=?";
                    whereArgs = new String[]{value};
                }
                if (!newspaperIsDeleted & newspaperExists) {
                    //newspaper exists, update
                    updateStatement += (columnName + "='" + value + "',");
                } else {
                    //newspaper is new or deleted, collect insert columns
                    columnNamesForInsert += columnName + ",";
                    columnValuesForInsert += "'" + value + "',";
                    // A name is collected for the return value only when, at the point its pair is
                    // read, the line's row is new or hidden.
                    if (columnName.equals("newspaper_name"))
                        addedNewspapersUI += value + ", ";
                }
            }
            int action;
            if (!newspaperIsDeleted & newspaperExists) {
                // An existing visible row is updated through action 3 with every pair from the
                // line and forced not deleted.
                values.put("newspaper_is_deleted", 0);
                action = 3;
            } else if (newspaperExists & newspaperIsDeleted) {
                // A hidden row is unhidden and given position 1; action 4 shifts the other rows
                // down first.
                values.put("newspaper_is_deleted", 0);
                values.put("newspaper_order", 1);
                action = 4;
            } else {
                //newspaper does not exist
                columnNamesForInsert += "newspaper_addedby,newspaper_is_favorite,newspaper_is_deleted";
                columnValuesForInsert += "'user',1,0";
                final String insertStatement = "INSERT INTO " + "newspapers" + " (" + columnNamesForInsert
                        + ") VALUES (" + columnValuesForInsert + ")";
                // New rows are marked user-added, so removeNewspaper deletes them outright and
                // onUpgrade leaves them in place.
                values.put("newspaper_addedby", "user");
                values.put("counter", 0);
                values.put("newspaper_is_favorite", 1);
                values.put("newspaper_is_deleted", 0);
                values.put("newspaper_order", 1);
                // The provider's insert shifts positions before inserting, so this row takes
                // position 1.
                newspaperManagerActivity.getContentResolver().insert(dbUri,
                        values);
                continue;
            }
            // where and whereArgs come from this line's key pair; a line without one reuses those
            // of an earlier line, or null on the first.
            values.put("action", action);
            newspaperManagerActivity.getContentResolver().update(dbUri, values, where, whereArgs);
        }
        // Drops the trailing separator: "A, B, " trims to "A, B," and the substring removes the
        // final comma, giving "A, B".
        String addedNames = addedNewspapersUI.trim();
        return addedNames.length() > 0 ?
                addedNames.substring(0, addedNames.length() - 1) :
                addedNames;
    }

}
