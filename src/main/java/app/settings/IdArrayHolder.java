/*
 * Pairs an int id with an int array, and the constructor routes through set. set stores the array
 * reference exactly as given.
 */
package app.settings;

public class IdArrayHolder {
    public int id;
    public int[] ids;

    public IdArrayHolder(int id, int[] ids, int position) {
        set(id, ids, position);
    }

    // position is accepted but not stored
    public final void set(int id, int[] ids, int position) {
        this.id = id;
        this.ids = ids;
    }

    public int[] getIds() {
        return ids;
    }

    public int getId() {
        return id;
    }
}
