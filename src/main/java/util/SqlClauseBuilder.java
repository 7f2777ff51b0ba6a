package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlatra.Wrappers.DBWrappers.Field;

/**
 * Small string and preference helpers shared by the database wrappers and the settings: each
 * clause method appends the column name of field and then the rest of the clause to sb.
 */
public final class SqlClauseBuilder {

    private SqlClauseBuilder() {
    }

    public static String buildClause(StringBuilder sb, Field field, String rest) {
        return sb.append(field.getColumnName()).append(rest).toString();
    }

    public static String buildSelection(StringBuilder sb, Field field, String rest) {
        return buildClause(sb, field, rest);
    }

    public static String concat(StringBuilder sb, Field field, String rest) {
        return buildClause(sb, field, rest);
    }

    /**
     * Appends the label text of labelRes followed by separator to html.
     */
    public static void appendLabel(Context context, int labelRes, StringBuilder sb, String separator,
            StringBuilder html) {
        html.append(sb.append(context.getString(labelRes)).append(separator));
    }

    public static void putLong(SharedPreferences preferences, String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
