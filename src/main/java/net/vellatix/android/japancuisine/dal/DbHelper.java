package net.vellatix.android.japancuisine.dal;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a prebuilt SQLite file, copied from assets into the app's databases directory when it is
 * absent or lacks the Categories table.
 */
public class DbHelper extends SQLiteOpenHelper
{
	/**
	 * The directory where SQLiteOpenHelper creates DB_NAME, taken from the context, as it differs
	 * between hosts. createDataBase lets the helper create the file, then overwrites it at this path.
	 */
	private final String DB_PATH;
	private static final String DB_NAME = "receipts.sqlite"; 
    private SQLiteDatabase myDataBase; 
    private final Context myContext;
    
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DbHelper(Context context) 
    {
    	// onCreate and onUpgrade are empty, so the version number never alters the schema.
    	super(context, DB_NAME, null, 1);
        this.myContext = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        Log.d("===CC_DEBUG_TAG===", "constructor db helper:");
    }
    
    public DbHelper(Context context, int dbVer) 
    {
    	super(context, DB_NAME, null, dbVer);
        this.myContext = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }
    
    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException
    {
    	boolean dbExist = checkDataBase();
 
    	if(!dbExist)
    	{ 
        	//By calling this method and empty database will be created into the default system path
        	SQLiteDatabase dbRead = this.getReadableDatabase();
        	// The helper's handle is closed before the file is overwritten by the copy.
        	dbRead.close();
            
        	try 
        	{
    			copyDataBase();
    		} 
        	catch (IOException e) 
    		{
    			Log.d("===CC_DEBUG_TAG===", "createDataBase:error while creating DB");
        		// A copy failure is rethrown as an unchecked Error.
        		throw new Error("Error copying database");
        	}
    	}
    }
    
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase()
    {
    	SQLiteDatabase checkDB = null;
    	try
    	{
    		// A missing or unopenable file throws SQLiteException, so the method returns false and
    		// the asset is copied.
    		checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    	    // If the file exists but querying Categories fails, it is closed, treated as absent and
    	    // recopied.
    	    if (!checkTables()) {
    	            checkDB.close();
    	            checkDB = null;
    	    }
    	}
    	catch(SQLiteException e)
    	{
    		Log.d("===CC_DEBUG_TAG===", "checkDataBase:database doesn't exists");
    	}
    	
    	if(checkDB != null)
    		checkDB.close(); 
    	
    	return checkDB != null;
    }
    
    private boolean checkTables()
    {
    	boolean res = true;
    	String checkQuery = "SELECT * FROM Categories";
    	
    	SQLiteDatabase db = this.getReadableDatabase();
    	try
    	{
    		// This query only probes for the table, and its result is closed unread.
    		db.rawQuery(checkQuery, null).close();
    	}
    	catch (SQLException sqexc)
    	{
    		res = false;
    		Log.d("===CC_DEBUG_TAG===", "checkTables:tables doesn't exists");
    		sqexc.printStackTrace();
    	}
    	finally
    	{
    		if (db != null)
                db.close();
    	}
    	
    	return res;
    }
    
    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is don by transfering bytestream.
     */
    private void copyDataBase() throws IOException
    { 
    	//Open your local db as the input stream
    	Log.d("===CC_DEBUG_TAG===", "copyDataBase:copying db");
    	// The asset file has the same name as the installed database.
    	InputStream myInput = this.myContext.getAssets().open(DB_NAME);
 
    	// Path to the just created empty db
    	String outFileName = DB_PATH + DB_NAME;
    	
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
 
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	
    	// read returns -1 at end of stream, which ends the loop.
    	while ((length = myInput.read(buffer))>0)
    	{
    		myOutput.write(buffer, 0, length);
    	}
 
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
    }
    
    public void openDataBase() throws SQLException
    {
    	//Open the database
    	Log.d("===CC_DEBUG_TAG===", "openDataBase:openning db");
    	String myPath = DB_PATH + DB_NAME;
    	// This opens read-only. Writes need openForWriteDataBase.
    	this.myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }
    
    public void openForWriteDataBase()
    {
    	String myPath = DB_PATH + DB_NAME;
    	this.myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

	@Override
	public void onCreate(SQLiteDatabase db) 
	{		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	}
        
    public SQLiteDatabase getDB()
    {
    	Log.d("===CC_DEBUG_TAG===", "getDB:getting db");
    	// This is null until openDataBase or openForWriteDataBase has run.
    	return this.myDataBase;
    }
 }
