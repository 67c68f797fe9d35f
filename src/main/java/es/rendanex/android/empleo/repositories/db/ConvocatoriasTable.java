package es.rendanex.android.empleo.repositories.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import es.rendanex.android.empleo.models.Convocatoria;

/**
 * Store convocatorias on DB.
 */
public class ConvocatoriasTable {

	// table name
	public static final String TABLE_NAME = "convocatorias";

	// columns
	public static final String KEY_ID = "_id"; // autoincrement unique numeric identifier (local db)
	/**
	 * UNIQUE means a second insert with the same convocatoria id fails rather than adding a
	 * duplicate row.
	 */
	public static final String COL_ID = "id"; // convocatoria numeric identifier
	public static final String COL_JSON = "json"; // convocatoria on JSON format

	/**
	 * Create table on db
	 *
	 * @param db db reference
	 */
	public static void create(SQLiteDatabase db) {
		String createConvocatorias = "CREATE TABLE "
			+ TABLE_NAME
			+ " ("
			+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_ID + " INTEGER UNIQUE, "
			+ COL_JSON + " TEXT"
			+ ");";
		db.execSQL(createConvocatorias);
	}

	/**
	 * The local _id is never read back here. The convocatoria keeps whatever id was serialized in
	 * its JSON.
	 */
	public static Convocatoria loadFromCursor(Cursor c) {

		/* Extract database columns */

		String json = c.getString(c.getColumnIndex(COL_JSON));

		// mapping from JSON to Pojo through GSON library
		Gson gson = new Gson();
		Convocatoria convocatoria = gson.fromJson(json, Convocatoria.class);

		return convocatoria;
	}

}
