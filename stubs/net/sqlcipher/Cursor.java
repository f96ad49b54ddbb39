/* Stand-in for SQLCipher (net.zetetic:android-database-sqlcipher), whose native library can't load
 * on a JVM: hands on to Android's own SQLite, without encryption. Only the members the code calls. */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
