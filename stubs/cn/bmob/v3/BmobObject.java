// Stand-in for the Bmob SDK (cn.bmob.v3), not the real library: base class of table rows, filled in by Gson
// from the local JSON table files.
package cn.bmob.v3;

public class BmobObject {
    private String objectId;
    private String createdAt;
    private String updatedAt;

    public String getUpdatedAt() {
        return updatedAt;
    }
}
