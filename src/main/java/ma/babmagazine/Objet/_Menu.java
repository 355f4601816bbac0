/*
 * Menu entry with a display name, status, term id and parent id, all strings. The no-argument
 * constructor leaves every field null for the setters to fill. Only name and tid can be read back.
 */
package ma.babmagazine.Objet;

public class _Menu {
    private String name, status, tid, parent_target_id;

    public _Menu() {
    }

    public _Menu(String name, String status, String tid, String parent_target_id) {
        this.name = name;
        this.status = status;
        this.tid = tid;
        this.parent_target_id = parent_target_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setParent_target_id(String parent_target_id) {
        this.parent_target_id = parent_target_id;
    }
}
