// Stand-in for the device's calendar provider (authority com.android.calendar), which the host
// (Robolectric) does not have. For the start and the tests only, registered with
// Robolectric.setupContentProvider: it keeps the rows inserted into calendars and events in
// memory, numbers them in _id, and answers queries on them with the projection asked.
package obtebex.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarProvider extends ContentProvider {
	public static final String AUTHORITY = "com.android.calendar";
	private final Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();

	@Override
	public boolean onCreate() {
		tables.put("calendars", new ArrayList<ContentValues>());
		tables.put("events", new ArrayList<ContentValues>());
		return true;
	}

	private List<ContentValues> table(Uri uri) {
		List<ContentValues> rows = tables.get(uri.getPathSegments().get(0));
		if (rows == null)
			throw new IllegalArgumentException("Unknown table: " + uri);
		return rows;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		List<ContentValues> rows = table(uri);
		ContentValues row = new ContentValues(values);
		row.put("_id", rows.size() + 1);
		rows.add(row);
		return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<ContentValues> rows = table(uri);
		if (projection == null) {
			java.util.Set<String> columns = new java.util.TreeSet<String>();
			for (ContentValues row : rows)
				columns.addAll(row.keySet());
			projection = columns.toArray(new String[0]);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++)
				values[i] = row.get(projection[i]);
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
