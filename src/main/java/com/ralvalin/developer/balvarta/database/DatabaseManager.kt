/*
 * Installs a prebuilt SQLite database from the app assets by copying it byte for byte into the
 * app's database location, then reads varta rows from it. Callers run initialize, then
 * openDatabase, then getVartaList, and close releases both open handles. The copy target lives in
 * the shared companion filePath, which getDataBasePath or onUpgrade sets before each use. The
 * version last copied is saved in preferences under dbVersion, so a later start can tell that the
 * bundled file changed.
 */
package com.ralvalin.developer.balvarta.database

import android.app.Activity
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.os.Environment

import com.ralvalin.developer.balvarta.model.VartaModel
import com.ralvalin.developer.balvarta.utils.SharedPreferencesUtility

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class DatabaseManager(private val activity: Activity, private val sharedPreferencesUtility: SharedPreferencesUtility) : SQLiteOpenHelper(activity, dataBaseName, null, dataBaseVersion) {

    private var myDataBase: SQLiteDatabase? = null

    fun initialize() {
        // A copy left by another bundle is removed; for example, saved version 2 against current 3
        // deletes the file so it is recopied below.
        if (checkDatabase() && dataBaseVersion != sharedPreferencesUtility.getVersion("dbVersion")) {
            // Sets filePath, which File below reads.
            getDataBasePath()
            println("Nilay in dbFile")
            val dbFile = File(filePath)
            // A failed delete is only logged, so the check below then finds the old file and skips
            // the copy.
            if (!dbFile.delete()) {
                println("Nilay --> Unable to update database")
            }
        }

        // Checked again after any deletion, so first installs and version changes both reach the
        // copy.
        if (!checkDatabase()){
            println("Nilay createDatabase")
            createDatabase()
        }
    }

    fun createDatabase() {
        if (checkDatabase()) {
            println(" Database exists.")
        } else {
            // Opening the helper creates the databases directory and a file at the path, giving
            // the FileOutputStream in copyDatabase a place to write over.
            readableDatabase
            try {
                copyDatabase()
            } catch (e: IOException) {
                // IO failures become an Error, which stops the caller instead of leaving a partial
                // database unnoticed.
                throw Error("Error copying database")
            }

        }
        // Releases the helper connection opened above, so the copied file is not held open.
        this.close()
    }

    private fun checkDatabase(): Boolean {
        var checkDB = false
        try {
            // getDatabasePath only builds a path and does not open the database, so this checks
            // whether the file exists.
            val myPath = activity.getDatabasePath(dataBaseName).path
            val dbfile = File(myPath)
            checkDB = dbfile.exists()
        } catch (e: SQLiteException) {
            println("Database doesn't exist.....")
        }

        return checkDB
    }

    @Throws(IOException::class)
    private fun copyDatabase(path: String? = null) {
        try {
            val externalDbStream = activity.assets.open(dataBaseName)
            // onUpgrade runs inside the helper's open and passes the open database's path, as
            // asking the helper for it there would open it again, recursively.
            if (path == null) getDataBasePath() else filePath = path

            println("Nilay copyDatabase filePath --> $filePath")
            val localDbStream = FileOutputStream(filePath)

            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
            val buffer = ByteArray(1024)
            var bytesRead: Int
            while (externalDbStream.read(buffer).also { bytesRead = it } > 0) {
                localDbStream.write(buffer, 0, bytesRead)
            }
            // Recording the version lets initialize leave this copy in place on later starts.
            sharedPreferencesUtility.setVersion("dbVersion", dataBaseVersion)

            localDbStream.flush()
            localDbStream.close()
            externalDbStream.close()
        }
        catch (e:Exception){
            println("Nilay copyDatabase error --> ${e.localizedMessage}")
            // Rethrown, so createDatabase still sees IOExceptions and turns them into an Error.
            throw e
        }
    }

    @Throws(SQLException::class)
    fun openDatabase() {
        getDataBasePath()
        // Opens the copied file directly, outside the helper's versioning; getVartaList queries
        // this handle.
        myDataBase = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READWRITE)
    }

    /**
     * The vartas of one language type in id order; for "gujarati" only those of the given level,
     * for the others level is null. Only valid after openDatabase.
     */
    fun getVartaList(type: String, level: String?): ArrayList<VartaModel> {
        val vartaList = ArrayList<VartaModel>()
        // IFNULL turns a NULL level into an empty string, so a null level (passed as an empty
        // string) matches rows without one; for example, english with null queries ("english",
        // "").
        val cursor = myDataBase!!.rawQuery(
            "SELECT id, title, varta FROM varta WHERE type = ? AND IFNULL(level, '') = ? ORDER BY id",
            arrayOf(type, level ?: "")
        )
        while (cursor.moveToNext()) {
            val vartaModel = VartaModel()
            vartaModel.vartaId = cursor.getString(0)
            vartaModel.vartaTitle = cursor.getString(1)
            vartaModel.varta = cursor.getString(2)
            vartaList.add(vartaModel)
        }
        cursor.close()
        return vartaList
    }

    private fun getDataBasePath() {
        // From API 28 the path comes from opening the helper, which can run onUpgrade; before that
        // it is built from the fixed data directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val sqldb: SQLiteDatabase = readableDatabase
            filePath = sqldb.path
            sqldb.close()
        } else {
            filePath = "$dataBasePath$dataBaseName"
        }
    }

    @Synchronized
    override fun close() {
        // Closes the directly opened handle first, then the helper's own connection.
        myDataBase?.close()
        super.close()
    }

    /**
     * Left empty because the schema and rows come from the copied asset.
     */
    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        println("Nilay version database --> $oldVersion -- $newVersion")
        // Runs when the file's stored version is below 3, deleting it and recopying the asset over
        // the open file's path.
        if (newVersion > oldVersion) {
            println("Nilay onUpgrade database")
            activity.deleteDatabase(dataBaseName)
            copyDatabase(db.path)
        }
    }

    companion object {
        private const val dataBaseName = "balvarta.sqlite"
        /**
         * Raising this both makes initialize replace the installed copy and triggers
         * SQLiteOpenHelper's onUpgrade.
         */
        private const val dataBaseVersion = 3
        private val dataBasePath = Environment.getDataDirectory().toString() + "/data/com.ralvalin.developer.balvarta/databases/"
        /**
         * Shared by all instances and overwritten before each copy or open.
         */
        var filePath = ""
    }
}
