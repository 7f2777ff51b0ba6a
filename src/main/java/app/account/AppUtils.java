/*
 * Static helpers that mostly assemble strings from parts, plus a few that do integer arithmetic,
 * index a list from its end, read a cursor column named by a Field and fetch the current account.
 * Methods returning String finish the text, while those returning StringBuilder leave it open for
 * further appends.
 */
package app.account;

import android.database.Cursor;

import androidx.fragment.app.Fragment;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Wrappers.DBWrappers.Field;
import com.newrelic.agent.android.logging.AgentLog;

import java.util.List;

public abstract class AppUtils {
    public static String concatStrings(String a, String b) { return a + b; }
    public static String concatThree(String a, String b, String c) { return a + b + c; }

    /**
     * Multiplies before dividing, with truncating integer division: (7, 3, 2, 1) gives 21 / 2 =
     * 10, plus 1 = 11. A zero c throws ArithmeticException, and a large a * b can overflow int
     * before the division.
     */
    public static int scaleAndOffset(int a, int b, int c, int d) { return (a * b / c) + d; }
    /**
     * Creates a new AccountEngine on every call rather than reusing one.
     */
    public static Account currentAccount() { return new AccountEngine().getCurrentAccount(); }
    /**
     * A fromEnd of 1 returns the last element; 0 or a value above the size gives an index outside
     * the list and throws IndexOutOfBoundsException.
     */
    public static Object getFromEnd(List list, int fromEnd) { return list.get(list.size() - fromEnd); }

    /**
     * Parameter order differs from output order: (3, 4, "a", "b") gives "a3b4". A null prefix
     * throws NullPointerException in the StringBuilder constructor.
     */
    public static String concatWithInts(int i1, int i2, String prefix, String suffix) {
        return new StringBuilder(prefix).append(i1).append(suffix).append(i2).toString();
    }

    public static String concatIntBetween(int i, String a, String b) {
        return new StringBuilder(a).append(i).append(b).toString();
    }

    public static String readColumnString(Field field, Cursor cur) {
        return cur.getString(cur.getColumnIndex(field.getColumnName()));
    }

    public static String appendInt(String s, int i) {
        return new StringBuilder(s).append(i).toString();
    }

    /**
     * Cuts trim characters from the end and start characters from the front: ("abcdef", 2, 1)
     * gives "bcd". It throws StringIndexOutOfBoundsException when start exceeds length minus trim.
     */
    public static String trimEnd(String s, int trim, int start) {
        return s.substring(start, s.length() - trim);
    }

    public static String appendLong(String s, long v) {
        return new StringBuilder(s).append(v).toString();
    }

    public static String appendFragment(String a, Fragment frag, String b) {
        return new StringBuilder(a).append(frag).append(b).toString();
    }

    public static String appendString(String s, String suffix) {
        return new StringBuilder(s).append(suffix).toString();
    }

    public static String joinThree(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    public static String concatFour(String a, String b, String c, String d) {
        return new StringBuilder(a).append(b).append(c).append(d).toString();
    }

    public static String concatFive(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e).toString();
    }

    /**
     * Appends to the caller's builder and changes it, so the returned text includes everything
     * already in sb.
     */
    public static String appendIntAndString(StringBuilder sb, int i, String s) {
        sb.append(i);
        sb.append(s);
        return sb.toString();
    }

    public static String appendLongAndString(StringBuilder sb, long l, String s) {
        sb.append(l);
        sb.append(s);
        return sb.toString();
    }

    /**
     * Unlike the neighbouring helpers, this leaves sb unchanged and puts s first: a builder
     * holding "x" with s "y" gives "yx".
     */
    public static String concatBuilder(StringBuilder sb, String s) {
        return new StringBuilder(s).append(sb).toString();
    }

    /**
     * Changes the caller's builder, as appendIntAndString does.
     */
    public static String appendStringsAndGet(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * The message is s followed by the exception's toString, which carries no stack trace.
     */
    public static void logError(String s, Exception e, AgentLog log) {
        log.error(new StringBuilder(s).append(e).toString());
    }

    public static StringBuilder newBuilderWithInt(int i, String prefix, String suffix) {
        return new StringBuilder(prefix).append(i).append(suffix);
    }

    /**
     * Starts from an empty builder, so a null s becomes the text "null" instead of throwing as the
     * other constructors here would.
     */
    public static StringBuilder newBuilder(String s) { return new StringBuilder().append(s); }

    public static StringBuilder newBuilderMixed(String s, int i, String mid, int i2, String suffix) {
        return new StringBuilder(s).append(i).append(mid).append(i2).append(suffix);
    }

    public static StringBuilder newBuilderPair(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder newBuilderTriple(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static StringBuilder newBuilderFive(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }
}
