package es.rendanex.android.empleo.repositories.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import es.rendanex.android.empleo.LogUtils;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.Convocatoria;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for opening and upgrading database, and for load,
 * insert, delete and search objects of each table.
 */
public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Raise this together with onUpgrade whenever the schema changes. Databases older than version
	 * 2 get the busquedas table in onUpgrade.
	 */
	private static final int DB_VERSION = 2;
	private static final String DB_NAME = "empleo";

	private final String LOG_TAG = LogUtils.makeLogTag(getClass());

	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs only when no database exists yet, so it must create every table of the current version.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.LOGD(LOG_TAG, "Creating DBs");
		ConvocatoriasTable.create(db);
		BusquedasTable.create(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		LogUtils.LOGD(LOG_TAG, "UPGRADE " + oldVersion + " to " + newVersion );

		// upgrade from version 1
		if( oldVersion < 2 ) {
			// A version 1 database already holds convocatorias and only lacks busquedas. The check
			// uses <, so further steps can follow in order.
			BusquedasTable.create(db);
		}
	}

	/**
	 * Returns null when no row has this convocatoria id. The UNIQUE column allows at most one
	 * match.
	 */
	public Convocatoria loadConvocatoriaById(long convocatoriaId) {
		// Open db
		SQLiteDatabase db = this.getReadableDatabase();
		// Search convocatoria
		String selectQuery =
			"SELECT  * FROM " +
				ConvocatoriasTable.TABLE_NAME +
				" WHERE " +
				ConvocatoriasTable.COL_ID + " = " + convocatoriaId;
		Cursor c = db.rawQuery(selectQuery, null);

		Convocatoria convocatoria = null;

		if( c.moveToFirst() ) {
			// extract convocatoria
			convocatoria = ConvocatoriasTable.loadFromCursor(c);
		}

		c.close();

		return convocatoria;
	}

	/**
	 * Returns an empty list, never null, when nothing is stored.
	 */
	public List<Convocatoria> loadAll() {
		// Open db
		SQLiteDatabase db = this.getReadableDatabase();
		List<Convocatoria> convocatorias = new ArrayList<Convocatoria>();
		// Load all convocatorias
		String selectQuery = "SELECT  * FROM " + ConvocatoriasTable.TABLE_NAME;

		Cursor c = db.rawQuery(selectQuery, null);

		while( c.moveToNext() ) {
			// Extract convocatoria and insert into list
			Convocatoria convocatoria = ConvocatoriasTable.loadFromCursor(c);
			convocatorias.add(convocatoria);
		}

		c.close();

		return convocatorias;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails, for example when this convocatoria id is
	 * already stored.
	 */
	public long save(Convocatoria convocatoria) {
		// Open db
		SQLiteDatabase db = this.getWritableDatabase();

		// mapping from POJO to JSON format through GSON library
		Gson gson = new Gson();
		// Values to insert
		ContentValues values = new ContentValues();
		// insert into convocatorias
		values.put(ConvocatoriasTable.COL_ID, convocatoria.getId());
		values.put(ConvocatoriasTable.COL_JSON, gson.toJson(convocatoria));
		// Insert convocatoria registry
		long id = db.insert(ConvocatoriasTable.TABLE_NAME, null, values);

		return id;
	}

	public long unSave(Convocatoria convocatoria) {
		// Open db
		SQLiteDatabase db = this.getWritableDatabase();
		// delete row
		long numRowsDeleted = db.delete(
			ConvocatoriasTable.TABLE_NAME,
			ConvocatoriasTable.COL_ID + " = " + convocatoria.getId(),
			null);
		return numRowsDeleted;
	}

    /**
     * Matches on the convocatoria id, not _id. Returns the number of rows changed, which is 0 if
     * it was never saved.
     */
    public int update(Convocatoria convocatoria) {
		// Open db
		SQLiteDatabase db = this.getWritableDatabase();

		// mapping from POJO to JSON format through GSON library
		Gson gson = new Gson();
		// Values to update
		ContentValues values = new ContentValues();
        values.put(ConvocatoriasTable.COL_JSON, gson.toJson(convocatoria));

		// updated row where:
		String where = ConvocatoriasTable.COL_ID + " = ?";
		// where args:
		String[] whereArgs = {String.valueOf(convocatoria.getId())};

		int numRowsUpdated = db.update(ConvocatoriasTable.TABLE_NAME, values, where, whereArgs);

		return numRowsUpdated;
    }

	/**
	 * The returned row id becomes the Busqueda id that update and unSave match on.
	 */
	public long save(Busqueda busqueda) {
		// Open db
		SQLiteDatabase db = this.getWritableDatabase();

		// mapping from POJO to JSON format through GSON library
		Gson gson = new Gson();
		// Values to insert
		ContentValues values = new ContentValues();
		// insert into busquedas
		values.put(BusquedasTable.COL_JSON, gson.toJson(busqueda));
		// Insert busqueda registry
		long id = db.insert(BusquedasTable.TABLE_NAME, null, values);

		return id;
	}

	/**
	 * Matches on _id, so the busqueda must carry the id assigned by save. Returns 0 when no row
	 * matches.
	 */
	public int update(Busqueda busqueda) {
		// Open db
		SQLiteDatabase db = this.getWritableDatabase();

		// mapping from POJO to JSON format through GSON library
		Gson gson = new Gson();
		// Values to update
		ContentValues values = new ContentValues();
		values.put(BusquedasTable.COL_JSON, gson.toJson(busqueda));

		// updated row where:
		String where = BusquedasTable.KEY_ID + " = ?";
		// where args:
		String[] whereArgs = {String.valueOf(busqueda.getId())};

		int numRowsUpdated = db.update(BusquedasTable.TABLE_NAME, values, where, whereArgs);

		return numRowsUpdated;
	}

	public long unSave(Busqueda busqueda) {
		// Open db
		SQLiteDatabase db = this.getWritableDatabase();
		// delete row
		long numRowsDeleted = db.delete(
			BusquedasTable.TABLE_NAME,
			BusquedasTable.KEY_ID + " = " + busqueda.getId(),
			null);
		return numRowsDeleted;
	}

	/**
	 * Returns an empty list, never null, when nothing is stored.
	 */
	public List<Busqueda> loadBusquedas() {
		// Open db
		SQLiteDatabase db = this.getReadableDatabase();
		List<Busqueda> busquedas = new ArrayList<Busqueda>();
		// Load all busquedas
		String selectQuery = "SELECT  * FROM " + BusquedasTable.TABLE_NAME;

		Cursor c = db.rawQuery(selectQuery, null);

		while( c.moveToNext() ) {
			// Extract busqueda and insert into list
			Busqueda busqueda = BusquedasTable.loadFromCursor(c);
			busquedas.add(busqueda);
		}

		c.close();
		return busquedas;
	}

	public Busqueda getBusquedaByIdSuscription(int idSuscripcion) {
		// Open db
		SQLiteDatabase db = this.getReadableDatabase();
		// Search busqueda
		String selectQuery =
			"SELECT  * FROM " +
				BusquedasTable.TABLE_NAME +
				" WHERE " +
				BusquedasTable.COL_JSON + " LIKE '%" + idSuscripcion + "%'";
		Cursor c = db.rawQuery(selectQuery, null);

		Busqueda busqueda = null;

		// The LIKE also matches the id's digits elsewhere in the JSON, so each row's subscription
		// is checked.
		while( busqueda == null && c.moveToNext() ) {
			// extract busqueda
			Busqueda candidata = BusquedasTable.loadFromCursor(c);
			if (candidata.isSubscribed() && candidata.getSubscription().getId() == idSuscripcion) {
				busqueda = candidata;
			}
		}

		c.close();

		return busqueda;
	}

}
