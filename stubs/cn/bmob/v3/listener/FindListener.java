// Stand-in for the Bmob SDK (cn.bmob.v3), not the real library: callback for BmobQuery.findObjects.
package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.exception.BmobException;

public abstract class FindListener<T> {
    public abstract void done(List<T> list, BmobException e);
}
