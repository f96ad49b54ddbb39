/* Stand-in for SQLCipher: see net.sqlcipher.database.SQLiteDatabase. */
package net.sqlcipher.database;

public class SQLiteFullException extends SQLiteException {
    public SQLiteFullException(String message, Throwable cause) {
        super(message, cause);
    }
}
