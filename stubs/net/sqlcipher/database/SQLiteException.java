/* Stand-in for SQLCipher: see net.sqlcipher.database.SQLiteDatabase. */
package net.sqlcipher.database;

public class SQLiteException extends android.database.SQLException {
    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
