/* Stand-in for SQLCipher: see net.sqlcipher.database.SQLiteDatabase. */
package net.sqlcipher.database;

public class SQLiteDatabaseCorruptException extends SQLiteException {
    public SQLiteDatabaseCorruptException(String message, Throwable cause) {
        super(message, cause);
    }
}
