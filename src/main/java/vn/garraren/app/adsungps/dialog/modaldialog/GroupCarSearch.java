/*
 * A plain holder for one car-group search entry: a position, a display name and an id. It has a
 * full constructor and a no-argument one, plus getters and setters.
 */
package vn.garraren.app.adsungps.dialog.modaldialog;

public class GroupCarSearch {
    private int groupCarPosition;
    private String groupCarName;
    private int id;
    public GroupCarSearch(int groupCarPosition, String groupCarName,int id) {
        this.groupCarPosition = groupCarPosition;
        this.groupCarName = groupCarName;
        this.id = id;
    }

    /**
     * Leaves both ints at 0 and the name null until the setters are called.
     */
    public GroupCarSearch() {
    }

    public int getGroupCarPosition() {
        return groupCarPosition;
    }

    public void setGroupCarPosition(int groupCarPosition) {
        this.groupCarPosition = groupCarPosition;
    }

    public String getGroupCarName() {
        return groupCarName;
    }

    public void setGroupCarName(String groupCarName) {
        this.groupCarName = groupCarName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
