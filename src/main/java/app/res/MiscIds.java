package app.res;

/**
 * Holds a single resource id constant used elsewhere by reference.
 */
public final class MiscIds {
    public static final int miscId = 2130771980;
}
