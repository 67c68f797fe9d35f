package es.rendanex.android.empleo.repositories.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import es.rendanex.android.empleo.models.Busqueda;

/**
 * Store busquedas on DB.
 */
public class BusquedasTable {

	// table name
	public static final String TABLE_NAME = "busquedas";

	// columns
	public static final String KEY_ID = "_id"; // autoincrement unique numeric identifier (local db)
	public static final String COL_JSON = "json"; // busqueda on JSON format

	/**
	 * Create table on db
	 *
	 * @param db db reference
	 */
	public static void create(SQLiteDatabase db) {
		// Only _id is a real column; every field of the search lives inside the json text.
		String createBusquedas = "CREATE TABLE "
			+ TABLE_NAME
			+ " ("
			+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_JSON + " TEXT"
			+ ");";
		db.execSQL(createBusquedas);
	}

	/**
	 * Rebuilds a Busqueda from the current cursor row. The id is taken from the _id column and set
	 * after parsing, so the row key always wins over any id in the JSON.
	 */
	public static Busqueda loadFromCursor(Cursor c) {

		/* Extract database columns */

		Long id = c.getLong(c.getColumnIndex(KEY_ID));

		String json = c.getString(c.getColumnIndex(COL_JSON));
		// mapping from JSON to Pojo through GSON library
		Gson gson = new Gson();
		Busqueda busqueda = gson.fromJson(json, Busqueda.class);
		busqueda.setId(id);

		return busqueda;
	}

}
