/*
 * Stand-in, for tests under Robolectric, of Android's call-log provider (authority "call_log",
 * table calls).
 */
package systemproviders;

public class CallLogProviderStub extends SQLiteProviderStub {
	@Override
	protected String[] schema() {
		return new String[] { "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
				+ " date INTEGER, duration INTEGER, type INTEGER, new INTEGER, name TEXT, numbertype INTEGER,"
				+ " numberlabel TEXT)" };
	}
}
