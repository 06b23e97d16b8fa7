/*
 * Keeps the app's local SQLite database with four tables: signup_auth, login_auth, user_basic and
 * skills. SQLiteOpenHelper calls onCreate when the database file does not exist yet, and onUpgrade
 * when DATABASE_VERSION is higher than the stored version. The methods here add login rows, read
 * the first row of login_auth or user_basic into a map, count login rows and empty every table.
 * Each method opens its own connection and closes it before returning, so callers never hold a
 * database handle.
 */
package com.talbetix.app.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class DatabaseHandler extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "talbetix";

    public DatabaseHandler(Context context) {
        // The database is opened on the first getReadableDatabase or getWritableDatabase call, not
        // here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except the ids and skill_id is TEXT, so numbers and flags are stored and
        // read back as strings.
        String
                CREATE_SIGNUPOTP_TABLE = "CREATE TABLE signup_auth(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "keymatch TEXT" +
                ",mobile TEXT" +
                ",otpstart TEXT" +
                ",username TEXT" +
                ",accesstoken TEXT" +
                ",tokentype TEXT" +
                ",expiresin TEXT" +
                ",refreshtoken TEXT" +
                ",name TEXT" +
                ",email TEXT" +
                ",password TEXT" +
                ",gcmid TEXT" +
                ",deviceid TEXT" +
                ",devicename TEXT" +
                ",osversion TEXT" +
                ",usertype TEXT" +
                ",timezone TEXT)",
                CREATE_LOGIN_AUTH_TABLE = "CREATE TABLE login_auth(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "accesstoken TEXT," +
                        "tokentype TEXT," +
                        "expiresin TEXT," +
                        "refreshtoken TEXT," +
                        "email TEXT," +
                        "password TEXT," +
                        "gcmid TEXT," +
                        "deviceid TEXT," +
                        "devicename TEXT," +
                        "osversion TEXT)",
                CREATE_USER_BASIC_TABLE = "CREATE TABLE user_basic(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "userid TEXT," +
                        "firstname TEXT," +
                        "lastname TEXT," +
                        "username TEXT," +
                        "countrycode TEXT," +
                        "countryname TEXT," +
                        "countryflag TEXT," +
                        "city TEXT," +
                        "location TEXT," +
                        "state TEXT," +
                        "professionaltitle TEXT," +
                        "bio TEXT," +
                        "picture TEXT," +
                        "rate TEXT," +
                        "year TEXT," +
                        "month TEXT," +
                        "availablity_id TEXT," +
                        "availability_value TEXT," +
                        "genderid TEXT," +
                        "gendervalue TEXT," +
                        "skypeusername TEXT," +
                        "skypeverified TEXT," +
                        "skills TEXT," +
                        "projectposted TEXT," +
                        "endorsement TEXT," +
                        "profileviews TEXT," +
                        "onlinepresence TEXT," +
                        "earning TEXT," +
                        "currency TEXT," +
                        "emailverified TEXT," +
                        "mobile_verified TEXT," +
                        "activeworkstream TEXT," +
                        "haspicture TEXT," +
                        "profilepercent TEXT," +
                        "portfoliocount TEXT," +
                        "active_id TEXT," +
                        "activevalue TEXT," +
                        "packageid TEXT," +
                        "packagename TEXT)",
                CREATE_USER_SKILL_TABLE = "CREATE TABLE skills(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "skill_id INTEGER," +
                        "skill_name TEXT," +
                        "skill_tag TEXT)";

        // All four tables are created in one pass; a new table must be added both here and to the
        // drop list in onUpgrade.
        db.execSQL(CREATE_SIGNUPOTP_TABLE);
        db.execSQL(CREATE_LOGIN_AUTH_TABLE);
        db.execSQL(CREATE_USER_BASIC_TABLE);
        db.execSQL(CREATE_USER_SKILL_TABLE);
    }

    /**
     * Upgrades discard all stored rows: every table is dropped and rebuilt empty, so raising
     * DATABASE_VERSION loses all saved login, signup, profile and skill data.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS signup_auth");
        db.execSQL("DROP TABLE IF EXISTS login_auth");
        db.execSQL("DROP TABLE IF EXISTS user_basic");
        db.execSQL("DROP TABLE IF EXISTS skills");
        // Create tables again
        onCreate(db);
    }

    /*
     * Storing user details in database
     * */
    public void addLoginAuthentication(String accesstoken, String email, String password, String gcmid, String deviceid, String devicename, String osversion) {
        // Each call adds a new row rather than replacing one, so repeated calls pile up rows while
        // getUserLoginAuthDetails reads only the first.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("accesstoken", accesstoken);
        values.put("email", email);
        // The password argument is not stored; the column is always written as null, and
        // tokentype, expiresin and refreshtoken stay null because they are never set.
        values.putNull("password");
        values.put("gcmid", gcmid);
        values.put("deviceid", deviceid);
        values.put("devicename", devicename);
        values.put("osversion", osversion);

        // Inserting Row

        db.insert("login_auth", null, values);
        db.close(); // Closing database connection
    }
    /**
     * Getting user data from database
     */
    public HashMap<String, String> getUserBasicDetails() {
        // Returns an empty map when user_basic has no rows.
        HashMap<String, String> user = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM user_basic";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String[] cols = cursor.getColumnNames();

            // Copies every column of the first row, id included, keyed by column name, so new
            // columns appear here without changes; values come back as strings or null.
            for (String col : cols) {
                user.put(col, cursor.getString(cursor.getColumnIndex(col)));
            }

        }
        cursor.close();
        db.close();
        // return user
        return user;
    }
    /**
     * Getting user data from database
     */
    public HashMap<String, String> getUserLoginAuthDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM login_auth";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        try{
            // moveToFirst returns false on an empty table, and the count check then skips the
            // reads, leaving an empty map.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                // Columns are read by position in CREATE order, 0 for id through 10 for osversion,
                // so reordering the login_auth columns changes which key gets which value.
                user.put("id", cursor.getString(0));
                user.put("accesstoken", cursor.getString(1));
                user.put("tokentype", cursor.getString(2));
                user.put("expiresin", cursor.getString(3));
                user.put("refreshtoken", cursor.getString(4));
                user.put("email", cursor.getString(5));
                user.put("password", cursor.getString(6));
                user.put("gcmid", cursor.getString(7));
                user.put("deviceid", cursor.getString(8));
                user.put("devicename", cursor.getString(9));
                user.put("osversion", cursor.getString(10));
            }
        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
            db.close();
        }
        cursor.close();
        db.close();
        // return user
        return user;
    }
    /**
     * Returns the number of rows in the login table
     */
    public int getRowCountLoginAuth() {
        // The count comes from loading the whole query result; an empty table gives 0.
        String countQuery = "SELECT  * FROM login_auth";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();

        // return row count
        return rowCount;
    }
    /**
     * Deletes all rows from every table
     */
    public void resetTables(){
        // Only rows are deleted and the tables stay; because the ids use AUTOINCREMENT, SQLite
        // goes on counting from the highest id ever used instead of restarting at 1.
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete("signup_auth", null, null);
        db.delete("login_auth", null, null);
        db.delete("user_basic", null, null);
        db.delete("skills", null, null);
        db.close();
    }


}
